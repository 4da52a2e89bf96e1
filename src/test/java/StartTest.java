import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** Job 1: the phone starts TearItMidlet; logo, splash, then the main menu with the settings read. */
public class StartTest {

    @Test
    public void firstStartReachesTheMenuAndCreatesTheSettings() throws Exception {
        GameCanvas canvas = Phone.start(240, 320);
        // The logo on white, then the splash over the whole screen.
        int[] logo = Phone.screen(240, 320);
        assertEquals(0xffffffff, logo[0]);
        assertNotEquals(0xffffffff, logo[160 * 240 + 120]);
        Phone.waitFor(() -> canvas.frameCount > 45);
        assertNotEquals(0xffffffff, Phone.screen(240, 320)[0]);
        Phone.waitFor(() -> canvas.state == 0 && canvas.screens.state == 1);

        assertEquals(true, canvas.screens.soundOn);
        assertEquals(true, canvas.screens.vibrateOn);
        assertEquals(0, canvas.highScore);
        assertArrayEquals(new byte[] { 1, 1, 0, 0, 0, 0 }, Phone.setting());
    }
}
