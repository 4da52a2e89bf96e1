/*
 * Starts a game with a set score and lives and leaves it four ways: the soft key, #, hideNotify
 * and the pause button. Each time it checks for the compact menu with Continue highlighted.
 * Continuing by 5 or by a tap goes through the state-5 screen before play, and the score and lives
 * survive the whole round.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: leave a game for the menu and continue it. */
public class PauseTest {

    @Test
    public void softKeyPoundHidingAndHomeLeaveAndContinueResumesTheSameGame() throws Exception {
        GameCanvas canvas = Phone.startToMenu();
        Phone.play(true);
        Phone.set(canvas, "score", 42);
        Phone.set(canvas, "lives", (byte) 7);

        // -7 and # both lead to the same menu, so one loop checks both keys.
        int[] leaveKeys = { -7, '#' };
        for (int i = 0; i < leaveKeys.length; i++) {
            Phone.key(leaveKeys[i]);
            assertMenuWithContinue(canvas);
            // This 5 continues the game, and the second 5 below passes the state-5 screen into
            // play, state 1.
            Phone.key('5');
            Phone.waitFor(() -> canvas.state == 5 && !canvas.paused);
            assertFalse(canvas.screens.menuActive);
            Phone.key('5');
            assertEquals(1, canvas.state);
        }

        // The canvas being hidden leaves the same way.
        Phone.onPhone(() -> canvas.hideNotify());
        assertMenuWithContinue(canvas);
        Phone.key('5');
        Phone.waitFor(() -> canvas.state == 5 && !canvas.paused);
        Phone.key('5');

        Phone.tap(canvas.pauseButton);
        assertMenuWithContinue(canvas);
        Phone.tap(canvas.screens.continueButton);
        Phone.waitFor(() -> canvas.state == 5 && !canvas.paused);
        Phone.tap(120, 160);
        assertEquals(1, canvas.state);
        assertEquals(42, Phone.get(canvas, "score"));
        assertEquals((byte) 7, Phone.get(canvas, "lives"));
    }

    private static void assertMenuWithContinue(GameCanvas canvas) {
        assertEquals(0, canvas.state);
        assertEquals(1, canvas.screens.state);
        assertTrue(canvas.screens.compactMenu);
        assertEquals(0, canvas.screens.selectedItem);
    }
}
