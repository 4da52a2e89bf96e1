import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Job 10: the about picture, and back by the soft key or the home button. */
public class AboutTest {

    @Test
    public void aboutShowsItsPictureAndReturns() throws Exception {
        GameCanvas canvas = Phone.startToMenu();
        MenuScreen menu = canvas.screens;
        Phone.tap(menu.aboutButton);
        assertEquals(5, menu.state);
        assertNotNull(menu.aboutImage);
        Phone.key(-7);
        assertEquals(1, menu.state);

        Phone.tap(menu.aboutButton);
        Phone.tap(menu.homeButton);
        assertEquals(1, menu.state);
    }
}
