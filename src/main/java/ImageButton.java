import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageButton
{
    /**
     * Shared by every instance and bumped by each constructor that builds a label, so labels are
     * numbered in creation order; as a byte it wraps to negative numbers after 127.
     */
    private static byte cnt;

    int posX;

    int posY;

    int width;

    int height;
    
    /**
     * 0 is released and 1 is pressed; paint uses it as an index into images or colors, so it must
     * stay 0 or 1.
     */
    byte state = 0;

    private byte mode = 1;
    
    Image[] images;

    private Sprite hitSprite;

    /**
     * Indexed by state; -1 in a slot means paint fills no rectangle for that state.
     */
    private int[] colors = { 0x000000, 0x00ff0000 };

    String label = "button";

    int labelX;

    int labelY;

    boolean active;

    int pressY;

    public final void setPosition(int x, int y) { this.posX = x; this.posY = y; }

    /**
     * Leaves both image slots null, so paint draws nothing until images are assigned.
     */
    public ImageButton() { images = new Image[2]; }

    public ImageButton(int width)
    {
        posX = 15;
        posY = 90;
        this.width = width;
        height = 200;
        // With images left null and both colors at -1, paint draws only the label text.
        colors[0] = colors[1] = -1;
        mode = 1;
        label = "button" + (++cnt);
        labelX = 20;
        labelY = 95;
    }

    public ImageButton(int x, int y, String normal, String pressed)
    {
        posX = x;
        posY = y;
        if (images == null)
            images = new Image[2];
        // A failed load is ignored and leaves that slot null.
        try
        {
            images[0] = Image.createImage(normal);
        }
        catch (Exception e)
        {
        }
        try
        {
            images[1] = Image.createImage(pressed);
        }
        catch (Exception e)
        {
        }
        // The pressed image falls back to the normal one, so a single loaded image serves both
        // states.
        if (images[1] == null && images[0] != null)
            images[1] = images[0];
        // If neither image loads, width and height stay 0, so the rectangle test in press can
        // never hit.
        if (images[0] != null)
        {
            width = images[0].getWidth();
            height = images[0].getHeight();
        }
        else
        if (images[1] != null)
        {
            width = images[1].getWidth();
            height = images[1].getHeight();
        }
        mode = 1;
        label = "button" + (++cnt);
    }

    public final boolean press(int x, int y)
    {
        if (state == 0)
        {
            boolean hit;
            // Mode 2 tests a small sprite at the pointer against the image's opaque pixels instead
            // of its bounds.
            if (mode == 2 && images != null)
            {
                // pixel-level hit test against the button image
                if (hitSprite == null)
                    hitSprite = new Sprite(Image.createImage(2, 2));
                hitSprite.setPosition(x, y);
                hit = images[0] != null ? hitSprite.collidesWith(images[0], posX, posY, false)
                        : hitSprite.collidesWith(images[1], posX, posY, false);
            }
            else
            {
                // Bounds are exclusive: with posX 15 and width 40, only x from 16 to 54 hits.
                hit = x > posX && x < posX + width && y > posY && y < posY + height;
            }
            // Only a hit starts the pressed state, which blocks further presses until release.
            if (hit) {
                state = 1;
                pressY = y;
            }
            return hit;
        }
        else
        {
            return false;
        }
    }
    
    public final boolean release(int x, int y)
    {
        if (state == 1)
        {
            // Clearing state lets press repeat the hit test at the release point. True means the
            // pointer is still over the button. State ends at 0 either way, and pressY takes the
            // release y.
            state = 0;
            press(x, y);
            if (state == 1)
            {
                state = 0;
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    public final void paint(Graphics g)
    {
        if (images != null)
        {
            if (images[state] != null)
                g.drawImage(images[state], posX, posY, Graphics.TOP
                                    | Graphics.LEFT);
        }
        else
        {
            // The label is drawn only when images is null, never over an image.
            if (colors[state] != -1)
            {
                g.setColor(colors[state]);
                g.fillRect(posX, posY, width, height);
            }
            g.setColor(0);
            g.drawString(label, labelX, labelY, Graphics.TOP | Graphics.LEFT);
        }
    }
}
