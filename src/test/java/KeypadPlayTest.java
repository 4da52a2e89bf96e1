/*
 * Plays in keypad mode with three single stamps placed by hand. It checks that 2, 4, 6 and 8 move
 * the selection between them, that 5 collects the selected stamp and adds to the score, and that *
 * adds a life once powerupY is set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Job 5: keypad play. */
public class KeypadPlayTest {

    @Test
    public void keysMoveTheSelectionFiveCollectsAndStarTakesTheJoker() throws Exception {
        Phone.startToMenu();
        Phone.play(false);
        Target[] targets = (Target[]) Phone.get(GameCanvas.class, "targets");
        // Phone.block puts this stamp in targets[0] and moves the others far above the view;
        // targets[1] and targets[2] are then brought back on screen.
        Target left = Phone.block(10, 50, 0, 0);
        targets[1].reset(130, 60, 0, 2);
        targets[2].reset(70, 200, 0, 2);
        left.scoreIndex = 4;

        // With nothing selected, the lowest block on the screen is chosen.
        Phone.set(GameCanvas.class, "targetIndex", -1);
        // With no selection, the game loop picks targets[2], the stamp placed lowest at y 200.
        Phone.waitFor(() -> (Integer) Phone.get(GameCanvas.class, "targetIndex") == 2);
        Phone.key('2');
        assertSame(targets[1], targets[selected()]);
        Phone.key('4');
        assertSame(left, targets[selected()]);
        Phone.key('6');
        assertSame(targets[1], targets[selected()]);
        Phone.key('8');
        assertSame(targets[2], targets[selected()]);
        Phone.key('4');
        assertSame(left, targets[selected()]);

        Phone.key('5');
        // An xs of -1 marks the collected stamp as gone.
        assertEquals(-1, left.xs[0]);
        assertEquals(100, Phone.get(Phone.canvas, "score"));

        Phone.set(Phone.canvas, "lives", (byte) 5);
        Phone.set(Phone.canvas, "powerupY", 100);
        Phone.key('*');
        assertEquals((byte) 6, Phone.get(Phone.canvas, "lives"));
    }

    private static int selected() throws Exception {
        return (Integer) Phone.get(GameCanvas.class, "targetIndex");
    }
}
