import javax.microedition.lcdui.Image;

/**
 * A falling block of one to four stamps. kind / 5 is the shape: 0 one stamp, 1 two stamps across
 * one seam, 2 two stamps along the heading, 3 a 2x2 block, 4..7 that block without part 0, 1, 2 or
 * 3. kind % 5 is the turn, an index into headings. A heading points from the block's bottom to
 * its top in screen degrees, so the upright heading is 270.
 */
final class Target {

    /** Heading of each turn, and of each stamp image: targetImages[v][i] is turned to headings[i]. */
    private static final short[] headings = { 270, 255, 285, 240, 300 };

    /** Size of the upright stamp image. */
    private static final int stampWidth = 56;
    private static final int stampHeight = 80;

    /**
     * Tear strips, two a turn: [turn * 2] lies along the heading, [turn * 2 + 1] across it. Each is
     * as long as the seam it covers: a stamp's height along the heading, its width across.
     */
    static Image[] pieceImages;

    /**
     * Where each part's centre lies in the block, in half stamps: across (-1 left, 1 right in the
     * turned frame), then along (1 top, -1 bottom). Indexed by shape, the 2x2 shapes sharing one.
     */
    private static final byte[][] partCells = {
        { 0, 0 },
        { -1, 0, 1, 0 },
        { 0, 1, 0, -1 },
        { -1, 1, 1, 1, -1, -1, 1, -1 } };

    /** The same for the centre of each piece, and whether its strip lies across the heading. */
    private static final byte[][] pieceCells = {
        {},
        { 0, 0, 0 },
        { 0, 0, 1 },
        { 0, 1, 0, 0, -1, 0, -1, 0, 1, 1, 0, 1 } };

    /** The two parts each piece of a 2x2 block joins. */
    private static final byte[][] pieceParts = { { 0, 1 }, { 2, 3 }, { 0, 2 }, { 1, 3 } };

    static {
        pieceImages = new Image[headings.length << 1];
        try {
            for (byte i = 0; i < pieceImages.length; i++) {
                pieceImages[i] = Image.createImage("/res/tearStrip" + i + ".png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int kind;
    int heading;
    /** Direction of each seam: [0] the first, [1] the second of a 2x2 block. */
    int[] angles;
    /** Top-left of each part's stamp image; xs is -1 once the part is gone. */
    int[] xs;
    int[] ys;
    /** Whether a part can be tapped: it is joined to no other part by an unbroken piece. */
    boolean[] canHit;
    /** The pieces, null for a single stamp. */
    boolean[] broken;
    /** Top-left of each piece's tear strip. */
    int[] offsetX;
    int[] offsetY;
    byte[] pieceIndex;
    /** 0 original, 1 duplicate, 2 a torn duplicate. */
    int variant;
    int scoreIndex;
    int y;
    int height;
    /** The block's left edge, which orders blocks for the keypad's left and right moves. */
    int depth;
    int speed;

    Target(int x, int y, int kind, int speedLevel) {
        reset(x, y, kind, speedLevel);
    }

    /**
     * Index of the stamp image turned to heading.
     */
    static byte imageIndex(int heading) {
        for (byte i = 0; i < headings.length; i++) {
            if (headings[i] == heading) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sets the block up with its left edge at x, moved left where the turned block would reach
     * past the 240 px view, and its top at y.
     */
    void reset(int x, int y, int kind, int speedLevel) {
        this.kind = kind;
        int shape = kind / 5;
        int turn = kind % 5;
        heading = headings[turn];
        variant = Math.abs(GameCanvas.random.nextInt() % 2);
        scoreIndex = Math.abs(GameCanvas.random.nextInt() % 5);
        speed = speedLevel;

        // Unit vectors, 16384 long, toward the block's top and toward its right.
        int upX = GameCanvas.cos(heading);
        int upY = GameCanvas.sin(heading);
        int rightX = GameCanvas.cos(heading + 90);
        int rightY = GameCanvas.sin(heading + 90);
        // Half the size of the turned stamp image.
        int halfWidth = (stampWidth * Math.abs(upY) + stampHeight * Math.abs(upX)) >> 15;
        int halfHeight = (stampHeight * Math.abs(upY) + stampWidth * Math.abs(upX)) >> 15;

        byte[] cells = partCells[Math.min(shape, 3)];
        int parts = cells.length >> 1;
        xs = new int[parts];
        ys = new int[parts];
        canHit = new boolean[parts];
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (byte p = 0; p < parts; p++) {
            xs[p] = centreX(cells[p << 1], cells[(p << 1) + 1], upX, rightX) - halfWidth;
            ys[p] = centreY(cells[p << 1], cells[(p << 1) + 1], upY, rightY) - halfHeight;
            left = Math.min(left, xs[p]);
            top = Math.min(top, ys[p]);
            right = Math.max(right, xs[p] + (halfWidth << 1));
            bottom = Math.max(bottom, ys[p] + (halfHeight << 1));
        }

        depth = Math.max(0, Math.min(x, 240 - (right - left)));
        this.y = y;
        height = bottom - top;
        // Move from block-centre coordinates to the screen.
        int shiftX = depth - left;
        int shiftY = y - top;
        for (byte p = 0; p < parts; p++) {
            xs[p] += shiftX;
            ys[p] += shiftY;
        }

        // Parts of a block start joined, so canHit stays false but for a single stamp.
        if (shape == 0) {
            angles = null;
            broken = null;
            offsetX = null;
            offsetY = null;
            pieceIndex = null;
            canHit[0] = true;
            return;
        }

        if (shape == 1) {
            angles = new int[] { heading };
        } else if (shape == 2) {
            angles = new int[] { heading - 90 };
        } else {
            angles = new int[] { heading, heading - 90 };
        }

        cells = pieceCells[Math.min(shape, 3)];
        int pieces = cells.length / 3;
        broken = new boolean[pieces];
        offsetX = new int[pieces];
        offsetY = new int[pieces];
        pieceIndex = new byte[pieces];
        for (byte k = 0; k < pieces; k++) {
            pieceIndex[k] = (byte) ((turn << 1) + cells[k * 3 + 2]);
            Image strip = pieceImages[pieceIndex[k]];
            offsetX[k] = centreX(cells[k * 3], cells[k * 3 + 1], upX, rightX) - (strip.getWidth() >> 1) + shiftX;
            offsetY[k] = centreY(cells[k * 3], cells[k * 3 + 1], upY, rightY) - (strip.getHeight() >> 1) + shiftY;
        }

        // A 2x2 block without one part: that part starts gone, as a collected part is, and the
        // pieces that joined it start broken.
        if (shape > 3) {
            int missing = shape - 4;
            xs[missing] = -1;
            ys[missing] = 320;
            for (byte k = 0; k < pieces; k++) {
                broken[k] = pieceParts[k][0] == missing || pieceParts[k][1] == missing;
            }
        }
    }

    /**
     * The x of a cell's centre from the block's centre; across and along are in half stamps.
     */
    private static int centreX(int across, int along, int upX, int rightX) {
        return (across * (stampWidth >> 1) * rightX + along * (stampHeight >> 1) * upX) >> 14;
    }

    private static int centreY(int across, int along, int upY, int rightY) {
        return (across * (stampWidth >> 1) * rightY + along * (stampHeight >> 1) * upY) >> 14;
    }
}
