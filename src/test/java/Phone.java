import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Starts TearItMidlet in MicroEmulator's headless phone, once a JVM (surefire forks one for each
 * test class), and drives its canvas the way the phone does: key presses and releases, pointer
 * presses, drags and releases, each on the running game.
 */
final class Phone {

    static GameCanvas canvas;

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Starts the phone with a device of that size, once, and returns the canvas it shows. */
    static GameCanvas start(int width, int height) throws Exception {
        if (canvas != null) {
            return canvas;
        }
        Headless.main(new String[] { "--resizableDevice", "" + width, "" + height,
                "--appclassloader", "system", "TearItMidlet" });
        waitFor(() -> TearItMidlet.instance != null && TearItMidlet.instance.display != null
                && TearItMidlet.instance.display.getCurrent() != null);
        canvas = (GameCanvas) TearItMidlet.instance.display.getCurrent();
        return canvas;
    }

    /** Starts a 240x320 phone and waits for the main menu after the logo and the splash. */
    static GameCanvas startToMenu() throws Exception {
        start(240, 320);
        waitFor(() -> canvas.state == 0 && canvas.screens.state == 1);
        return canvas;
    }

    static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game did not get there in 15 s");
            }
            Thread.sleep(10);
        }
    }

    /** Lets the game loop run that many frames. */
    static void frames(int count) throws Exception {
        int start = canvas.frameCount;
        waitFor(() -> canvas.frameCount - start >= count || canvas.frameCount < start);
    }

    /**
     * Runs an input on the phone's event thread, where the phone delivers keys and pointer events
     * between its paints, and waits for it.
     */
    static void onPhone(Runnable input) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        TearItMidlet.instance.display.callSerially(() -> {
            input.run();
            done.countDown();
        });
        done.await();
    }

    /** Presses a key, holds it until the game loop has taken it, and releases it. */
    static void key(int code) throws Exception {
        onPhone(() -> canvas.keyPressed(code));
        waitFor(() -> canvas.action == 0);
        onPhone(() -> canvas.keyReleased(code));
    }

    static void press(int x, int y) throws Exception {
        onPhone(() -> canvas.pointerPressed(x, y));
    }

    static void drag(int x, int y) throws Exception {
        onPhone(() -> canvas.pointerDragged(x, y));
    }

    static void release(int x, int y) throws Exception {
        onPhone(() -> canvas.pointerReleased(x, y));
    }

    static void tap(int x, int y) throws Exception {
        press(x, y);
        release(x, y);
        frames(2);
    }

    static void tap(ImageButton button) throws Exception {
        tap(button.posX + (button.width >> 1), button.posY + (button.height >> 1));
    }

    /** Starts a game from the main menu and waits until it plays, in touch or keypad mode. */
    static void play(boolean touch) throws Exception {
        while (canvas.screens.selectedItem != 1) {
            key('2');
        }
        key('5');
        waitFor(() -> canvas.state == 5 && !canvas.paused);
        while (canvas.screens.optionIndex != (touch ? 0 : 1)) {
            key('8');
        }
        key('5');
        key('5');
        waitFor(() -> canvas.state == 1);
    }

    /**
     * Sets up the first falling block anew and moves all the others far above the view, so that
     * only that block is in play.
     */
    static Target block(int x, int y, int kind, int variant) throws Exception {
        Target[] targets = (Target[]) get(GameCanvas.class, "targets");
        for (int i = 1; i < targets.length; i++) {
            targets[i].reset(0, -3000 * i, 0, 2);
        }
        targets[0].reset(x, y, kind, 2);
        targets[0].variant = variant;
        return targets[0];
    }

    /** Presses, drags through the middle to the end and releases. */
    static void swipe(int x0, int y0, int x1, int y1) throws Exception {
        press(x0, y0);
        drag((x0 + x1) >> 1, (y0 + y1) >> 1);
        drag(x1, y1);
        release(x1, y1);
    }

    /** Swipes along piece k of a block, from one end of its strip to the other. */
    static void tear(Target block, int k) throws Exception {
        tear(block, k, k);
    }

    /** Swipes along a seam from the far end of piece first to the far end of piece last. */
    static void tear(Target block, int first, int last) throws Exception {
        double angle = Math.toRadians(block.pieceIndex[first] % 2 == 0 ? block.heading : block.heading - 90);
        int half = (block.pieceIndex[first] % 2 == 0 ? 80 : 56) / 2 - 8;
        int[] start = end(block, first, angle, half);
        int[] stop = end(block, last, angle, -half);
        swipe(start[0], start[1], stop[0], stop[1]);
    }

    /** The point along px from the centre of piece k's strip, in the direction angle. */
    static int[] end(Target block, int k, double angle, int along) {
        int x = block.offsetX[k] + (Target.pieceImages[block.pieceIndex[k]].getWidth() >> 1);
        int y = block.offsetY[k] + (Target.pieceImages[block.pieceIndex[k]].getHeight() >> 1);
        return new int[] { x + (int) Math.round(along * Math.cos(angle)), y + (int) Math.round(along * Math.sin(angle)) };
    }

    /** What the canvas paints now, as the RGB pixels of a width x height screen. */
    static int[] screen(int width, int height) {
        Image image = Image.createImage(width, height);
        canvas.paint(image.getGraphics());
        int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, 0, 0, width, height);
        return rgb;
    }

    /** Record 1 of the "setting" store: sound, vibration and the high score. */
    static byte[] setting() throws Exception {
        RecordStore store = RecordStore.openRecordStore("setting", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record;
    }

    /** Reads a field of the game that it keeps private; owner is an object or a class. */
    static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner instanceof Class ? null : owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner instanceof Class ? null : owner, value);
    }

    private static Field field(Object owner, String name) throws Exception {
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
