/*
 * Runs the menu side of the game. A state number picks the screen, and key and drag input change
 * the selection, flip option toggles or scroll the help text; chosen items either open a
 * sub-screen or hand control to the game. setScreen loads each screen's images only when first
 * needed and always finishes by setting state and calling game.onResume. layoutMenu builds and
 * positions the buttons, and releaseMenu drops every menu image before play, so layoutMenu must
 * run again before the menu is shown. Sound, vibration and the high score persist in a record
 * store, written and read in the same field order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MenuScreen {

    /**
     * Shared with the game canvas; viewWidth, highScore, pauseButton, isTouchPhone, action and the
     * soft key codes are read or written through it.
     */
    GameCanvas game;
    /**
     * Values in use are 0 after loadImages, 1 for the main menu, 3 for options, 4 for help and 5
     * for about; handleKey branches on them.
     */
    int state;
    int screenWidth;
    int screenHeight;
    Image loadingImage;
    Image logoImage;
    Image splashImage;
    Image menuBackground;
    Image aboutImage;
    Image upArrow;
    Image downArrow;
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    /**
     * Turned on by activateSelection item 1. layoutMenu then adds the continue button at the top,
     * and handleKey lets the selection reach item 0.
     */
    boolean compactMenu;
    boolean soundOn = true;
    boolean vibrateOn = true;
    ImageButton continueButton;
    ImageButton playButton;
    ImageButton optionButton;
    ImageButton helpButton;
    ImageButton aboutButton;
    ImageButton exitButton;
    ImageButton soundOnButton;
    ImageButton soundOffButton;
    ImageButton vibrateOnButton;
    ImageButton vibrateOffButton;
    ImageButton helpText;
    ImageButton homeButton;
    Image helpHeading;
    Image optionsHeading;
    Image helpBackground;
    Image optionBand;
    int helpTextHeight;
    /**
     * Indexes activateSelection, where items 0 to 5 follow the button order continue, play,
     * option, help, about, exit. Starting at 1 puts the first selection on play, since the full
     * menu only cycles 1 to 5.
     */
    int selectedItem = 1;
    /**
     * 0 selects the sound toggle and 1 the vibration toggle on the options screen.
     */
    byte optionIndex;
    /**
     * Read by ResourceLoader to decide whether to call game.startNewGame after loading.
     */
    boolean menuActive;
    private RecordStore settingsStore;

    /**
     * Needs game.viewWidth and viewHeight set beforehand.
     */
    public MenuScreen(GameCanvas aGame) {
        game = aGame;

        screenWidth = game.viewWidth;
        screenHeight = game.viewHeight;
    }

    /**
     * Record 1 of "setting" holds soundOn, vibrateOn and highScore in that order. On any failure
     * the error is printed and the defaults stay.
     */
    public final void loadSettings() {
        try {
            // The true flag creates the store on first run.
            settingsStore = RecordStore.openRecordStore("setting", true);
            // Writing the defaults to an empty store creates record 1, the first ID a record store
            // hands out, which saveSettings later overwrites with setRecord.
            if (settingsStore.getNumRecords() == 0) {
                ByteArrayOutputStream bout = new ByteArrayOutputStream(60);
                DataOutputStream dout = new DataOutputStream(bout);
                soundOn = true;
                vibrateOn = true;
                dout.writeBoolean(soundOn);
                dout.writeBoolean(vibrateOn);
                dout.writeInt(game.highScore);

                dout.flush();
                dout.close();

                byte[] buffer = bout.toByteArray();
                bout.close();

                settingsStore.addRecord(buffer, 0, buffer.length);
            } else {
                byte[] buffer = settingsStore.getRecord(1);
                DataInputStream din = new DataInputStream(new ByteArrayInputStream(buffer, 0, buffer.length));
                soundOn = din.readBoolean();
                vibrateOn = din.readBoolean();
                game.highScore = din.readInt();
                din.close();
            }
            // Closing after every use keeps each openRecordStore matched by a close.
            settingsStore.closeRecordStore();
        } catch (Exception exception) {
            System.out.println(" ERROR  :" + exception);
        }
    }

    /**
     * Writes the same fields in the same order loadSettings reads them, and overwrites record
     * 1. Failures are silently ignored.
     */
    public final void saveSettings() {
        try {
            // Opened afresh because loadSettings closed it.
            settingsStore = RecordStore.openRecordStore("setting", true);

            ByteArrayOutputStream bout = new ByteArrayOutputStream(60);
            DataOutputStream dout = new DataOutputStream(bout);

            dout.writeBoolean(soundOn);
            dout.writeBoolean(vibrateOn);
            dout.writeInt(game.highScore);

            dout.flush();
            dout.close();

            byte[] buffer = bout.toByteArray();
            bout.close();

            // Needs record 1 to exist, which loadSettings ensures; otherwise setRecord throws and
            // the save is lost in the empty catch.
            settingsStore.setRecord(1, buffer, 0, buffer.length);
            settingsStore.closeRecordStore();

        } catch (Exception e) {
        }
    }

    public final void loadImages() {
        try {
            loadingImage = Image.createImage("/res/menu/loading.png");

            logoImage = Image.createImage("/res/menu/logo.png");
            splashImage = Image.createImage("/res/menu/splash.png");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // state becomes 0 even when an image failed to load.
        state = 0;
    }

    /**
     * Builds the main menu. It drops the in-game pause button, loads the background and buttons
     * once per release cycle, then positions the button column for the compact or full layout.
     */
    public final void layoutMenu() {
        if (game.pauseButton != null) {
            game.pauseButton.images[0] = null;
            game.pauseButton.images[1] = null;
            game.pauseButton = null;
        }

        if (menuBackground == null) {
            try {
                menuBackground = Image.createImage("/res/menu/menuBg.png");
            } catch (Exception e) {
            }
        }

        // continueButton stands in for the whole set, since releaseMenu nulls them together and
        // they are rebuilt together here.
        if (continueButton == null) {
            continueButton = new ImageButton(0, 0, "/res/menu/continue0.png", "/res/menu/continue1.png");
            playButton = new ImageButton(0, 0, "/res/menu/play0.png", "/res/menu/play1.png");
            optionButton = new ImageButton(0, 0, "/res/menu/option0.png", "/res/menu/option1.png");
            helpButton = new ImageButton(0, 0, "/res/menu/help0.png", "/res/menu/help1.png");
            aboutButton = new ImageButton(0, 0, "/res/menu/about0.png", "/res/menu/about1.png");
            exitButton = new ImageButton(screenWidth - 45, 10, "/res/menu/exit0.png", "/res/menu/exit1.png");

            soundOnButton = new ImageButton((screenWidth - 116 >> 1) + 10, 160, "/res/menu/soundon0.png", "/res/menu/soundon1.png");
            // Each off button takes its y from the matching on button, so moving an on button
            // moves its pair.
            soundOffButton = new ImageButton((screenWidth - 126 >> 1) + 10, soundOnButton.posY - 6, "/res/menu/soundoff0.png", "/res/menu/soundoff1.png");
            vibrateOnButton = new ImageButton((screenWidth - 173 >> 1) + 15, soundOnButton.posY + 35, "/res/menu/vibrateon0.png", "/res/menu/vibrateon1.png");
            vibrateOffButton = new ImageButton((screenWidth - 186 >> 1) + 15, vibrateOnButton.posY - 7, "/res/menu/vibrateoff0.png", "/res/menu/vibrateoff1.png");

            homeButton = new ImageButton(screenWidth - 38, screenHeight - 38, "/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");
        }

        if (compactMenu) {
            // Minus binds tighter than shift, so this is (screenWidth - width) / 2; with
            // screenWidth 240 and width 100 it gives 70. Compact rows are 30 px apart, starting at
            // y 95.
            continueButton.setPosition(screenWidth - continueButton.width >> 1, 95);
            // Play is centered within the rightmost 232 px: for screenWidth 240 and width 100 that
            // is 8 + 66 = 74.
            playButton.setPosition(screenWidth - 232 + (232 - playButton.width >> 1), continueButton.posY + 30);
            optionButton.setPosition(screenWidth - optionButton.width >> 1, playButton.posY + 30);
            helpButton.setPosition(screenWidth - helpButton.width >> 1, optionButton.posY + 30);
            aboutButton.setPosition(screenWidth - aboutButton.width >> 1, helpButton.posY + 30);
            exitButton.setPosition(screenWidth - exitButton.width >> 1, aboutButton.posY + 30);
        } else {
            // Without a continue button the column starts lower, at y 100, with 35 px rows.
            playButton.setPosition(screenWidth - playButton.width >> 1, 100);
            optionButton.setPosition(screenWidth - optionButton.width >> 1, playButton.posY + 35);
            helpButton.setPosition(screenWidth - helpButton.width >> 1, optionButton.posY + 35);
            aboutButton.setPosition(screenWidth - aboutButton.width >> 1, helpButton.posY + 35);
            exitButton.setPosition(screenWidth - exitButton.width >> 1, aboutButton.posY + 35);
        }

        state = 1;
    }

    /**
     * Screens 0 and 1 delegate to loadImages and layoutMenu; screens 3, 4 and 5 load their images
     * lazily and keep them until releaseMenu. Any other value only changes state.
     */
    public final void setScreen(int newScreen) {
        switch (newScreen) {
            case 0:
                loadImages();
                break;

            case 1:
                layoutMenu();
                break;

            case 3:
                // Leaving help for options drops the help background to free memory; it is
                // reloaded when help opens again.
                helpBackground = null;

                if (optionsHeading == null) {
                    try {
                        optionsHeading = Image.createImage("/res/menu/optionsHeading.png");
                    } catch (Exception e) {
                    }
                }

                if (optionBand == null) {
                    try {
                        optionBand = Image.createImage("/res/menu/optionband.png");
                    } catch (Exception e) {
                    }
                }
                break;

            case 4:
                if (helpText == null) {
                    try {
                        if (helpText == null) {
                            helpText = new ImageButton(screenWidth - 30);
                            helpText.active = true;
                            // The label starts at the box's own top-left corner.
                            helpText.labelX = helpText.posX;
                            helpText.labelY = helpText.posY;

                            if (game.isTouchPhone) {
                                helpText.label = "For Touch:\nTap the original stamp to score. Tear the stamp by swiping.\n\nAvoid tapping or tearing the duplicate stamps.\n\nEach untapped original stamp will result in a loss of life.\n\nTap the joker to earn a life.";
                                helpText.label += "\n\nFor Key-Pad:\nSelect the original stamp to score.\n\nUse the keys  2, 4, 6, 8 to select the stamp.\n\nPress '5/fire' key to collect the stamps.\n\nPress * for joker, to earn a life.\n\nAvoid collecting the duplicate stamps.\n\nEach uncollected original stamp will result in a loss of life.";
                            } else {
                                helpText.label = "Select the original stamp to score.\n\nUse the keys  2, 4, 6, 8 to select the stamp.\n\nPress '5/fire' key to collect the stamps.\n\nPress * for joker, to earn a life.\n\nAvoid collecting the duplicate stamps.\n\nEach uncollected original stamp will result in a loss of life.";
                            }

                            // The result is a line count; it is multiplied by
                            // TextLayout.lineHeight wherever pixels are needed.
                            helpTextHeight = TextLayout.countLines(helpText.label, TextLayout.font, helpText.width);
                            // Scrolling is only needed when the text is taller than its box.
                            if (helpTextHeight * TextLayout.lineHeight - helpText.height < 0) {
                                // For example, 10 lines at a lineHeight of 15 give 150 px, which
                                // in a 200 px box yields -50, so key and drag scrolling are
                                // switched off.
                                helpText.active = false;
                            }

                            try {
                                upArrow = Image.createImage("/res/menu/upArrow.png");
                                downArrow = Image.createImage("/res/menu/downArrow.png");
                            } catch (Exception exception) {
                            }
                        }
                        // The heading loads in the same outer try, after the text and arrows are
                        // set up.
                        helpHeading = Image.createImage("/res/menu/helpHeading.png");
                    } catch (Exception e) {
                    }
                }
                // Reopening help resets the scroll to the top of the text.
                helpText.labelY = helpText.posY;

                if (helpBackground == null) {
                    try {
                        helpBackground = Image.createImage("/res/menu/helpBg.png");
                    } catch (Exception e) {
                    }
                }
                break;

            case 5:
                if (aboutImage == null) {
                    try {
                        aboutImage = Image.createImage("/res/menu/aboutScreen.png");
                    } catch (Exception exception) {
                    }
                }

                // Dropped for the same memory reason as on the options screen.
                helpBackground = null;

                if (optionBand == null) {
                    try {
                        optionBand = Image.createImage("/res/menu/optionband.png");
                    } catch (Exception exception) {
                    }
                }
                break;
        }

        state = newScreen;
        game.onResume();
    }

    /**
     * Acts on selectedItem. Items 0 and 1 free the menu and hand over to the game, differing only
     * in menuActive, which tells ResourceLoader whether to start a new game. Items 2 to 4 open
     * sub-screens, 5 ends the MIDlet and 6 opens an external link.
     */
    void activateSelection() {
        switch (selectedItem) {
            case 0:
                // Frees every menu image and button before game.showMenu runs.
                releaseMenu();
                menuActive = false;
                game.showMenu();
                if (game.pauseButton != null) {
                    game.pauseButton.setPosition(screenWidth - 38, screenHeight - 38);
                }
                break;

            case 1:
                releaseMenu();

                menuActive = true;
                game.showMenu();
                // From here on the menu layout includes continue and a six-item selection cycle.
                compactMenu = true;

                if (game.pauseButton != null) {
                    game.pauseButton.setPosition(screenWidth - 38, screenHeight - 38);
                }
                break;

            case 2:
                setScreen(3);
                if (homeButton != null) {
                    // Sub-screens put the home button at the top right instead of the bottom right
                    // used in layoutMenu.
                    homeButton.setPosition(screenWidth - 38, 1);
                }
                break;

            case 3:
                setScreen(4);
                if (homeButton != null) {
                    homeButton.setPosition(screenWidth - 38, 1);
                }
                break;

            case 4:
                setScreen(5);
                if (homeButton != null) {
                    homeButton.setPosition(screenWidth - 38, 1);
                }
                break;

            case 5:
                TearItMidlet midlet = game.midlet;
                // Under MIDP a MIDlet ending on its own must call notifyDestroyed; destroyApp here
                // does nothing.
                midlet.destroyApp(true);
                midlet.notifyDestroyed();
                break;
            case 6:
                game.openExternalLink();
                break;
        }
    }

    /**
     * Every button field is dereferenced without a null check, so layoutMenu must have run since
     * the previous release.
     */
    private void releaseMenu() {
        aboutImage = null;
        upArrow = null;
        downArrow = null;

        if (helpText != null) {
            if (helpText.images != null) {
                helpText.images[0] = null;
                helpText.images[1] = null;
            }

            helpText.images = null;
            helpText.label = null;
            helpText = null;
        }

        continueButton.images[0] = null;
        continueButton.images[1] = null;
        continueButton = null;

        playButton.images[0] = null;
        playButton.images[1] = null;
        playButton = null;

        optionButton.images[0] = null;
        optionButton.images[1] = null;
        optionButton = null;

        helpButton.images[0] = null;
        helpButton.images[1] = null;
        helpButton = null;

        aboutButton.images[0] = null;
        aboutButton.images[1] = null;
        aboutButton = null;

        exitButton.images[0] = null;
        exitButton.images[1] = null;
        exitButton = null;

        soundOnButton.images[0] = null;
        soundOnButton.images[1] = null;
        soundOnButton = null;

        soundOffButton.images[0] = null;
        soundOffButton.images[1] = null;
        soundOffButton = null;

        vibrateOnButton.images[0] = null;
        vibrateOnButton.images[1] = null;
        vibrateOnButton = null;

        vibrateOffButton.images[0] = null;
        vibrateOffButton.images[1] = null;
        vibrateOffButton = null;

        homeButton.images[0] = null;
        homeButton.images[1] = null;
        homeButton = null;

        optionsHeading = null;
        helpHeading = null;
        helpBackground = null;

        // Only a request; the VM decides when to reclaim the dropped images.
        System.gc();
    }

    /**
     * Left soft key or '*' only clears game.action. Right soft key or '#' goes back to the menu,
     * saving first when leaving options. Key 1 is ignored, 2 and 8 move up and down or scroll, and
     * 5 activates. game.action is cleared on every path.
     */
    public final void handleKey(int key) {
        if ((key != game.softKeyLeft) && (key != '*')) {
            if ((key != game.softKeyRight) && (key != '#')) {
                if (key != Canvas.KEY_NUM1) {
                    if (key == Canvas.KEY_NUM2) {
                        switch (state) {
                            case 1:
                                if (compactMenu) {
                                    // Adding 5 modulo 6 steps back one with wraparound over 0 to
                                    // 5: 0 becomes 5 and 3 becomes 2.
                                    selectedItem = (selectedItem + 5) % 6;
                                } else {
                                    // The full menu spans 1 to 5, so stepping up from 1 wraps to
                                    // 5.
                                    selectedItem--;
                                    if (selectedItem == 0) {
                                        selectedItem = 5;
                                    }
                                }
                                break;
                            case 3:
                                if (optionIndex > 0) {
                                    optionIndex--;
                                } else {
                                    // There are two options, so up from 0 wraps to 1.
                                    optionIndex = 1;
                                }
                                break;
                            case 4:
                                if (helpText.active) {
                                    // Scrolling up moves the text down by one line, clamped so its
                                    // top never goes below the box top.
                                    helpText.labelY += TextLayout.lineHeight;
                                    if (helpText.labelY > helpText.posY) {
                                        helpText.labelY = helpText.posY;
                                    }
                                }
                                break;
                        }
                        game.action = 0;
                    } else if (key == Canvas.KEY_NUM8) {
                        switch (state) {
                            case 1:
                                if (compactMenu) {
                                    selectedItem = (selectedItem + 1) % 6;
                                } else {
                                    selectedItem++;
                                    if (selectedItem == 6) {
                                        // Stepping down past 5 wraps back to 1.
                                        selectedItem = 1;
                                    }
                                }
                                break;
                            case 3:
                                if (optionIndex <= 0) {
                                    optionIndex++;
                                } else {
                                    optionIndex = 0;
                                }
                                break;
                            case 4:
                                if (helpText.active) {
                                    helpText.labelY -= TextLayout.lineHeight;
                                    // The lowest allowed labelY is posY minus the overflow. With
                                    // 20 lines of 15 px in a 200 px box, the text can move up at
                                    // most 100 px.
                                    if ((helpText.labelY - helpText.posY) < -((helpTextHeight * TextLayout.lineHeight) - helpText.height)) {
                                        helpText.labelY = helpText.posY - ((helpTextHeight * TextLayout.lineHeight) - helpText.height);
                                    }
                                }
                                break;
                        }
                        game.action = 0;
                    } else if (key == Canvas.KEY_NUM5) {
                        switch (state) {
                            case 1:
                                activateSelection();
                                game.action = 0;
                                break;
                            case 3:
                                // The toggles only change the fields here; saveSettings runs when
                                // the back key leaves options.
                                if (optionIndex == 0) {
                                    soundOn = !soundOn;
                                } else if (optionIndex == 1) {
                                    vibrateOn = !vibrateOn;
                                }
                                break;
                        }

                    }
                }
            } else {
                switch (state) {
                    case 3:
                        saveSettings();
                        state = 1;
                        break;
                    case 4:
                    case 5:
                        state = 1;
                        break;
                }
            }

        } else {
            game.action = 0;
        }
        game.action = 0;
    }

    /**
     * pointerY is the latest pointer y and pressY the previous one, so the text moves by their
     * delta. Runs only while helpText.state is 1, with the same clamps as the keys.
     */
    protected final void handleDrag(int pointerY) {
        // active is false when the text fits its box, so dragging does nothing then.
        if (state == 4 && helpText.active) {
            if (helpText.state == 1) {
                helpText.labelY += pointerY - helpText.pressY;
                helpText.pressY = pointerY;
                if (helpText.labelY > helpText.posY) {
                    helpText.labelY = helpText.posY;
                } else if (helpText.labelY < helpText.posY - ((helpTextHeight * TextLayout.lineHeight) - helpText.height)) {
                    helpText.labelY = helpText.posY - ((helpTextHeight * TextLayout.lineHeight) - helpText.height);
                }
            }
        }
    }
}
