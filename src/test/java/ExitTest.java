/*
 * Checks that tapping the menu's Exit button leaves the emulator with a current MIDlet other than
 * the game's own instance.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 11: Exit ends the MIDlet. */
public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        GameCanvas canvas = Phone.startToMenu();
        assertSame(TearItMidlet.instance, MIDletBridge.getCurrentMIDlet());
        Phone.tap(canvas.screens.exitButton);
        // The change need not have happened after the tap's two frames, so it is polled for up to
        // 15 s before the final check.
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != TearItMidlet.instance);
        assertNotSame(TearItMidlet.instance, MIDletBridge.getCurrentMIDlet());
    }
}
