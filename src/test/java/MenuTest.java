import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 2: the main menu, by keys and by taps. */
public class MenuTest {

    @Test
    public void keysMoveTheHighlightAroundAndATapSelectsAButton() throws Exception {
        GameCanvas canvas = Phone.startToMenu();
        MenuScreen menu = canvas.screens;
        assertEquals(1, menu.selectedItem);
        Phone.key('2');
        assertEquals(5, menu.selectedItem);
        Phone.key('8');
        assertEquals(1, menu.selectedItem);
        Phone.key('8');
        Phone.key('8');
        assertEquals(3, menu.selectedItem);

        // Press on Play and release on Options: neither is selected.
        Phone.press(menu.playButton.posX + 10, menu.playButton.posY + 10);
        Phone.release(menu.optionButton.posX + 10, menu.optionButton.posY + 10);
        Phone.frames(2);
        assertEquals(1, menu.state);

        Phone.tap(menu.aboutButton);
        assertEquals(5, menu.state);
        Phone.key(-7);

        // With a game to continue, the highlight runs over Continue too.
        Phone.play(true);
        Phone.key(-7);
        assertEquals(0, menu.selectedItem);
        Phone.key('2');
        assertEquals(5, menu.selectedItem);
        Phone.key('8');
        assertEquals(0, menu.selectedItem);
    }
}
