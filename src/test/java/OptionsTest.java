/*
 * Opens Options by keys, turns sound and vibration off and saves with the soft key. It then checks
 * that the record store is closed and that the record holds all zeros. Next it flips both toggles
 * by taps and leaves by the home button, and reloading the settings shows that the tapped change
 * was not kept.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;

/** Job 8: options, saved to the record store and read back at the next start. */
public class OptionsTest {

    @Test
    public void togglesAreSavedByTheSoftKeyAndReadAtTheNextStart() throws Exception {
        GameCanvas canvas = Phone.startToMenu();
        MenuScreen menu = canvas.screens;
        // One 8 from the starting highlight reaches Options, and 5 opens it.
        Phone.key('8');
        Phone.key('5');
        assertEquals(3, menu.state);

        Phone.key('5');
        Phone.key('8');
        Phone.key('5');
        assertFalse(menu.soundOn);
        assertFalse(menu.vibrateOn);
        Phone.key(-7);
        assertEquals(1, menu.state);
        // getNumRecords throws RecordStoreNotOpenException on a closed store, which is how this
        // test passes.
        try {
            ((RecordStore) Phone.get(menu, "settingsStore")).getNumRecords();
            fail("the save left the record store open");
        } catch (RecordStoreNotOpenException closed) {
        }
        assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 0 }, Phone.setting());

        // Taps flip the toggles; the home button goes back without saving.
        Phone.tap(menu.optionButton);
        assertEquals(3, menu.state);
        Phone.tap(menu.soundOffButton);
        Phone.tap(menu.vibrateOffButton);
        assertTrue(menu.soundOn && menu.vibrateOn);
        Phone.tap(menu.homeButton);
        assertEquals(1, menu.state);

        // Reloading reads back the saved zeros, so the toggles flipped by the taps are lost.
        menu.loadSettings();
        assertFalse(menu.soundOn);
        assertFalse(menu.vibrateOn);
    }
}
