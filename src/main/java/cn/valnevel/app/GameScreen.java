/*
 * Runs the game's front-end screens on a full-screen MIDP canvas: a thread started by startThread
 * repaints about every 50 ms, and each draw method handles one screen's input and drawing for one
 * frame. Key events become bit masks that the draw methods read through wasPressed and consumeKey,
 * clearing them with clearKeys once handled. setState switches screens, stopping music, loading or
 * freeing the images the next screen needs, and clearing keys. Progress is held in
 * GameUtil.levelState and saved as the "player" record, and option bytes are saved as the "option"
 * record. The map screen picks a selectedStage that opens one of the shop screens, which spend
 * levelState[4].
 */
package cn.valnevel.app;

import app.ranking.AnimatedSprite;

import ui.MenuState;
import ui.Overlay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import platform.PlatformBridge;

public abstract class GameScreen extends Canvas implements Runnable,
		CommandListener {
	/**
	 * Set by main menu entry 4; run() checks it at the start of every loop pass and acts on it
	 * there, not on the key event.
	 */
	boolean urlRequested = false;
	public boolean canContinue = false;
	public Font font;
	/**
	 * Current screen id; only setState should change it, because setState also loads and frees
	 * that screen's images.
	 */
	byte state = 0;
	private long frameTime;
	private volatile Thread gameThread;
	/**
	 * Bits of keys currently held down: set in keyPressed, cleared in keyReleased.
	 */
	private int keyBits = 0;
	int lastKeyCode = 0;
	/**
	 * Latched presses: each bit stays set until wasPressed or consumeKey takes it or clearKeys
	 * runs, so a tap shorter than one frame is still seen.
	 */
	int pressedKeys = 0;
	protected Image screenImage = null;
	protected Image backImage = null;
	protected boolean[] flags = new boolean[5];
	/**
	 * Options row under the cursor: 0 for the sound row, 1 for the dataBytes[1] row.
	 */
	private byte optionRow = 0;
	private Image menuBackground = null;
	private Image menuCursor = null;
	/**
	 * Main menu selection from 0 to 7; 2 and 3 are skipped when moving, and 1 is also skipped
	 * while canContinue is false.
	 */
	protected byte menuIndex = 0;
	public byte extraIndex = 0;
	public boolean dirty = false;
	/**
	 * Map cursor from 0 to 3 + maxLevel; it indexes arrowPositions and picks the tier shown in the
	 * shop screens.
	 */
	public static byte shopIndex = 0;
	/**
	 * Cursor of the yes/no confirm box: true puts the confirm image at x 79, false at x 127.
	 */
	private boolean arrowRight = false;
	private boolean showDesc = false;
	private boolean showLimit = false;
	private boolean showNoMoney = false;
	private Image selectBack = null;
	private AnimatedSprite arrowSprite = null;
	private AnimatedSprite mapWordSprite = null;
	private Image mapBack = null;
	private Image mapArrow = null;
	private Image confirmBack = null;
	private Image confirmImage = null;
	private Image enemyTalk;
	private Image playerTalk;
	private Image buyImage;
	private Image[] buyBadges = new Image[4];
	private AnimatedSprite[] playerSprites = new AnimatedSprite[4];
	private AnimatedSprite numberSprite;
	private Image markImage;
	/**
	 * Map step: 0 moves the cursor over arrowPositions, 1 picks selectedStage, 2 shows the confirm
	 * box, 3 opens the chosen screen.
	 */
	byte mapStep = 0;
	/**
	 * Chosen entry on the map bar from 0 to 4; it picks the next screen, the boss image and the
	 * row of GameUtil.messages.
	 */
	private byte selectedStage = 0;
	private boolean startNewChosen = false;
	private boolean continueChosen = false;
	private Image bossImage = null;
	/**
	 * 0 while browsing a shop screen, 1 while its confirm box is open.
	 */
	private byte subState;
	/**
	 * Frames left to show a result message in place of the default text; 40 frames are about two
	 * seconds at 50 ms each.
	 */
	private byte messageTimer;
	private boolean bought = false;
	private String[] lines = null;
	/**
	 * Frames left to show the map's warning text; drawMap sets it to 40.
	 */
	byte notEnoughTimer = 0;
	/**
	 * Frames left on the splash screen; entering state 17 sets 100, about five seconds.
	 */
	private byte skipTimer = 0;
	/**
	 * Highest extra map position unlocked (0, 1 or 2); drawMap raises it from levelState flags,
	 * and the constructor resets it to 0.
	 */
	public static byte maxLevel;
	/**
	 * Arrow positions on the map, indexed by shopIndex; six rows match the largest shopIndex, 3 +
	 * 2 = 5.
	 */
	private int[][] arrowPositions = { { 8, 186 }, { 18, 125 }, { 52, 154 },
			{ 105, 205 }, { 147, 177 }, { 213, 125 } };
	/**
	 * True only when a player record loaded at start-up and levelState[10] is 1; drawTitle clears
	 * it.
	 */
	boolean hasSave;

	/**
	 * Two 5 by 9 arrow images drawn by the constructor for the help tabs.
	 */
	private Image[] scrollArrows = new Image[2];
	int scrollOffset = 0;

	private String[] menuTitles = { "游戏说明", "游戏规则", "操作说明", "客服信息" };
	/**
	 * Help tab from 0 to 3; it indexes menuTitles and GameUtil.helpTexts.
	 */
	private byte helpPage = 0;
	/**
	 * First help line shown; it ranges from 0 to helpLines.length - 7.
	 */
	private byte helpScroll = 0;
	private String[] helpLines = null;
	/**
	 * MIDI player made by startMusic; it stays null until that call succeeds.
	 */
	Player music = null;

	public GameScreen(GameMIDlet dlet) {
		this.setFullScreenMode(true);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		// When no option record exists, the two option bytes default to zero.
		if (loadOptions() == false)
			GameUtil.dataBytes = new byte[] { 0, 0 };
		GameScreen.maxLevel = 0;
		// loadPlayerData replaces GameUtil.levelState whenever a player record exists, even if
		// hasSave stays false.
		if (loadPlayerData() && GameUtil.levelState[10] == 1)
			this.hasSave = true;
		// Starts on state -3; setState also clears keys and stops no music yet, because music is
		// still null.
		setState((byte) -3);
		GameUtil.frameCounter = 0;
		// Draws each arrow column by column with a vertical line whose length changes by x: for i
		// 0, x 0 gives the single pixel (0,4) and x 4 the line from y 0 to 8, so the tip points
		// left; for i 1 the widths run the other way and the tip points right.
		for (int i = 0; i < 2; i++) {
			Graphics g;
			scrollArrows[i] = Image.createImage(5, 9);
			g = scrollArrows[i].getGraphics();
			g.setColor(10736540);
			g.fillRect(0, 0, 5, 9);
			g.setColor(0);
			for (int x = 0; x < 5; x++) {
				if (i == 0)
					g.drawLine(x, 4 - x, x, x + 4);
				else
					g.drawLine(x, x, x, 8 - x);
			}
		}
		// Clears all five flags; a new boolean array already holds false.
		for (int i = 0; i < this.flags.length; i++) {
			this.flags[i] = false;
		}
	}

	/**
	 * Leaving state 4 stops a started player and rewinds it, so music restarts from the beginning
	 * next time.
	 */
	public final void setState(byte state) {
		this.state = state;
		// Only state 4 keeps music playing; any other state stops a started player here.
		if (this.state != 4) {
			if (this.music != null) {
				if (this.music.getState() == Player.STARTED) {
					try {
						this.music.stop();
						this.music.setMediaTime(0);
					} catch (MediaException e) {
					}
				}
			}
		}
		// Each case prepares the images of the screen being entered and drops those of screens
		// left behind, so only one screen's images stay loaded.
		switch (this.state) {
		case 1:
			clearMapImages();
			break;
		case 3:
			// The menu images load only when null, so coming back to the menu reuses them.
			loadMenuImages();
			break;
		case 4:
			clearMapImages();
			clearMenuImages();
			clearBattleImages();
			break;
		case 5:
			clearBattleImages();
			// The map images load lazily, so going back to the map from a shop reuses those not
			// freed.
			if (selectBack == null) {
				this.selectBack = GameUtil.loadImage("/selectback.png");
			}
			if (mapWordSprite == null) {
				this.mapWordSprite = new AnimatedSprite("/mapword.png", 5, 0,
						0);
			}
			if (arrowSprite == null) {
				this.arrowSprite = new AnimatedSprite("/arrow.png", 2, 0, 0);
			}
			if (mapBack == null) {
				this.mapBack = GameUtil.loadImage("/mapback.png");
			}
			if (mapArrow == null) {
				this.mapArrow = GameUtil.loadImage("/mapa.png");
			}
			if (confirmBack == null) {
				this.confirmBack = GameUtil.loadImage("/confirback.png");
			}
			if (confirmImage == null) {
				this.confirmImage = GameUtil.loadImage("/confirm.png");
			}
			break;
		case 8:
		case 13:
		case 15:
		case 16:
			clearMapImages();
			// The shop screens reload their images on each entry; the boss image follows
			// selectedStage, e.g. stage 4 loads "/boss3.png".
			this.enemyTalk = GameUtil.loadImage("/enemytalk.png");
			this.bossImage = GameUtil.loadImage("/boss" + (selectedStage - 1)
					+ ".png");
			this.playerTalk = GameUtil.loadImage("/playertalk.png");
			this.buyImage = GameUtil.loadImage("/buy.png");
			this.markImage = GameUtil.loadImage("/mark.png");
			// The number sprite holds ten frames, one per digit, for the money display.
			this.numberSprite = new AnimatedSprite("/num.png", 10, 0, 0);
			for (int k = 0; k < buyBadges.length; k++) {
				buyBadges[k] = GameUtil.loadImage("/buyb" + k + ".png");
			}
			playerSprites[0] = new AnimatedSprite("/player0.png", 2, 18, 33);
			playerSprites[1] = new AnimatedSprite("/player1.png", 2, 19, 35);
			playerSprites[2] = new AnimatedSprite("/enemy2.png", 2, 18, 42);
			playerSprites[3] = new AnimatedSprite("/enemy3.png", 2, 19, 38);
			break;
		case 17:
			// Entering the splash starts a countdown of 100 frames that drawSplash decreases.
			skipTimer = 100;
			break;
		}
		// Clearing keys on every switch keeps the key that caused the switch from acting again on
		// the new screen.
		clearKeys();
	}

	private void clearMenuImages() {
		this.menuCursor = null;
		this.menuBackground = null;
	}

	private void loadMenuImages() {
		if (menuBackground == null) {
			this.menuBackground = GameUtil.loadImage("/menu.png");
		}
		if (menuCursor == null) {
			this.menuCursor = GameUtil.loadImage("/menuselect.png");
		}
	}

	private void clearMapImages() {
		this.arrowSprite = null;
		this.mapBack = null;
		this.mapArrow = null;
	}

	private void clearBattleImages() {
		this.markImage = null;
		this.bossImage = null;
		this.buyImage = null;
		this.playerTalk = null;
		this.enemyTalk = null;
		this.confirmImage = null;
		this.confirmBack = null;
		// buyBadges and playerSprites both hold four entries, so one loop clears both.
		for (int k = 0; k < buyBadges.length; k++) {
			this.buyBadges[k] = null;
			this.playerSprites[k] = null;
		}
		this.numberSprite = null;
	}

	public final synchronized void startThread() {
		this.gameThread = new Thread(this);
		this.gameThread.start();
	}

	public void run() {
		final Thread thread = Thread.currentThread();
		// The loop runs while this thread is still the one stored in gameThread; a later
		// startThread stores a new thread, and this loop then ends.
		while (thread == this.gameThread) {
			// After the platform request, notifyDestroyed in the finally block ends the MIDlet
			// even if the request throws.
			if (this.urlRequested) {
				try {
					GameMIDlet.getMidlet().platformRequest("http://portal.example/more");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					GameMIDlet.getMidlet().notifyDestroyed();
				}
			}
			try {
				// This counter wraps from 119 to 0 and serves as the frame clock for blinking,
				// e.g. frameCounter / 2 % 2 toggles every two frames.
				if (++GameUtil.frameCounter == 120) {
					GameUtil.frameCounter = 0;
				}
				// Measures only the repaint time, so the sleep below makes up the rest of the 50
				// ms.
				this.frameTime = System.currentTimeMillis();
				// Nothing is painted while the canvas is hidden, but the frame clock still
				// advances.
				if (this.isShown()) {
					this.repaint();
					this.serviceRepaints();
				}
				this.frameTime = System.currentTimeMillis() - this.frameTime;
				// cap the loop at one frame per 50 ms
				if (this.frameTime < 50L) {
					// e.g. a paint of 30 ms sleeps 20 ms; sleeping inside synchronized(this) holds
					// the monitor, so the synchronized startThread waits until the sleep ends.
					synchronized (this) {
						Thread.sleep(50L - this.frameTime);
					}
					continue;
				}
				// A frame of 50 ms or more skips the sleep and only yields.
				Thread.yield();
			} catch (Exception ex) {
			}
		}
	}

	// each key code sets one bit in keyBits; pressedKeys latches the bits until they are consumed
	protected void keyPressed(final int keyCode) {
		this.lastKeyCode = keyCode;
		// Key code 48 sets bit 0, codes 49 to 57 set bits 1 to 9, -3, -1, -4, -2 and -5 set bits
		// 10 to 14, 42 and 35 set bits 15 and 16, and -6 and -7 set bits 17 and 18.
		switch (keyCode) {
		case 49: {
			this.keyBits |= 0x2;
			break;
		}
		case 50: {
			this.keyBits |= 0x4;
			break;
		}
		case 51: {
			this.keyBits |= 0x8;
			break;
		}
		case 52: {
			this.keyBits |= 0x10;
			break;
		}
		case 53: {
			this.keyBits |= 0x20;
			break;
		}
		case 54: {
			this.keyBits |= 0x40;
			break;
		}
		case 55: {
			this.keyBits |= 0x80;
			break;
		}
		case 56: {
			this.keyBits |= 0x100;
			break;
		}
		case 57: {
			this.keyBits |= 0x200;
			break;
		}
		case 48: {
			this.keyBits |= 0x1;
			break;
		}
		case 42: {
			this.keyBits |= 0x8000;
			break;
		}
		case 35: {
			this.keyBits |= 0x10000;
			break;
		}
		case -7: {
			this.keyBits |= 0x40000;
			break;
		}
		case -6: {
			this.keyBits |= 0x20000;
			break;
		}
		case -1: {
			this.keyBits |= 0x800;
			break;
		}
		case -2: {
			this.keyBits |= 0x2000;
			break;
		}
		case -3: {
			this.keyBits |= 0x400;
			break;
		}
		case -4: {
			this.keyBits |= 0x1000;
			break;
		}
		case -5: {
			this.keyBits |= 0x4000;
			break;
		}
		}
		// pressedKeys is replaced by the held set, not OR-ed with it: a key tapped and released
		// before this press loses its latched bit.
		this.pressedKeys = this.keyBits;
	}

	protected void keyReleased(int keyCode) {
		// Clears only the held bit, so a latched press survives a quick release; e.g. code 48 ANDs
		// with 0xFFFFFFFE, dropping bit 0.
		switch (keyCode) {
		case 48: {
			this.keyBits &= 0xFFFFFFFE;
			break;
		}
		case 49: {
			this.keyBits &= 0xFFFFFFFD;
			break;
		}
		case 50: {
			this.keyBits &= 0xFFFFFFFB;
			break;
		}
		case 51: {
			this.keyBits &= 0xFFFFFFF7;
			break;
		}
		case 52: {
			this.keyBits &= 0xFFFFFFEF;
			break;
		}
		case 53: {
			this.keyBits &= 0xFFFFFFDF;
			break;
		}
		case 54: {
			this.keyBits &= 0xFFFFFFBF;
			break;
		}
		case 55: {
			this.keyBits &= 0xFFFFFF7F;
			break;
		}
		case 56: {
			this.keyBits &= 0xFFFFFEFF;
			break;
		}
		case 57: {
			this.keyBits &= 0xFFFFFDFF;
			break;
		}
		case 42: {
			this.keyBits &= 0xFFFF7FFF;
			break;
		}
		case 35: {
			this.keyBits &= 0xFFFEFFFF;
			break;
		}
		case -5: {
			this.keyBits &= 0xFFFFBFFF;
			break;
		}
		case -4: {
			this.keyBits &= 0xFFFFEFFF;
			break;
		}
		case -3: {
			this.keyBits &= 0xFFFFFBFF;
			break;
		}
		case -2: {
			this.keyBits &= 0xFFFFDFFF;
			break;
		}
		case -1: {
			this.keyBits &= 0xFFFFF7FF;
			break;
		}
		case -6: {
			this.keyBits &= 0xFFFDFFFF;
			break;
		}
		case -7: {
			this.keyBits &= 0xFFFBFFFF;
			break;
		}
		}
	}

	public final boolean wasPressed(final byte index) {
		// A latched press is taken once and cleared; afterwards the method stays true only while
		// the key is still held.
		if ((this.pressedKeys >>> index & 0x1) == 0x1) {
			this.pressedKeys &= ~(1 << index);
			return true;
		}
		// A held key with no latch still reports true, so callers that skip clearKeys would see it
		// every frame.
		if ((this.keyBits >>> index & 0x1) == 0x1) {
			return true;
		}
		return false;
	}

	public final boolean consumeKey(final byte index) {
		// Only a fresh latched press counts; it also clears the held bit, so a held key is not
		// reported again until pressed anew.
		if ((this.pressedKeys >>> index & 0x1) == 0x1) {
			this.pressedKeys &= ~(1 << index);
			this.keyBits &= ~(1 << index);
			return true;
		}
		return false;
	}

	public final void clearKeys() {
		// Drops both held and latched bits; the draw methods call it after handling input, so one
		// press acts once.
		this.keyBits = 0;
		this.pressedKeys = 0;
	}

	public void commandAction(final Command command, final Displayable displayable) {
	}

	protected final void drawMainMenu(final Graphics g) {
		// Clips and clears the whole 240 by 320 screen, then centres the menu background (anchor 3
		// is HCENTER | VCENTER).
		g.setClip(0, 0, 240, 320);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 240, 320);
		g.drawImage(this.menuBackground, 120, 160, 3);
		// rows start at y = 20 and are one font height plus 18 pixels apart
		g.drawImage(this.menuCursor,
				(Overlay.screenWidth - this.menuCursor.getWidth()) / 2,
				20 + 0, 0);
		drawOutlinedText(g, "\u5f00\u59cb\u6e38\u620f",
				(Overlay.screenWidth - g.getFont().stringWidth("\u5f00\u59cb\u6e38\u620f")) / 2,
				20 + 0, 0x000000,
				0xFFFFFF);
		// The selected row is drawn a second time over the first with magenta (0xFF00FF) text.
		if (this.menuIndex == 0) {
			drawOutlinedText(g, "\u5f00\u59cb\u6e38\u620f",
					(Overlay.screenWidth - g.getFont()
							.stringWidth("\u5f00\u59cb\u6e38\u620f")) / 2,
					20 + 0, 0xFF00FF,
					0xFFFFFF);
		}
		g.drawImage(this.menuCursor,
				(Overlay.screenWidth - this.menuCursor.getWidth()) / 2,
				20 + (g.getFont().getHeight() + 18), 0);
		// Without a resumable game the continue row is drawn with a grey outline (0x8B8878).
		if (this.canContinue) {
			drawOutlinedText(g, "\u7ee7\u7eed\u6e38\u620f",
					(Overlay.screenWidth - g.getFont()
							.stringWidth("\u7ee7\u7eed\u6e38\u620f")) / 2,
					20 + (g.getFont().getHeight() + 18), 0x000000,
					0xFFFFFF);
		} else {
			drawOutlinedText(g, "\u7ee7\u7eed\u6e38\u620f",
					(Overlay.screenWidth - g.getFont()
							.stringWidth("\u7ee7\u7eed\u6e38\u620f")) / 2,
					20 + (g.getFont().getHeight() + 18), 0x8B8878,
					0xFFFFFF);
		}
		if (this.menuIndex == 1) {
			drawOutlinedText(g, "\u7ee7\u7eed\u6e38\u620f",
					(Overlay.screenWidth - g.getFont()
							.stringWidth("\u7ee7\u7eed\u6e38\u620f")) / 2,
					20 + (g.getFont().getHeight() + 18), 0xFF00FF,
					0xFFFFFF);
		}
		g.drawImage(this.menuCursor,
				(Overlay.screenWidth - this.menuCursor.getWidth()) / 2,
				20 + (g.getFont().getHeight() + 18) * 2, 0);
		drawOutlinedText(g, "\u66f4\u591a\u6e38\u620f",
				(Overlay.screenWidth - g.getFont().stringWidth("\u66f4\u591a\u6e38\u620f")) / 2,
				20 + (g.getFont().getHeight() + 18) * 2, 0xFF00FF,
				0xFFFFFF);
		if (this.menuIndex == 4) {
			drawOutlinedText(g, "\u66f4\u591a\u6e38\u620f",
					(Overlay.screenWidth - g.getFont()
							.stringWidth("\u66f4\u591a\u6e38\u620f")) / 2,
					20 + (g.getFont().getHeight() + 18) * 2, 0xFF00FF,
					0xFFFFFF);
		}
		g.drawImage(this.menuCursor,
				(Overlay.screenWidth - this.menuCursor.getWidth()) / 2,
				20 + (g.getFont().getHeight() + 18) * 3, 0);
		drawOutlinedText(g, "\u9009\u9879\u8bbe\u7f6e",
				(Overlay.screenWidth - g.getFont().stringWidth("\u9009\u9879\u8bbe\u7f6e")) / 2,
				20 + (g.getFont().getHeight() + 18) * 3, 0x000000,
				0xFFFFFF);
		if (this.menuIndex == 5) {
			drawOutlinedText(g, "\u9009\u9879\u8bbe\u7f6e",
					(Overlay.screenWidth - g.getFont()
							.stringWidth("\u9009\u9879\u8bbe\u7f6e")) / 2,
					20 + (g.getFont().getHeight() + 18) * 3, 0xFF00FF,
					0xFFFFFF);
		}
		g.drawImage(this.menuCursor,
				(Overlay.screenWidth - this.menuCursor.getWidth()) / 2,
				20 + (g.getFont().getHeight() + 18) * 4, 0);
		drawOutlinedText(g, "\u5e2e\u52a9\u5173\u4e8e",
				(Overlay.screenWidth - g.getFont().stringWidth("\u5e2e\u52a9\u5173\u4e8e")) / 2,
				20 + (g.getFont().getHeight() + 18) * 4, 0x000000,
				0xFFFFFF);
		if (this.menuIndex == 6) {
			drawOutlinedText(g, "\u5e2e\u52a9\u5173\u4e8e",
					(Overlay.screenWidth - g.getFont()
							.stringWidth("\u5e2e\u52a9\u5173\u4e8e")) / 2,
					20 + (g.getFont().getHeight() + 18) * 4, 0xFF00FF,
					0xFFFFFF);
		}
		g.drawImage(this.menuCursor,
				(Overlay.screenWidth - this.menuCursor.getWidth()) / 2,
				20 + (g.getFont().getHeight() + 18) * 5, 0);
		drawOutlinedText(g, "\u9000\u51fa\u6e38\u620f",
				(Overlay.screenWidth - g.getFont().stringWidth("\u9000\u51fa\u6e38\u620f")) / 2,
				20 + (g.getFont().getHeight() + 18) * 5, 0x000000,
				0xFFFFFF);
		if (this.menuIndex == 7) {
			drawOutlinedText(g, "\u9000\u51fa\u6e38\u620f",
					(Overlay.screenWidth - g.getFont()
							.stringWidth("\u9000\u51fa\u6e38\u620f")) / 2,
					20 + (g.getFont().getHeight() + 18) * 5, 0xFF00FF,
					0xFFFFFF);
		}
		// Bit 11 moves up, skipping 3, 2 and, without canContinue, 1: from 4 the index becomes 3,
		// then 2, then 1, then 0 when canContinue is false; below 0 it wraps to 7.
		if (this.wasPressed((byte) 11)) {
			if (--this.menuIndex == 3) {
				this.menuIndex--;
			}
			if (this.menuIndex == 2) {
				this.menuIndex--;
			}
			if (!this.canContinue && this.menuIndex == 1) {
				this.menuIndex--;
			}
			if (this.menuIndex < 0) {
				this.menuIndex = 7;
			}
		} else if (this.wasPressed((byte) 13)) {
			// Bit 13 moves down with the same skips in the other order, e.g. from 0 without
			// canContinue: 1, 2, 3, then 4; past 7 it wraps to 0.
			this.menuIndex++;
			if (!this.canContinue && this.menuIndex == 1) {
				this.menuIndex++;
			}
			if (this.menuIndex == 2) {
				this.menuIndex++;
			}
			if (this.menuIndex == 3) {
				this.menuIndex++;
			}
			if (this.menuIndex > 7) {
				this.menuIndex = 0;
			}
		} else if (this.wasPressed((byte) 14)
				|| this.wasPressed((byte) 17)) {
			// Bit 14 or bit 17 confirms the selected entry.
			switch (this.menuIndex) {
			case 0: {
				this.clearMenuImages();
				// The choice screen (state 12) opens with startNewChosen set only when a player
				// record exists, levelState[5] is non-zero and hasSave is false.
				if (this.loadPlayerData() && GameUtil.levelState[5] != 0 && this.hasSave == false) {
					this.startNewChosen = true;
				} else {
					this.startNewChosen = false;
				}
				this.setState((byte) 12);
				break;
			}
			case 1: {
				// Continuing goes to state 4 only when canContinue is set; otherwise the press
				// does nothing.
				if (this.canContinue) {
					this.clearMenuImages();
					this.setState((byte) 4);
				}
				break;
			}
			case 7: {
				setState((byte) 21);
				break;
			}
			case 2: {
				// Entries 2 and 3 call PlatformBridge only when bypassSdk is false and canOnclick
				// is true; otherwise they reset bypassSdk and switch to state -4.
				if (!MenuState.bypassSdk && MenuState.canOnclick) {
					if (PlatformBridge.isAvailable()) {
						PlatformBridge.initSdk(GameMIDlet.getMidlet());
					}
				} else {
					MenuState.bypassSdk = false;
					this.setState((byte) -4);
				}
				break;
			}
			case 3: {
				if (!MenuState.bypassSdk && MenuState.canOnclick) {
					PlatformBridge.releaseSdk(GameMIDlet.getMidlet());
				} else {
					MenuState.bypassSdk = false;
					this.setState((byte) -4);
				}
				break;
			}
			case 4: {
				// Only sets the request; run() performs it on its next pass.
				this.urlRequested = true;
				break;
			}
			case 5: {
				this.setState((byte) 7);
				break;
			}
			case 6: {
				// Help always opens on its first page, scrolled to the top.
				this.helpPage = 0;
				this.helpScroll = 0;
				this.helpLines = GameUtil.helpTexts[this.helpPage];
				this.setState((byte) 6);
				break;
			}
			}
		}
		// Clearing keys every frame means a held key moves the cursor once, not once per frame.
		clearKeys();
	}

	private static void drawOutlinedText(Graphics g, String s, int x, int y,
			int outlineColor, int fillColor) {
		// Draws the text four times one pixel left, right, up and down in the outline colour, then
		// once on top in the fill colour; 0x14 is TOP | LEFT.
		g.setColor(outlineColor);
		g.drawString(s, x - 1, y, 0x14);
		g.drawString(s, x + 1, y, 0x14);
		g.drawString(s, x, y - 1, 0x14);
		g.drawString(s, x, y + 1, 0x14);
		g.setColor(fillColor);
		g.drawString(s, x, y, 0x14);
	}

	protected final void drawTitle(final Graphics g) {
		// Confirming saves levelState right after switching; with continueChosen it first rebuilds
		// levelState from the fixed starting array and goes to the splash (state 17), otherwise it
		// goes to the map (state 5).
		if (this.wasPressed((byte) 17)
				|| this.wasPressed((byte) 14)) {
			this.mapStep = 0;
			this.notEnoughTimer = 0;
			this.hasSave = false;
			this.screenImage = null;
			if (this.continueChosen) {
				GameUtil.levelState = new int[] {-1,-1,-1,0,24,0,0,0,0,0,0};
				this.setState((byte) 17);
			} else {
				this.setState((byte) 5);
			}
			this.savePlayerData();
		} else {
			// Bits 13 and 11 both flip the choice, since there are only two rows.
			if (this.wasPressed((byte) 13)
					|| this.wasPressed((byte) 11)) {
				this.startNewChosen = !this.startNewChosen;
			} else if (this.wasPressed((byte) 18)) {
				this.setState((byte) 3);
				this.clearKeys();
			}
			// Keys are cleared before drawing, so nothing pressed this frame reaches the next
			// frame.
			this.dirty = false;
			this.clearKeys();
			GameUtil.fillBackground(g, 0x315471);
			// The background image is loaded again on every frame this screen is shown.
			this.screenImage = GameUtil.loadImage("/sback.png");
			// The unselected plate and text move 3 pixels left and 2 up; startNewChosen false
			// highlights the upper row in white (0xFFFFFF), the other row is grey (0x888888).
			g.drawImage(this.screenImage, 120
					+ (this.startNewChosen ? 0 : -3), 160
					+ (this.startNewChosen ? 0 : -2) - 14, 3);
			g.drawImage(this.screenImage, 120
					+ (this.startNewChosen ? -3 : 0), 160 + 1
					* 26
					+ (this.startNewChosen ? -2 : 0), 3);
			GameUtil.drawOutlinedString(g, "\u65b0\u7684\u5f00\u59cb", 120
					+ (this.startNewChosen ? 0 : -3), 160
					+ (this.startNewChosen ? 0 : -2) - 20 - 4,
					!this.startNewChosen ? 16777215 : 8947848, 0, 17);
			GameUtil.drawOutlinedString(g, "\u7ee7\u7eed\u6e38\u620f", 120
					+ (this.startNewChosen ? -3 : 0), 160
					+ (this.startNewChosen ? -2 : 0) + 20 - 4,
					this.startNewChosen ? 16777215 : 8947848, 0, 17);
			// Only when startNewChosen is true and a player record loads does continueChosen copy
			// hasSave and music follow soundOn; in every other case continueChosen becomes true.
			if (this.startNewChosen && this.loadPlayerData()) {
				if (this.hasSave == true) {
					this.continueChosen = true;
				} else {
					this.continueChosen = false;
				}
				if (GameUtil.soundOn) {
					this.playMusic();
				} else {
					this.stopMusic();
				}
				shopIndex = 0;
				return;
			}
			shopIndex = 0;
			this.continueChosen = true;
		}
	}

	final void drawSplash(final Graphics g) {
		// The splash ends when its countdown runs out or bit 17 or 14 is pressed; the current
		// frame is still drawn after the switch.
		if (this.skipTimer <= 0 || this.wasPressed((byte) 17)
				|| this.wasPressed((byte) 14)) {
			this.screenImage = null;
			this.setState((byte) 5);
		}
		GameUtil.fillBackground(g, 0);
		this.screenImage = GameUtil.loadImage("/show.png");
		g.drawImage(this.screenImage, 0, 0, 20);
		// frameCounter / 2 % 2 swaps the text and outline colours every two frames, so the label
		// blinks.
		if (GameUtil.frameCounter / 2 % 2 == 0) {
			GameUtil.drawOutlinedString(g, "\u8df3\u8fc7", 0,
					this.getHeight() - 4, 16777215, 0, 36);
		} else {
			GameUtil.drawOutlinedString(g, "\u8df3\u8fc7", 0,
					this.getHeight() - 4, 0, 16777215, 36);
		}
		// Counts down once per frame from the 100 set by setState.
		this.skipTimer--;
	}

	public final void drawOptions(final Graphics g) {
		// Bit 17 writes each dataBytes entry as one byte to the "option" record and returns to the
		// menu; soundOn is not part of that record, and write errors are ignored.
		if (this.wasPressed((byte) 17)) {
			try {
				final ByteArrayOutputStream stream = new ByteArrayOutputStream();
				final DataOutputStream output = new DataOutputStream(stream);
				// Two bytes in order, matching what loadOptions reads back.
				for (int i = 0; i < GameUtil.dataBytes.length; ++i) {
					output.writeByte(GameUtil.dataBytes[i]);
				}
				GameUtil.accessRecord(false, stream.toByteArray(), "option");
				output.close();
				stream.close();
			} catch (Exception ex) {
			}
			setState((byte) 3);
			clearKeys();
			return;
		}
		// Bits 13 and 11 move between row 1 and row 0, while bits 10 and 12 change the value on
		// the current row.
		if (this.wasPressed((byte) 13)) {
			this.optionRow = 1;
			this.clearKeys();
		} else if (this.wasPressed((byte) 11)) {
			this.optionRow = 0;
			this.clearKeys();
		} else if (this.wasPressed((byte) 10)) {
			if (this.optionRow == 0) { // ROW_SOUND
				GameUtil.soundOn = true;
			} else if (this.optionRow == 1) {
				// The value is clamped to 0..2: e.g. 0 minus 1 gives -1, which resets to 0.
				GameUtil.dataBytes[1]--;
				if (GameUtil.dataBytes[1] <= 0) {
					GameUtil.dataBytes[1] = 0;
				}
			}
			this.clearKeys();
		} else if (this.wasPressed((byte) 12)) {
			if (this.optionRow == 0) { // ROW_SOUND
				GameUtil.soundOn = false;
			} else if (this.optionRow == 1) {
				// The value is clamped at 2: e.g. 2 plus 1 gives 3, which resets to 2.
				GameUtil.dataBytes[1]++;
				if (GameUtil.dataBytes[1] >= 2) {
					GameUtil.dataBytes[1] = 2;
				}
			}
			this.clearKeys();
		}
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		// The current row title is yellow (0xFFFF00), the other grey; each option value is white
		// when it is the one in force.
		g.setColor((this.optionRow == 0) ? 16776960 : 8947848);
		g.drawString(GameUtil.menuLabels[17], 120, 90, 17);
		g.setColor((GameUtil.soundOn) ? 16777215 : 8947848);
		g.drawString(GameUtil.menuLabels[25], 80, 120, 17);
		g.setColor((!GameUtil.soundOn) ? 16777215 : 8947848);
		g.drawString(GameUtil.menuLabels[26], 160, 120, 17);
		g.setColor((this.optionRow == 1) ? 16776960 : 8947848);
		g.drawString(GameUtil.menuLabels[27], 120, 150, 17);
		g.setColor((GameUtil.dataBytes[1] == 0) ? 16777215 : 8947848);
		g.drawString(GameUtil.menuLabels[28], 70, 180, 17);
		g.setColor((GameUtil.dataBytes[1] == 1) ? 16777215 : 8947848);
		g.drawString(GameUtil.menuLabels[29], 120, 180, 17);
		g.setColor((GameUtil.dataBytes[1] == 2) ? 16777215 : 8947848);
		g.drawString(GameUtil.menuLabels[30], 170, 180, 17);
		g.setColor(255, 255, 255);
		g.drawString(GameUtil.menuLabels[19], 0, 300, 20);
	}

	private static boolean loadOptions() {
		byte[] data = GameUtil.accessRecord(true, null, "option");
		// A missing record returns false so the constructor sets defaults; an existing one returns
		// true even if reading it failed.
		if (data != null) {
			GameUtil.dataBytes = new byte[] { 0, 0 };
			try {
				ByteArrayInputStream bin = new ByteArrayInputStream(data);
				DataInputStream input = new DataInputStream(bin);
				// A record shorter than two bytes throws part way, leaving the remaining bytes at
				// their fresh value of 0.
				for (int i = 0; i < GameUtil.dataBytes.length; ++i) {
					GameUtil.dataBytes[i] = input.readByte();
				}
				bin.close();
				input.close();
			} catch (Exception ex) {

			}
			return true;
		}
		return false;
	}

	private static boolean loadPlayerData() {
		byte[] recStore = GameUtil.accessRecord(true, null, "player");
		if (recStore != null) {
			// A fresh 11-int array replaces levelState before reading, so a short record leaves
			// the unread entries at 0.
			GameUtil.levelState = new int[11];
			try {
				ByteArrayInputStream bin = new ByteArrayInputStream(recStore);
				DataInputStream data = new DataInputStream(bin);
				
				// Reads eleven big-endian ints, 44 bytes, in the order savePlayerData writes them.
				for (int i = 0; i < GameUtil.levelState.length; ++i) {
					GameUtil.levelState[i] = data.readInt();
				}
				
				bin.close();
				data.close();
			} catch (Exception ex) {

			}
			// true means only that the record exists, not that all 11 values were read.
			return true;
		}
		return false;
	}

	protected static void savePlayerData() {
		try {
			final ByteArrayOutputStream stream = new ByteArrayOutputStream();
			final DataOutputStream output = new DataOutputStream(stream);
			// Writes every levelState entry as four bytes, e.g. 11 entries make a 44-byte record.
			for (int i = 0; i < GameUtil.levelState.length; ++i) {
				output.writeInt(GameUtil.levelState[i]);
			}
			// Errors while writing are swallowed, so a failed save leaves no sign.
			GameUtil.accessRecord(false, stream.toByteArray(), "player");
			output.close();
			stream.close();
		} catch (Exception ex) {
		}
	}

	protected final void drawPause(final Graphics g) {
		// Bit 17 leaves to state 23 and bit 18 resumes state 4; the keys are cleared either way.
		if (wasPressed((byte) 17)) {
			this.setState((byte) 23);
		} else {
			if (wasPressed((byte) 18)) {
				this.setState((byte) 4);
			}
		}
		this.clearKeys();
		g.setColor(6710988);
		g.fillRect(75, 62, 90, 30);
		g.fillRect(0, this.getHeight() - 19, 240, 1);
		g.setColor(12303291);
		g.fillRect(0, this.getHeight() - 19 + 1, 240, 18);
		g.setColor(0);
		// The label blinks every two frames on the shared frame clock.
		if (GameUtil.frameCounter / 2 % 2 == 0) {
			g.drawString("\u6682\u505c\u4e2d", 120, 64, 17);
		}
		g.drawString("\u9000\u51fa", 0, this.getHeight() - 2, 36);
		g.drawString("\u7ee7\u7eed", 240, this.getHeight() - 2, 40);
	}

	protected final void drawMap(final Graphics g) {
		// maxLevel becomes 1 when levelState[5], [6] and [7] are all 1, and 2 when levelState[8]
		// is 1, widening the cursor range to 3 + maxLevel.
		if (GameUtil.levelState[5] == 1 && GameUtil.levelState[6] == 1 && GameUtil.levelState[7] == 1) {
			GameScreen.maxLevel = 1;
		}
		if (GameUtil.levelState[8] == 1) {
			GameScreen.maxLevel = 2;
		}
		// Without a confirm press, bit 18 or bit 0 steps back: at step 0 it saves and returns to
		// the menu, step 3 falls back to 1, and steps 1 and 2 go back one.
		if (!this.wasPressed((byte) 17) && !this.wasPressed((byte) 14)) {
			if (this.wasPressed((byte) 18) || this.wasPressed((byte) 0)) {
				if (this.mapStep <= 0) {
					this.clearMapImages();
					this.loadMenuImages();
					savePlayerData();
					this.setState((byte) 3);
				} else if (this.mapStep == 3) {
					this.mapStep = 1;
				} else {
					--this.mapStep;
				}
			}
		} else if (shopIndex != 0 && GameUtil.levelState[shopIndex + 4] == 0) {
			// A locked extra position (shopIndex above 0 whose levelState[shopIndex + 4] is 0)
			// goes straight to state 1 when levelState[0] and [1] are both set; otherwise it shows
			// the warning for 40 frames and resets the cursor to 0; e.g. shopIndex 2 checks
			// levelState[6].
			if (GameUtil.levelState[0] != -1 && GameUtil.levelState[1] != -1) {
				this.savePlayerData();
				this.setState((byte) 1);
			} else {
				this.notEnoughTimer = 40;
				shopIndex = 0;
			}
		} else {
			// Otherwise confirm advances the step: 0 opens the stage bar, 1 opens the confirm box
			// with its cursor on the right image, and 2 goes on only if arrowRight is true, else
			// back to 1.
			switch (this.mapStep) {
			case 0: {
				this.mapStep = 1;
				this.notEnoughTimer = 0;
				// With the cursor on position 0 the bar starts at stage 4, otherwise at stage 0.
				if (shopIndex == 0) {
					this.selectedStage = 4;
					break;
				}
				this.selectedStage = 0;
				break;
			}
			case 1: {
				this.mapStep = 2;
				this.arrowRight = true;
				break;
			}
			case 2: {
				if (this.arrowRight) {
					this.mapStep = 3;
					break;
				}
				this.mapStep = 1;
				break;
			}
			}
		}
		// Bits 10 and 11 move left or up, depending on the step.
		if (this.wasPressed((byte) 10)
				|| this.wasPressed((byte) 11)) {
			switch (this.mapStep) {
			case 0: {
				// Position 0 wraps to the last position, e.g. 3 + 2 = 5 when maxLevel is 2.
				if (shopIndex > 0) {
					--shopIndex;
					break;
				}
				shopIndex = (byte) (3 + GameScreen.maxLevel);
				break;
			}
			case 1: {
				// Stage 0 can be reached only when shopIndex is above 0; with shopIndex 0 the bar
				// stops at stage 1.
				if (shopIndex > 0) {
					if (this.selectedStage > 0) {
						--this.selectedStage;
					}
					break;
				}
				if (this.selectedStage > 1) {
					--this.selectedStage;
				}
				break;
			}
			case 2: {
				this.arrowRight = true;
				break;
			}
			}
		} else if (this.wasPressed((byte) 12)
				|| this.wasPressed((byte) 13)) {
			switch (this.mapStep) {
			case 0: {
				// The last position wraps to 0.
				if (shopIndex < (byte) (3 + GameScreen.maxLevel)) {
					++shopIndex;
					break;
				}
				shopIndex = 0;
				break;
			}
			case 1: {
				// Stages stop at 4, the last entry of the bar.
				if (this.selectedStage < 4) {
					++this.selectedStage;
				}
				break;
			}
			case 2: {
				this.arrowRight = false;
				break;
			}
			}
		}
		// Step 3 opens the chosen screen and resets the shop screens' sub-state and message flags,
		// then saves.
		if (this.mapStep == 3 && this.arrowRight) {
			this.subState = 0;
			this.messageTimer = 0;
			this.showDesc = false;
			this.showLimit = false;
			this.showNoMoney = false;
			// Stage 0 goes to state 1, stages 1 to 4 open states 13, 16, 15 and 8.
			switch (this.selectedStage) {
			case 0: {
				// Stage 0 needs levelState[0] and [1] both set; otherwise it shows the warning and
				// returns to the stage bar.
				if (GameUtil.levelState[0] != -1 && GameUtil.levelState[1] != -1) {
					this.savePlayerData();
					this.setState((byte) 1);
				} else {
					this.notEnoughTimer = 40;
					this.mapStep = 1;
				}
				break;
			}
			case 1: {
				this.setState((byte) 13);
				break;
			}
			case 2: {
				this.setState((byte) 16);
				break;
			}
			case 3: {
				this.setState((byte) 15);
				break;
			}
			case 4: {
				this.setState((byte) 8);
				break;
			}
			}
			// Saves after each attempt, including one that stayed on the map.
			this.savePlayerData();
		}
		this.clearKeys();
		// A screen left in this frame has freed the map's images; the next screen draws itself.
		if (this.state != 5) {
			return;
		}
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.drawImage(this.selectBack, 0, 0, 20);
		// The stage bar and its marker appear from step 1 on; the marker moves 31 pixels per
		// stage, e.g. stage 2 puts it at x 112.
		if (this.mapStep > 0) {
			g.drawImage(this.mapBack, 33, 240, 0);
			if (this.mapStep > 0) {
				g.drawImage(this.mapArrow, 50 + this.selectedStage * 31, 220, 0);
			}
			if (this.mapStep == 2) {
				g.drawImage(this.confirmBack, 120, 160, 3);
				g.drawImage(this.confirmImage, this.arrowRight ? 79 : 127, 151,
						20);
			}
		}
		g.setColor(0);
		g.drawString("\u786e\u5b9a", 5, this.getHeight() - 5, 36);
		g.drawString("\u8fd4\u56de", 235, this.getHeight() - 5, 40);
		// The warning shows until its 40-frame countdown reaches 0.
		if (this.notEnoughTimer > 0) {
			--this.notEnoughTimer;
			GameUtil.drawOutlinedString(g, "\u60a8\u76ee\u524d\u51c6\u5907\u4e0d\u8db3", 120, 180,
					16777215, 0, 33);
		}
		// The blinking map arrow marks the position of shopIndex from arrowPositions.
		this.arrowSprite.draw(g, this.arrowPositions[shopIndex][0],
				this.arrowPositions[shopIndex][1]);
		if (this.mapStep > 0) {
			// Frame selectedStage of the word sprite labels the chosen stage, 31 pixels apart like
			// the marker.
			this.mapWordSprite.drawFrame(this.selectedStage,
					g,
					45 + this.selectedStage * 31, 249);
		}
	}

	/**
	 * Screen of state 8. shopIndex 0 and 1 share the first row of stats and the same purchase
	 * slot 0; price is shown with "00" appended, e.g. 20 reads "2000".
	 */
	public final void drawShop(final Graphics g) {
		int price = 0;
		int durability = 0;
		int speed = 0;
		int weapons = 0;
		// Positions 2 to 4 map to tiers 1 to 3 (shopIndex - 1), while 0 and 1 both map to tier 0.
		switch (shopIndex) {
		case 0:
		case 1: {
			price = 20;
			durability = 50;
			speed = 3;
			weapons = 2;
			break;
		}
		case 2: {
			price = 25;
			durability = 100;
			speed = 6;
			weapons = 4;
			break;
		}
		case 3: {
			price = 30;
			durability = 250;
			speed = 4;
			weapons = 5;
			break;
		}
		case 4: {
			price = 45;
			durability = 400;
			speed = 3;
			weapons = 6;
			break;
		}
		}
		// Bit 0 or bit 18 saves and returns to the map at step 1.
		if (this.wasPressed((byte) 0) || this.wasPressed((byte) 18)) {
			this.savePlayerData();
			this.mapStep = 1;
			this.setState((byte) 5);
			// the map has freed this screen's images
			return;
		} else if (this.wasPressed((byte) 14)
				|| this.wasPressed((byte) 17)
				|| this.wasPressed((byte) 5)) {
			// Bits 14, 17 and 5 all confirm.
			switch (this.subState) {
			case 0: {
				// Owning a different plane opens the confirm box; owning this tier already shows
				// message 3 for 40 frames.
				if (GameUtil.levelState[0] != ((shopIndex > 1) ? (shopIndex - 1)
						: 0)) {
					this.subState = 1;
					this.arrowRight = true;
					break;
				}
				this.messageTimer = 40;
				this.showDesc = true;
				break;
			}
			default: {
				if (this.arrowRight) {
					this.messageTimer = 40;
					// A purchase needs at least price in levelState[4]: e.g. shopIndex 3 with 40
					// leaves 10, sets levelState[0] to tier 2 and levelState[2] to 250.
					if (GameUtil.levelState[4] >= price) {
						this.bought = true;
						GameUtil.levelState[4] -= price;
						// The tier index is the same one used to pick the preview sprite below.
						GameUtil.levelState[0] = (byte) ((shopIndex <= 0) ? 0
								: (shopIndex - 1));
						// levelState[2] takes the durability value of the bought tier.
						switch (shopIndex) {
						case 2: {
							GameUtil.levelState[2] = 100;
							break;
						}
						case 3: {
							GameUtil.levelState[2] = 250;
							break;
						}
						case 4: {
							GameUtil.levelState[2] = 400;
							break;
						}
						default: {
							GameUtil.levelState[2] = 50;
							break;
						}
						}
					} else {
						this.bought = false;
					}
					// Any answer closes the box; the right image buys, the left one cancels.
					this.subState = 0;
					break;
				}
				this.subState = 0;
				break;
			}
			}
		} else if (this.wasPressed((byte) 10)
				|| this.wasPressed((byte) 12)) {
			// Bits 10 and 12 both toggle the box cursor, since it has two choices.
			this.arrowRight = !this.arrowRight;
		}
		this.clearKeys();
		GameUtil.fillBackground(g, 0);
		g.drawImage(this.enemyTalk, 240, 0, 24);
		g.drawImage(this.bossImage, 206, 19, 0);
		g.drawImage(this.playerTalk, 0, this.getHeight(), 36);
		g.drawImage(this.buyImage, 70, this.getHeight() - 10, 36);
		// A badge is drawn only once one is owned (levelState[1] is not -1).
		if (GameUtil.levelState[1] != -1) {
			g.drawImage(this.buyBadges[GameUtil.levelState[1]], 155,
					this.getHeight() - 54, 20);
		}
		byte i = this.selectedStage;
		// The default text of messages[selectedStage][0] is shown only while no result message is
		// running.
		this.lines = GameUtil
				.splitString(GameUtil.messages[i][0], 7);
		for (i = 0; i < this.lines.length; ++i) {
			g.setColor(16777215);
			// This screen draws the default text 4 pixels higher than the result messages, at y 7
			// + 30 per line.
			if (this.messageTimer == 0) {
				g.drawString(this.lines[i], 48,
						11 + i * 30 - 4, 20);
			}
		}
		g.setColor(16777215);
		g.drawString("\u901f\u3000\u3000\u5ea6\uff1a"
				+ speed + "\u516c\u91cc", 65, 100, 20);
		g.drawString("\u8010\u3000\u3000\u4e45\uff1a" + durability, 65, 130, 20);
		g.drawString("\u88c5\u5907\u6b66\u5668\uff1a"
				+ weapons + "\u95e8", 65, 160, 20);
		g.setColor(16762157);
		g.drawString("\u4ef7\u683c", 20, 100, 20);
		// Appending "00" multiplies the shown price by 100 without changing the value compared
		// with levelState[4].
		g.drawString(new StringBuffer().append(
				price).append("00").toString(), 20, 156, 20);
		// Result messages: description (row 3) if showDesc is set, else bought (row 1), else not
		// enough money (row 2).
		if (this.messageTimer > 0) {
			--this.messageTimer;
			if (this.showDesc) {
				g.setColor(16777215);
				i = this.selectedStage;
				this.lines = GameUtil.splitString(
						GameUtil.messages[i][3], 7);
				for (i = 0; i < this.lines.length; ++i) {
					g.drawString(this.lines[i],
							48, 11 + i * 30,
							20);
				}
			} else if (this.bought) {
				g.setColor(16777215);
				i = this.selectedStage;
				this.lines = GameUtil.splitString(
						GameUtil.messages[i][1], 7);
				for (i = 0; i < this.lines.length; ++i) {
					g.drawString(this.lines[i],
							48, 11 + i * 30,
							20);
				}
			} else {
				g.setColor(16777215);
				i = this.selectedStage;
				this.lines = GameUtil.splitString(
						GameUtil.messages[i][2], 7);
				for (i = 0; i < this.lines.length; ++i) {
					g.drawString(this.lines[i],
							48, 11 + i * 30,
							20);
				}
			}
		}
		// The owned plane is drawn as frame 0 of its sprite near the money counter.
		if (GameUtil.levelState[0] != -1) {
			this.playerSprites[GameUtil.levelState[0]].drawFrame(0,
					g, 129,
					this.getHeight() - 16);
		}
		// Money is drawn digit by digit and followed by two zero frames: e.g. 124 gives 1, 2 and 4
		// at x 76, 82 and 88, then 0 at 94 and 100, reading 12400; zero shows a single 0 at x 100.
		if (GameUtil.levelState[4] != 0) {
			if (GameUtil.levelState[4] / 100 != 0) {
				this.numberSprite.drawFrame((GameUtil.levelState[4] / 100),
						g, 76,
						this.getHeight() - 20);
				this.numberSprite.drawFrame(
						(GameUtil.levelState[4] / 10 % 10),
						g, 82,
						this.getHeight() - 20);
				this.numberSprite.drawFrame((GameUtil.levelState[4] % 10), g, 88,
						this.getHeight() - 20);
			} else if (GameUtil.levelState[4] / 10 != 0) {
				this.numberSprite.drawFrame((GameUtil.levelState[4] / 10),
						g, 82,
						this.getHeight() - 20);
				this.numberSprite.drawFrame((GameUtil.levelState[4] % 10), g, 88,
						this.getHeight() - 20);
			} else {
				this.numberSprite.drawFrame(GameUtil.levelState[4], g, 88,
						this.getHeight() - 20);
			}
			// The two trailing zeros match the "00" appended to prices.
			for (int k = 0; k < 2; ++k) {
				this.numberSprite.drawFrame(0, g, 94 + k * 6,
						this.getHeight() - 20);
			}
		} else {
			this.numberSprite.drawFrame(0, g, 100,
					this.getHeight() - 20);
		}
		// The preview of the tier under the cursor animates at (35, 160).
		this.playerSprites[(shopIndex > 1) ? (shopIndex - 1)
				: 0].drawAnimated(g, 35, 160, 4);
		g.setClip(0, 0, 240, 320);
		// The confirm box is drawn last so it covers the rest of the screen.
		if (this.subState == 1) {
			g.drawImage(this.confirmBack, 120, 160, 3);
			g.drawImage(this.confirmImage, this.arrowRight ? 79 : 127, 151,
					20);
		}
	}

	public final void drawBuy(final Graphics g) {
		// missingUnits is ten-point units missing from the owned plane's maximum, rounded up: e.g.
		// max 100 and 55 gives 45 / 10 + 1 = 5, while 60 gives 40 / 10 = 4; values from -9 to 9
		// skip this and leave 0.
		byte missingUnits = 0;
		if (GameUtil.levelState[2] / 10 != 0) {
			missingUnits = ((GameUtil.levelState[2] % 10 == 0) ? ((byte) ((BattleScreen.PLAYER_DATA[GameUtil.levelState[0]][4] - GameUtil.levelState[2]) / 10))
					: ((byte) ((BattleScreen.PLAYER_DATA[GameUtil.levelState[0]][4] - GameUtil.levelState[2]) / 10 + 1)));
		}
		// Bit 0 or bit 18 saves and returns to the map at step 1.
		if (this.wasPressed((byte) 0) || this.wasPressed((byte) 18)) {
			this.savePlayerData();
			this.mapStep = 1;
			this.setState((byte) 5);
			// the map has freed this screen's images
			return;
		} else if (this.wasPressed((byte) 14)
				|| this.wasPressed((byte) 17)
				|| this.wasPressed((byte) 5)) {
			switch (this.subState) {
			case 0: {
				// Without a plane message 5 shows, already at maximum message 3, otherwise the
				// confirm box opens.
				if (GameUtil.levelState[0] != -1) {
					if (GameUtil.levelState[2] != BattleScreen.PLAYER_DATA[GameUtil.levelState[0]][4]) {
						this.subState = 1;
						this.arrowRight = true;
					} else {
						this.messageTimer = 40;
						this.showDesc = true;
					}
				} else {
					this.messageTimer = 40;
					this.showNoMoney = true;
				}
				break;
			}
			default: {
				if (this.arrowRight) {
					this.messageTimer = 40;
					// Each unit costs 2, so at least 2 is needed to buy anything.
					if (GameUtil.levelState[4] >= 2) {
						this.bought = true;
						// Enough money fills to the maximum: e.g. 5 missing units cost 10.
						if (GameUtil.levelState[4] >= missingUnits << 1) {
							this.showLimit = false;
							GameUtil.levelState[4] -= missingUnits << 1;
							GameUtil.levelState[2] = BattleScreen.PLAYER_DATA[GameUtil.levelState[0]][4];
						} else {
							// Otherwise every full 2 buys 10 points: e.g. 7 buys 30 points and
							// leaves 1, and row 4 replaces row 1 as the message.
							this.showLimit = true;
							GameUtil.levelState[2] += GameUtil.levelState[4]
									/ 2 * 10;
							GameUtil.levelState[4] -= GameUtil.levelState[4]
									/ 2 * 2;
						}
					} else {
						this.bought = false;
					}
					this.subState = 0;
					break;
				}
				this.subState = 0;
				break;
			}
			}
		} else if (this.wasPressed((byte) 10)
				|| this.wasPressed((byte) 12)) {
			this.arrowRight = !this.arrowRight;
		}
		this.clearKeys();
		GameUtil.fillBackground(g, 0);
		g.drawImage(this.enemyTalk, 240, 0, 24);
		g.drawImage(this.bossImage, 206, 19, 0);
		g.drawImage(this.playerTalk, 0, this.getHeight(), 36);
		g.drawImage(this.buyImage, 70, this.getHeight() - 10, 36);
		g.setColor(16777215);
		byte i = this.selectedStage;
		// Row 6 is split at 12 instead of 7 and drawn from y 100 at the left edge.
		this.lines = GameUtil
				.splitString(GameUtil.messages[i][6], 12);
		for (i = 0; i < this.lines.length; ++i) {
			g.drawString(this.lines[i], 0, 100 + i * 30, 20);
		}
		g.drawImage(this.markImage, 93, 150, 20);
		// The mark shows current and maximum at x 106 and 146; with no plane both read 0.
		if (GameUtil.levelState[0] == -1) {
			GameUtil.drawOutlinedString(g, "0", 106, 170, 16777215, 0, 17);
			GameUtil.drawOutlinedString(g, "0", 146, 170, 16777215, 0, 17);
		} else {
			GameUtil.drawOutlinedString(g, GameUtil.levelState[2] + "", 106,
					170, 16777215, 0, 17);
			GameUtil.drawOutlinedString(g,
					BattleScreen.PLAYER_DATA[GameUtil.levelState[0]][4] + "", 146, 170,
					16777215, 0, 17);
		}
		i = this.selectedStage;
		this.lines = GameUtil.splitString(
				GameUtil.messages[i][0], 7);
		for (i = 0; i < this.lines.length; ++i) {
			g.setColor(16777215);
			if (this.messageTimer == 0) {
				g.drawString(this.lines[i],
						48, 11 + i * 30,
						20);
			}
		}
		if (this.messageTimer > 0) {
			--this.messageTimer;
			// Result order: no plane (row 5), already full (row 3), bought (row 4 if only partly,
			// else 1), no money (row 2).
			if (this.showNoMoney) {
				g.setColor(16777215);
				i = this.selectedStage;
				this.lines = GameUtil.splitString(
						GameUtil.messages[i][5], 7);
				for (i = 0; i < this.lines.length; ++i) {
					g.drawString(this.lines[i],
							48, 11 + i * 30,
							20);
				}
			} else if (this.showDesc) {
				g.setColor(16777215);
				i = this.selectedStage;
				this.lines = GameUtil.splitString(
						GameUtil.messages[i][3], 7);
				for (i = 0; i < this.lines.length; ++i) {
					g.drawString(this.lines[i],
							48, 11 + i * 30,
							20);
				}
			} else if (this.bought) {
				g.setColor(16777215);
				i = this.selectedStage;
				this.lines = GameUtil
						.splitString(
								GameUtil.messages[i][this.showLimit ? 4
										: 1], 7);
				for (i = 0; i < this.lines.length; ++i) {
					g.drawString(this.lines[i],
							48, 11 + i * 30,
							20);
				}
			} else {
				g.setColor(16777215);
				i = this.selectedStage;
				this.lines = GameUtil.splitString(
						GameUtil.messages[i][2], 7);
				for (i = 0; i < this.lines.length; ++i) {
					g.drawString(this.lines[i],
							48, 11 + i * 30,
							20);
				}
			}
		}
		// Same money layout as drawShop, with the ones digit drawn once after either branch.
		if (GameUtil.levelState[4] != 0) {
			if (GameUtil.levelState[4] / 100 != 0) {
				this.numberSprite.drawFrame((GameUtil.levelState[4] / 100),
						g, 76,
						this.getHeight() - 20);
				this.numberSprite.drawFrame(
						(GameUtil.levelState[4] / 10 % 10),
						g, 82,
						this.getHeight() - 20);
			} else if (GameUtil.levelState[4] / 10 != 0) {
				this.numberSprite.drawFrame((GameUtil.levelState[4] / 10),
						g, 82,
						this.getHeight() - 20);
			}
			this.numberSprite.drawFrame((GameUtil.levelState[4] % 10), g, 88,
					this.getHeight() - 20);
			for (int k = 0; k < 2; ++k) {
				this.numberSprite.drawFrame(0, g, 94 + k * 6,
						this.getHeight() - 20);
			}
		} else {
			this.numberSprite.drawFrame(0, g, 100,
					this.getHeight() - 20);
		}
		g.setClip(0, 0, 240, 320);
		if (this.subState == 1) {
			g.drawImage(this.confirmBack, 120, 160, 3);
			g.drawImage(this.confirmImage, this.arrowRight ? 79 : 127, 151,
					20);
		}
	}

	/**
	 * Screen of state 15; prices again show with "00" appended, e.g. 15 reads "1500".
	 */
	public final void drawArmament(final Graphics g) {
		int power = 0;
		int radius = 0;
		int speed = 0;
		int price = 0;
		// Positions 0 and 1 share the first tier of weapon stats, like drawShop.
		switch (shopIndex) {
		case 0:
		case 1: {
			power = 5;
			radius = 1;
			speed = 2;
			price = 3;
			break;
		}
		case 2: {
			power = 10;
			radius = 2;
			speed = 3;
			price = 5;
			break;
		}
		case 3: {
			power = 15;
			radius = 3;
			speed = 3;
			price = 10;
			break;
		}
		case 4: {
			power = 20;
			radius = 4;
			speed = 2;
			price = 15;
			break;
		}
		}
		if (this.wasPressed((byte) 0) || this.wasPressed((byte) 18)) {
			this.savePlayerData();
			this.mapStep = 1;
			this.setState((byte) 5);
			// the map has freed this screen's images
			return;
		} else if (this.wasPressed((byte) 14)
				|| this.wasPressed((byte) 17)
				|| this.wasPressed((byte) 5)) {
			switch (this.subState) {
			case 0: {
				// Owning a different badge opens the confirm box; owning this tier shows message
				// 3.
				if (GameUtil.levelState[1] != ((shopIndex > 1) ? (shopIndex - 1)
						: 0)) {
					this.subState = 1;
					this.arrowRight = true;
					break;
				}
				this.messageTimer = 40;
				this.showDesc = true;
				break;
			}
			default: {
				if (this.arrowRight) {
					this.messageTimer = 40;
					// Money is checked first; a plane of lower tier then blocks the sale without
					// charging.
					if (GameUtil.levelState[4] >= price) {
						this.bought = true;
						// e.g. shopIndex 4 is tier 3: levelState[0] of 1 is below 3, so showLimit
						// is set and nothing is paid.
						if (GameUtil.levelState[0] >= (byte) ((shopIndex <= 0) ? 0
								: (shopIndex - 1))) {
							GameUtil.levelState[4] -= price;
							GameUtil.levelState[1] = (byte) ((shopIndex <= 0) ? 0
									: (shopIndex - 1));
						} else {
							// bought is still true here, but showLimit is checked first when the
							// message is chosen.
							this.showLimit = true;
							this.messageTimer = 40;
						}
					} else {
						this.bought = false;
					}
					this.subState = 0;
					break;
				}
				this.subState = 0;
				break;
			}
			}
		} else if (this.wasPressed((byte) 10)
				|| this.wasPressed((byte) 12)) {
			this.arrowRight = !this.arrowRight;
		}
		this.clearKeys();
		GameUtil.fillBackground(g, 0);
		g.drawImage(this.enemyTalk, 240, 0, 24);
		g.drawImage(this.bossImage, 206, 19, 0);
		g.drawImage(this.playerTalk, 0, this.getHeight(), 36);
		g.drawImage(this.buyImage, 70, this.getHeight() - 10, 36);
		// The badge of the tier under the cursor is shown beside its stats.
		g.drawImage(this.buyBadges[(shopIndex > 1) ? (shopIndex - 1)
				: 0], 19, 114, 20);
		g.setColor(16777215);
		g.drawString("\u5b50\u5f39\u5a01\u529b\uff1a" + power, 65,
				100, 20);
		g.drawString("\u6740\u4f24\u534a\u5f84\uff1a" + radius
				+ "\u7c73", 65, 130, 20);
		g.drawString("\u98de\u884c\u901f\u5ea6\uff1a" + speed
				+ "\u7c73/\u79d2", 65, 160, 20);
		g.setColor(16762157);
		g.drawString("\u4ef7\u683c", 20, 100, 20);
		g.drawString(new StringBuffer().append(
				price).append("00").toString(), 20, 160, 20);
		if (GameUtil.levelState[1] != -1) {
			g.drawImage(this.buyBadges[GameUtil.levelState[1]], 155,
					this.getHeight() - 54, 20);
		}
		byte i = this.selectedStage;
		this.lines = GameUtil
				.splitString(GameUtil.messages[i][0], 7);
		for (i = 0; i < this.lines.length; ++i) {
			g.setColor(16777215);
			if (this.messageTimer == 0) {
				g.drawString(this.lines[i],
						48, 11 + i * 30,
						20);
			}
		}
		if (this.messageTimer > 0) {
			--this.messageTimer;
			if (this.showDesc) {
				g.setColor(16777215);
				i = this.selectedStage;
				this.lines = GameUtil.splitString(
						GameUtil.messages[i][3], 7);
				for (i = 0; i < this.lines.length; ++i) {
					g.drawString(this.lines[i],
							48, 11 + i * 30,
							20);
				}
			} else if (this.showLimit) {
				g.setColor(16777215);
				i = this.selectedStage;
				// The limit message is row 5 when no plane is owned and row 4 otherwise.
				this.lines = GameUtil
						.splitString(
								GameUtil.messages[i][(GameUtil.levelState[0] == -1) ? 5
										: 4], 7);
				for (i = 0; i < this.lines.length; ++i) {
					g.drawString(this.lines[i],
							48, 11 + i * 30,
							20);
				}
			} else if (this.bought) {
				g.setColor(16777215);
				i = this.selectedStage;
				this.lines = GameUtil.splitString(
						GameUtil.messages[i][1], 7);
				for (i = 0; i < this.lines.length; ++i) {
					g.drawString(this.lines[i],
							48, 11 + i * 30,
							20);
				}
			} else {
				g.setColor(16777215);
				i = this.selectedStage;
				this.lines = GameUtil.splitString(
						GameUtil.messages[i][2], 7);
				for (i = 0; i < this.lines.length; ++i) {
					g.drawString(this.lines[i],
							48, 11 + i * 30,
							20);
				}
			}
		}
		if (GameUtil.levelState[0] != -1) {
			this.playerSprites[GameUtil.levelState[0]].drawFrame(0,
					g, 129,
					this.getHeight() - 16);
		}
		if (GameUtil.levelState[4] != 0) {
			if (GameUtil.levelState[4] / 100 != 0) {
				this.numberSprite.drawFrame((GameUtil.levelState[4] / 100),
						g, 76,
						this.getHeight() - 20);
				this.numberSprite.drawFrame(
						(GameUtil.levelState[4] / 10 % 10),
						g, 82,
						this.getHeight() - 20);
			} else if (GameUtil.levelState[4] / 10 != 0) {
				this.numberSprite.drawFrame((GameUtil.levelState[4] / 10),
						g, 82,
						this.getHeight() - 20);
			}
			this.numberSprite.drawFrame((GameUtil.levelState[4] % 10), g, 88,
					this.getHeight() - 20);
			for (int k = 0; k < 2; ++k) {
				this.numberSprite.drawFrame(0, g, 94 + k * 6,
						this.getHeight() - 20);
			}
		} else {
			this.numberSprite.drawFrame(0, g, 100,
					this.getHeight() - 20);
		}
		g.setClip(0, 0, 240, 320);
		if (this.subState == 1) {
			g.drawImage(this.confirmBack, 120, 160, 3);
			g.drawImage(this.confirmImage, this.arrowRight ? 79 : 127, 151,
					20);
		}
	}

	public final void drawPlaneShop(final Graphics g) {
		int capacity;
		// Capacity follows the owned plane's tier: 0 gives 1, 1 gives 2, 2 gives 4, 3 gives 6; no
		// plane gives 0.
		switch (GameUtil.levelState[0]) {
		case 0: {
			capacity = 1;
			break;
		}
		case 1: {
			capacity = 2;
			break;
		}
		case 2: {
			capacity = 4;
			break;
		}
		case 3: {
			capacity = 6;
			break;
		}
		default: {
			capacity = 0;
			break;
		}
		}
		if (this.wasPressed((byte) 0) || this.wasPressed((byte) 18)) {
			this.savePlayerData();
			this.mapStep = 1;
			this.setState((byte) 5);
			// the map has freed this screen's images
			return;
		} else if (this.wasPressed((byte) 14)
				|| this.wasPressed((byte) 5)
				|| this.wasPressed((byte) 17)) {
			switch (this.subState) {
			case 0: {
				// No plane shows row 4, no badge shows row 5, already at capacity shows row 3;
				// only otherwise does the confirm box open.
				if (GameUtil.levelState[0] != -1) {
					if (GameUtil.levelState[1] != -1) {
						// levelState[3] is the count compared with capacity.
						if (GameUtil.levelState[3] < capacity) {
							this.subState = 1;
							this.arrowRight = true;
						} else {
							this.messageTimer = 40;
							this.showDesc = true;
						}
					} else {
						this.messageTimer = 40;
						this.showLimit = true;
					}
				} else {
					this.messageTimer = 40;
					this.showNoMoney = true;
				}
				break;
			}
			default: {
				if (this.arrowRight) {
					this.messageTimer = 40;
					// Filling costs 5 per missing unit and is all or nothing: e.g. capacity 4 with
					// 1 costs 15, so 20 leaves 5 and the count becomes 4.
					if (GameUtil.levelState[4] >= (capacity - GameUtil.levelState[3]) * 5) {
						this.bought = true;
						GameUtil.levelState[4] -= (capacity - GameUtil.levelState[3])
								* 5;
						// The count is raised straight to capacity.
						GameUtil.levelState[3] = capacity;
					} else {
						this.bought = false;
					}
					this.subState = 0;
					break;
				}
				this.subState = 0;
				break;
			}
			}
		} else if (this.wasPressed((byte) 10)
				|| this.wasPressed((byte) 12)) {
			this.arrowRight = !this.arrowRight;
		}
		this.clearKeys();
		GameUtil.fillBackground(g, 0);
		g.drawImage(this.enemyTalk, 240, 0, 24);
		g.drawImage(this.bossImage, 206, 19, 0);
		g.drawImage(this.playerTalk, 0, this.getHeight(), 36);
		g.drawImage(this.buyImage, 70, this.getHeight() - 10, 36);
		g.setColor(16777215);
		byte i = this.selectedStage;
		this.lines = GameUtil
				.splitString(GameUtil.messages[i][6], 12);
		for (i = 0; i < this.lines.length; ++i) {
			g.drawString(this.lines[i], 0, 100 + i * 30, 20);
		}
		g.drawImage(this.markImage, 93, 150, 20);
		// Shows the current count against capacity at x 106 and 146.
		GameUtil.drawOutlinedString(g,
				GameUtil.levelState[3] + "", 106, 170,
				16777215, 0, 17);
		GameUtil.drawOutlinedString(g, capacity + "", 146, 170, 16777215,
				0, 17);
		i = this.selectedStage;
		this.lines = GameUtil.splitString(
				GameUtil.messages[i][0], 7);
		for (i = 0; i < this.lines.length; ++i) {
			g.setColor(16777215);
			if (this.messageTimer == 0) {
				g.drawString(this.lines[i],
						48, 11 + i * 30,
						20);
			}
		}
		if (this.messageTimer > 0) {
			--this.messageTimer;
			// On this screen showNoMoney uses row 4 and showLimit row 5, the reverse of drawBuy.
			if (this.showNoMoney) {
				g.setColor(16777215);
				i = this.selectedStage;
				this.lines = GameUtil.splitString(
						GameUtil.messages[i][4], 7);
				for (i = 0; i < this.lines.length; ++i) {
					g.drawString(this.lines[i],
							48, 11 + i * 30,
							20);
				}
			} else if (this.showLimit) {
				g.setColor(16777215);
				i = this.selectedStage;
				this.lines = GameUtil.splitString(
						GameUtil.messages[i][5], 7);
				for (i = 0; i < this.lines.length; ++i) {
					g.drawString(this.lines[i],
							48, 11 + i * 30,
							20);
				}
			} else if (this.showDesc) {
				g.setColor(16777215);
				i = this.selectedStage;
				this.lines = GameUtil.splitString(
						GameUtil.messages[i][3], 7);
				for (i = 0; i < this.lines.length; ++i) {
					g.drawString(this.lines[i],
							48, 11 + i * 30,
							20);
				}
			} else if (this.bought) {
				g.setColor(16777215);
				i = this.selectedStage;
				this.lines = GameUtil.splitString(
						GameUtil.messages[i][1], 7);
				for (i = 0; i < this.lines.length; ++i) {
					g.drawString(this.lines[i],
							48, 11 + i * 30,
							20);
				}
			} else {
				g.setColor(16777215);
				i = this.selectedStage;
				this.lines = GameUtil.splitString(
						GameUtil.messages[i][2], 7);
				for (i = 0; i < this.lines.length; ++i) {
					g.drawString(this.lines[i],
							48, 11 + i * 30,
							20);
				}
			}
		}
		if (GameUtil.levelState[4] != 0) {
			if (GameUtil.levelState[4] / 100 != 0) {
				this.numberSprite.drawFrame((GameUtil.levelState[4] / 100),
						g, 76,
						this.getHeight() - 20);
				this.numberSprite.drawFrame(
						(GameUtil.levelState[4] / 10 % 10),
						g, 82,
						this.getHeight() - 20);
			} else if (GameUtil.levelState[4] / 10 != 0) {
				this.numberSprite.drawFrame((GameUtil.levelState[4] / 10),
						g, 82,
						this.getHeight() - 20);
			}
			this.numberSprite.drawFrame((GameUtil.levelState[4] % 10), g, 88,
					this.getHeight() - 20);
			for (int k = 0; k < 2; ++k) {
				this.numberSprite.drawFrame(0, g, 94 + k * 6,
						this.getHeight() - 20);
			}
		} else {
			this.numberSprite.drawFrame(0, g, 100,
					this.getHeight() - 20);
		}
		g.setClip(0, 0, 240, 320);
		if (this.subState == 1) {
			g.drawImage(this.confirmBack, 120, 160, 3);
			g.drawImage(this.confirmImage, this.arrowRight ? 79 : 127, 151,
					20);
		}
	}

	protected final void startMusic() {
		try {
			// Realizes and prefetches the MIDI player at once so playMusic can start it without
			// delay; on failure music keeps its old value.
			final InputStream is = this.getClass().getResourceAsStream(
					"/sound.mid");
			this.music = Manager.createPlayer(is, "audio/midi");
			this.music.realize();
			this.music.prefetch();
			is.close();
		} catch (Exception e) {
			System.out.println("sound create fail");
		}
	}

	public final void playMusic() {
		try {
			// Moves the player forward from its current state and starts it; a started player is
			// left alone.
			switch (this.music.getState()) {
			case Player.UNREALIZED: {
				this.music.prefetch();
				this.music.realize();
				this.music.start();
				break;
			}
			case Player.REALIZED: {
				this.music.prefetch();
				this.music.start();
				break;
			}
			case Player.PREFETCHED: {
				this.music.start();
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopMusic() {
		if (this.music == null) {
			return;
		}
		// Only stops a started player and leaves its position, unlike setState, which also rewinds
		// it.
		if (this.music.getState() == Player.STARTED) {
			try {
				this.music.stop();
			} catch (MediaException e) {
			}
		}
	}

	protected final void drawPressAnyKey(final Graphics g) {
		// The menu image loads once and is reused while this screen stays up.
		if (this.screenImage == null) {
			this.screenImage = GameUtil.loadImage("/menu.png");
		}
		// Any latched key, whatever its code, goes to the menu.
		if (this.pressedKeys != 0) {
			this.clearKeys();
			this.setState((byte) 3);
			this.screenImage = null;
			// The image reference is dropped first so the collector can free it.
			System.gc();
			return;
		}
		if (this.screenImage != null) {
			g.drawImage(this.screenImage, 120, 160, 3);
		}
		Overlay.drawCenteredString(g, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", 240, 320);
	}

	public final void drawHelp(final Graphics g) {
		// Bits 17, 18 and 14 all leave to the menu and drop the page text.
		if (this.wasPressed((byte) 17)
				|| this.wasPressed((byte) 18)
				|| this.wasPressed((byte) 14)) {
			this.helpLines = null;
			this.clearKeys();
			this.setState((byte) 3);
			return;
		}
		// consumeKey takes only fresh presses, so holding bit 10 or 12 turns one page; pages wrap
		// from 0 to 3 and back, each opening at the top.
		if (consumeKey((byte) 10)) {
			if (--this.helpPage < 0) this.helpPage = 3;
			this.helpScroll = 0;
			this.helpLines = GameUtil.helpTexts[this.helpPage];
			this.clearKeys();
		} else if (consumeKey((byte) 12)) {
			if (++this.helpPage > 3) this.helpPage = 0;
			this.helpScroll = 0;
			this.helpLines = GameUtil.helpTexts[this.helpPage];
			this.clearKeys();
		} else if (this.wasPressed((byte) 11)) {
			// Scrolls one line up, stopping at the first line.
			if (this.helpScroll > 0)  --this.helpScroll;
			this.clearKeys();
		} else if (this.wasPressed((byte) 13)) {
			// Scrolls one line down until the last seven lines fill the box: e.g. 10 lines allow
			// offsets 0 to 3.
			if (this.helpScroll < this.helpLines.length - 7) ++this.helpScroll;
			this.clearKeys();
		}
		
		g.setColor(10736540);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0, 0, 0);
		g.drawString(GameUtil.menuLabels[19], 0, 300, 20);
		g.drawString(GameUtil.menuLabels[20], 195, 300, 20);
		// left and right edges of the selected tab
		final short tabLeft, tabRight;
		// The selected tab spans 85 pixels from 20 + page * 42 - 10: e.g. page 0 runs from x 10 to
		// 95, page 3 from 136 to 221.
		tabRight = (short) ((tabLeft = (short) (20 + this.helpPage * 42 - 10)) + 64 + 21);
		g.setColor(13487565);
		g.fillRect(20, 10, 188, 35);
		g.setColor(16777215);
		g.fillRect(tabLeft, 5, tabRight - tabLeft, 35);
		g.fillRect(5, 40, 230, 255);
		if (this.helpLines.length > 7) {
			// scroll bar track and thumb
			byte overflow = (byte) (this.helpLines.length - 7);
			// The thumb height splits the 246-pixel track over the possible offsets: e.g. 10 lines
			// give overflow 3 and a 61-pixel thumb.
			byte barH = (byte) (246 / (overflow + 1));
			g.setColor(10987431);
			g.fillRect(226, 45, 6, 246);
			g.setColor(65535);
			// At the last offset the thumb sits at the track bottom (291 - height, e.g. 230) so
			// rounding leaves no gap; otherwise it moves 61 pixels per line in that example.
			if (this.helpScroll >= overflow) g.fillRect(226, 291 - barH, 6, barH);
			else g.fillRect(226, 45 + this.helpScroll * barH, 6, barH);
		}
		// animStep cycles 0, 1, 2, 3 and the arrows shift 0, 1, 2, 1 pixels, so they bounce in and
		// out.
		byte animStep = (byte) (GameUtil.frameCounter % 4);
		g.drawImage(this.scrollArrows[0], 3 + (animStep < 3 ? animStep
		                : 1), 20, 20);
		g.drawImage(this.scrollArrows[1], 225 - (animStep < 3 ? animStep
		                : 1), 20, 20);
		g.setColor(0);
		g.drawLine(tabLeft, 5, tabRight, 5);
		g.drawLine(tabLeft, 5, tabLeft, 40);
		g.drawLine(tabRight, 5, tabRight, 40);
		g.drawLine(5, 40, tabLeft, 40);
		g.drawLine(tabRight, 40, 235, 40);
		// Top edges of the unselected tabs on each side of the selected one.
		if (this.helpPage > 0) g.drawLine(20, 10, tabLeft, 10);
		if (this.helpPage < 3) g.drawLine(tabRight, 10, 210, 10);
		// Dividers of tabs left of the selection sit at their left edge, those to the right at
		// their right edge (84 + v * 42).
		for (byte v = 0; v < 4; v++) {
			if (v < this.helpPage) g.drawLine(20 + v * 42, 10, 20 + v * 42, 40);
			else if (v > this.helpPage) g.drawLine(84 + v * 42, 10, 84 + v * 42, 40);
		}
		g.drawLine(5, 40, 5, 295);
		g.drawLine(235, 40, 235, 295);
		g.drawLine(5, 295, 235, 295);
		if (this.helpLines.length > 7) g.drawRect(225, 44, 7, 247);
		g.setColor(16711680);
		g.drawString(menuTitles[this.helpPage], 20 + this.helpPage * 42 + (42 - 10), 10, 17);
		g.setColor(0);
		// Draws up to seven lines from helpScroll, 30 pixels apart from y 48.
		byte endIdx = (byte) ((this.helpLines.length > 7) ? (this.helpScroll + 7)
				: this.helpLines.length);
		byte drawIdx = 0;
		for (byte i = this.helpScroll; i < endIdx && drawIdx < 7; ++i) {
			g.drawString(this.helpLines[i], 13, 48 + drawIdx * 30, 20);
			++drawIdx;
		}
	}

	protected void hideNotify() {
		// Hiding during state 4 moves to state 9, which also stops the music through setState;
		// hiding during state 1 clears canContinue.
		if (state == 4) {
			this.setState((byte) 9);
		} else if (state == 1) {
			canContinue = false;
		}
		// soundOn is set to true on every hide, then any started player is stopped.
		GameUtil.soundOn = true;
		stopMusic();
		clearKeys();
	}

	protected void showNotify() {
		// Drops any key bits left from before the screen was hidden.
		clearKeys();
	}

}
