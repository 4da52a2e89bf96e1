/*
 * Starts the game by building one GameCanvas and showing it, and holds the three sound players
 * that ResourceLoader prepares and playSound reuses. playSound picks a player by index, creating
 * it if needed, and plays only when the menu's soundOn flag is set; index 0 also vibrates. vibrate
 * checks the menu's vibrateOn flag, tries the display first and falls back to the Nokia device
 * control.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public final class TearItMidlet extends MIDlet {

    private GameCanvas gameCanvas;
    Display display;
    Player wrongPlayer;
    Player hangupPlayer;
    Player miscPlayer;
    /**
     * Set in the constructor so the canvas and Display can be handed this MIDlet.
     */
    static TearItMidlet instance;

    public TearItMidlet() {
        instance = this;
    }

    public final void startApp() {
        // Under MIDP, startApp can run again after a pause, so the canvas is created once and
        // reused.
        if (gameCanvas == null) {
            gameCanvas = new GameCanvas(instance);
        }
        display = Display.getDisplay(instance);
        display.setCurrent(gameCanvas);
    }

    protected final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }

    /**
     * 0 plays the wrong sound, 1 the hangup sound at full volume and 2 the misc sound; other
     * values play nothing. It needs startApp to have created gameCanvas, since its screens field
     * is read.
     */
    public final void playSound(int sound) {
        if (sound == 0) {
            // Vibration happens for sound 0 even when sound is off.
            vibrate();
        }

        if (gameCanvas.screens.soundOn) {
            try {
                // A player that is not currently playing is restarted from the beginning.
                switch (sound) {
                    case 0:
                        if (wrongPlayer == null) {

                            wrongPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/Wrong-06.wav"),
                                    "audio/x-wav");

                            if (wrongPlayer.getState() != Player.STARTED) {
                                wrongPlayer.realize();
                                wrongPlayer.prefetch();
                                wrongPlayer.start();
                            }

                            return;
                        } else if (wrongPlayer.getState() != Player.STARTED) {
                            wrongPlayer.stop();
                            wrongPlayer.deallocate();
                            wrongPlayer.realize();
                            wrongPlayer.prefetch();
                            wrongPlayer.start();
                        }

                        return;
                    case 1:
                        if (hangupPlayer == null) {
                            hangupPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/HANGUP.wav"),
                                    "audio/x-wav");

                            if (hangupPlayer.getState() != Player.STARTED) {
                                hangupPlayer.realize();
                                hangupPlayer.prefetch();

                                // getControl is only valid once the player is realized, so the
                                // volume is taken after realize. 100 is the top of VolumeControl's
                                // 0 to 100 range. getControl gives null on a player that has
                                // no volume control, which then plays at its own volume.
                                VolumeControl volume =
                                        (VolumeControl) (hangupPlayer.getControl("VolumeControl"));
                                if (volume != null) {
                                    volume.setLevel(100);
                                }

                                hangupPlayer.start();
                            }

                            return;
                        } else if (hangupPlayer.getState() != Player.STARTED) {
                            hangupPlayer.stop();
                            hangupPlayer.deallocate();
                            hangupPlayer.realize();
                            hangupPlayer.prefetch();

                            VolumeControl volume = (VolumeControl) (hangupPlayer.getControl("VolumeControl"));
                            if (volume != null) {
                                volume.setLevel(100);
                            }

                            hangupPlayer.start();
                        }

                        return;
                    case 2:
                        if (miscPlayer == null) {
                            miscPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/Misc-06.wav"),
                                    "audio/x-wav");

                            if (miscPlayer.getState() != Player.STARTED) {
                                miscPlayer.realize();
                                miscPlayer.prefetch();
                                miscPlayer.start();
                            }

                            return;
                        } else if (miscPlayer.getState() != Player.STARTED) {
                            miscPlayer.stop();
                            miscPlayer.deallocate();
                            miscPlayer.realize();
                            miscPlayer.prefetch();
                            miscPlayer.start();
                        }

                        return;
                        
                    default:
                        return;
                }
            } catch (Exception exception) {
                // Any media error drops the sound silently.
                return;
            }
        }
    }

    public final void vibrate() {
        if (gameCanvas.screens.vibrateOn) {
            try {
                // The duration is in milliseconds. If the display call throws, the Nokia API is
                // tried at level 100 for 1000 ms, and a failure there is ignored.
                display.vibrate(250);
            } catch (Exception e) {
                try {
                    DeviceControl.startVibra(100, 1000);
                    return;
                } catch (Exception e1) {
                    return;
                }
            }
        }
    }
}
