import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 3: Play, the loading picture, the Touch / Keypad choice, the how-to-play picture, play. */
public class NewGameTest {

    @Test
    public void playOffersTouchOrKeypadByTapOrKeysThenHowToPlay() throws Exception {
        GameCanvas canvas = Phone.startToMenu();
        Phone.tap(canvas.screens.playButton);
        assertEquals(5, canvas.state);
        Phone.waitFor(() -> !canvas.paused);
        assertTrue((Boolean) Phone.get(canvas, "touchMenuMode"));

        Phone.tap((ImageButton) Phone.get(canvas, "keypadButton"));
        assertFalse((Boolean) Phone.get(canvas, "touchMenuMode"));
        assertEquals(5, canvas.state);
        Phone.tap(120, 160);
        assertEquals(1, canvas.state);
        assertFalse((Boolean) Phone.get(canvas, "touchMode"));

        // Leave, and start a new game by keys: the last choice, Keypad, is highlighted, and 8 and 2
        // move between the two.
        Phone.key(-7);
        Phone.key('8');
        Phone.key('5');
        Phone.waitFor(() -> canvas.state == 5 && !canvas.paused);
        assertEquals(1, canvas.screens.optionIndex);
        Phone.key('8');
        assertEquals(0, canvas.screens.optionIndex);
        Phone.key('2');
        assertEquals(1, canvas.screens.optionIndex);
        Phone.key('8');
        Phone.key('5');
        assertFalse((Boolean) Phone.get(canvas, "touchMenuMode"));
        Phone.key('5');
        assertEquals(1, canvas.state);
        assertTrue((Boolean) Phone.get(canvas, "touchMode"));
    }
}
