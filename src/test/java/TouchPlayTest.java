/*
 * Exercises touch play on a running game, reading and writing the canvas's private fields, such as
 * score and lives, by name through Phone. One test traces the score and lives through taps,
 * duplicates and the power-up. Another checks that only a swipe along a seam tears it. The last
 * goes over all 40 block kinds, checking which parts each shape shows, where its tear strips lie,
 * and that tearing every piece leaves each present part tappable.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 4, touch play, and the set-up of the falling blocks that it rests on. */
public class TouchPlayTest {

    @BeforeClass
    public static void startPlaying() throws Exception {
        Phone.startToMenu();
        Phone.play(true);
    }

    @Test
    public void tapsScoreOriginalsChargeDuplicatesAndTheJokerGivesALife() throws Exception {
        Target stamp = Phone.block(60, 120, 0, 0);
        stamp.scoreIndex = 2;
        Phone.tap(stamp.xs[0] + 28, stamp.ys[0] + 40);
        // A hit with scoreIndex 2 scores 25, and the hit part is removed by setting its x to -1.
        assertEquals(25, Phone.get(Phone.canvas, "score"));
        assertEquals(-1, stamp.xs[0]);

        stamp = Phone.block(60, 120, 0, 1);
        stamp.scoreIndex = 1;
        Phone.tap(stamp.xs[0] + 28, stamp.ys[0] + 40);
        // Tapping a variant 1 duplicate with scoreIndex 1 takes away 10 (25 to 15) and one life.
        assertEquals(15, Phone.get(Phone.canvas, "score"));
        assertEquals((byte) 9, Phone.get(Phone.canvas, "lives"));

        // With all ten label slots still counting down, a duplicate costs a life all the same.
        Arrays.fill((byte[]) Phone.get(Phone.canvas, "labelTimers"), (byte) 100);
        stamp = Phone.block(60, 120, 0, 1);
        stamp.scoreIndex = 1;
        Phone.tap(stamp.xs[0] + 28, stamp.ys[0] + 40);
        assertEquals(5, Phone.get(Phone.canvas, "score"));
        assertEquals((byte) 8, Phone.get(Phone.canvas, "lives"));

        Phone.set(Phone.canvas, "powerupX", 100);
        Phone.set(Phone.canvas, "powerupY", 150);
        // The tap at (110, 160) lands 10 pixels inside the power-up placed at (100, 150), and it
        // gives back the life just lost (8 to 9).
        Phone.tap(110, (Integer) Phone.get(Phone.canvas, "powerupY") + 10);
        assertEquals((byte) 9, Phone.get(Phone.canvas, "lives"));
    }

    @Test
    public void aSwipeAlongASeamTearsItAndTheTornPartsCanBeTapped() throws Exception {
        Target pair = Phone.block(60, 120, 5, 0);
        pair.scoreIndex = 0;
        int score = (Integer) Phone.get(Phone.canvas, "score");
        int gap = pair.xs[1] - pair.xs[0];

        // Across the seam: nothing tears, and nothing is tapped.
        Phone.swipe(pair.xs[0] + 10, pair.ys[0] + 40, pair.xs[1] + 40, pair.ys[1] + 40);
        assertFalse(pair.broken[0]);
        assertFalse(pair.canHit[1]);
        Phone.tap(pair.xs[1] + 28, pair.ys[1] + 40);
        assertEquals(score, Phone.get(Phone.canvas, "score"));

        Phone.tear(pair, 0);
        assertTrue(pair.broken[0]);
        // Tearing pushes the two parts 10 pixels further apart, and both become tappable; part 1
        // then scores 5 with scoreIndex 0.
        assertEquals(gap + 10, pair.xs[1] - pair.xs[0]);
        assertTrue(pair.canHit[0] && pair.canHit[1]);
        Phone.tap(pair.xs[1] + 28, pair.ys[1] + 40);
        assertEquals(score + 5, Phone.get(Phone.canvas, "score"));

        // Tearing a duplicate costs its value for each of its parts.
        pair = Phone.block(60, 120, 10, 1);
        pair.scoreIndex = 1;
        Phone.tear(pair, 0);
        assertEquals(2, pair.variant);
        // Tearing a two-part duplicate with scoreIndex 1 charges 10 for each part, so 20 in all,
        // and it sets the variant to 2.
        assertEquals(score + 5 - 20, Phone.get(Phone.canvas, "score"));
    }

    @Test
    public void everyShapeLaysItsSeamsUnderItsTearStrips() throws Exception {
        // Part counts by shape, where shape is kind / 5; the 40 kinds give 8 shapes of 5 kinds
        // each.
        int[] parts = { 1, 2, 2, 4, 3, 3, 3, 3 };
        for (int kind = 0; kind < 40; kind++) {
            Target block = Phone.block(30, 60, kind, 0);
            int shape = kind / 5;
            Image stamp = ((Image[][]) Phone.get(GameCanvas.class, "targetImages"))[0][Target.imageIndex(block.heading)];
            int present = 0;
            for (int p = 0; p < block.xs.length; p++) {
                if (block.xs[p] >= 0) {
                    present++;
                    // Each present part's x plus 56 must stay within 280, which is the screen's
                    // 240 plus 40.
                    assertTrue("kind " + kind, block.xs[p] + 56 <= 240 + 40);
                }
            }
            assertEquals("kind " + kind, parts[shape], present);
            // Shapes 4 to 7 have three parts, and each one leaves out slot shape - 4; for example,
            // shape 6 has xs[2] == -1.
            assertEquals("kind " + kind, shape > 3 ? -1 : 0, shape > 3 ? block.xs[shape - 4] : 0);
            if (shape == 0) {
                assertTrue(block.broken == null && block.canHit[0]);
                continue;
            }
            // Each strip lies midway between the two parts that its piece joins (give or take
            // the block's fall between the game loop's moves of the two).
            int[][] joins = shape < 3 ? new int[][] { { 0, 1 } } : new int[][] { { 0, 1 }, { 2, 3 }, { 0, 2 }, { 1, 3 } };
            for (int k = 0; k < joins.length; k++) {
                int a = joins[k][0];
                int b = joins[k][1];
                if (block.xs[a] >= 0 && block.xs[b] >= 0) {
                    int[] strip = Phone.end(block, k, 0, 0);
                    // Doubled, the strip's x must be within 8 of xa + xb + the image width; parts
                    // at x 20 and 80 with a 56-wide image give 156, so the strip's x is 78.
                    assertEquals("kind " + kind + " piece " + k, block.xs[a] + block.xs[b] + stamp.getWidth(), strip[0] * 2, 8);
                    assertEquals("kind " + kind + " piece " + k, block.ys[a] + block.ys[b] + stamp.getHeight(), strip[1] * 2, 8);
                }
            }
            if (shape == 3) {
                // Whole, a 2x2 block tears along the full first seam at once.
                Phone.tear(block, 0, 1);
                assertTrue("kind " + kind, block.broken[0] && block.broken[1]);
            }
            for (int k = 0; k < block.broken.length; k++) {
                if (!block.broken[k]) {
                    // Any piece not yet torn is torn on its own, so by the end of this loop every
                    // piece of the shape is broken.
                    Phone.tear(block, k);
                }
                assertTrue("kind " + kind + " piece " + k, block.broken[k]);
            }
            for (int p = 0; p < block.xs.length; p++) {
                // Once fully torn, a part is tappable exactly when it is present on the screen.
                assertEquals("kind " + kind + " part " + p, block.xs[p] >= 0, block.canHit[p]);
            }
        }
    }
}
