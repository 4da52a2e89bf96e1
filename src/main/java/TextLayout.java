import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Word-wrapped text. A text is broken at each '\n' and then between words, so that no line is
 * wider than the given width; a word wider than the width on its own is broken between letters.
 * countLines and drawText share one layout, so they always agree on the lines.
 */
public final class TextLayout {

    /**
     * font measures the help text and titleFont draws it, so the two are the same font.
     */
    static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static Font titleFont = font;
    static Font bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    static int lineHeight = font.getHeight();

    public static int countLines(String text, Font font, int width) {
        return layout(text, font, null, 0, 0, width, 0);
    }

    /**
     * Draws in the Graphics' current font, a line every lineHeight px from y. Anchor 0 starts each
     * line at x; Graphics.HCENTER centres each line within x .. x + width.
     */
    public static void drawText(String text, Graphics g, int x, int y, int width, int anchor) {
        layout(text, g.getFont(), g, x, y, width, anchor);
    }

    /**
     * Walks the wrapped lines of text, drawing each one when g is not null, and returns how many
     * there are.
     */
    private static int layout(String text, Font f, Graphics g, int x, int y, int width, int anchor) {
        int lines = 0;
        int start = 0;
        int length = text.length();

        while (start <= length) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = length;
            }

            // One paragraph, from start to end. An empty one still takes a line.
            int lineStart = start;
            do {
                int lineEnd = lineStart;
                int fit = lineStart;

                // Take whole words while they fit; fit is the end of the last word that did.
                while (lineEnd < end) {
                    int next = text.indexOf(' ', lineEnd + 1);
                    if (next < 0 || next > end) {
                        next = end;
                    }
                    if (f.substringWidth(text, lineStart, next - lineStart) > width) {
                        break;
                    }
                    fit = next;
                    lineEnd = next;
                }

                // Not even one word fits: break it between letters, keeping at least one.
                if (fit == lineStart && lineStart < end) {
                    fit = lineStart + 1;
                    while (fit < end && f.substringWidth(text, lineStart, fit + 1 - lineStart) <= width) {
                        fit++;
                    }
                }

                if (g != null) {
                    String line = text.substring(lineStart, fit);
                    if (anchor == Graphics.HCENTER) {
                        g.drawString(line, x + (width >> 1), y, Graphics.HCENTER | Graphics.TOP);
                    } else {
                        g.drawString(line, x, y, Graphics.LEFT | Graphics.TOP);
                    }
                }
                y += lineHeight;
                lines++;

                // The next line starts after the spaces that ended this one.
                lineStart = fit;
                while (lineStart < end && text.charAt(lineStart) == ' ') {
                    lineStart++;
                }
            } while (lineStart < end);

            start = end + 1;
        }
        return lines;
    }
}
