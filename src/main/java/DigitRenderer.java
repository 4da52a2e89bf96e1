/*
 * Draws strings of digits and signs from three glyph strips. It clips to one cell and offsets the
 * whole strip so only the wanted glyph shows through. Each method saves the current clip, draws
 * character by character, skips any character not found in digitChars, and restores the clip at
 * the end, so callers keep their own clip. drawNumber uses the small strip with several
 * alignments, drawNumberMedium centers a rising row on x 130, and drawNumberLarge centers on a
 * given x.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitRenderer {

    private Image smallDigits;
    private Image mediumDigits;
    private Image largeDigits;
    /**
     * A character's position in this string is both its cell number in each strip and its index
     * into the width tables.
     */
    private String digitChars = "0123456789-+";
    private final static byte smallWidths[] = {9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9};
    private final static byte mediumWidths[] = {16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16};
    /**
     * Large glyphs advance by these per-glyph widths, but their source cells are still read at a
     * fixed 20 px stride.
     */
    private final static byte largeWidths[] = {15, 10, 14, 14, 15, 14, 14, 12, 14, 14, 16, 20};

    public DigitRenderer() {
        // If any strip fails to load, the exception is dropped and the fields not yet assigned
        // stay null.
        try {
            smallDigits = Image.createImage("/res/drawstring/numbers0.png");
            mediumDigits = Image.createImage("/res/drawstring/numbers1.png");
            largeDigits = Image.createImage("/res/drawstring/numbers2.png");
        } catch (Exception e) {
        }
    }

    /**
     * Type 0 draws left to right from x, types 1 and 3 center the text on x, and type 2 draws
     * right to left so the last character sits at x. Any other type draws nothing. Every clip is
     * 12 px tall.
     */
    public final void drawNumber(String text, Graphics g, int x, int y, int type) {
        int idx;
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();

        if (type == 0) {
            for (byte c = 0; c < text.length(); c++) {
                idx = digitChars.indexOf(text.charAt(c));
                if (idx >= 0) {
                    g.setClip(x, y, smallWidths[idx], 12);
                    // Small cells are 9 px wide, so glyph idx starts idx*9 px into the strip.
                    g.drawImage(smallDigits, x - (idx * 9), y, Graphics.TOP | Graphics.LEFT);
                    x += smallWidths[idx];
                }
            }
        } else if ((type == 1) || (type == 3)) {
            // Centering counts 9 px per character, so "123" shifts x left by 27 >> 1 = 13.
            x -= ((text.length() * 9) >> 1);
            for (byte c = 0; c < text.length(); c++) {
                idx = digitChars.indexOf(text.charAt(c));
                if (idx >= 0) {
                    g.setClip(x, y, smallWidths[idx], 12);
                    g.drawImage(smallDigits, x - (idx * 9), y, Graphics.TOP | Graphics.LEFT);
                    x += smallWidths[idx];
                }
            }
        } else if (type == 2) {
            // Starting from the last character and stepping left, "12" at x 100 draws '2' at 100
            // and '1' at 91.
            for (int c = text.length() - 1; c >= 0; c--) {
                idx = digitChars.indexOf(text.charAt(c));
                if (idx >= 0) {
                    g.setClip(x, y, smallWidths[idx], 12);
                    g.drawImage(smallDigits, x - (idx * 9), y, Graphics.TOP | Graphics.LEFT);
                    if (type == 2) {
                        x -= smallWidths[idx];
                    }
                }
            }
        }
        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    public final void drawNumberMedium(String text, Graphics g, int y) {
        int idx;
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();

        // Half of 16 px per character is subtracted from 130, so "42" starts at 130 - 16 = 114.
        int x = 130 - (text.length() << 4 >> 1);

        for (byte c = 0; c < text.length(); c++) {
            idx = digitChars.indexOf(text.charAt(c));
            if (idx >= 0) {
                g.setClip(x, y, mediumWidths[idx], 21);
                g.drawImage(mediumDigits, x - (idx << 4), y, Graphics.TOP | Graphics.LEFT);
                x += mediumWidths[idx];
                // Each later glyph sits 2 px higher than the one before, giving the row an upward
                // slope.
                y -= 2;
            }
        }

        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    public final void drawNumberLarge(String text, Graphics g, int x, int y) {
        int idx;
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();

        // The centering offset counts 8 px per character (16 halved), whatever the glyphs' entries
        // in largeWidths.
        x -= (text.length() << 4 >> 1);

        for (byte c = 0; c < text.length(); c++) {
            idx = digitChars.indexOf(text.charAt(c));
            if (idx >= 0) {
                g.setClip(x, y, largeWidths[idx], 22);
                g.drawImage(largeDigits, x - (idx * 20), y, Graphics.TOP | Graphics.LEFT);
                x += largeWidths[idx];
            }
        }

        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }
}
