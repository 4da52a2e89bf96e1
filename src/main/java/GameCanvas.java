/*
 * Runs the whole game on one full-screen MIDP canvas. A thread started in the constructor loops at
 * least every 40 ms: it applies the pending key action for the current state, then advances the
 * splash timer, difficulty, the falling targets and the falling life powerup, then calls repaint,
 * and paint draws the menu, board, pause screen or end screen from the same fields. Key callbacks
 * only record an action code, which the loop consumes and clears, while touch taps and slashes
 * change targets, score and lives directly inside the pointer callbacks. The state field selects 0
 * menu, 1 play, 4 end screen or 5 pause menu, and setState loads or frees images on each switch.
 * Angles are whole degrees and sines are scaled by 16384, so trig products are shifted right by
 * 14.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Implements Runnable only so the constructor can run the frame loop on its own thread; run keeps
 * looping while the thread field still refers to the running thread.
 */
public final class GameCanvas extends Canvas
		implements Runnable {

	/**
	 * Owning MIDlet, used here for sound effects, vibration on entering the end screen, and the
	 * short display vibration on a valid touch hit.
	 */
	TearItMidlet midlet;
	/**
	 * Draws the score, lives, floating point labels and the end-screen total from digit strings;
	 * the constructor creates it before the MenuScreen.
	 */
	private DigitRenderer textRenderer;
	/**
	 * Menu state shared by paint and the input handlers: screens.state selects splash 0, main menu
	 * 1, options 3, help 4 or about 5, and its optionIndex and menuActive are also reused by the
	 * pause and end screens of this class.
	 */
	MenuScreen screens;
	/**
	 * The loop in run keeps going only while this field refers to the thread executing it.
	 */
	private Thread thread;
	/**
	 * Holds the frame start time, then is overwritten with the frame's elapsed milliseconds, which
	 * decides whether the loop sleeps.
	 */
	private long lastFrameTime;
	/**
	 * screen width
	 */
	private static int screenWidth;
	/**
	 * screen height
	 */
	private static int screenHeight;
	/**
	 * 0 menu, 1 game, 4 end screen, 5 pause menu
	 */
	int state;

	/**
	 * Pending input consumed by run, where each handler resets it to 0 after acting. It holds a
	 * Canvas number-key code, KEY_STAR, or softKeyLeft or softKeyRight, and 0 means no input; the
	 * pointer handlers also write KEY_NUM5 or softKeyRight here to reuse the key paths.
	 */
	int action = 0;
	/**
	 * Internal action codes for the soft keys; 6 and 7 cannot clash with the number-key codes 48
	 * to 57, KEY_STAR 42 or KEY_POUND 35 that action may also hold.
	 */
	int softKeyLeft = 6;
	int softKeyRight = 7;
	/**
	 * Counts loop iterations and serves as a timer: setState, checkGameOver and the retry path
	 * reset it, the splash changes image at 40 and ends at 60, the end screen waits 20, and paint
	 * draws only 3 frames while paused.
	 */
	int frameCount;
	/**
	 * viewWidth and viewHeight copy the fixed 240 by 320 size; they set the clip, the option band
	 * position and the pause button's corner.
	 */
	int viewWidth;
	int viewHeight;
	/** random number generator */
	static Random random;
	/**
	 * Set on the Graphics before the board is drawn; the numbers on the board are drawn by
	 * textRenderer instead.
	 */
	private Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	/**
	 * Board drawing is skipped for a frame while this is null, and releaseImages sets it to null
	 * when play ends.
	 */
	Image boardBackground;
	Image menuLabel;
	/**
	 * paused game overlay
	 */
	Image pausedOverlay;
	/**
	 * background of menu screen
	 */
	private Image menuBackground;
	/**
	 * "total" text in end-game screen
	 */
	private Image totalTextImage;
	/**
	 * Score icon loaded in startNewGame and drawn at the top-left corner, beside the score digits.
	 */
	private Image scoreIcon;
	/**
	 * number of lives left
	 */
	private byte lives;
	/**
	 * Set by checkGameOver once lives reach 0; it stops the game updates and slashes, and 20
	 * frames later run switches to the end screen. startNewGame clears it.
	 */
	private boolean gameOver;
	/**
	 * is the game paused
	 */
	boolean paused;
	/**
	 * retry (try again) screen button
	 */
	private ImageButton retryButton;
	/**
	 * pause button
	 */
	ImageButton pauseButton;
	/** 5 target objects */
	private static Target[] targets;
	/**
	 * X coordinate of the falling powerup
	 */
	private int powerupX;
	/**
	 * Y coordinate of the falling powerup
	 */
	private int powerupY;
	/**
	 * hold which image displays
	 */
	private int powerupIndex;
	/**
	 * Row 0 holds the five original images and row 1 the five duplicate images, indexed by
	 * Target.imageIndex(heading). Row 0 also serves as the collision shape for every variant in
	 * taps and overlap tests. Loaded once, on the first startNewGame, and also used there as the
	 * flag that loading is done.
	 */
	private static Image[][] targetImages;
	/**
	 * life-stamp images for powerup
	 */
	private static Image[] lifeStampImages;
	/**
	 * selection icon on target (when using keypad)
	 */
	private static Image[] selectionImages;
	/* money images */
	private static Image[][] moneyValueImages;
	/* money icon position offsets */
	private static int[] moneyOffsetX;
	/**
	 * Paired with moneyOffsetX, these place a part's value image relative to the part's top-left
	 * corner, one pair per image index; for example image 3 draws its value at (+29, +76).
	 */
	private static int[] moneyOffsetY;
	/* score value corresponding to money images */
	static byte[] scoreValues;
	/* sprite used for knife slash hit detection */
	Sprite touchSprite;
	/** detected knife slash is made of 2 points, record their x,y here( 0,1 ) */
	private int[] touchX, touchY;
	/** whether the current touch was a swipe */
	private boolean swiped;
	/**
	 * sprite for pointer touch(tap/click) hit detection
	 */
	private Sprite pointerSprite;
	/** score */
	private int score;
	/** high score */
	int highScore;
	/**
	 * degree of challenge, up to 5 (harder)
	 */
	private byte speedLevel;
	/**
	 * counter used for adding difficulty (speedLevel)
	 */
	private int speedTimer;
	/** graphics used in slash animation */
	Image hitEffect;
	/** X coordinate of slash animation */
	private int flashX;
	/** Y coordinate of slash animation */
	private int flashY;
	/** remaining frames of the slash effect */
	private byte flashTimer;
	/** point label X coordinate */
	private int[] labelX;
	/** point label Y coordinate */
	private int[] labelY;
	/** point label string */
	private String[] labelTexts;
	/** remaining display time of each label */
	private byte[] labelTimers;
	/** draw count of each label, decremented with the timer */
	private byte[] labelLifetimes;
	/** pause menu pictures */
	Image messageImage;
	/**
	 * These images are drawn on the pause screen once no touch/keypad choice is showing, together
	 * with messageImage and menuLabel; on phones without pointer events that is the only pause
	 * screen.
	 */
	Image originalStampImage;
	Image duplicateStampImage;
	Image originalTextImage;
	Image duplicateTextImage;
	/** touch control button (menu) */
	private ImageButton touchButton;
	/** keypad control button (menu) */
	private ImageButton keypadButton;
	/** whether the device supports pointer events */
	boolean isTouchPhone;
	/** whether the touch/keypad choice is shown in the pause menu */
	private boolean touchMenuMode;
	/** touch or keypad control */
	private boolean touchMode;
	/** image shown when a powerup is collected */
	Image bonusImage;
	/** X coordinate of bonus icon when in display */
	private int bonusDrawX;
	/** Y coordinate of bonus icon when in display */
	private int bonusDrawY;
	/** sine table */
	private static short[] sinTable =
	{ 0, 286, 572, 857, 1143, 1428, 1713, 1997, 2280,
			2563, 2845, 3126, 3406, 3686, 3964, 4240,
			4516, 4790, 5063, 5334, 5604, 5872, 6138,
			6402, 6664, 6924, 7182, 7438, 7692, 7943,
			8192, 8438, 8682, 8923, 9162, 9397, 9630,
			9860, 10087, 10311, 10531, 10749, 10963,
			11174, 11381, 11585, 11786, 11982, 12176,
			12365, 12551, 12733, 12911, 13085, 13255,
			13421, 13583, 13741, 13894, 14044, 14189,
			14330, 14466, 14598, 14726, 14849, 14968,
			15082, 15191, 15296, 15396, 15491, 15582,
			15668, 15749, 15826, 15897, 15964, 16026,
			16083, 16135, 16182, 16225, 16262, 16294,
			16322, 16344, 16362, 16374, 16382, 16384 };

	/* arc-tan table */
	private static short[] atanTable =
	{ 0, 18, 36, 54, 72, 90, 108, 126, 144, 162, 181, 199,
			218, 236, 255, 274, 294, 313, 333, 353, 373,
			393, 414, 435, 456, 477, 499, 522, 544, 568,
			591, 615, 640, 665, 691, 717, 744, 772, 800,
			829, 859, 890, 922, 955, 989, 1024 };
	/**
	 * selected target index (keypad control), -1 if none
	 */
	private static int targetIndex;
	/**
	 * Direction from the stroke start to the latest drag point in degrees 0 to 359, with 0
	 * pointing right and 90 pointing down because screen y grows downward.
	 */
	private int swipeAngle;
	/**
	 * Length of the current stroke segment from stepLength. Above 80 the stroke start moves to the
	 * current point, above 8 the stroke counts as a swipe rather than a tap, and paint draws the
	 * trail only above 5.
	 */
	private int swipeLength;

	/**
	 * Fixes the logical screen at 240 by 320 whatever the device reports; run and every input
	 * handler do nothing while getWidth() differs from 240, and paint then shows a portrait-only
	 * message.
	 */
	public GameCanvas(TearItMidlet instance) {

		this.setFullScreenMode(true);

		midlet = instance;
		screenWidth = 240;
		screenHeight = 320;
		viewWidth = screenWidth;
		viewHeight = screenHeight;
		if (screens == null) {
			if (textRenderer == null) {
				textRenderer = new DigitRenderer();
			}
			screens = new MenuScreen(this);
		}
		touchX = new int[2];
		touchY = new int[2];
		random = new Random();
		// Settings are loaded before the thread starts, so the first frames already see the stored
		// values.
		screens.loadSettings();
		// detect touch enabled device
		isTouchPhone = this.hasPointerEvents();
		// Touch control is the default exactly when the device reports pointer events; the pause
		// menu later lets a touch phone switch to keypad control.
		this.touchMode = isTouchPhone;
		System.out.println("isTouchMobile:" + this.isTouchPhone);
		// The splash images load here, so the first frame has a logo to draw.
		screens.setScreen(0);
		// The thread is started last, after every field the first frame reads has been set.
		this.thread = new Thread(this);
		thread.start();
	}

	/**
	 * start a background thread to execute jobs.
	 */
	private void startBackgroundTask() {
		Thread workThread;

		// A new WorkerThread is created on every call; run calls this once after the splash and
		// then every 500th frame while in the menu or end screen.
		workThread = new WorkerThread(this);
		workThread.start();

	}

	public final void onResume() {

	}

	public  final void openExternalLink() {
		try {
			String url = null;
			try {
			url = ((String)((Vector)null).elementAt(1));
			} catch (Exception e) {
				
			}
			if ( url != null && !url.equals("")  ){
					boolean clickResult = TearItMidlet.instance.platformRequest(url);
					System.out.println("platformRequest - the midlet should be close? " + clickResult);  		    		
			}
		} catch (Exception e) {
			
		} 
	}
	
	/**
	 * show the pause menu
	 */
	public final void showMenu() {
		// Goes through setState, so the game is also marked paused, frameCount is reset and the
		// ResourceLoader thread is started.
		setState(5);
	}

	/**
	 * Looks up sin(angle) in units of 1/16384 from the 0 to 90 degree quarter table using
	 * symmetry: 91 to 180 mirrors to 180 minus angle, 181 to 270 negates angle minus 180, and 271
	 * to 360 negates 360 minus angle. For example sin(150) = sinTable[30] = 8192 and sin(-30)
	 * becomes 330, giving -8192.
	 */
	static int sin(int angle) {
		// Negative angles map into 1 to 360, with multiples of 360 landing on 360, which the last
		// branch turns into 0; angles above 360 are reduced, and 360 itself is left for the last
		// branch.
		if (angle < 0) {
			angle = (angle % 360) + 360;
		} else if (angle > 360) {
			angle %= 360;
		}

		if (angle < 91) {
			return sinTable[angle];
		} else if (angle < 181) {
			return sinTable[180 - angle];
		} else if (angle < 271) {
			return -sinTable[angle - 180];
		} else {
			return -sinTable[360 - angle];
		}
	}

	/**
	 * Uses cos(a) = sin(90 - a), so the argument may go negative and relies on sin's
	 * normalization; cos(0) = 16384 and cos(180) = sin(-90) = -16384.
	 */
	static int cos(int angle) {
		return sin(90 - angle);
	}

	/**
	 * Returns the direction from (x1, y1) to (x2, y2) in whole degrees 0 to 359, clockwise on
	 * screen from the positive x axis. It works on the absolute deltas, finds the angle of the
	 * smaller-over-larger slope in atanTable, turns it into an angle from the x axis, then mirrors
	 * it into the correct quadrant.
	 */
	private static int angleBetween(int x1, int y1, int x2,
			int y2) {
		int dx = Math.abs(x2 - x1);
		int dy = Math.abs(y2 - y1);

		// scale is the smaller delta over the larger times 1024, so it never exceeds 1024, and
		// atanTable[45] = 1024 guarantees the table scan below stops by index 45. For example dx =
		// 10 and dy = 5 give 5120 / 10 = 512.
		int scale = 0;
		// When either delta is 0, scale stays 0, so the angle before mirroring is 0 for a
		// horizontal move and 90 for a vertical one; two equal points give 0.
		if ((dx != 0) && (dy != 0)) {
			// slope scaled by 1024 to stay in integers
			if (dx >= dy) {
				scale = (dy << 10) / dx;
			} else {
				scale = (dx << 10) / dy;
			}
		}

		// linear search in atan table, starting near the position
		int search = 0;

		// Each start index is the first entry equal to its threshold (atanTable[10] = 181, [19] =
		// 353, [28] = 544, [37] = 772), so the scan skips entries already known to be smaller. For
		// scale 512 it starts at 19 and steps while scale exceeds the entry, stopping at 27, where
		// 522 is not below 512.
		switch (scale) {
		case 0:
			search = scale;
			break;

		case 1024:
			search = 45;
			break;

		default:
			if (scale < 181) {
				search = 1;
			} else if (scale < 353) {
				search = 10;
			} else if (scale < 544) {
				search = 19;
			} else if (scale < 772) {
				search = 28;
			} else {
				search = 37;
			}

			while (scale > atanTable[search]) {
				search++;
			}
		}

		// When y dominates, the table angle is measured from the y axis, so it becomes 90 minus
		// search. For example (0,0) to (30,40) gives scale 30720 / 40 = 768, the scan stops at 37
		// (772), and the angle is 53.
		int angle = (dx >= dy) ? search : (90 - search);

		// mirror into the other quadrants
		if (x2 < x1) {
			angle = 180 - angle;
		}
		if (y2 < y1) {
			angle = 360 - angle;
		}

		// The x mirror gives 180 minus angle for leftward moves, then the y mirror gives 360 minus
		// angle for upward moves; for (0,0) to (-10,-5) the table gives 27, then 153, then 207.
		return angle;
	}

	/**
	 * length of the segment, computed from the axis that dominates at the given angle
	 */
	private static int stepLength(int x1, int y1, int x2,
			int y2, int angle) {
		// Divides the dominant delta by the cosine or sine of the angle, both scaled by 16384,
		// with the delta shifted left by 14 to cancel the scale. quad is 0 or 2 for angles within
		// 45 degrees of horizontal (315 to 44, 135 to 224), where x and cos are used; otherwise y
		// and sin are used. A zero divisor is replaced by 1. For (0,0) to (30,40) at 53 degrees
		// quad is 1 and (40 << 14) / 13085 = 50.
		int quad = 0;
		if ((quad = (((angle + 45) % 360) / 90)) == 0
				|| quad == 2) {
			return Math.abs(((x2 - x1) << 14)
					/ ((sin(90 - angle) == 0 ? 1
							: sin(90 - angle))));
		} else {
			return Math
					.abs(((y2 - y1) << 14)
							/ ((sin(angle) == 0 ? 1
									: sin(angle))));
		}
	}

	/**
	 * release heavy memory used by the game
	 */
	private void releaseImages() {
		// Drops the board and end-screen images so the garbage collector can reclaim them,
		// clearing the retry button's two images before the button itself. It is called when play
		// leaves for the menu, from hideNotify, and at the start of setState(4), which then
		// reloads only what the end screen draws.
		boardBackground = null;
		menuLabel = null;
		pausedOverlay = null;
		System.gc();
		menuBackground = null;
		totalTextImage = null;

		if (retryButton != null) {
			retryButton.images[0] = null;
			retryButton.images[1] = null;
			retryButton = null;
		}
		totalTextImage = null;
		System.gc();
	}

	private void startLoading() {

		// Puts the pause button back in the bottom-right corner, (202, 282) for the 240 by 320
		// view, then starts a ResourceLoader on its own thread; used on entering the pause menu
		// and on retry from the end screen.
		if (pauseButton != null) {
			pauseButton.setPosition(viewWidth - 38, viewHeight - 38);
		}
		Thread resourceThread = new Thread(new ResourceLoader(this));
		resourceThread.start();
	}

	/**
	 * set the viewing state
	 */
	private void setState(int newState) {
		// Does the entry work for the new state before storing it: 0 lays out the menu, 4 swaps
		// the game images for end-screen images and saves a new high score, 5 pauses and starts
		// loading. Each of these cases clears action so an earlier key press does not act in the
		// new state.
		switch (newState) {
		case 0: // menu

			screens.layoutMenu();

			action = 0;
			break;

		case 4: // end screen
			// The game images are released first, so their memory is free before the end-screen
			// images are created.
			releaseImages();
			// frameCount restarts here, so the end screen draws its buttons after 10 frames and
			// accepts input after 20.
			frameCount = 0;

			try {
				if (menuBackground == null) {
					menuBackground = Image
							.createImage("/res/menu/menuBg.png");
				}
				midlet.vibrate();
				if (screens.optionBand == null) {
					screens.optionBand = Image
							.createImage("/res/menu/optionband.png");
				}
				if (retryButton == null) {
					retryButton = new ImageButton(70,
							215, "/res/tryagain0.png",
							"/res/tryagain1.png");
				}
				if (totalTextImage == null) {
					totalTextImage = Image
							.createImage("/res/totalText.png");
				}
				if (pauseButton != null) {
					pauseButton.state = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only a strictly higher score replaces and saves the high score; a tie leaves the
			// stored value alone.
			if (score > highScore) {
				highScore = score;
				screens.saveSettings();
			}

			// optionIndex 0 highlights the retry button, so the first fire press or tap on the end
			// screen starts a new game.
			screens.optionIndex = 0;
			action = 0;
			break;

		case 5: // pause menu
			// paused makes run skip input and makes paint stop drawing after 3 frames, which is
			// why frameCount is reset here as well.
			paused = true;
			action = 0;
			frameCount = 0;
			startLoading();
			// Only touch phones get the touch/keypad choice first; the two buttons are built once,
			// at (78, 132) and (86, 186), and kept for later pauses.
			if (isTouchPhone) {
				touchMenuMode = true;
				if (touchButton == null) {
					try {
						touchButton = new ImageButton(78, 132,
								"/res/touch0.png",
								"/res/touch1.png");
						keypadButton = new ImageButton(86,
								touchButton.posY + 54,
								"/res/keypad0.png",
								"/res/keypad1.png");
					} catch (Exception e) {

					}
				}
			}
			break;
		}

		state = newState;
		// In every state but the end screen the pause button sits in the bottom-right corner (202,
		// 282); on the end screen it moves to the top-right corner (202, 1).
		if (pauseButton != null && state != 4) {
			pauseButton.setPosition(viewWidth - 38, viewHeight - 38);
		} else if (pauseButton != null) {
			pauseButton.setPosition(viewWidth - 38, 1);
		}
	}

	/** start a new game */
	public final void startNewGame() {

		// Ten lives is also the cap: the powerup only moves, is drawn and can be collected while
		// lives is below 10, and collecting it never raises lives past 10.
		this.lives = 10;
		this.score = 0;
		this.gameOver = false;
		// Images and score tables are loaded only on the first game; targetImages being null is
		// the test, so later games reuse everything loaded here.
		if (targetImages == null) {
			try {
				targetImages = new Image[2][5];
				lifeStampImages = new Image[targetImages[0].length];
				selectionImages = new Image[targetImages[0].length];
				for (byte i = 0; i < targetImages[0].length; i++) {
					targetImages[0][i] = Image
							.createImage("/res/original" + i
									+ ".png");
					targetImages[1][i] = Image
							.createImage("/res/duplicate" + i
									+ ".png");
					lifeStampImages[i] = Image
							.createImage("/res/lifeStamp" + i
									+ ".png");
					selectionImages[i] = Image
							.createImage("/res/selection" + i
									+ ".png");
				}
				// Value images form a 5 by 5 grid indexed by image index and score index, each
				// read from a resource named with both indices.
				moneyValueImages = new Image[targetImages[0].length][5];
				for (byte i = 0; i < moneyValueImages.length; i++) {
					for (byte j = 0; j < moneyValueImages[i].length; j++) {
						moneyValueImages[i][j] = Image
								.createImage("/res/moneyValue"
										+ i + "_" + j
										+ ".png");
					}
				}
				moneyOffsetX = new int[]
				{ 6, 12, 12, 29, 47 };
				moneyOffsetY = new int[]
				{ 64, 63, 56, 76, 78 };
				// Points per scoreIndex, from 5 to 100; the largest still fits in a byte.
				scoreValues = new byte[]
				{ 5, 10, 25, 50, 100 };
				scoreIcon = Image
						.createImage("/res/scoreIcon.png");
				// A 25 by 25 sprite that pointerReleased moves to the tap point and uses as the
				// tap's hit area.
				pointerSprite = new Sprite(
						Image.createImage(25, 25));
			} catch (Exception e) {
			}
		}
		// Each game restarts at speed level 2; run raises it step by step up to 5 as play goes on.
		this.speedLevel = 2;
		// The five targets are created on the first game and reset on later ones; each starts 115
		// to 164 pixels above the screen with x from 0 up to screenWidth minus twice the image
		// width, e.g. 0 to 139 for a 50-pixel-wide image.
		if (targets == null) {
			targets = new Target[5];
			for (byte i = 0; i < targets.length; i++) {
				// Math.abs(random.nextInt() % n) yields 0 to n - 1, because the remainder lies
				// strictly between -n and n; taking the remainder first also keeps Math.abs away
				// from Integer.MIN_VALUE.
				targets[i] = new Target(Math
						.abs(random.nextInt()
								% (screenWidth - (targetImages[0][0]
										.getWidth() << 1))),
						-Math.abs(random.nextInt() % 50) - 115,
						Math.abs(random.nextInt() % 5),
						speedLevel);
				// make sure they don't overlap when created
				resolveOverlaps(i);
			}
			// Ten floating-label slots are allocated together with the first targets; each hit or
			// break takes the first slot whose timer is 0.
			labelX = new int[10];
			labelY = new int[labelX.length];
			labelTexts = new String[labelX.length];
			labelTimers = new byte[labelX.length];
			labelLifetimes = new byte[labelX.length];
		} else {
			// On later games every target already exists, so resolveOverlaps compares each reset
			// target with all four others, including those not yet reset in this pass.
			for (byte i = 0; i < targets.length; i++) {
				targets[i].reset(
						Math.abs(random.nextInt()
								% (screenWidth - (targetImages[0][0]
										.getWidth() << 1))),
						-Math.abs(random.nextInt() % 50)
								- 115, Math.abs(random.nextInt()
								% 5), speedLevel);
				// make sure they don't overlap when created
				resolveOverlaps(i);
			}
		}

		// Clearing the timers hides labels still floating from the previous game.
		for (byte i = 0; i < labelTimers.length; i++) {
			labelTimers[i] = 0;
		}

		this.speedTimer = 0;

		// The powerup starts 200 to 499 pixels above the screen, so it creeps 88 to 387 frames at
		// one pixel per frame before it starts falling fast.
		powerupX = Math.abs(random.nextInt()
				% (screenWidth - targetImages[0][0]
						.getWidth()));
		powerupY = -Math.abs(random.nextInt() % 300) - 200;
		powerupIndex = Math.abs(random.nextInt()
				% (lifeStampImages.length));
		flashTimer = 0;

		// -1 makes run pick a fresh keypad selection on the first frame of play.
		targetIndex = -1;
	}

	/**
	 * prevents generation of overlapping targets
	 * 
	 * @param tIndex
	 *            target index
	 */
	private static void resolveOverlaps(int tIndex) {

		// Tests each remaining part of target tIndex, through a sprite of its row-0 image, against
		// every part of every other non-null target with pixel-level collision. On the first
		// overlap the whole target, its part positions and any broken-piece offsets move up 20
		// pixels and the test runs again, repeating until nothing overlaps; a new Sprite is built
		// on each pass.
		while (true) {
			// index of the overlapped target, -1 if none
			byte oIndex = -1;
			// collision detection sprite
			Sprite s = new Sprite(targetImages[0][Target
					.imageIndex(targets[tIndex].heading)]);
			// check for collision with all other targets
			for (byte i = 0; i < targets.length; i++) {

				// During the first startNewGame the targets after tIndex are still null, so each
				// new target is only checked against earlier ones.
				if (i != tIndex && targets[i] != null) {

					for (byte p = 0; p < targets[tIndex].xs.length; p++) {
						// Parts with xs below 0 have been hit and removed, so they are never
						// tested for overlap.
						if (targets[tIndex].xs[p] >= 0) {

							s.setPosition(targets[tIndex].xs[p],
									targets[tIndex].ys[p]);
							Image image = targetImages[0][Target
									.imageIndex(targets[tIndex].heading)];

							for (byte op = 0; op < targets[i].xs.length; op++) {
								if (s.collidesWith(image,
										targets[i].xs[op],
										targets[i].ys[op], true)) {
									oIndex = i;
									// Setting p and i to 50, beyond any array length, ends both
									// outer loops after the inner break, so only the first overlap
									// found is acted on.
									p = 50;
									i = 50;
									break;
								}
							}

						}
					}
				}
			}

			if (oIndex < 0) {
				break;
			} else {
				// move the target up and try again
				targets[tIndex].y -= 20;
				for (byte i = 0; i < targets[tIndex].ys.length; i++) {
					targets[tIndex].ys[i] -= 20;
				}

				if (targets[tIndex].broken != null) {
					for (byte i = 0; i < targets[tIndex].broken.length; i++) {
						targets[tIndex].offsetY[i] -= 20;
					}
				}

			}
		}
	}

	private void checkGameOver() {

		// Both callers clamp lives at 0 before calling, so this only sets the flag and restarts
		// frameCount.
		if (lives <= 0) {
			frameCount = 0;
			gameOver = true;
		}
	}

	public final void run() {

		// Captures the running thread so the loop ends once the thread field is pointed at
		// anything else.
		final Thread thisThread = Thread.currentThread();

		while (thisThread == thread) {

			lastFrameTime = System.currentTimeMillis();

			try {

				// avoid operations on uninitialized view
				if (getWidth() == screenWidth && this.isShown()) {

					frameCount++;
					// Background work starts every 500 frames in the menu and end screen (states 0
					// and 4), that is at most every 20 seconds at the 40 ms minimum frame time,
					// and never during play or the pause menu.
					if (state != 5 && state != 1
							&& frameCount % 500 == 0) {
						this.startBackgroundTask();
					}

					// Input is applied only when not paused; while paused any pending action is
					// thrown away by the else branch below.
					if (!paused) {

						switch (state) {
						case 0:
							// The menu does its own key handling, so action is passed through
							// unchanged.
							screens.handleKey(action);
							break;

						case 1:

							// The left soft key has no effect during play; it is just cleared.
							if (action == softKeyLeft) {
								action = 0;
							}

							// collect the powerup with the star key
							else if (action == Canvas.KEY_STAR) {
								// The star key collects the powerup wherever it is, as soon as any
								// of it has come down past the top edge; no aiming is needed with
								// keys.
								if (this.powerupY
										+ lifeStampImages[powerupIndex].getHeight() > 0) {
									if (lives < 10) {
										lives++;
									}
									// bonusDrawX and bonusDrawY start at the powerup's centre; run
									// then moves bonusDrawY up 5 pixels a frame and paint shows
									// bonusImage there until it reaches 0.
									bonusDrawY = powerupY
											+ (lifeStampImages[powerupIndex]
													.getHeight() >> 1);
									bonusDrawX = powerupX
											+ (lifeStampImages[powerupIndex]
													.getWidth() >> 1);
									// Respawning above the screen both removes the collected
									// powerup and schedules the next one.
									powerupY = -Math
											.abs(random.nextInt() % 300)
											- 200;
									midlet.playSound(1);
								}

								action = 0;
							} else if (action == softKeyRight) {
								// The right soft key leaves play for the main menu with the
								// continue entry (compactMenu) highlighted, freeing the game
								// images on the way; paused is held true only while the switch
								// happens.
								paused = true;
								releaseImages();
								screens.compactMenu = true;
								screens.selectedItem = 0;
								screens.layoutMenu();
								setState(0);
								paused = false;
								action = 0;
							} else if (action == KEY_NUM2) {

								// NUM2 moves the keypad selection to the nearest visible target
								// above: candidates have y at most the selected y, and after the
								// descending sort the first has the largest y. For example,
								// selected at y = 150 with others at 40 and 120, it picks 120.
								// With no candidate the selection stays put.
								if (!touchMode) {
									if (targetIndex >= 0) {
										// At most four other targets can qualify, so arrays of
										// targets.length - 1 entries are enough.
										byte[] others = new byte[targets.length - 1];
										int[] otherY = new int[targets.length - 1];
										byte c = 0;
										for (byte i = 0; i < targets.length; i++) {
											// don't include current target or
											// off-screen ones
											if (i == targetIndex
													|| targets[i].y
															+ targets[i].height <= 0
													|| targets[i].y >= screenHeight) {
												continue;
											}
											// targets above the selected one
											if (targets[i].y <= targets[targetIndex].y) {
												others[c] = i;
												otherY[c] = targets[i].y;
												c++;
											}
										}
										if (c > 0) {
											// sort descending, the nearest comes first
											for (byte i = 0; i < c; i++) {
												for (int j = i + 1; j < c; j++) {
													if (otherY[i] <= otherY[j]) {
														int temp = otherY[i];
														otherY[i] = otherY[j];
														otherY[j] = temp;
														byte temp2 = others[i];
														others[i] = others[j];
														others[j] = temp2;
													}
												}
											}
											targetIndex = others[0];
										}
									}
								}

								action = 0;
							} else if (action == KEY_NUM8) {

								// NUM8 mirrors NUM2: candidates have y at least the selected y,
								// and the ascending sort puts the smallest first; a target at
								// exactly the same y qualifies in both directions.
								if (!touchMode) {
									if (targetIndex >= 0) {
										byte[] others = new byte[targets.length - 1];
										int[] otherY = new int[targets.length - 1];
										byte c = 0;
										for (byte i = 0; i < targets.length; i++) {
											// don't include current target or
											// off-screen ones
											if (i == targetIndex
													|| targets[i].y
															+ targets[i].height <= 0
													|| targets[i].y >= screenHeight) {
												continue;
											}
											// targets below the selected one
											if (targets[i].y >= targets[targetIndex].y) {
												others[c] = i;
												otherY[c] = targets[i].y;
												c++;
											}
										}
										if (c > 0) {
											// sort ascending, the nearest comes first
											for (byte i = 0; i < c; i++) {
												for (int j = i + 1; j < c; j++) {
													if (otherY[i] >= otherY[j]) {
														int temp = otherY[i];
														otherY[i] = otherY[j];
														otherY[j] = temp;
														byte temp2 = others[i];
														others[i] = others[j];
														others[j] = temp2;
													}
												}
											}
											targetIndex = others[0];
										}
									}
								}

								action = 0;
							} else if (action == KEY_NUM4) {

								// NUM4 orders targets by their depth field. It first looks among
								// visible targets whose vertical centres are less than 100 pixels
								// from the selected one's and takes the largest depth not above
								// the selected depth; only when none qualifies does it repeat the
								// search over all visible targets with the same depth limit.
								if (!touchMode) {
									if (targetIndex >= 0) {
										boolean found = false;
										byte[] others = new byte[targets.length - 1];
										int[] otherX = new int[targets.length - 1];
										byte c = 0;
										for (byte i = 0; i < targets.length; i++) {
											// don't include current target or
											// off-screen ones
											if (i == targetIndex
													|| targets[i].y
															+ targets[i].height <= 0
													|| targets[i].y >= screenHeight) {

												continue;
											}
											// targets to the left that are vertically close
											if (targets[i].depth <= targets[targetIndex].depth
													&& Math.abs(targets[i].y + (targets[i].height >> 1)
															- (targets[targetIndex].y + (targets[targetIndex].height >> 1))) < 100) {
												others[c] = i;
												otherX[c] = targets[i].depth;
												c++;
											}
										}
										if (c > 0) {
											found = true;
											// sort descending, the nearest comes first
											for (byte j = 0; j < c; j++) {
												for (int k = j + 1; k < c; k++) {
													if (otherX[j] <= otherX[k]) {
														int temp = otherX[j];
														otherX[j] = otherX[k];
														otherX[k] = temp;
														byte temp2 = others[j];
														others[j] = others[k];
														others[k] = temp2;
													}
												}
											}
											targetIndex = others[0];
										}
										// The fallback drops the 100-pixel vertical limit but
										// keeps the depth limit, so a target with equal depth
										// still qualifies.
										if (!found) {
											byte[] others1 = new byte[targets.length - 1];
											int[] otherX1 = new int[targets.length - 1];
											byte c1 = 0;
											for (byte i = 0; i < targets.length; i++) {
												// any target to the left,
												// regardless of vertical position
												if (i == targetIndex
														|| targets[i].y
																+ targets[i].height <= 0
														|| targets[i].y >= screenHeight) {

													continue;
												}

												if (targets[i].depth <= targets[targetIndex].depth) {
													others1[c1] = i;
													otherX1[c1] = targets[i].depth;
													c1++;
												}
											}
											if (c1 > 0) {
												for (byte j = 0; j < c1; j++) {
													for (int k = j + 1; k < c1; k++) {
														if (otherX1[j] <= otherX1[k]) {
															int temp = otherX1[j];
															otherX1[j] = otherX1[k];
															otherX1[k] = temp;
															byte temp2 = others1[j];
															others1[j] = others1[k];
															others1[k] = temp2;
														}
													}
												}
												targetIndex = others1[0];
											}
										}
									}
								}

								action = 0;
							} else if (action == KEY_NUM6) {

								// NUM6 mirrors NUM4: depth at least the selected one, smallest
								// depth first, again falling back to any visible target when no
								// vertically close one qualifies.
								if (!touchMode) {
									if (targetIndex >= 0) {
										boolean found = false;
										byte[] others = new byte[targets.length - 1];
										int[] otherX = new int[targets.length - 1];
										byte c = 0;
										for (byte i = 0; i < targets.length; i++) {
											// don't include current target or
											// off-screen ones
											if (i == targetIndex
													|| targets[i].y
															+ targets[i].height <= 0
													|| targets[i].y >= screenHeight) {

												continue;
											}
											// targets to the right that are vertically close
											if (targets[i].depth >= targets[targetIndex].depth
													&& Math.abs(targets[i].y + (targets[i].height >> 1)
															- (targets[targetIndex].y + (targets[targetIndex].height >> 1))) < 100) {
												others[c] = i;
												otherX[c] = targets[i].depth;
												c++;
											}
										}
										if (c > 0) {
											found = true;
											// sort ascending, the nearest comes first
											for (byte j = 0; j < c; j++) {
												for (int k = j + 1; k < c; k++) {
													if (otherX[j] >= otherX[k]) {
														int temp = otherX[j];
														otherX[j] = otherX[k];
														otherX[k] = temp;
														byte temp2 = others[j];
														others[j] = others[k];
														others[k] = temp2;
													}
												}
											}
											targetIndex = others[0];
										}
										if (!found) {
											byte[] others1 = new byte[targets.length - 1];
											int[] otherX1 = new int[targets.length - 1];
											byte c1 = 0;
											for (byte i = 0; i < targets.length; i++) {
												// any target to the right,
												// regardless of vertical position
												if (i == targetIndex
														|| targets[i].y
																+ targets[i].height <= 0
														|| targets[i].y >= screenHeight) {

													continue;
												}

												if (targets[i].depth >= targets[targetIndex].depth) {
													others1[c1] = i;
													otherX1[c1] = targets[i].depth;
													c1++;
												}
											}
											if (c1 > 0) {
												for (byte j = 0; j < c1; j++) {
													for (int k = j + 1; k < c1; k++) {
														if (otherX1[j] >= otherX1[k]) {
															int temp = otherX1[j];
															otherX1[j] = otherX1[k];
															otherX1[k] = temp;
															byte temp2 = others1[j];
															others1[j] = others1[k];
															others1[k] = temp2;
														}
													}
												}
												targetIndex = others1[0];
											}
										}
									}
								}

								action = 0;
							}

							else if (action == Canvas.KEY_NUM5) {
								// throw knife
								if (!touchMode) {
									// NUM5 acts only while a target is selected; with none, run's
									// auto-selection supplies one on the next frame.
									if (targetIndex >= 0) {
										// hit the first remaining part of the selected target
										if (targets[targetIndex].y
												+ targets[targetIndex].height > 0) {
											// Parts are tried in index order and only the first
											// remaining one is hit per press; the slash effect and
											// label are placed 35 pixels right of and below that
											// part's corner.
											for (byte p = 0; p < targets[targetIndex].xs.length; p++) {
												if (targets[targetIndex].xs[p] >= 0) {
													onTargetHit(
															targetIndex,
															targets[targetIndex].xs[p] + 35,
															targets[targetIndex].ys[p] + 35,
															p);
													break;
												}
											}
										}

										// If the hit removed the last part, or the target is
										// entirely above the top edge, the selection is dropped so
										// run selects again.
										boolean stillOnScreen = false;
										if (targets[targetIndex].y
												+ targets[targetIndex].height > 0) {
											for (byte p = 0; p < targets[targetIndex].xs.length; p++) {
												if (targets[targetIndex].xs[p] >= 0) {
													stillOnScreen = true;
													break;
												}
											}
										}

										if (!stillOnScreen) {
											// force search in next run
											targetIndex = -1;
										}
									}
								}

								action = 0;
							}

							break;
						// setState(5) sets paused, and this input switch is skipped while paused,
						// so these keys act only once paused has been cleared again. NUM5 on the
						// touch/keypad choice records the control type, clears touchMenuMode and
						// stays in state 5 to show the instructions; the next NUM5 resumes play by
						// setting state 1 directly, without setState.
						case 5:
							if (action == Canvas.KEY_NUM5) {
								if (touchMenuMode) {
									if (screens.menuActive) {
										touchMenuMode = false;
										if (screens.optionIndex == 0) {
											touchMode = true;

											/* reset selection */
											targetIndex = -1;

											action = 0;
										} else {
											touchMode = false;
											action = 0;
										}
										break;
									}
								}
								state = 1;
								action = 0;
							} else if (action == Canvas.KEY_NUM2) {
								if (touchMenuMode) {
									if (screens.menuActive) {
										// (optionIndex + 1) % 2 toggles between the two options,
										// so up and down behave the same.
										screens.optionIndex = (byte) ((screens.optionIndex + 1) % 2);
									}
								}
								action = 0;
							} else if (action == KEY_NUM8) {
								if (touchMenuMode) {
									if (screens.menuActive) {
										screens.optionIndex = (byte) ((screens.optionIndex + 1) % 2);
									}
								}
								action = 0;
							}
							action = 0;
							break;
						case 4:

							// Input waits 20 frames after setState(4) reset frameCount.
							if (frameCount > 20) {

								if (action == Canvas.KEY_NUM5) {
									// select play again (start new game)
									if (screens.optionIndex == 0) {
										// Retry sets menuActive and paused, repaints once so the
										// loading image appears, then starts the loader; paint
										// stops drawing after 3 frames and frees menuBackground
										// while paused.
										screens.menuActive = true;
										paused = true;
										action = 0;
										frameCount = 0;
										repaint();
										startLoading();
									} else if (screens.optionIndex == 1) {
									}
								} else if (action == Canvas.KEY_NUM2) {
									if (screens.optionIndex == 0) {
										screens.optionIndex = 1;
									} else {
										screens.optionIndex = 0;
									}

									action = 0;
								} else if (action == KEY_NUM8) {
									if (screens.optionIndex == 0) {
										screens.optionIndex = 1;
									} else {
										screens.optionIndex = 0;
									}
									action = 0;
								}

								else if (action == softKeyRight) {

									// The end-screen images are freed before switching, and
									// compactMenu false removes the continue entry from the menu.
									menuBackground = null;
									if (retryButton != null) {
										retryButton.images[0] = null;
										retryButton.images[1] = null;
										retryButton = null;
									}
									System.gc();
									// tell the menu there is no game to continue
									screens.compactMenu = false;
									this.setState(0);
								}
							}

							action = 0;
							break;
						}
					} else {
						action = 0;
					}

					switch (state) {

					case 0:

						switch (screens.state) {

						case 0: // splash

							// After 60 frames the splash and logo images are dropped, the menu
							// background loaded and the main menu shown; paint switches from the
							// logo to the splash image at frame 40, so the splash image is on
							// screen for about 20 frames.
							if (frameCount > 60) {

								screens.splashImage = null;
								screens.logoImage = null;

								try {
									screens.menuBackground = Image
											.createImage("/res/menu/menuBg.png");
								} catch (Exception e) {

								}
								screens.setScreen(1);

								// start background work
								// here
								startBackgroundTask();
							}
							break;
						}

						break;

					case 1:

						if (!gameOver) {

							// Difficulty rises only during play. At level 2 speedTimer counts
							// every 16th frame and passes 100 after 101 counts, about 1616 frames;
							// level 3 counts every 32nd frame for 151 counts, about 4832 frames;
							// level 4 counts every 64th frame for 101 counts, about 6464 frames;
							// level 5 is final.
							if (speedLevel < 5) {

								if (speedLevel == 2) {
									// (frameCount & 15) == 0 is true on every 16th frame; the
									// masks 31 and 63 below give every 32nd and 64th frame.
									if ((frameCount & 15) == 0) {
										speedTimer++;
										if (speedTimer > 100) {
											speedTimer = 0;
											speedLevel++;
											System.out.println("speed:"
													+ speedLevel);
										}
									}
								} else if (speedLevel == 3) {
									if ((frameCount & 31) == 0) {
										speedTimer++;
										if (speedTimer > 150) {
											speedTimer = 0;
											speedLevel++;
											System.out.println("speed:"
													+ speedLevel);
										}
									}
								} else if (speedLevel == 4) {
									if ((frameCount & 63) == 0) {
										speedTimer++;
										if (speedTimer > 100) {
											speedTimer = 0;
											speedLevel++;
											System.out.println("speed:"
													+ speedLevel);
										}
									}
								}

							}

							// Each target, its part positions and its broken-piece offsets fall by
							// the target's speed every frame, so the parts stay aligned with the
							// whole.
							for (byte i = 0; i < targets.length; i++) {
								targets[i].y += targets[i].speed;
								for (byte p = 0; p < targets[i].ys.length; p++) {
									targets[i].ys[p] += targets[i].speed;
								}

								if (targets[i].broken != null) {
									for (byte p = 0; p < targets[i].broken.length; p++) {
										targets[i].offsetY[p] += targets[i].speed;
									}
								}

								// A target is recycled once its y passes the bottom. Each part of
								// an original (variant 0) still unhit costs one life, so an
								// original with two parts left costs two lives; duplicates and
								// slashed duplicates cost nothing when they fall away.
								if (targets[i].y > screenHeight) {

									// every part of an original left on the
									// target costs a life
									if (targets[i].variant == 0) {
										for (byte p = 0; p < targets[i].xs.length; p++) {
											if (targets[i].xs[p] >= 0) {
												lives--;
											}
										}
									}

									// Lives are clamped at 0 and the game-over flag is set at
									// once, before the remaining targets move in this frame.
									if (lives <= 0) {
										lives = 0;
										checkGameOver();
									}

									// Respawn ranges widen with the level and, within levels 2 to
									// 4, with speedTimer: the start height grows from 115 to 134
									// pixels above the top early in level 2 to 170 to 369 at level
									// 5, and the third reset argument from 0 to 4 up to 0 to 39. x
									// always stays within screenWidth minus twice the image width.
									if (speedLevel == 2) {
										// The early band is speedTimer below 25 at level 2, below
										// 75 at level 3 and below 50 at level 4; speedTimer
										// restarts at 0 on every level change.
										if (speedTimer < 25) {
											targets[i].reset(
													Math.abs(random.nextInt()
															% (screenWidth - (targetImages[0][0]
																	.getWidth() << 1))),
													-Math.abs(random.nextInt() % 20)
															- 115,
													Math.abs(random.nextInt() % 5),
													speedLevel);
										} else {
											targets[i].reset(
													Math.abs(random.nextInt()
															% (screenWidth - (targetImages[0][0]
																	.getWidth() << 1))),
													-Math.abs(random.nextInt() % 20)
															- 170,
													Math.abs(random.nextInt() % 10),
													speedLevel);
										}
									} else if (speedLevel == 3) {
										if (speedTimer < 75) {
											targets[i].reset(
													Math.abs(random.nextInt()
															% (screenWidth - (targetImages[0][0]
																	.getWidth() << 1))),
													-Math.abs(random.nextInt() % 50)
															- 170,
													Math.abs(random.nextInt() % 15),
													speedLevel);
										} else {
											targets[i].reset(
													Math.abs(random.nextInt()
															% (screenWidth - (targetImages[0][0]
																	.getWidth() << 1))),
													-Math.abs(random.nextInt() % 50)
															- 170,
													Math.abs(random.nextInt() % 20),
													speedLevel);
										}
									} else if (speedLevel == 4) {
										if (speedTimer < 50) {
											targets[i].reset(
													Math.abs(random.nextInt()
															% (screenWidth - (targetImages[0][0]
																	.getWidth() << 1))),
													-Math.abs(random.nextInt() % 100)
															- 170,
													Math.abs(random.nextInt() % 25),
													speedLevel);
										} else {
											targets[i].reset(
													Math.abs(random.nextInt()
															% (screenWidth - (targetImages[0][0]
																	.getWidth() << 1))),
													-Math.abs(random.nextInt() % 100)
															- 170,
													Math.abs(random.nextInt() % 30),
													speedLevel);
										}
									} else {
										targets[i].reset(
												Math.abs(random.nextInt()
														% (screenWidth - (targetImages[0][0]
																.getWidth() << 1))),
												-Math.abs(random.nextInt() % 200)
														- 170,
												Math.abs(random.nextInt() % 40),
												speedLevel);
									}

									// make sure they don't overlap when created
									resolveOverlaps(i);
								}
							}

							// With keypad control and nothing selected, the lowest visible target
							// that still has a part is chosen, meaning the one with the largest y.
							// Because largest starts at 0, targets whose top is still above the
							// screen are skipped in this pass and can only be picked by the
							// fallback, which takes the first visible one by index.
							if (!touchMode) {
								if (targetIndex == -1) {
									int largest = 0;
									for (byte i = 0; i < targets.length; i++) {

										if (targets[i].y
												+ targets[i].height > 0 && targets[i].y < screenHeight
												&& targets[i].y > largest) {

											// check if any of the parts are on
											// screen first
											for (byte p = 0; p < targets[i].xs.length; p++) {
												if (targets[i].xs[p] >= 0) {
													largest = targets[i].y;
													targetIndex = i;
													break;
												}
											}
										}
									}

									/*
									 * select any one on screen if none found
									 */
									if (targetIndex == -1) {
										searchLoop: for (byte i = 0; i < targets.length; i++) {

											if (targets[i].y
													+ targets[i].height > 0 && targets[i].y < screenHeight) {

												// check if any of the parts are on
												// screen first
												for (byte p = 0; p < targets[i].xs.length; p++) {
													if (targets[i].xs[p] >= 0) {
														targetIndex = i;
														break searchLoop;
													}
												}

											}
										}
									}
								}
							}

							// The powerup moves only while lives are below 10. Until powerupY +
							// 112 reaches 0 it creeps down one pixel a frame, then falls
							// speedLevel + 5 pixels a frame; at level 2 that is 7 pixels, taking
							// about 62 frames from -112 to past 320. Past the bottom it respawns
							// 200 to 499 pixels up with a new x and image, without any penalty.
							// The same 112 offset gates drawing and tap collection.
							if (lives < 10) {
								if (powerupY + 112 < 0) {
									powerupY++;
								} else {
									powerupY += speedLevel + 5;
									if (powerupY > screenHeight) {
										/*
										 * pick x coordinate, may be location
										 * with other targets
										 */
										powerupX = Math.abs(random.nextInt()
												% (screenWidth - targetImages[0][0]
														.getWidth()));
										powerupY = -Math
												.abs(random.nextInt() % 300) - 200;
										powerupIndex = Math
												.abs(random.nextInt() % (lifeStampImages.length));
									}
								}
							}

							if (flashTimer > 0) {
								flashTimer--;
							}

							// Each live label counts down 20 frames while rising speedLevel pixels
							// a frame, e.g. 40 pixels over its life at level 2.
							for (byte i = 0; i < labelTimers.length; i++) {
								if (labelTimers[i] > 0) {
									labelTimers[i]--;
									labelY[i] -= speedLevel;
									labelLifetimes[i]--;
								}
							}

							// The bonus icon floats up 5 pixels a frame and disappears once its y
							// is no longer positive.
							if (this.bonusDrawY > 0) {
								bonusDrawY -= 5;
							}

							// checkGameOver() resets frameCount, so the end screen appears 20
							// frames after the last life is lost.
							if (lives <= 0) {
								lives = 0;
								checkGameOver();
							}
						}

						else {
							// wait a few frames
							if (frameCount > 20) {
								setState(4);
							}
						}
						break;
					}
				}

				// render graphics
				repaint();
				lastFrameTime = System
						.currentTimeMillis()
						- lastFrameTime;
				// The loop sleeps a fixed 40 ms whenever the frame's work took under 40 ms, so a
				// frame lasts at least 40 ms plus its work; after a slower frame the next one
				// starts at once.
				if (lastFrameTime < 40L) {

					Thread.sleep(40L);
				}

			}

			catch (Exception e) {
				// Any exception in a frame is printed and the loop carries on with the next frame.
				e.printStackTrace();
			}

		}

	}

	public final void paint(Graphics g) {

		// At any width other than 240 the canvas shows only a message asking for portrait view;
		// run and the input handlers do nothing in that case.
		if (this.getWidth() != screenWidth) {
			g.setColor(0xffffff);
			g.fillRect(0, 0, this.getWidth(),
					this.getHeight());
			g.setColor(0x000000);
			g.setFont(TextLayout.bodyFont);
			TextLayout
					.drawText(
							"Landscape view is not supported. Please switch back to Portrait view",
							g, 10,
							(this.getHeight() >> 1) - 20,
							this.getWidth() - 20,
							Graphics.HCENTER);
		} else {

			// While paused only the first 3 frames after frameCount was reset are drawn, which is
			// when the loading image appears; later frames draw nothing and, on the end screen,
			// drop menuBackground to free memory.
			if (paused && frameCount > 3) {
				if (state == 4) {
					menuBackground = null;
					System.gc();
				}
			} else {
				g.setClip(0, 0, this.viewWidth, this.viewHeight);

				g.setColor(0x636552);

				g.fillRect(0, 0, this.viewWidth, this.viewHeight);

				switch (state) {
				case 0:

					g.setFont(screens.font);

					switch (screens.state) {

					case 0: // splash

						// The first 40 frames show the logo centred on white, then the full-screen
						// splash image until run leaves the splash at frame 60.
						if (frameCount < 40) {

							// clear display with white
							g.setColor(0xffffff);
							g.fillRect(0, 0, screens.screenWidth,
									screens.screenHeight);

							g.drawImage(screens.logoImage,
									screens.screenWidth >> 1,
									screens.screenHeight >> 1,
									Graphics.VCENTER
											| Graphics.HCENTER);
						} else {
							g.drawImage(screens.splashImage, 0, 0,
									Graphics.TOP | Graphics.LEFT);
						}

						break;

					case 1: // main menu

						g.drawImage(screens.menuBackground, 0, 0,
								Graphics.TOP | Graphics.LEFT);

						// The continue button is drawn only on the menu reached from a running
						// game.
						if (screens.compactMenu) {
							screens.continueButton.paint(g);
						}
						screens.playButton.paint(g);
						screens.optionButton.paint(g);
						screens.helpButton.paint(g);
						screens.aboutButton.paint(g);
						screens.exitButton.paint(g);

						// The selected item is highlighted by setting its button's state to 1,
						// painting it again and restoring 0; a button already in state 1 from a
						// press is left alone. The options, pause and end screens highlight the
						// same way.
						switch (screens.selectedItem) {
						case 0:
							if (screens.compactMenu) {
								if (screens.continueButton.state == 0) {
									screens.continueButton.state = 1;
									screens.continueButton.paint(g);
									screens.continueButton.state = 0;
								}
							}
							break;

						case 1:

							if (screens.playButton.state == 0) {
								screens.playButton.state = 1;
								screens.playButton.paint(g);
								screens.playButton.state = 0;
							}
							break;

						case 2:

							if (screens.optionButton.state == 0) {
								screens.optionButton.state = 1;
								screens.optionButton.paint(g);
								screens.optionButton.state = 0;
							}
							break;

						case 3:

							if (screens.helpButton.state == 0) {
								screens.helpButton.state = 1;
								screens.helpButton.paint(g);
								screens.helpButton.state = 0;
							}
							break;

						case 4:

							if (screens.aboutButton.state == 0) {
								screens.aboutButton.state = 1;
								screens.aboutButton.paint(g);
								screens.aboutButton.state = 0;
							}
							break;

						case 5:

							if (screens.exitButton.state == 0) {
								screens.exitButton.state = 1;
								screens.exitButton.paint(g);
								screens.exitButton.state = 0;
							}
							break;

						}

						break;

					case 3: // options

						// paint background
						g.drawImage(screens.menuBackground, 0, 0,
								Graphics.TOP | Graphics.LEFT);

						g.drawImage(screens.optionBand,
								0,
								screens.screenHeight
										- screens.optionBand
												.getHeight(),
								Graphics.TOP | Graphics.LEFT);

						// draw headline
						g.drawImage(screens.optionsHeading,
								screens.screenWidth >> 1, 95,
								Graphics.VCENTER
										| Graphics.HCENTER);

						// draw option images

						if (screens.soundOn) {
							screens.soundOnButton.paint(g);
						} else {
							screens.soundOffButton.paint(g);
						}

						if (screens.vibrateOn) {
							screens.vibrateOnButton.paint(g);
						} else {
							screens.vibrateOffButton.paint(g);
						}

						// optionIndex 0 highlights the sound button and 1 the vibration button,
						// whichever of the on or off images is current.
						if (screens.optionIndex == 0) {
							if (screens.soundOn) {
								if (screens.soundOnButton.state == 0) {
									screens.soundOnButton.state = 1;
									screens.soundOnButton.paint(g);
									screens.soundOnButton.state = 0;
								}
							} else {
								if (screens.soundOffButton.state == 0) {
									screens.soundOffButton.state = 1;
									screens.soundOffButton.paint(g);
									screens.soundOffButton.state = 0;
								}
							}
						} else if (screens.optionIndex == 1) {
							if (screens.vibrateOn) {
								if (screens.vibrateOnButton.state == 0) {
									screens.vibrateOnButton.state = 1;
									screens.vibrateOnButton.paint(g);
									screens.vibrateOnButton.state = 0;
								}
							} else {
								if (screens.vibrateOffButton.state == 0) {
									screens.vibrateOffButton.state = 1;
									screens.vibrateOffButton.paint(g);
									screens.vibrateOffButton.state = 0;
								}
							}
						}

						screens.homeButton.paint(g);
						break;

					case 4: // help

						// draw background
						g.drawImage(screens.helpBackground, 0, 0,
								Graphics.TOP | Graphics.LEFT);

						// draw headline
						g.drawImage(screens.helpHeading, 130, 64,
								Graphics.VCENTER
										| Graphics.HCENTER);

						// draw the visible lines of the help text
						g.setClip(screens.helpText.posX,
								screens.helpText.posY,
								screens.helpText.width,
								screens.helpText.height);
						g.setColor(0x000000);

						g.setFont(TextLayout.titleFont);

						TextLayout.drawText(screens.helpText.label, g,
								screens.helpText.labelX, screens.helpText.labelY,
								screens.helpText.width, 0);

						// The help text was clipped to its box; the clip is restored to the whole
						// screen before the arrows and home button are drawn.
						g.setClip(0, 0, screens.screenWidth,
								screens.screenHeight);

						// The up arrow shows when labelY is above posY, meaning text has scrolled
						// up out of the box.
						if (screens.helpText.labelY < screens.helpText.posY) {
							g.drawImage(screens.upArrow,
									screens.screenWidth >> 1,
									screens.screenHeight - 20,
									Graphics.VCENTER
											| Graphics.HCENTER);
						}

						// The down arrow shows while the bottom of the text, helpTextHeight lines
						// of TextLayout.lineHeight below labelY, still lies past the bottom of the
						// box.
						if ((screens.helpText.labelY + ((screens.helpTextHeight * TextLayout.lineHeight) - screens.helpText.height)) > screens.helpText.posY) {
							g.drawImage(screens.downArrow,
									screens.screenWidth >> 1,
									screens.screenHeight - 9,
									Graphics.VCENTER
											| Graphics.HCENTER);
						}

						screens.homeButton.paint(g);

						break;

					case 5: // about

						g.drawImage(screens.menuBackground, 0, 0,
								Graphics.TOP | Graphics.LEFT);

						g.drawImage(screens.optionBand,
								0,
								screens.screenHeight
										- screens.optionBand
												.getHeight(),
								Graphics.TOP | Graphics.LEFT);

						g.drawImage(screens.aboutImage, 52, 94,
								Graphics.TOP | Graphics.LEFT);

						screens.homeButton.paint(g);
						break;

					}

					break;

				case 5:

					// While paused, state 5 shows only the menu background and the loading image;
					// once unpaused it falls through to the board drawing below, which adds the
					// pause overlay or the pause menu.
					if (paused) {

						g.drawImage(screens.menuBackground,
								0,
								0,
								Graphics.LEFT
										| Graphics.TOP);

						g.drawImage(screens.loadingImage,
								(screenWidth >> 1) + 10,
								screenHeight >> 1,
								Graphics.VCENTER
										| Graphics.HCENTER);
						break;
					}

				case 1:

				case 2:

					g.setFont(largeFont);

					g.setClip(0, 0, screenWidth, screenHeight);

					// Without boardBackground nothing of the board is drawn for the frame,
					// including the pause overlay and pause button.
					if (boardBackground != null) {
						// draw background
						g.drawImage(boardBackground, 0, 0,
								Graphics.TOP | Graphics.LEFT);

						// draw targets
						for (byte i = 0; i < targets.length; i++) {
							// can the target be seen?
							if (targets[i] != null && targets[i].y + 175 > 0) {

								// A target is drawn once y + 175 > 0; each remaining part draws
								// its image, its value image at the per-image offset and, for the
								// keypad selection, the selection frame on top.
								byte imageIndex = Target.imageIndex(targets[i].heading);
								for (byte p = 0; p < targets[i].xs.length; p++) {
									if (targets[i].xs[p] >= 0) {
										// Variant 2 is what a slashed duplicate becomes, and it
										// keeps the duplicate image row.
										if (targets[i].variant < 2) {
											g.drawImage(targetImages[targets[i].variant][imageIndex],
													targets[i].xs[p], targets[i].ys[p],
													Graphics.TOP | Graphics.LEFT);
										} else {
											g.drawImage(targetImages[1][imageIndex],
													targets[i].xs[p], targets[i].ys[p],
													Graphics.TOP | Graphics.LEFT);
										}
										g.drawImage(moneyValueImages[imageIndex][targets[i].scoreIndex],
												targets[i].xs[p] + moneyOffsetX[imageIndex],
												targets[i].ys[p] + moneyOffsetY[imageIndex],
												Graphics.TOP | Graphics.LEFT);

										if (targetIndex == i) {
											g.drawImage(selectionImages[imageIndex],
													targets[i].xs[p], targets[i].ys[p],
													Graphics.TOP | Graphics.LEFT);
										}
									}
								}
							}
						}

						if (flashTimer > 0) {
							g.drawImage(hitEffect, flashX, flashY,
									Graphics.VCENTER
											| Graphics.HCENTER);
						}

						// draw pop-up point values
						for (byte i = 0; i < labelTimers.length; i++) {
							// Each live label is drawn labelLifetimes[i] times at the same spot,
							// 20 times when fresh and one time fewer each frame.
							if (labelTimers[i] > 0) {
								for (byte f = 0; f < labelLifetimes[i]; f++) {
									textRenderer.drawNumberLarge(
											labelTexts[i], g,
											labelX[i], labelY[i]);
								}
							}
						}

						// The same 112 offset as in run decides when the powerup becomes visible.
						if (lives < 10 && powerupY + 112 > 0) {
							// draw powerup
							g.drawImage(
									lifeStampImages[powerupIndex],
									powerupX,
									powerupY,
									Graphics.TOP | Graphics.LEFT);
						}

						// draw bonus for a while
						if (this.bonusDrawY > 0) {
							g.drawImage(bonusImage,
									bonusDrawX,
									bonusDrawY,
									Graphics.VCENTER
											| Graphics.HCENTER);
						}

						// draw score
						g.drawImage(scoreIcon, 2, 2,
								Graphics.TOP | Graphics.LEFT);

						textRenderer.drawNumber(score + "",
								g, 30, 7, 0);

						textRenderer.drawNumber(lives + "",
								g, 14, 35, 1);

						// draw the slash trail
						if (touchX[0] >= 0 && touchX[1] >= 0 && swipeLength > 5) {
							g.setColor(0xff0000);
							for (int l = 0; l < swipeLength; l += 3) {

								g.fillRoundRect(
										touchX[0]
												+ (l * cos(swipeAngle) >> 14) - 2,
										touchY[0]
												+ (l * sin(swipeAngle) >> 14) - 2,
										4, 4, 2, 2);
							}
						}

						if (state == 5) {

							// With menuActive false only the paused overlay is shown over the
							// board; with it true the board is covered by the menu background and
							// either the touch/keypad choice or the instructions.
							if (!screens.menuActive) {
								g.drawImage(pausedOverlay,
										screenWidth >> 1,
										screenHeight >> 1,
										Graphics.VCENTER
												| Graphics.HCENTER);
							} else {

								g.drawImage(screens.menuBackground,
										0,
										0,
										Graphics.LEFT
												| Graphics.TOP);

								g.drawImage(
										screens.optionBand,
										0,
										viewHeight
												- screens.optionBand
														.getHeight(),
										Graphics.TOP | Graphics.LEFT);

								// touchMenuMode is true while the touch/keypad choice is on
								// screen; run clears it once a choice is made, and the
								// instructions follow.
								if (touchMenuMode) {
									touchButton.paint(g);
									keypadButton.paint(g);

									if (screens.optionIndex == 0) {
										if (touchButton.state == 0) {
											touchButton.state = 1;
											touchButton.paint(g);
											touchButton.state = 0;
										}
									} else if (screens.optionIndex == 1) {
										if (keypadButton.state == 0) {
											keypadButton.state = 1;
											keypadButton.paint(g);
											keypadButton.state = 0;
										}
									}
									
									g.drawImage(menuLabel,
											(screenWidth >> 1) + 15,
											screenHeight - 48,
											Graphics.VCENTER
													| Graphics.HCENTER);
								} else {
									g.drawImage(messageImage,
											screenWidth >> 1,
											98,
											Graphics.VCENTER
													| Graphics.HCENTER);

									g.drawImage(originalStampImage,
											30,
											142,
											Graphics.TOP | Graphics.LEFT);

									g.drawImage(duplicateStampImage,
											134,
											118,
											Graphics.TOP | Graphics.LEFT);

									g.drawImage(originalTextImage,
											39,
											227,
											Graphics.TOP | Graphics.LEFT);

									g.drawImage(duplicateTextImage,
											142,
											202,
											Graphics.TOP | Graphics.LEFT);
									
									g.drawImage(menuLabel,
											(screenWidth >> 1) + 15,
											screenHeight - 41,
											Graphics.VCENTER
													| Graphics.HCENTER);
								}
							}
						} else {

							// Outside the pause menu the pause button is drawn over the board in
							// play.
							pauseButton.paint(g);

						}

					}

					break;

				case 4:

					// The end screen is drawn only while menuBackground is loaded; setState(4)
					// loads it, and the paused branch above drops it after 3 loading frames on
					// retry.
					if (menuBackground != null) {

						g.drawImage(menuBackground, screenWidth >> 1,
								screenHeight >> 1, Graphics.VCENTER
										| Graphics.HCENTER);

						if (screens.optionBand != null) {
							g.drawImage(screens.optionBand,
									0,
									viewHeight
											- screens.optionBand
													.getHeight(),
									Graphics.TOP | Graphics.LEFT);
						}

						// While a retry is loading, the loading image is drawn beside the retry
						// button.
						if (paused) {
							// displayed loading message when try again
							g.drawImage(screens.loadingImage,
									retryButton.posX + 30,
									retryButton.posY + 20,
									Graphics.TOP | Graphics.LEFT);
						}

						// draw "total score"
						g.drawImage(totalTextImage, viewWidth
								>> 1, 110, Graphics.VCENTER
								| Graphics.HCENTER);

						textRenderer.drawNumberMedium(score
								+ "", g, 174);

						// The buttons appear after 10 frames, while input is accepted only after
						// 20.
						if (frameCount > 10) {
							retryButton.paint(g);
							pauseButton.paint(g);

						}

						if (screens.optionIndex == 0) {
							if (retryButton.state == 0) {
								retryButton.state = 1;
								retryButton.paint(g);
								retryButton.state = 0;
							}
						}
					}
					break;

				}
			}
		}

	}

	protected final void keyPressed(int keyCode) {

		// The loop runs at most twice: a game action such as UP is turned into its number key and
		// the switch runs again, where every number key returns.
		while (true) {

			// While paused or at a non-240 width, key presses are ignored; only the width case
			// clears action.
			if (paused) {
				return;
			}

			if (this.getWidth() != screenWidth) {
				action = 0;
				return;
			}

			// left and right soft keys
			if (Math.abs(keyCode) == 6) {
				// Matching by absolute value maps both 6 and -6 to the left soft key and both 7
				// and -7 to the right one.
				action = softKeyLeft;
				return;
			}
			if (Math.abs(keyCode) == 7) {
				action = softKeyRight;
				return;
			}

			// QWERTY keys are mapped onto the number pad layout
			switch (keyCode) {

			case 113: // 'q' key
			case 81: // 'Q' key
				action = softKeyLeft;
				return;
			case 112: // 'p' key
			case 80: // 'P' key
				action = softKeyRight;
				return;

			case Canvas.KEY_NUM1:
			case 114: // 'r' key
			case 82: // 'R' key
				action = Canvas.KEY_NUM1;
				return;

			case Canvas.KEY_NUM2:
			case 116: // 't' key
			case 84: // 'T' key
				action = Canvas.KEY_NUM2;
				return;

			case Canvas.KEY_NUM3:
			case 121: // 'y' key
			case 89: // 'Y' key
				action = Canvas.KEY_NUM3;
				return;

			case Canvas.KEY_NUM4:
			case 102: // 'f' key
			case 70: // 'F' key
				action = KEY_NUM4;
				return;

			case Canvas.KEY_NUM5:
			case 103: // 'g' key
			case 71: // 'G' key
				action = KEY_NUM5;
				return;

			case Canvas.KEY_NUM6:
			case 104: // 'h' key
			case 72: // 'H' key
				action = KEY_NUM6;
				return;

			case Canvas.KEY_NUM7:
			case 118: // 'v' key
			case 86: // 'V' key
				action = Canvas.KEY_NUM7;
				return;

			case Canvas.KEY_NUM8:
			case 98: // 'b' key
			case 66: // 'B' key
				action = Canvas.KEY_NUM8;
				return;

			case Canvas.KEY_NUM9:
			case 110: // 'n' key
			case 78: // 'N' key
				action = Canvas.KEY_NUM9;
				return;

			// Only during play does the star reach run as KEY_STAR, where it collects the powerup.
			case Canvas.KEY_STAR:
			case 117: // 'u' key
			case 85: // 'U' key
				if (state == 1) {
					action = Canvas.KEY_STAR;
				} else {
					// like the left soft key
					action = softKeyLeft;
				}
				return;

			// Pound and J act as the right soft key, which in play returns to the menu and on the
			// end screen leaves for the menu.
			case Canvas.KEY_POUND:
			case 106: // 'j' key
			case 74: // 'J' key
				action = softKeyRight;
				return;

			default:
				// convert game actions to number keys and check again
				switch (getGameAction(keyCode)) {

				case Canvas.UP:
					keyCode = Canvas.KEY_NUM2;
					continue;

				case Canvas.LEFT:
					keyCode = Canvas.KEY_NUM4;
					continue;

				case Canvas.RIGHT:
					keyCode = Canvas.KEY_NUM6;
					continue;

				case Canvas.DOWN:
					keyCode = Canvas.KEY_NUM8;
					continue;

				case Canvas.FIRE:
					keyCode = Canvas.KEY_NUM5;
					continue;

				// Keys without a mapping leave action unchanged.
				default:
					return;
				}
			}
		}

	}

	protected final void keyReleased(int keyCode) {

		// Any key release clears action; handlers in run also clear it after acting.
		action = 0;
	}

	/**
	 * Repeats are ignored, and since handlers clear action after acting, a held key acts once.
	 */
	protected final void keyRepeated(int keyCode) {
	}

	protected final void pointerPressed(int x, int y) {

		/* just in case (after initialization, before input) */
		if (paused) {
			return;
		}

		/* just in case (after initialization, before input) */
		if (this.getWidth() != screenWidth) {
			action = 0;
			return;
		}

		// Set when a button took the press; in play it decides whether the press can start a
		// slash.
		boolean touched = false;

		switch (state) {

		case 0:

			boolean menuTouched = false;

			// Presses on the main menu only move the highlight; the item acts on release in
			// pointerReleased.
			switch (screens.state) {
			case 1: // main menu

				if (screens.compactMenu) {
					menuTouched = screens.continueButton.press(x,
							y);

					if (menuTouched) {
						screens.selectedItem = 0;
					}
				}

				if (!menuTouched) {
					if (screens.playButton.press(x, y)) {
						screens.selectedItem = 1;
					} else if (screens.optionButton.press(x, y)) {
						screens.selectedItem = 2;
					} else if (screens.helpButton.press(x, y)) {
						screens.selectedItem = 3;
					} else if (screens.aboutButton.press(x, y)) {
						screens.selectedItem = 4;
					} else if (screens.exitButton.press(x, y)) {
						screens.selectedItem = 5;
					}
				}

				break;

			// A press on the sound button sets optionIndex 0 and on the vibration button 1; the
			// home button is tested only when the vibration button was not pressed.
			case 3: // options

				// sound
				if (screens.soundOn) {
					if (screens.soundOnButton.press(x, y)) {
						screens.optionIndex = 0;
					}
				} else {
					if (screens.soundOffButton.press(x, y)) {
						screens.optionIndex = 0;
					}
				}

				// vibration
				if (screens.vibrateOn) {
					menuTouched = screens.vibrateOnButton.press(
							x, y);
					if (menuTouched) {
						screens.optionIndex = 1;
					}
				} else {
					menuTouched = screens.vibrateOffButton.press(
							x, y);
					if (menuTouched) {
						screens.optionIndex = 1;
					}
				}

				if (!menuTouched) {
					screens.homeButton.press(x, y);
				}
				break;

			case 4: // help

				// A press in the right-hand 30 pixels of the text box, off the home button and the
				// text itself, records pressY for later scrolling.
				if (!screens.homeButton.press(x, y)
						&& !screens.helpText.press(x, y)
						&& x > screens.screenWidth - 30
						&& y > screens.helpText.posY
						&& y < screens.helpText.posY + screens.helpText.height) {
					// start dragging the scroll bar
					screens.helpText.pressY = y;
				}

				break;

			case 5: // about

				screens.homeButton.press(x, y);
				break;
			}

			break;

		// On the pause screen only the touch/keypad choice reacts to presses, moving optionIndex
		// to the pressed button.
		case 5:

			if (touchMenuMode) {
				if (screens.menuActive) {
					touched = touchButton.press(x, y);
					if (!touched) {
						touched = keypadButton.press(x, y);
						if (touched) {
							screens.optionIndex = 1;
						}
					} else {
						screens.optionIndex = 0;
					}
				}
			}

			break;

		case 1:

			// Each press starts a new stroke: swiped is cleared, a press on the pause button sets
			// touchX[0] to -1 so dragging cannot slash, and in keypad mode no start point is
			// recorded.
			swiped = false;
			touched = pauseButton.press(x, y);
			if (touched) {
				this.touchX[0] = -1;
			} else {
				if (touchMode) {
					touchX[0] = x;
					touchY[0] = y;
				}
			}

			break;

		// On the end screen a press is tested on retry first and the pause button only if retry
		// missed.
		case 4:

			// detect end status button (play again) or pause button
			touched = retryButton.press(x, y);

			if (!touched) {
				touched = pauseButton.press(x, y);
			}
			break;
		}

	}

	/**
	 * Scores a hit on part p of target t at screen point (x, y), then removes the part by moving
	 * it to xs = -1 and ys = screenHeight, so drawing and hit tests skip it. Originals (variant 0)
	 * add scoreValues[scoreIndex] with a plus label, sound 1, a 20 ms vibration in touch mode and
	 * a 10-frame slash effect; variant 1 subtracts the value and a life; variant 2 costs a life
	 * only. An original with scoreIndex 3 adds 50.
	 */
	private void onTargetHit(int t, int x, int y,
			int p) {

		if (targets[t].variant == 0) {
			score += scoreValues[targets[t].scoreIndex];

			// add point text effect
			for (byte k = 0; k < labelTimers.length; k++) {
				// The first free slot wins; with all ten slots busy the score still changes but no
				// label appears.
				if (labelTimers[k] == 0) {
					labelTexts[k] = "+"
							+ scoreValues[targets[t].scoreIndex];
					labelX[k] = x;
					// The plus label starts below the hit point by the hit effect's height minus
					// 20 pixels.
					labelY[k] = y
							+ hitEffect
									.getHeight() - 20;
					labelTimers[k] = 20;
					labelLifetimes[k] = 20;
					break;
				}
			}

			midlet.playSound(1);

			// vibrate with touch control to indicate valid hit
			if (touchMode) {
				midlet.display.vibrate(20);
			}
			// add slash effect
			flashTimer = 10;
			flashX = x;
			flashY = y;
		} else {
			// Variant 2 carries no points, so hitting it only removes a life, clamped at 0.
			if (targets[t].variant == 2) {
				lives--;
				if (lives < 0) {
					lives = 0;
				}
			}
			// was a duplicate
			else if (targets[t].variant == 1) {
				score -= scoreValues[targets[t].scoreIndex];

				// add point text effect
				for (byte k = 0; k < labelTimers.length; k++) {
					if (labelTimers[k] == 0) {
						labelTexts[k] = "-"
								+ scoreValues[targets[t].scoreIndex];
						labelX[k] = x;
						labelY[k] = y;
						labelTimers[k] = 20;
						labelLifetimes[k] = 20;
						break;
					}
				}

				// one-off penalty
				lives--;
				if (lives < 0) {
					lives = 0;
				}
			}
			midlet.playSound(0);
		}

		// The removed part keeps falling with the target at y = screenHeight and below, off
		// screen.
		targets[t].xs[p] = -1;
		targets[t].ys[p] = screenHeight;
	}

	protected final void pointerReleased(int x, int y) {

		if (paused) {
			return;
		}

		// just in case (after initialization, before input)
		if (this.getWidth() != screenWidth) {
			action = 0;
			return;
		}

		boolean touched = false;
		switch (state) {

		case 0:


			// A release on the main menu activates the item under the finger; exit is tested
			// first, then continue when shown, then the rest in order.
			switch (screens.state) {
			case 1: // main menu

				touched = screens.exitButton.release(x, y);

				if (touched) {
					screens.selectedItem = 5;
					screens.activateSelection();
				}

				else {

					if (screens.compactMenu) {
						touched = screens.continueButton.release(x, y);

						if (touched) {
							screens.selectedItem = 0;
							screens.activateSelection();
						}
					}

					if (!touched) {
						if (screens.playButton.release(x, y)) {
							screens.selectedItem = 1;
							screens.activateSelection();
						} else if (screens.optionButton.release(
								x, y)) {
							screens.selectedItem = 2;
							screens.activateSelection();
						} else if (screens.helpButton.release(x,
								y)) {
							screens.selectedItem = 3;
							screens.activateSelection();
						} else if (screens.aboutButton.release(x,
								y)) {
							screens.selectedItem = 4;
							screens.activateSelection();
						}
					}
				}

				break;

			case 3: // options

				// A release on the current sound or vibration image flips that setting, and the
				// other image is shown from then on.
				if (screens.soundOn) {
					if (screens.soundOnButton.release(x, y)) {
						screens.soundOn = false;
					}
				} else {
					if (screens.soundOffButton.release(x, y)) {
						screens.soundOn = true;
					}
				}

				touched = false;
				if (screens.vibrateOn) {
					touched = screens.vibrateOnButton.release(x,
							y);

					if (touched) {
						screens.vibrateOn = false;
					}
				} else {
					touched = screens.vibrateOffButton.release(x,
							y);
					if (touched) {
						screens.vibrateOn = true;
					}
				}

				// Home is tested only when the vibration button missed; touched is cleared
				// afterwards so nothing later reads it.
				if (!touched) {
					if (screens.homeButton.release(x, y)) {
						screens.state = 1;
					}
				}
				touched = false;
				break;

			case 4: // help

				if (screens.homeButton.release(x, y)) {
					screens.state = 1;
				} else {
					screens.helpText.release(x, y);
				}
				break;

			case 5: // about

				if (screens.homeButton.release(x, y)) {
					screens.state = 1;
				}
				break;
			}

			break;

		// With the touch/keypad choice showing, a release on a button sets touchMode and feeds
		// NUM5 to run, which records the choice and shows the instructions; a release off both
		// buttons does nothing. Otherwise any release acts as NUM5, which resumes play.
		case 5:

			if (touchMenuMode && screens.menuActive) {

				touched = touchButton.release(x, y);

				if (touched) {
					touchMode = true;

					/* reset selection */
					targetIndex = -1;

					action = Canvas.KEY_NUM5;
				} else {

					touched = keypadButton.release(x,
							y);

					if (touched) {
						touchMode = false;
						action = Canvas.KEY_NUM5;
					}

				}
			} else {
				action = Canvas.KEY_NUM5;
			}

			break;

		case 1:

			// Release ends the stroke: clearing both touch points hides the trail and blocks
			// further slashing until the next press.
			touchX[0] = -1;
			touchX[1] = -1;

			touched = pauseButton.release(x, y);
			if (touched) {
				action = softKeyRight;
				return;
			}
			// A release that never became a swipe is a tap: it first tries to collect the powerup,
			// then hits the topmost target part under the 25 by 25 pointer sprite, scanning
			// targets from the last index down to match paint, which draws later targets on top,
			// and always using the row-0 image as the hit shape.
			if (touchMode && !swiped) {

				pointerSprite.setPosition(x, y);

				// detect bonus hit
				if (lives < 10
						&& powerupY + 112 > 0
						&& pointerSprite
								.collidesWith(
										lifeStampImages[powerupIndex],
										powerupX,
										powerupY,
										true)) {

					if (lives < 10) {
						lives++;
					}
					bonusDrawY = powerupY
							+ (lifeStampImages[powerupIndex]
									.getHeight() >> 1);
					bonusDrawX = powerupX
							+ (lifeStampImages[powerupIndex]
									.getWidth() >> 1);
					powerupY = -Math
							.abs(random.nextInt() % 300)
							- 200;
					midlet.playSound(1);
					return;
				}

				// detect object hit
				searchLoop: for (int i = targets.length - 1; i >= 0; i--) {

					for (byte p = 0; p < targets[i].xs.length; p++) {
						if (targets[i].xs[p] >= 0
								&& pointerSprite
										.collidesWith(
												targetImages[0][Target
														.imageIndex(targets[i].heading)],
												targets[i].xs[p],
												targets[i].ys[p],
												true)) {

							// The first part under the tap ends the search even when canHit is
							// false, so a blocked part shields anything drawn beneath it.
							if (targets[i].canHit[p]) {
								onTargetHit(i, x, y, p);
							}
							break searchLoop;
						}
					}

				}

			}

			break;

		case 4:

			// Retry feeds NUM5 and the pause button the right soft key into run's end-screen
			// handling, which only accepts them after 20 frames.
			touched = retryButton.release(x, y);

			if (touched) {
				action = Canvas.KEY_NUM5;
			} else {
				touched = pauseButton.release(x, y);

				if (touched) {
					action = softKeyRight;
				}
			}
			break;
		}

	}

	protected final void pointerDragged(int x, int y) {

		if (paused) {
			return;
		}

		if (this.getWidth() != screenWidth) {
			action = 0;
			return;
		}

		switch (state) {

		case 0:

			// Menu drags pass only the y coordinate to handleDrag.
			screens.handleDrag(y);
			return;

		case 1:

			// Slashing needs touch control, a running game and a stroke start; touchX[0] is -1
			// after a release or after a press on the pause button.
			if (touchMode && !gameOver && touchX[0] >= 0) {
				// finish slash
				touchX[1] = x;
				touchY[1] = y;

				// The angle is taken from the stroke start to this drag point on every event, so
				// even the first drag event yields a direction.
				swipeAngle = angleBetween(
						touchX[0], touchY[0],
						touchX[1], touchY[1]);

				// swipeLength still holds the value from the previous drag event here; it is
				// recomputed only after the hit tests below.
				if (swipeLength > 8) {

					// detect swing hit
					for (int i = targets.length - 1; i >= 0; i--) {
						// Each target is tested with the rule for its kind; a break on one target
						// does not stop the others being tested in the same event.
						switch (targets[i].kind) {

						case 5:
							// A stroke matches an axis when its angle is within 24 degrees of
							// angles[0] or of its opposite; angles[0] = 90 accepts 66 to 114 or
							// 246 to 294.
							if ((swipeAngle > targets[i].angles[0] - 25 && swipeAngle < targets[i].angles[0] + 25)
									|| (swipeAngle > (targets[i].angles[0] + 180) % 360 - 25 && swipeAngle < (targets[i].angles[0] + 180) % 360 + 25)) {
								// A piece breaks only when both the stroke start and the current
								// point lie on its image, tested pixel by pixel with touchSprite;
								// the first such piece ends the scan for this target.
								for (byte p = 0; p < targets[i].broken.length; p++) {
									if (!targets[i].broken[p]) {
										touchSprite.setPosition(touchX[0], touchY[0]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[p]],
												targets[i].offsetX[p], targets[i].offsetY[p], true)) {
											touchSprite.setPosition(touchX[1], touchY[1]);
											if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[p]],
													targets[i].offsetX[p], targets[i].offsetY[p], true)) {
												// The split is sideways: part 0 moves 5 pixels left,
												// part 1 moves 5 pixels right, and both become
												// hittable.
												targets[i].broken[p] = true;
												targets[i].xs[0] -= 5;
												targets[i].xs[1] += 5;

												// can now hit (no longer blocked)
												targets[i].canHit[0] = true;
												targets[i].canHit[1] = true;

												swiped = true;
												System.out.println("breaked:" + targets[i].kind);

												// Slashing a duplicate (variant 1) turns it into
												// variant 2, costs twice its value, e.g. 2 × 25 = 50
												// for scoreIndex 2, and adds one minus label per
												// piece; breaking an original only plays sound 2.
												if (targets[i].variant == 1) {
													// a duplicate was broken
													targets[i].variant = 2;
													score -= scoreValues[targets[i].scoreIndex] << 1;
													spawnBreakLabels(i, 2);
													midlet.playSound(0);
												} else {
													midlet.playSound(2);
												}

												break;
											}
										}
									}
								}
							}
							break;

						case 6:
						case 7:
						case 8:
						case 9:
							if ((swipeAngle > targets[i].angles[0] - 25 && swipeAngle < targets[i].angles[0] + 25)
									|| (swipeAngle > (targets[i].angles[0] + 180) % 360 - 25 && swipeAngle < (targets[i].angles[0] + 180) % 360 + 25)) {
								for (byte p = 0; p < targets[i].broken.length; p++) {
									if (!targets[i].broken[p]) {
										touchSprite.setPosition(touchX[0], touchY[0]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[p]],
												targets[i].offsetX[p], targets[i].offsetY[p], true)) {
											touchSprite.setPosition(touchX[1], touchY[1]);
											if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[p]],
													targets[i].offsetX[p], targets[i].offsetY[p], true)) {
												targets[i].broken[p] = true;
												// The halves are pushed 5 pixels apart along heading
												// - 90 and its opposite in fixed point. At heading
												// 90 that is cos(0) = 16384, exactly 5 and 0; at
												// heading 135 one half moves 57925 >> 14 = 3 and the
												// other -57925 >> 14 = -4, since the shift rounds
												// down.
												targets[i].xs[0] += (5 * cos(targets[i].heading - 90)) >> 14;
												targets[i].ys[0] += (5 * sin(targets[i].heading - 90)) >> 14;
												targets[i].xs[1] += (5 * cos((targets[i].heading - 90 + 180) % 360)) >> 14;
												targets[i].ys[1] += (5 * sin((targets[i].heading - 90 + 180) % 360)) >> 14;

												targets[i].canHit[0] = true;
												targets[i].canHit[1] = true;

												swiped = true;
												System.out.println("breaked:" + targets[i].kind);

												if (targets[i].variant == 1) {
													targets[i].variant = 2;
													score -= scoreValues[targets[i].scoreIndex] << 1;
													spawnBreakLabels(i, 2);
													midlet.playSound(0);
												} else {
													midlet.playSound(2);
												}

												break;
											}
										}
									}
								}
							}
							break;

						case 10:
							if ((swipeAngle > targets[i].angles[0] - 25 && swipeAngle < targets[i].angles[0] + 25)
									|| (swipeAngle > (targets[i].angles[0] + 180) % 360 - 25 && swipeAngle < (targets[i].angles[0] + 180) % 360 + 25)) {
								for (byte p = 0; p < targets[i].broken.length; p++) {
									if (!targets[i].broken[p]) {
										touchSprite.setPosition(touchX[0], touchY[0]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[p]],
												targets[i].offsetX[p], targets[i].offsetY[p], true)) {
											touchSprite.setPosition(touchX[1], touchY[1]);
											if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[p]],
													targets[i].offsetX[p], targets[i].offsetY[p], true)) {
												targets[i].broken[p] = true;
												// The split is vertical: part 0 moves up 5 pixels
												// and part 1 down 5.
												targets[i].ys[0] -= 5;
												targets[i].ys[1] += 5;

												swiped = true;
												targets[i].canHit[0] = true;
												targets[i].canHit[1] = true;

												System.out.println("breaked:" + targets[i].kind);

												if (targets[i].variant == 1) {
													targets[i].variant = 2;
													score -= scoreValues[targets[i].scoreIndex] << 1;
													spawnBreakLabels(i, 2);
													midlet.playSound(0);
												} else {
													midlet.playSound(2);
												}

												break;
											}
										}
									}
								}
							}
							break;

						case 11:
						case 12:
						case 13:
						case 14:
							if ((swipeAngle > targets[i].angles[0] - 25 && swipeAngle < targets[i].angles[0] + 25)
									|| (swipeAngle > (targets[i].angles[0] + 180) % 360 - 25 && swipeAngle < (targets[i].angles[0] + 180) % 360 + 25)) {
								for (byte p = 0; p < targets[i].broken.length; p++) {
									if (!targets[i].broken[p]) {
										touchSprite.setPosition(touchX[0], touchY[0]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[p]],
												targets[i].offsetX[p], targets[i].offsetY[p], true)) {
											touchSprite.setPosition(touchX[1], touchY[1]);
											if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[p]],
													targets[i].offsetX[p], targets[i].offsetY[p], true)) {
												targets[i].broken[p] = true;
												// Same fixed-point push as kinds 6 to 9, but along
												// the heading itself instead of heading - 90.
												targets[i].xs[0] += (5 * cos(targets[i].heading)) >> 14;
												targets[i].ys[0] += (5 * sin(targets[i].heading)) >> 14;
												targets[i].xs[1] += (5 * cos((targets[i].heading + 180) % 360)) >> 14;
												targets[i].ys[1] += (5 * sin((targets[i].heading + 180) % 360)) >> 14;

												targets[i].canHit[0] = true;
												targets[i].canHit[1] = true;

												swiped = true;
												System.out.println("breaked:" + targets[i].kind);

												if (targets[i].variant == 1) {
													targets[i].variant = 2;
													score -= scoreValues[targets[i].scoreIndex] << 1;
													spawnBreakLabels(i, 2);
													midlet.playSound(0);
												} else {
													midlet.playSound(2);
												}

												break;
											}
										}
									}
								}
							}
							break;

						// Four-piece targets split in two steps: pieces 0 and 1 belong to the
						// angles[0] axis and pieces 2 and 3 to angles[1]. While all four are
						// intact a stroke along an axis must run from one piece of that axis's
						// pair to the other, in either direction, breaking both and moving all
						// four quarters apart; once something is broken, single intact pieces
						// break on their own. Duplicates lose 4 times their value for a pair break
						// and 3 times for a single one.
						case 15:
						case 20:
						case 25:
						case 30:
						case 35:

							// slash along the first axis
							if ((swipeAngle > targets[i].angles[0] - 25 && swipeAngle < targets[i].angles[0] + 25)
									|| (swipeAngle > (targets[i].angles[0] + 180) % 360 - 25 && swipeAngle < (targets[i].angles[0] + 180) % 360 + 25)) {

								// With every piece intact only the pair break is tried; each
								// attempt leaves the switch, so single-piece breaks wait until a
								// pair has gone.
								if (!targets[i].broken[0] && !targets[i].broken[1]
										&& !targets[i].broken[2] && !targets[i].broken[3]) {
									// both pairs intact

									touchSprite.setPosition(touchX[0], touchY[0]);
									if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[0]],
											targets[i].offsetX[0], targets[i].offsetY[0], true)) {
										touchSprite.setPosition(touchX[1], touchY[1]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[1]],
												targets[i].offsetX[1], targets[i].offsetY[1], true)) {
											// The pair break along the first axis moves quarters 0
											// and 2 left and quarters 1 and 3 right by 5 pixels.
											targets[i].broken[0] = true;
											targets[i].broken[1] = true;
											targets[i].xs[0] -= 5;
											targets[i].xs[1] += 5;
											targets[i].xs[2] -= 5;
											targets[i].xs[3] += 5;
											swiped = true;
											System.out.println("breaked:" + targets[i].kind);
											if (targets[i].variant == 1) {
												targets[i].variant = 2;
												score -= scoreValues[targets[i].scoreIndex] << 2;
												spawnBreakLabels(i, 4);
												midlet.playSound(0);
												// For a duplicate the break leaves the switch here,
												// skipping sound 2.
												break;
											}
											midlet.playSound(2);
										}
										break;
									}

									// opposite direction
									touchSprite.setPosition(touchX[1], touchY[1]);
									if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[0]],
											targets[i].offsetX[0], targets[i].offsetY[0], true)) {
										touchSprite.setPosition(touchX[0], touchY[0]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[1]],
												targets[i].offsetX[1], targets[i].offsetY[1], true)) {
											targets[i].broken[0] = true;
											targets[i].broken[1] = true;
											targets[i].xs[0] -= 5;
											targets[i].xs[1] += 5;
											targets[i].xs[2] -= 5;
											targets[i].xs[3] += 5;
											swiped = true;
											System.out.println("breaked:" + targets[i].kind);
											if (targets[i].variant == 1) {
												targets[i].variant = 2;
												score -= scoreValues[targets[i].scoreIndex] << 2;
												spawnBreakLabels(i, 4);
												midlet.playSound(0);
												break;
											}
											midlet.playSound(2);
										}
									}
									break;
								}

								// With the pair already split, piece 0 alone can break: quarters 0
								// and 1 separate by 5 pixels each way and become hittable.
								if (!targets[i].broken[0]) {
									touchSprite.setPosition(touchX[0], touchY[0]);
									if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[0]],
											targets[i].offsetX[0], targets[i].offsetY[0], true)) {
										touchSprite.setPosition(touchX[1], touchY[1]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[0]],
												targets[i].offsetX[0], targets[i].offsetY[0], true)) {
											targets[i].broken[0] = true;
											targets[i].xs[0] -= 5;
											targets[i].xs[1] += 5;
											swiped = true;

											// can now hit (no longer blocked)
											targets[i].canHit[0] = true;
											targets[i].canHit[1] = true;

											// Kind 30 with piece 3 intact also moves quarter 3
											// right and keeps quarter 1 unhittable; kind 35 with
											// piece 2 intact moves quarter 2 left and keeps
											// quarter 0 unhittable.
											if (targets[i].kind == 30 && !targets[i].broken[3]) {
												targets[i].xs[3] += 5;
												targets[i].canHit[1] = false;
											} else if (targets[i].kind == 35 && !targets[i].broken[2]) {
												targets[i].xs[2] -= 5;
												targets[i].canHit[0] = false;
											}

											System.out.println("breaked:" + targets[i].kind);

											if (targets[i].variant == 1) {
												targets[i].variant = 2;
												score -= scoreValues[targets[i].scoreIndex] * 3;
												spawnBreakLabels(i, 3);
												midlet.playSound(0);
												break;
											}
											midlet.playSound(2);
											break;
										}
									}
								}

								// Piece 1 alone separates quarters 2 and 3 the same way; kind 20
								// with piece 3 intact also moves quarter 1 and keeps quarter 3
								// blocked, and kind 25 with piece 2 intact moves quarter 0 and
								// keeps quarter 2 blocked.
								if (!targets[i].broken[1]) {
									touchSprite.setPosition(touchX[0], touchY[0]);
									if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[1]],
											targets[i].offsetX[1], targets[i].offsetY[1], true)) {
										touchSprite.setPosition(touchX[1], touchY[1]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[1]],
												targets[i].offsetX[1], targets[i].offsetY[1], true)) {
											targets[i].broken[1] = true;
											targets[i].xs[2] -= 5;
											targets[i].xs[3] += 5;
											swiped = true;

											// can now hit (no longer blocked)
											targets[i].canHit[2] = true;
											targets[i].canHit[3] = true;

											if (targets[i].kind == 20 && !targets[i].broken[3]) {
												targets[i].xs[1] += 5;
												targets[i].canHit[3] = false;
											} else if (targets[i].kind == 25 && !targets[i].broken[2]) {
												targets[i].xs[0] -= 5;
												targets[i].canHit[2] = false;
											}

											System.out.println("breaked:" + targets[i].kind);

											if (targets[i].variant == 1) {
												targets[i].variant = 2;
												score -= scoreValues[targets[i].scoreIndex] * 3;
												spawnBreakLabels(i, 3);
												midlet.playSound(0);
												break;
											}
											midlet.playSound(2);
										}
									}
								}
								// Leaving the switch after the first-axis branch means a stroke is
								// matched to at most one axis per event.
								break;
							}

							// slash along the second axis
							if ((swipeAngle > targets[i].angles[1] - 25 && swipeAngle < targets[i].angles[1] + 25)
									|| (swipeAngle > (targets[i].angles[1] + 180) % 360 - 25 && swipeAngle < (targets[i].angles[1] + 180) % 360 + 25)) {

								// The second axis repeats the pattern with pieces 2 and 3 and
								// splits vertically: a pair break moves quarters 0 and 1 up 5
								// pixels and quarters 2 and 3 down 5.
								if (!targets[i].broken[0] && !targets[i].broken[1]
										&& !targets[i].broken[2] && !targets[i].broken[3]) {
									// both pairs intact

									touchSprite.setPosition(touchX[0], touchY[0]);
									if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[2]],
											targets[i].offsetX[2], targets[i].offsetY[2], true)) {
										touchSprite.setPosition(touchX[1], touchY[1]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[3]],
												targets[i].offsetX[3], targets[i].offsetY[3], true)) {
											targets[i].broken[2] = true;
											targets[i].broken[3] = true;
											targets[i].ys[0] -= 5;
											targets[i].ys[1] -= 5;
											targets[i].ys[2] += 5;
											targets[i].ys[3] += 5;
											swiped = true;
											System.out.println("breaked:" + targets[i].kind);
											if (targets[i].variant == 1) {
												targets[i].variant = 2;
												score -= scoreValues[targets[i].scoreIndex] << 2;
												spawnBreakLabels(i, 4);
												midlet.playSound(0);
												break;
											}
											midlet.playSound(2);
										}
										break;
									}

									// opposite direction
									touchSprite.setPosition(touchX[1], touchY[1]);
									if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[2]],
											targets[i].offsetX[2], targets[i].offsetY[2], true)) {
										touchSprite.setPosition(touchX[0], touchY[0]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[3]],
												targets[i].offsetX[3], targets[i].offsetY[3], true)) {
											targets[i].broken[2] = true;
											targets[i].broken[3] = true;
											targets[i].ys[0] -= 5;
											targets[i].ys[1] -= 5;
											targets[i].ys[2] += 5;
											targets[i].ys[3] += 5;
											swiped = true;
											System.out.println("breaked:" + targets[i].kind);
											if (targets[i].variant == 1) {
												targets[i].variant = 2;
												score -= scoreValues[targets[i].scoreIndex] << 2;
												spawnBreakLabels(i, 4);
												midlet.playSound(0);
												break;
											}
											midlet.playSound(2);
										}
									}
									break;
								}

								// Piece 2 alone moves quarter 0 up and quarter 2 down; kind 25
								// with piece 1 intact also drops quarter 3 and keeps quarter 2
								// blocked, and kind 35 with piece 0 intact lifts quarter 1 and
								// keeps quarter 0 blocked.
								if (!targets[i].broken[2]) {
									touchSprite.setPosition(touchX[0], touchY[0]);
									if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[2]],
											targets[i].offsetX[2], targets[i].offsetY[2], true)) {
										touchSprite.setPosition(touchX[1], touchY[1]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[2]],
												targets[i].offsetX[2], targets[i].offsetY[2], true)) {
											targets[i].broken[2] = true;
											targets[i].ys[0] -= 5;
											targets[i].ys[2] += 5;
											targets[i].canHit[0] = true;
											targets[i].canHit[2] = true;

											if (targets[i].kind == 25 && !targets[i].broken[1]) {
												targets[i].ys[3] += 5;
												targets[i].canHit[2] = false;
											} else if (targets[i].kind == 35 && !targets[i].broken[0]) {
												targets[i].ys[1] -= 5;
												targets[i].canHit[0] = false;
											}

											swiped = true;
											System.out.println("breaked:" + targets[i].kind);

											if (targets[i].variant == 1) {
												targets[i].variant = 2;
												score -= scoreValues[targets[i].scoreIndex] * 3;
												spawnBreakLabels(i, 3);
												midlet.playSound(0);
												break;
											}
											midlet.playSound(2);
											break;
										}
									}
								}

								// Piece 3 alone moves quarter 1 up and quarter 3 down, with kinds
								// 20 and 30 keeping one more quarter joined and blocked as above.
								if (!targets[i].broken[3]) {
									touchSprite.setPosition(touchX[0], touchY[0]);
									if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[3]],
											targets[i].offsetX[3], targets[i].offsetY[3], true)) {
										touchSprite.setPosition(touchX[1], touchY[1]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[3]],
												targets[i].offsetX[3], targets[i].offsetY[3], true)) {
											targets[i].broken[3] = true;
											targets[i].ys[1] -= 5;
											targets[i].ys[3] += 5;
											targets[i].canHit[1] = true;
											targets[i].canHit[3] = true;

											if (targets[i].kind == 20 && !targets[i].broken[1]) {
												targets[i].ys[2] += 5;
												targets[i].canHit[3] = false;
											} else if (targets[i].kind == 30 && !targets[i].broken[0]) {
												targets[i].ys[0] -= 5;
												targets[i].canHit[1] = false;
											}

											swiped = true;
											System.out.println("breaked:" + targets[i].kind);

											if (targets[i].variant == 1) {
												targets[i].variant = 2;
												score -= scoreValues[targets[i].scoreIndex] * 3;
												spawnBreakLabels(i, 3);
												midlet.playSound(0);
												break;
											}
											midlet.playSound(2);
										}
									}
								}
							}

							break;

						// The same four-piece rules for the remaining kinds, but the pushes use
						// the other axis's angle in fixed point instead of fixed 5-pixel steps: a
						// pair break along angles[0] moves quarters 0 and 2 toward angles[1] and
						// quarters 1 and 3 the opposite way.
						case 16:
						case 17:
						case 18:
						case 19:
						case 21:
						case 22:
						case 23:
						case 24:
						case 26:
						case 27:
						case 28:
						case 29:
						case 31:
						case 32:
						case 33:
						case 34:
						case 36:
						case 37:
						case 38:
						case 39:

							// slash along the first axis
							if ((swipeAngle > targets[i].angles[0] - 25 && swipeAngle < targets[i].angles[0] + 25)
									|| (swipeAngle > (targets[i].angles[0] + 180) % 360 - 25 && swipeAngle < (targets[i].angles[0] + 180) % 360 + 25)) {

								if (!targets[i].broken[0] && !targets[i].broken[1]
										&& !targets[i].broken[2] && !targets[i].broken[3]) {

									touchSprite.setPosition(touchX[0], touchY[0]);
									if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[0]],
											targets[i].offsetX[0], targets[i].offsetY[0], true)) {
										touchSprite.setPosition(touchX[1], touchY[1]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[1]],
												targets[i].offsetX[1], targets[i].offsetY[1], true)) {
											targets[i].broken[0] = true;
											targets[i].broken[1] = true;

											targets[i].xs[0] += (5 * cos(targets[i].angles[1])) >> 14;
											targets[i].ys[0] += (5 * sin(targets[i].angles[1])) >> 14;
											targets[i].xs[1] += (5 * cos((targets[i].angles[1] + 180) % 360)) >> 14;
											targets[i].ys[1] += (5 * sin((targets[i].angles[1] + 180) % 360)) >> 14;
											targets[i].xs[2] += (5 * cos(targets[i].angles[1])) >> 14;
											targets[i].ys[2] += (5 * sin(targets[i].angles[1])) >> 14;
											targets[i].xs[3] += (5 * cos((targets[i].angles[1] + 180) % 360)) >> 14;
											targets[i].ys[3] += (5 * sin((targets[i].angles[1] + 180) % 360)) >> 14;

											System.out.println("breaked:" + targets[i].kind);
											swiped = true;

											if (targets[i].variant == 1) {
												targets[i].variant = 2;
												score -= scoreValues[targets[i].scoreIndex] << 2;
												spawnBreakLabels(i, 4);
												midlet.playSound(0);
												break;
											}
											midlet.playSound(2);
										}
										break;
									}

									// try opposite direction
									touchSprite.setPosition(touchX[1], touchY[1]);
									if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[0]],
											targets[i].offsetX[0], targets[i].offsetY[0], true)) {
										touchSprite.setPosition(touchX[0], touchY[0]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[1]],
												targets[i].offsetX[1], targets[i].offsetY[1], true)) {
											targets[i].broken[0] = true;
											targets[i].broken[1] = true;

											targets[i].xs[0] += (5 * cos(targets[i].angles[1])) >> 14;
											targets[i].ys[0] += (5 * sin(targets[i].angles[1])) >> 14;
											targets[i].xs[1] += (5 * cos((targets[i].angles[1] + 180) % 360)) >> 14;
											targets[i].ys[1] += (5 * sin((targets[i].angles[1] + 180) % 360)) >> 14;
											targets[i].xs[2] += (5 * cos(targets[i].angles[1])) >> 14;
											targets[i].ys[2] += (5 * sin(targets[i].angles[1])) >> 14;
											targets[i].xs[3] += (5 * cos((targets[i].angles[1] + 180) % 360)) >> 14;
											targets[i].ys[3] += (5 * sin((targets[i].angles[1] + 180) % 360)) >> 14;

											System.out.println("breaked:" + targets[i].kind);
											swiped = true;

											if (targets[i].variant == 1) {
												targets[i].variant = 2;
												score -= scoreValues[targets[i].scoreIndex] << 2;
												spawnBreakLabels(i, 4);
												midlet.playSound(0);
												break;
											}
											midlet.playSound(2);
										}
									}
									break;
								}

								// Piece 0 alone pushes quarters 0 and 1 apart along angles[1] and
								// makes them hittable.
								if (!targets[i].broken[0]) {
									touchSprite.setPosition(touchX[0], touchY[0]);
									if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[0]],
											targets[i].offsetX[0], targets[i].offsetY[0], true)) {
										touchSprite.setPosition(touchX[1], touchY[1]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[0]],
												targets[i].offsetX[0], targets[i].offsetY[0], true)) {
											targets[i].broken[0] = true;

											targets[i].xs[0] += (5 * cos(targets[i].angles[1])) >> 14;
											targets[i].ys[0] += (5 * sin(targets[i].angles[1])) >> 14;
											targets[i].xs[1] += (5 * cos((targets[i].angles[1] + 180) % 360)) >> 14;
											targets[i].ys[1] += (5 * sin((targets[i].angles[1] + 180) % 360)) >> 14;

											targets[i].canHit[0] = true;
											targets[i].canHit[1] = true;

											swiped = true;

											// Kinds 31 to 34 and 36 to 39 keep one more quarter
											// joined and blocked, in the same way as kinds 30 and
											// 35 do in the case above.
											if (targets[i].kind >= 31 && targets[i].kind <= 34 && !targets[i].broken[3]) {
												targets[i].xs[3] += (5 * cos((targets[i].angles[1] + 180) % 360)) >> 14;
												targets[i].ys[3] += (5 * sin((targets[i].angles[1] + 180) % 360)) >> 14;
												targets[i].canHit[1] = false;
											} else if (targets[i].kind >= 36 && targets[i].kind <= 39 && !targets[i].broken[2]) {
												targets[i].xs[2] += (5 * cos(targets[i].angles[1])) >> 14;
												targets[i].ys[2] += (5 * sin(targets[i].angles[1])) >> 14;
												targets[i].canHit[0] = false;
											}

											if (targets[i].variant == 1) {
												targets[i].variant = 2;
												score -= scoreValues[targets[i].scoreIndex] * 3;
												spawnBreakLabels(i, 3);
												midlet.playSound(0);
											} else {
												midlet.playSound(2);
											}

											System.out.println("breaked:" + targets[i].kind);
											break;
										}
									}
								}

								if (!targets[i].broken[1]) {
									touchSprite.setPosition(touchX[0], touchY[0]);
									if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[1]],
											targets[i].offsetX[1], targets[i].offsetY[1], true)) {
										touchSprite.setPosition(touchX[1], touchY[1]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[1]],
												targets[i].offsetX[1], targets[i].offsetY[1], true)) {
											targets[i].broken[1] = true;

											targets[i].xs[2] += (5 * cos(targets[i].angles[1])) >> 14;
											targets[i].ys[2] += (5 * sin(targets[i].angles[1])) >> 14;
											targets[i].xs[3] += (5 * cos((targets[i].angles[1] + 180) % 360)) >> 14;
											targets[i].ys[3] += (5 * sin((targets[i].angles[1] + 180) % 360)) >> 14;

											targets[i].canHit[2] = true;
											targets[i].canHit[3] = true;

											swiped = true;

											// After piece 1 alone, kinds 21 to 24 keep quarter 3
											// blocked and kinds 25 to 29 keep quarter 2 blocked
											// while the matching piece is intact.
											if (targets[i].kind >= 21 && targets[i].kind <= 24 && !targets[i].broken[3]) {
												targets[i].xs[1] += (5 * cos((targets[i].angles[1] + 180) % 360)) >> 14;
												targets[i].ys[1] += (5 * sin((targets[i].angles[1] + 180) % 360)) >> 14;
												targets[i].canHit[3] = false;
											} else if (targets[i].kind >= 25 && targets[i].kind <= 29 && !targets[i].broken[2]) {
												targets[i].xs[0] += (5 * cos(targets[i].angles[1])) >> 14;
												targets[i].ys[0] += (5 * sin(targets[i].angles[1])) >> 14;
												targets[i].canHit[2] = false;
											}

											if (targets[i].variant == 1) {
												targets[i].variant = 2;
												score -= scoreValues[targets[i].scoreIndex] * 3;
												spawnBreakLabels(i, 3);
												midlet.playSound(0);
											} else {
												midlet.playSound(2);
											}

											System.out.println("breaked:" + targets[i].kind);
										}
									}
								}
								break;
							}

							// slash along the second axis
							if ((swipeAngle > targets[i].angles[1] - 25 && swipeAngle < targets[i].angles[1] + 25)
									|| (swipeAngle > (targets[i].angles[1] + 180) % 360 - 25 && swipeAngle < (targets[i].angles[1] + 180) % 360 + 25)) {

								// A pair break along the second axis moves quarters 0 and 1 toward
								// angles[0] and quarters 2 and 3 the opposite way.
								if (!targets[i].broken[0] && !targets[i].broken[1]
										&& !targets[i].broken[2] && !targets[i].broken[3]) {

									touchSprite.setPosition(touchX[0], touchY[0]);
									if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[2]],
											targets[i].offsetX[2], targets[i].offsetY[2], true)) {
										touchSprite.setPosition(touchX[1], touchY[1]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[3]],
												targets[i].offsetX[3], targets[i].offsetY[3], true)) {
											targets[i].broken[2] = true;
											targets[i].broken[3] = true;

											targets[i].xs[0] += (5 * cos(targets[i].angles[0])) >> 14;
											targets[i].ys[0] += (5 * sin(targets[i].angles[0])) >> 14;
											targets[i].xs[2] += (5 * cos((targets[i].angles[0] + 180) % 360)) >> 14;
											targets[i].ys[2] += (5 * sin((targets[i].angles[0] + 180) % 360)) >> 14;
											targets[i].xs[1] += (5 * cos(targets[i].angles[0])) >> 14;
											targets[i].ys[1] += (5 * sin(targets[i].angles[0])) >> 14;
											targets[i].xs[3] += (5 * cos((targets[i].angles[0] + 180) % 360)) >> 14;
											targets[i].ys[3] += (5 * sin((targets[i].angles[0] + 180) % 360)) >> 14;

											swiped = true;

											if (targets[i].variant == 1) {
												targets[i].variant = 2;
												score -= scoreValues[targets[i].scoreIndex] << 2;
												spawnBreakLabels(i, 4);
												midlet.playSound(0);
											} else {
												midlet.playSound(2);
											}

											System.out.println("breaked:" + targets[i].kind);
										}
										break;
									}

									// try opposite direction
									touchSprite.setPosition(touchX[1], touchY[1]);
									if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[2]],
											targets[i].offsetX[2], targets[i].offsetY[2], true)) {
										touchSprite.setPosition(touchX[0], touchY[0]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[3]],
												targets[i].offsetX[3], targets[i].offsetY[3], true)) {
											targets[i].broken[2] = true;
											targets[i].broken[3] = true;

											targets[i].xs[0] += (5 * cos(targets[i].angles[0])) >> 14;
											targets[i].ys[0] += (5 * sin(targets[i].angles[0])) >> 14;
											targets[i].xs[2] += (5 * cos((targets[i].angles[0] + 180) % 360)) >> 14;
											targets[i].ys[2] += (5 * sin((targets[i].angles[0] + 180) % 360)) >> 14;
											targets[i].xs[1] += (5 * cos(targets[i].angles[0])) >> 14;
											targets[i].ys[1] += (5 * sin(targets[i].angles[0])) >> 14;
											targets[i].xs[3] += (5 * cos((targets[i].angles[0] + 180) % 360)) >> 14;
											targets[i].ys[3] += (5 * sin((targets[i].angles[0] + 180) % 360)) >> 14;

											swiped = true;

											if (targets[i].variant == 1) {
												targets[i].variant = 2;
												score -= scoreValues[targets[i].scoreIndex] << 2;
												spawnBreakLabels(i, 4);
												midlet.playSound(0);
											} else {
												midlet.playSound(2);
											}

											System.out.println("breaked:" + targets[i].kind);
										}
									}
									break;
								}

								// Piece 2 alone pushes quarters 0 and 2 apart along angles[0];
								// kinds 25 to 29 and 36 to 39 may keep one more quarter joined and
								// blocked.
								if (!targets[i].broken[2]) {
									touchSprite.setPosition(touchX[0], touchY[0]);
									if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[2]],
											targets[i].offsetX[2], targets[i].offsetY[2], true)) {
										touchSprite.setPosition(touchX[1], touchY[1]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[2]],
												targets[i].offsetX[2], targets[i].offsetY[2], true)) {
											targets[i].broken[2] = true;

											targets[i].xs[0] += (5 * cos(targets[i].angles[0])) >> 14;
											targets[i].ys[0] += (5 * sin(targets[i].angles[0])) >> 14;
											targets[i].xs[2] += (5 * cos((targets[i].angles[0] + 180) % 360)) >> 14;
											targets[i].ys[2] += (5 * sin((targets[i].angles[0] + 180) % 360)) >> 14;

											targets[i].canHit[0] = true;
											targets[i].canHit[2] = true;

											swiped = true;

											if (targets[i].kind >= 25 && targets[i].kind <= 29 && !targets[i].broken[1]) {
												targets[i].xs[3] += (5 * cos((targets[i].angles[0] + 180) % 360)) >> 14;
												targets[i].ys[3] += (5 * sin((targets[i].angles[0] + 180) % 360)) >> 14;
												targets[i].canHit[2] = false;
											} else if (targets[i].kind >= 36 && targets[i].kind <= 39 && !targets[i].broken[0]) {
												targets[i].xs[1] += (5 * cos(targets[i].angles[0])) >> 14;
												targets[i].ys[1] += (5 * sin(targets[i].angles[0])) >> 14;
												targets[i].canHit[0] = false;
											}
											System.out.println("breaked:" + targets[i].kind);

											if (targets[i].variant == 1) {
												targets[i].variant = 2;
												score -= scoreValues[targets[i].scoreIndex] * 3;
												spawnBreakLabels(i, 3);
												midlet.playSound(0);
												break;
											}
											midlet.playSound(2);
											break;
										}
									}
								}

								// Piece 3 alone pushes quarters 1 and 3 apart along angles[0];
								// kinds 21 to 24 and 31 to 34 may keep one more quarter joined and
								// blocked.
								if (!targets[i].broken[3]) {
									touchSprite.setPosition(touchX[0], touchY[0]);
									if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[3]],
											targets[i].offsetX[3], targets[i].offsetY[3], true)) {
										touchSprite.setPosition(touchX[1], touchY[1]);
										if (touchSprite.collidesWith(Target.pieceImages[targets[i].pieceIndex[3]],
												targets[i].offsetX[3], targets[i].offsetY[3], true)) {
											targets[i].broken[3] = true;

											targets[i].xs[1] += (5 * cos(targets[i].angles[0])) >> 14;
											targets[i].ys[1] += (5 * sin(targets[i].angles[0])) >> 14;
											targets[i].xs[3] += (5 * cos((targets[i].angles[0] + 180) % 360)) >> 14;
											targets[i].ys[3] += (5 * sin((targets[i].angles[0] + 180) % 360)) >> 14;

											targets[i].canHit[1] = true;
											targets[i].canHit[3] = true;

											swiped = true;

											if (targets[i].kind >= 21 && targets[i].kind <= 24 && !targets[i].broken[1]) {
												targets[i].xs[2] += (5 * cos((targets[i].angles[0] + 180) % 360)) >> 14;
												targets[i].ys[2] += (5 * sin((targets[i].angles[0] + 180) % 360)) >> 14;
												targets[i].canHit[3] = false;
											} else if (targets[i].kind >= 31 && targets[i].kind <= 34 && !targets[i].broken[0]) {
												targets[i].xs[0] += (5 * cos(targets[i].angles[0])) >> 14;
												targets[i].ys[0] += (5 * sin(targets[i].angles[0])) >> 14;
												targets[i].canHit[1] = false;
											}

											if (targets[i].variant == 1) {
												targets[i].variant = 2;
												score -= scoreValues[targets[i].scoreIndex] * 3;
												spawnBreakLabels(i, 3);
												midlet.playSound(0);
											} else {
												midlet.playSound(2);
											}

											System.out.println("breaked:" + targets[i].kind);
										}
									}
								}
							}

							break;

						default:
							break;
						}

					}

				}

				// The new length feeds the next drag event's hit test, the trail in paint and the
				// tap-or-swipe choice on release.
				swipeLength = stepLength(touchX[0],
						touchY[0], touchX[1],
						touchY[1], swipeAngle);

				// Past 80 pixels the stroke start moves to the current point, so later hit tests,
				// lengths and the trail restart from here.
				if (swipeLength > 80) {
					touchX[0] = touchX[1];
					touchY[0] = touchY[1];

					midlet.playSound(2);
				}

				// More than 8 pixels marks the stroke as a swipe, so its release is not treated as
				// a tap.
				if (swipeLength > 8) {
					swiped = true;
				}
			}

			break;

		default:

			break;
		}
	}

	/**
	 * Fills up to pieces free label slots with a minus label, one per broken piece, each centred
	 * on a part by adding half the row-0 image's width and height. pieces is decremented before a
	 * slot is placed, so with 3 the slots use the part choices for counts 2, 1 and 0. The loop
	 * stops when pieces reaches 0 or the slots run out.
	 */
	private void spawnBreakLabels(int i, int pieces) {
		for (byte k = 0; k < labelTimers.length; k++) {
			if (labelTimers[k] == 0) {
				labelTexts[k] = "-"
						+ scoreValues[targets[i].scoreIndex];
				labelTimers[k] = 20;
				labelLifetimes[k] = 20;
				pieces--;

				switch (targets[i].kind) {

				// Kinds 5 to 19 use the part whose index equals the count: two pieces label parts
				// 1 then 0, four label parts 3, 2, 1 and 0.
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:

					labelX[k] = targets[i].xs[pieces]
							+ (targetImages[0][Target
									.imageIndex(targets[i].heading)]
									.getWidth() >> 1);
					labelY[k] = targets[i].ys[pieces]
							+ (targetImages[0][Target
									.imageIndex(targets[i].heading)]
									.getHeight() >> 1);

					break;

				// For three labels, kinds 20 to 24 use parts 3, 2 and 1, kinds 25 to 29 parts 3, 2
				// and 0, kinds 30 to 34 parts 3, 1 and 0, and kinds 35 to 39 parts 2, 1 and 0.
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:

					if (pieces == 0) {
						labelX[k] = targets[i].xs[1]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getWidth() >> 1);
						labelY[k] = targets[i].ys[1]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getHeight() >> 1);
					} else if (pieces == 1) {
						labelX[k] = targets[i].xs[2]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getWidth() >> 1);
						labelY[k] = targets[i].ys[2]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getHeight() >> 1);
					} else if (pieces == 2) {
						labelX[k] = targets[i].xs[3]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getWidth() >> 1);
						labelY[k] = targets[i].ys[3]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getHeight() >> 1);
					}
					break;

				case 25:
				case 26:
				case 27:
				case 28:
				case 29:

					if (pieces == 0) {
						labelX[k] = targets[i].xs[0]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getWidth() >> 1);
						labelY[k] = targets[i].ys[0]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getHeight() >> 1);
					} else if (pieces == 1) {
						labelX[k] = targets[i].xs[2]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getWidth() >> 1);
						labelY[k] = targets[i].ys[2]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getHeight() >> 1);
					} else if (pieces == 2) {
						labelX[k] = targets[i].xs[3]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getWidth() >> 1);
						labelY[k] = targets[i].ys[3]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getHeight() >> 1);
					}

					break;

				case 30:
				case 31:
				case 32:
				case 33:
				case 34:

					if (pieces == 0) {
						labelX[k] = targets[i].xs[0]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getWidth() >> 1);
						labelY[k] = targets[i].ys[0]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getHeight() >> 1);
					} else if (pieces == 1) {
						labelX[k] = targets[i].xs[1]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getWidth() >> 1);
						labelY[k] = targets[i].ys[1]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getHeight() >> 1);
					} else if (pieces == 2) {
						labelX[k] = targets[i].xs[3]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getWidth() >> 1);
						labelY[k] = targets[i].ys[3]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getHeight() >> 1);
					}

					break;

				case 35:
				case 36:
				case 37:
				case 38:
				case 39:

					if (pieces == 0) {
						labelX[k] = targets[i].xs[0]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getWidth() >> 1);
						labelY[k] = targets[i].ys[0]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getHeight() >> 1);
					} else if (pieces == 1) {
						labelX[k] = targets[i].xs[1]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getWidth() >> 1);
						labelY[k] = targets[i].ys[1]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getHeight() >> 1);
					} else if (pieces == 2) {
						labelX[k] = targets[i].xs[2]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getWidth() >> 1);
						labelY[k] = targets[i].ys[2]
								+ (targetImages[0][Target
										.imageIndex(targets[i].heading)]
										.getHeight() >> 1);
					}

					break;

				}

				// Once every piece has a label the search for free slots stops.
				if (pieces == 0) {
					break;
				}
			}
		}
	}

	/**
	 * Pauses a running game and returns to the menu when the canvas is hidden.
	 */
	protected final void hideNotify() {
		// Only a game in play is sent to the menu, with the continue entry, in the same steps as
		// the right soft key in run; the menu, pause menu and end screen are left as they are.
		if (state == 1) {
			paused = true;
			releaseImages();
			screens.compactMenu = true;
			screens.selectedItem = 0;
			screens.layoutMenu();
			setState(0);
			paused = false;
		}

	}
}
