/*
 * Starts a 320x240 phone and checks that a key and a tap are ignored: no action is queued, no
 * frame runs and the menu stays in its first state. It also checks that the painted notice is
 * centred across the width.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 13: a canvas that is not 240 px wide shows the landscape notice and ignores input. */
public class LandscapeTest {

    @Test
    public void aWideScreenShowsTheNoticeCentredAndIgnoresKeysAndTaps() throws Exception {
        GameCanvas canvas = Phone.start(320, 240);
        Phone.onPhone(() -> canvas.keyPressed('5'));
        assertEquals(0, canvas.action);
        Phone.press(160, 120);
        Phone.release(160, 120);
        Thread.sleep(300);
        assertEquals(0, canvas.frameCount);
        assertEquals(0, canvas.screens.state);

        int[] screen = Phone.screen(320, 240);
        int left = 320;
        int right = 0;
        // left and right are the outermost columns holding a non-white pixel, and their margins
        // must differ by at most 6 px.
        for (int i = 0; i < screen.length; i++) {
            if (screen[i] != 0xffffffff) {
                left = Math.min(left, i % 320);
                right = Math.max(right, i % 320);
            }
        }
        assertTrue(left < right);
        assertEquals(left, 319 - right, 6);
    }
}
