import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Job 7: game over, the high score, Retry and the way back to the menu. */
public class GameOverTest {

    @Test
    public void theEndScreenSavesABeatenHighScoreOnlyAndRetryStartsAfresh() throws Exception {
        GameCanvas canvas = Phone.startToMenu();
        Phone.play(true);

        loseTheLastLife(canvas, 300);
        assertEquals(300, canvas.highScore);
        assertArrayEquals(new byte[] { 1, 1, 0, 0, 1, 44 }, Phone.setting());

        // Retry, by key: a new game with 10 lives and no score.
        Phone.key('5');
        Phone.waitFor(() -> canvas.state == 5 && !canvas.paused);
        assertEquals((byte) 10, Phone.get(canvas, "lives"));
        assertEquals(0, Phone.get(canvas, "score"));
        Phone.key('5');
        assertEquals(1, canvas.state);

        loseTheLastLife(canvas, 200);
        assertEquals(300, canvas.highScore);
        assertArrayEquals(new byte[] { 1, 1, 0, 0, 1, 44 }, Phone.setting());

        // Retry, by a tap.
        Phone.tap(70 + 50, 215 + 15);
        Phone.waitFor(() -> canvas.state == 5 && !canvas.paused);
        Phone.tap(120, 160);
        loseTheLastLife(canvas, 0);

        // The home button leaves for the menu, with no game to continue.
        Phone.tap(canvas.pauseButton);
        assertEquals(0, canvas.state);
        assertEquals(1, canvas.screens.state);
        assertFalse(canvas.screens.compactMenu);
    }

    /** Ends the game with that score by a tap on a duplicate with one life left. */
    private static void loseTheLastLife(GameCanvas canvas, int score) throws Exception {
        Phone.set(canvas, "lives", (byte) 1);
        Target stamp = Phone.block(60, 120, 0, 1);
        stamp.scoreIndex = 0;
        Phone.set(canvas, "score", score + 5);
        Phone.tap(stamp.xs[0] + 28, stamp.ys[0] + 40);
        Phone.waitFor(() -> canvas.state == 4);
        Phone.frames(22);
        assertEquals(score, Phone.get(canvas, "score"));
    }
}
