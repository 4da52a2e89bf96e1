/*
 * Drives the help screen. It opens the screen, scrolls the text a line at a time with 8 and 2 and
 * by drags, and checks that scrolling stops at both ends and that the arrows below the box follow.
 * It then leaves by the soft key and by the home button. A second test checks
 * TextLayout.countLines on newlines, on a width that fits exactly and on a word too wide for the
 * box.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/** Job 9: the help text, wrapped in its box and scrolled by keys and drags. */
public class HelpTest {

    @Test
    public void helpScrollsALineAtATimeBetweenItsEndsWithArrowsAndReturns() throws Exception {
        GameCanvas canvas = Phone.startToMenu();
        MenuScreen menu = canvas.screens;
        Phone.tap(menu.helpButton);
        assertEquals(4, menu.state);
        ImageButton text = menu.helpText;
        int top = text.posY;
        // bottom is the labelY at which the last line meets the foot of the box: top, moved up by
        // the full text height less the box height.
        int bottom = top - (menu.helpTextHeight * TextLayout.lineHeight - text.height);
        assertTrue(text.active && bottom < top);
        assertArrows(false, true);

        // At the top, 2 changes nothing, because the scroll stops at top.
        Phone.key('2');
        assertEquals(top, text.labelY);
        Phone.key('8');
        assertEquals(top - TextLayout.lineHeight, text.labelY);
        assertArrows(true, true);
        // helpTextHeight presses move one line more than the whole text height, so the scroll must
        // end at bottom.
        for (int i = 0; i < menu.helpTextHeight; i++) {
            Phone.key('8');
        }
        assertEquals(bottom, text.labelY);
        assertArrows(true, false);

        Phone.press(100, 150);
        Phone.drag(100, 170);
        Phone.drag(100, 180);
        Phone.release(100, 180);
        // The drag went 30 px down in all, so the text follows it from bottom by the same 30.
        assertEquals(bottom + 30, text.labelY);
        Phone.press(100, 100);
        // The test expects this 180 px drag down to carry the text back and stop it at top.
        Phone.drag(100, 280);
        Phone.release(100, 280);
        assertEquals(top, text.labelY);

        Phone.key(-7);
        assertEquals(1, menu.state);
        Phone.tap(menu.helpButton);
        Phone.tap(menu.homeButton);
        assertEquals(1, menu.state);
    }

    @Test
    public void countLinesBreaksAtNewlinesAndWrapsWhatIsWiderThanTheBox() throws Exception {
        Phone.start(240, 320);
        Font font = TextLayout.font;
        // The empty paragraph between the two newlines still takes a line, giving Tap, an empty
        // line and Tear.
        assertEquals(3, TextLayout.countLines("Tap\n\nTear", font, 100));
        String line = "Tap the original stamp to score";
        assertEquals(1, TextLayout.countLines(line, font, font.stringWidth(line)));
        // One pixel narrower than the whole sentence pushes its last word onto a second line.
        assertEquals(2, TextLayout.countLines(line, font, font.stringWidth(line) - 1));
        // The word has no space to break at, so it is split between letters into lines no wider
        // than its first four letters.
        assertEquals(3, TextLayout.countLines("duplicate", font, font.stringWidth("dupl")));
    }

    /** The arrows below the box show while text lies above it, and while text lies below it. */
    private static void assertArrows(boolean up, boolean down) {
        int[] screen = Phone.screen(240, 320);
        // An opaque black pixel at x 120 in row 300 marks the up arrow, and one in row 311 marks
        // the down arrow.
        assertEquals(up, screen[300 * 240 + 120] == 0xff000000);
        assertEquals(down, screen[311 * 240 + 120] == 0xff000000);
    }
}
