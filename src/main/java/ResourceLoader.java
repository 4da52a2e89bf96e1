/*
 * Loads the gameplay images into the game's fields and prepares the three sound players, then
 * readies the game. It may start a new game, clears paused and frameCount, and sets game.state to
 * 5. The loading block is skipped while game.menuLabel is set, and pauseButton and the menu's
 * optionBand are only created if still null. A sound failure is caught on its own so image loading
 * still counts, while an image failure jumps to the outer catch and leaves later fields unset.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class ResourceLoader implements Runnable {

    /**
     * The game whose fields receive the loaded resources.
     */
    private final GameCanvas game;

    ResourceLoader(GameCanvas aGame) {
        game = aGame;
    }

    public final void run() {
        try {
            // menuLabel serves as the marker that loading has already happened.
            if (game.menuLabel == null) {
                game.boardBackground = Image.createImage("/res/gamebg.png");
                game.menuLabel = Image.createImage("/res/touchToStart.png");
                game.pausedOverlay = Image.createImage("/res/touchToContinue.png");

                if (game.pauseButton == null) {
                    game.pauseButton = new ImageButton(game.viewWidth - 38, game.viewHeight - 38, "/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");
                }

                // Image.createImage with a size gives a blank mutable image, here backing a 20 by
                // 20 sprite.
                game.touchSprite = new Sprite(Image.createImage(20, 20));

                game.hitEffect = Image.createImage("/res/earned.png");

                game.originalTextImage = Image.createImage("/res/original.png");
                game.duplicateTextImage = Image.createImage("/res/duplicate.png");
                game.originalStampImage = Image.createImage("/res/originalStamp.png");
                game.duplicateStampImage = Image.createImage("/res/duplicateStamp.png");

                // The message image differs between touch and keypad devices.
                if (game.isTouchPhone) {
                    game.messageImage = Image.createImage("/res/message0.png");
                } else {
                    game.messageImage = Image.createImage("/res/message1.png");
                }

                // Shared with MenuScreen, which may already have loaded it for the options or
                // about screen.
                if (game.screens.optionBand == null) {
                    game.screens.optionBand = Image.createImage("/res/menu/optionband.png");
                }

                game.bonusImage = Image.createImage("/res/plusLife.png");

                TearItMidlet midlet = game.midlet;
                try {
                    if (midlet.wrongPlayer == null) {
                        midlet.wrongPlayer = Manager.createPlayer(midlet.getClass().getResourceAsStream("/res/sounds/Wrong-06.wav"),
                        "audio/x-wav");
                        // Creating the players here means playSound takes its existing-player
                        // branch.
                        if (midlet.wrongPlayer.getState() != Player.STARTED) {
                            // realize and prefetch acquire the player's resources ahead of time,
                            // leaving it PREFETCHED and ready to start.
                            midlet.wrongPlayer.realize();
                            midlet.wrongPlayer.prefetch();
                        }
                    }

                    if (midlet.hangupPlayer == null) {
                        midlet.hangupPlayer = Manager.createPlayer(midlet.getClass().getResourceAsStream("/res/sounds/HANGUP.wav"), "audio/x-wav");
                        if (midlet.hangupPlayer.getState() != Player.STARTED) {
                            midlet.hangupPlayer.realize();
                            midlet.hangupPlayer.prefetch();
                        }
                    }

                    if (midlet.miscPlayer == null) {
                        midlet.miscPlayer = Manager.createPlayer(midlet.getClass().getResourceAsStream("/res/sounds/Misc-06.wav"),
                                "audio/x-wav");
                        if (midlet.miscPlayer.getState() != Player.STARTED) {
                            midlet.miscPlayer.realize();
                            midlet.miscPlayer.prefetch();
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            if (game.screens.menuActive) {
                game.startNewGame();
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("eeeeeeeeeeeeeeeee");
        }

        if (game.screens.menuActive) {
            game.startNewGame();
        }
        // These run even after a loading failure, so the game proceeds with whatever did load.
        game.paused = false;
        game.frameCount = 0;

        game.state = 5;
    }
}
