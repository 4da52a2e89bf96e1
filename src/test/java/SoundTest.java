/*
 * Checks that the game's three sound players report events only while soundOn is set, and that the
 * vibrate calls with 250 happen only while vibrateOn is set. Both tests run on one game, started
 * once and put into play before either runs. Sound is observed through a listener added to each
 * player, and vibration through a proxy standing in for the emulator's device. The proxy forwards
 * every call to the real device, which the second test puts back when it ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/** Job 12: sounds with sound on and none with it off; vibration only with vibration on. */
public class SoundTest {

    @BeforeClass
    public static void startPlaying() throws Exception {
        Phone.startToMenu();
        Phone.play(true);
    }

    @Test
    public void hitsTearsAndWrongHitsPlayTheirSoundsOnlyWithSoundOn() throws Exception {
        TearItMidlet midlet = TearItMidlet.instance;
        List<Player> played = Collections.synchronizedList(new ArrayList<Player>());
        // Any event from any of the three players is recorded, and the list is synchronized
        // because the player's events and the test's checks may come from different threads.
        PlayerListener listener = (player, event, data) -> played.add(player);
        midlet.hangupPlayer.addPlayerListener(listener);
        midlet.miscPlayer.addPlayerListener(listener);
        midlet.wrongPlayer.addPlayerListener(listener);

        Phone.canvas.screens.soundOn = false;
        hitTearAndHitWrong();
        // Gives any late player event time to arrive before the test asserts that there were none.
        Thread.sleep(500);
        assertEquals(0, played.size());

        Phone.canvas.screens.soundOn = true;
        // With sound on, each action is followed by a wait for its own player, so a missing sound
        // shows as a wait that never ends.
        Phone.tap(Phone.block(60, 120, 0, 0).xs[0] + 28, 160);
        Phone.waitFor(() -> played.contains(midlet.hangupPlayer));
        Phone.tear(Phone.block(60, 120, 5, 0), 0);
        Phone.waitFor(() -> played.contains(midlet.miscPlayer));
        Phone.tap(Phone.block(60, 120, 0, 1).xs[0] + 28, 160);
        Phone.waitFor(() -> played.contains(midlet.wrongPlayer));
    }

    @Test
    public void wrongHitsAndTheEndScreenVibrateOnlyWithVibrationOn() throws Exception {
        Device device = DeviceFactory.getDevice();
        List<Object> vibrations = Collections.synchronizedList(new ArrayList<Object>());
        // Only vibrate calls whose first argument equals 250 are recorded; every call, recorded or
        // not, still reaches the real device.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class[] { Device.class }, (proxy, method, args) -> {
                    // The short vibration of a right hit in touch play is not the switch's.
                    if (method.getName().equals("vibrate") && args[0].equals(250)) {
                        vibrations.add(args[0]);
                    }
                    return method.invoke(device, args);
                }));
        try {
            Phone.canvas.screens.vibrateOn = false;
            hitTearAndHitWrong();
            // With one life left, this wrong hit ends the game, which the wait for state 4
            // confirms.
            Phone.set(Phone.canvas, "lives", (byte) 1);
            Phone.tap(Phone.block(60, 120, 0, 1).xs[0] + 28, 160);
            Phone.waitFor(() -> Phone.canvas.state == 4);
            assertTrue(vibrations.isEmpty());

            // Retry, and with vibration on the same two vibrate.
            Phone.frames(22);
            Phone.key('5');
            Phone.waitFor(() -> Phone.canvas.state == 5 && !Phone.canvas.paused);
            Phone.key('5');
            Phone.canvas.screens.vibrateOn = true;
            // Two lives give a first wrong hit that leaves play running, then a second that ends
            // it: 1 vibration after the first, then 1 more for the second and 1 for the end
            // screen, 3 in all.
            Phone.set(Phone.canvas, "lives", (byte) 2);
            Phone.tap(Phone.block(60, 120, 0, 1).xs[0] + 28, 160);
            assertEquals(1, vibrations.size());
            Phone.tap(Phone.block(60, 120, 0, 1).xs[0] + 28, 160);
            Phone.waitFor(() -> Phone.canvas.state == 4);
            assertEquals(3, vibrations.size());
        } finally {
            // Runs even when an assertion fails, so later code uses the real device again.
            DeviceFactory.setDevice(device);
        }
    }

    /**
     * Does one right hit on a variant 0 block, one tear of a kind 5 block along its seam, and one
     * tap on a variant 1 block, which the sound test pairs with the hangup, misc and wrong
     * players.
     */
    private static void hitTearAndHitWrong() throws Exception {
        Phone.tap(Phone.block(60, 120, 0, 0).xs[0] + 28, 160);
        Phone.tear(Phone.block(60, 120, 5, 0), 0);
        Phone.tap(Phone.block(60, 120, 0, 1).xs[0] + 28, 160);
    }
}
