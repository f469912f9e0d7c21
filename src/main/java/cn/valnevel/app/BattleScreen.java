/*
 * Runs a MIDP game one frame per paint call, as a single switch on the inherited state: intro and
 * confirmation screens, a staged loader, the battle, and win and lose screens that write progress
 * into GameUtil.levelState and save it. In battle the player sprite moves left and right near the
 * bottom and fires a volley of loaded shells at heading 270. The enemy near the top dodges after
 * each volley and fires random-sized bursts at heading 90. PLAYER_DATA rows, picked by
 * levelState[0], and ENEMY_DATA rows, picked by shopIndex - 1, supply sprite sizes, hit points,
 * speeds, delays, spray offsets and gun positions. Bullets live in two static eight-slot Unit
 * arrays with running counts. State 1 must finish its setup before state 4 draws, because state 4
 * uses the images, rows and gun offsets that setup prepares.
 */
package cn.valnevel.app;

import app.ranking.AnimatedSprite;

import ui.MenuState;
import ui.Overlay;
import platform.PlatformBridge;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Takes state, setState, the key helpers, shopIndex, scrollOffset, backImage, music and the
 * drawing methods for menu, map, shop and similar screens from GameScreen. The loader, the battle,
 * and the win and lose screens are written out in this class.
 */
public final class BattleScreen extends GameScreen {
    /**
     * Chosen per shop during setup and drawn at the top-left corner before the background strips
     * on every battle frame.
     */
    private Image frontImage;
    /**
     * Created only for shops 1 to 3 and drawn only for shops 1 and 2, at (120, 158). For shops 4
     * and 5 it is left null, which is safe because paint never reaches it for those shops.
     */
    private AnimatedSprite flashSprite;
    /**
     * Index 0 is the player's spray and index 1 the enemy's. Both are loaded in load step 0, and
     * each is drawn only while its owner's sinking timer is below a limit.
     */
    private AnimatedSprite[] sprayEffects = new AnimatedSprite[2];
    private AnimatedSprite enemySprite;
    private AnimatedSprite playerSprite;
    /**
     * One sprite per shell level. A Unit's kind picks which sprite draws it, so kind must stay
     * within 0..3, the same range as the rows of gunTable.
     */
    private AnimatedSprite[] bulletSprites = new AnimatedSprite[4];
    private Image hudImage;
    /**
     * Slot 0 is the empty ammo cell. Slots 1 to 4 are filled cells for shell levels 0 to 3, picked
     * as levelState[1] + 1.
     */
    private Image[] barImages = new Image[5];
    /**
     * Public and static. This class draws only index 3, the player's damage fire, and index 4, the
     * enemy's; indexes 0 to 2 are loaded here but not drawn by code in this class.
     */
    public static AnimatedSprite[] explosionSprites = new AnimatedSprite[5];
    private Image enemyHpImage;
    private Image playerHpImage;
    private Image bloodImage;
    // positions are kept in hundredths of a pixel
    public static int enemyX;
    /**
     * Fixed at 7000, pixel row 70, on every frame the enemy is alive.
     */
    public static int enemyY;
    /**
     * Set in setup from GameUtil.dataBytes[1], where 0, 1 and 2 give 3, 4 and 5. It lengthens the
     * dodge after a volley, sets the pixel gap before the enemy drifts toward the player, and sets
     * the odds divisor for that drift.
     */
    private byte shotDelay = 3;
    /**
     * Frames of enemy dodging left after a player volley. It is set to 30 + shotDelay when the
     * player fires.
     */
    private byte cooldown = 0;
    /**
     * Frames until the next shell loads. A value of zero means a shell is added on the next combat
     * frame if room remains.
     */
    private byte reloadTimer = 0;
    /**
     * Shells currently loaded, from 0 to maxAmmo. Shell i fires from gun i, so this count must not
     * exceed the gun count of the player's row.
     */
    private byte ammoCount;
    /**
     * Set from levelState[0] to 2, 4, 5 or 6. These equal the gun counts of PLAYER_DATA rows 0 to
     * 3, which hold 13, 17, 19 and 21 values, so every loaded shell has a gun offset.
     */
    private byte maxAmmo = 0;
    /**
     * Set to 40 when the battle ends. It drives the lose screen's auto-continue and the win
     * screen's countdown, stepping down on every other frame.
     */
    private byte endTimer = 0;
    /**
     * Eight slots, where null means free. Static, so setup must clear the slots left over from the
     * previous battle.
     */
    private static Unit[] playerBullets = new Unit[8];
    private static Unit[] enemyBullets = new Unit[8];
    /**
     * Must equal the number of non-null slots in enemyBullets. The draw and update loops stop as
     * soon as they have seen this many.
     */
    private static byte enemyBulletCount = 0;
    private static byte playerBulletCount = 0;
    /**
     * Per-battle gun offsets in hundredths of a pixel, built in setup from the path rows. They are
     * added to the shooter's position when a shell spawns.
     */
    private short[] playerBulletDx;
    private short[] playerBulletDy;
    private short[] enemyBulletDx;
    private short[] enemyBulletDy;
    /**
     * Size of the next enemy volley. It is 0 at battle start, so the first time fireTimer expires
     * no shells fire and only a burst size is chosen.
     */
    private byte burstCount;
    /**
     * Set per shop to 2, 4, 5, 6 or 8. Enemy rows hold 2, 4, 7, 6 and 8 gun pairs, so every burst
     * up to this bound has gun offsets.
     */
    private byte burstMax;
    /**
     * Frames until the next enemy volley. It counts down to 0, fires, and is then reloaded from
     * the new burst size.
     */
    private int fireTimer;
    private int[] playerPath;
    private int[] enemyPath;
    /**
     * Frames since the enemy's hit points reached 0. It is the sinking depth in pixels, hides the
     * enemy spray from 35, and ends the battle at 60.
     */
    private byte enemyTimer;
    /**
     * Same role as enemyTimer for the player: the spray hides from 20, and the battle is lost at
     * 50.
     */
    private byte playerTimer;
    /**
     * Frames left before phase 3 accepts the up key. setPhase sets it to 10.
     */
    private byte introTimer = 0;
    /**
     * Displacement from column 120 in hundredths of a pixel. Only the dodge rules push it back, at
     * columns 30 and 210.
     */
    private int enemyOffset = 0;
    private int playerOffset = 0;
    public static int playerX;
    public static int playerY;

    /**
     * Indexed by levelState[0]. Columns 2 and 3 go to the player sprite's constructor. Column 1
     * raises the sprite above row 160. Column 5 is the reload base and column 6 the move speed.
     * Columns 7 and 8 offset the spray. From column 9 on, the values are (x, y) gun pairs in
     * pixels. Columns 0 and 4 are not read in this class.
     */
    static final int[][] PLAYER_DATA = {
        {14, 6, 18, 21, 50, 50, 250, -16, 5, 6, -6, -6, -6},
        {14, 3, 19, 26, 100, 50, 500, -17, 3, 3, -1, -4, -1, 10, -1, -11, -1},
        {19, 7, 28, 56, 250, 50, 350, -13, 7, 0, 0, -7, 0, 7, 0, -14, 0, 14, 0},
        {22, 6, 31, 53, 400, 50, 300, -9, 6, 5, 0, -3, 0, 13, 0, -11, 0, 21, 0, -19, 0}
    };

    /**
     * Indexed by shopIndex - 1. Columns 2 and 3 go to the sprite's constructor and column 4 is the
     * starting hit points. Column 5 is the frames to wait per shell of the next burst, and column
     * 6 the move speed. Columns 7 and 8 offset the spray, and column 8 also sets the clip line
     * while the enemy sinks. From column 9 on, the values are (x, y) gun pairs.
     */
    static final int[][] ENEMY_DATA = {
        {10, 4, 13, 15, 50, 50, 250, -11, 4, 5, 2, -5, 2},
        {11, 3, 14, 19, 100, 30, 500, -8, 4, 3, 0, -3, 0, 9, 0, -9, 0},
        {13, 6, 18, 36, 250, 30, 350, -7, 6, 1, 2, 0, 0, 6, 2, -4, 2, 11, 2, -9, 2},
        {13, 4, 17, 29, 400, 30, 300, -8, 4, 3, -1, -1, -1, 7, -1, -5, -1, 11, -1, -9, -1},
        {22, 11, 25, 46, 500, 20, 250, -2, 10, 3, 2, -3, 2, 9, 2, -9, 2, 15, 2, -15, 2, 21, 2, -21, 2}
    };
    /**
     * One row per shell level: the damage and the speed given to each Unit, the speed scaled by 100
     * on use.
     */
    private byte[][] gunTable = {
        {5, 2}, {10, 3}, {15, 3}, {20, 4}
    };
    /**
     * Battle sub-phase. 3 shows the start prompt and waits for the up key, 1 runs combat, and 0
     * shows the prompt and returns to 3 on up.
     */
    private byte phase = 3;
    /**
     * Coins granted for the current shop's win, set inside drawWin. The screen shows it multiplied
     * by 100.
     */
    private byte winCoinStep = 0;
    /**
     * Once set, later entries to state 1 skip the staged loading and run setup at once. Nothing in
     * this class clears it.
     */
    private boolean resourcesLoaded;
    private byte loadStep;

    /**
     * Only hands the MIDlet to GameScreen. All image and sprite loading waits for state 1.
     */
    public BattleScreen(GameMIDlet midlet) {
        super(midlet);
    }

    /**
     * Each call draws and advances one tick, because all game logic runs inside the drawing code.
     * Any exception ends the frame early and is not rethrown. The finally block clears
     * pressedKeys, so a key is visible only to the first paint call after it is pressed.
     */
    public final void paint(Graphics g) {
        try {
            g.setFont(font);
            // Resets the clip to the full 240 by 320 screen, because the previous frame may have
            // ended with the narrow clip used for an HP bar or a sinking sprite.
            g.setClip(0, 0, 240, 320);
            switch (state) {
                // Key 17 hands the coin count in levelState[4] to MenuState.submit. Key 18 jumps
                // straight to the lose screen, state 14.
                case -5:
                    if (wasPressed((byte) 17)) {
                        MenuState.submit(GameUtil.levelState[4]);
                        break;
                    }
                    if (wasPressed((byte) 18)) {
                        setState((byte) 14);
                    }
                    break;
                // Every path through this case leaves the state at 11. Key 17, when
                // MenuState.handleKey accepts it, may also start the platform SDK if the SDK is
                // not bypassed, clicks are allowed and PlatformBridge reports it available.
                // Otherwise, or on key 18, bypassSdk is cleared.
                case -4:
                    setState((byte) 11);
                    if (wasPressed((byte) 17)) {
                        if (MenuState.handleKey(lastKeyCode)) {
                            setState((byte) 11);
                            if (!MenuState.bypassSdk && MenuState.canOnclick) {
                                if (PlatformBridge.isAvailable()) {
                                    PlatformBridge.initSdk(GameMIDlet.getMidlet());
                                }
                                break;
                            }
                            MenuState.bypassSdk = false;
                            setState((byte) 11);
                        }
                        break;
                    }
                    if (wasPressed((byte) 18)) {
                        MenuState.bypassSdk = false;
                        setState((byte) 11);
                    }
                    break;
                // Leaves for the logo when either the overlay finishes or a key ends it. clearKeys
                // stops the key that ended it from reaching the next screen.
                case -3:
                    if (Overlay.drawIntro(g)) {
                        setState((byte) -2);
                    }
                    if (Overlay.handleIntroKey(lastKeyCode)) {
                        setState((byte) -2);
                    }
                    clearKeys();
                    break;
                case -2:
                    if (Overlay.drawLogo(g)) {
                        setState((byte) -1);
                    }
                    break;
                case -1:
                    setState((byte) -4);
                    break;
                // The first branch is the per-battle setup. It runs on the first state-1 frame
                // after loading has finished.
                case 1:
                    if (resourcesLoaded) {
                        loadStep = 0;
                        // Values outside 0..2 leave shotDelay unchanged from the previous battle.
                        switch (GameUtil.dataBytes[1]) {
                            case 0:
                                shotDelay = 3;
                                break;
                            case 1:
                                shotDelay = 4;
                                break;
                            case 2:
                                shotDelay = 5;
                                break;
                        }
                        // Puts both sprites back at column 120 and resets the scroll, timers and
                        // first volley delay.
                        scrollOffset = 0;
                        enemyOffset = 0;
                        playerOffset = 0;
                        playerX = 12000;
                        enemyX = 12000;
                        burstCount = 0;
                        playerTimer = 0;
                        enemyTimer = 0;
                        hasSave = false;
                        // The first enemy volley comes 30 to 60 frames in. Since burstCount is 0,
                        // it only picks a burst size.
                        fireTimer = GameUtil.randomInRange(30, 60);
                        // The enemy's hit points come from column 4 of its row and are held in
                        // GameUtil.enemyHp. Shop 1 starts with 50.
                        GameUtil.enemyHp = ENEMY_DATA[shopIndex - 1][4];
                        ammoCount = 0;
                        // Values outside 0..3 keep the previous maxAmmo.
                        switch (GameUtil.levelState[0]) {
                            case 0:
                                maxAmmo = 2;
                                break;
                            case 1:
                                maxAmmo = 4;
                                break;
                            case 2:
                                maxAmmo = 5;
                                break;
                            case 3:
                                maxAmmo = 6;
                                break;
                        }
                        playerPath = PLAYER_DATA[GameUtil.levelState[0]];
                        enemyPath = ENEMY_DATA[shopIndex - 1];
                        // bullet spawn offsets follow the first nine values of each row
                        int playerGuns = (playerPath.length - 9) / 2;
                        // Example: PLAYER_DATA row 0 has 13 values, so (13 - 9) / 2 = 2 guns at
                        // (6, -6) and (-6, -6). These are stored as 600 and -600 hundredths.
                        playerBulletDx = new short[playerGuns];
                        playerBulletDy = new short[playerGuns];
                        for (int i = 0; i < playerGuns; ++i) {
                            // The largest table offset is 21 pixels, so 2100 hundredths fits in a
                            // short.
                            playerBulletDx[i] = (short) (playerPath[9 + (i << 1)] * 100);
                            playerBulletDy[i] = (short) (playerPath[10 + (i << 1)] * 100);
                        }
                        int enemyGuns = (enemyPath.length - 9) / 2;
                        enemyBulletDx = new short[enemyGuns];
                        enemyBulletDy = new short[enemyGuns];
                        for (int i = 0; i < enemyGuns; ++i) {
                            enemyBulletDx[i] = (short) (enemyPath[9 + (i << 1)] * 100);
                            enemyBulletDy[i] = (short) (enemyPath[10 + (i << 1)] * 100);
                        }
                        // The arrays are static and would otherwise keep shells from the last
                        // battle. The counts are reset with them to keep the early-exit loops
                        // correct.
                        for (int i = 0; i < playerBullets.length; ++i) {
                            playerBullets[i] = null;
                        }
                        for (int i = 0; i < enemyBullets.length; ++i) {
                            enemyBullets[i] = null;
                        }
                        playerBulletCount = 0;
                        enemyBulletCount = 0;
                        // Drops the previous battle's images before the new ones load, so both
                        // sets are not held at once.
                        frontImage = null;
                        backImage = null;
                        playerSprite = null;
                        enemySprite = null;
                        flashSprite = null;
                        // File names are built from the player's level and shopIndex - 1. Columns
                        // 2 and 3 of the matching row are passed as the last two constructor
                        // arguments.
                        playerSprite = new AnimatedSprite("/player" + GameUtil.levelState[0] + ".png", 2,
                                PLAYER_DATA[GameUtil.levelState[0]][2], PLAYER_DATA[GameUtil.levelState[0]][3]);
                        enemySprite = new AnimatedSprite("/enemy" + (shopIndex - 1) + ".png", 2,
                                ENEMY_DATA[shopIndex - 1][2], ENEMY_DATA[shopIndex - 1][3]);
                        // Shops 1 and 2 use back0 and front0, shop 3 uses back1 and front0, and
                        // shops 4 and 5 use back1 and front1. Only shops 1 to 3 create
                        // flashSprite.
                        switch (shopIndex) {
                            case 1:
                            case 2:
                                backImage = GameUtil.loadImage("/back0.png");
                                frontImage = GameUtil.loadImage("/front0.png");
                                flashSprite = new AnimatedSprite("/flash.png", 2, 88, 0);
                                break;
                            case 3:
                                backImage = GameUtil.loadImage("/back1.png");
                                frontImage = GameUtil.loadImage("/front0.png");
                                flashSprite = new AnimatedSprite("/flash.png", 2, 88, 0);
                                break;
                            case 4:
                            case 5:
                                backImage = GameUtil.loadImage("/back1.png");
                                frontImage = GameUtil.loadImage("/front1.png");
                                break;
                        }
                        // Starts the battle at the prompt with introTimer set, then moves to state
                        // 4.
                        setPhase((byte) 3);
                        canContinue = true;
                        setState((byte) 4);
                        break;
                    }
                    // resources are loaded one step per frame
                    switch (loadStep++) {
                        case 0:
                            sprayEffects[0] = new AnimatedSprite("/pspray.png", 4, 41, 7);
                            sprayEffects[1] = new AnimatedSprite("/espray.png", 4, 28, 5);
                            break;
                        case 1:
                            bulletSprites[0] = new AnimatedSprite("/bullet0.png", 6, 5, 5);
                            bulletSprites[1] = new AnimatedSprite("/bullet1.png", 6, 5, 5);
                            bulletSprites[2] = new AnimatedSprite("/bullet2.png", 6, 5, 5);
                            bulletSprites[3] = new AnimatedSprite("/bullet3.png", 6, 5, 5);
                            break;
                        case 2:
                            barImages[0] = GameUtil.loadImage("/empty.png");
                            barImages[1] = GameUtil.loadImage("/b0.png");
                            barImages[2] = GameUtil.loadImage("/b1.png");
                            barImages[3] = GameUtil.loadImage("/b2.png");
                            barImages[4] = GameUtil.loadImage("/b3.png");
                            hudImage = GameUtil.loadImage("/screen.png");
                            break;
                        case 3:
                            explosionSprites[0] = new AnimatedSprite("/burst.png", 4, 16, 16);
                            explosionSprites[1] = new AnimatedSprite("/bdownf.png", 4, 11, 8);
                            explosionSprites[2] = new AnimatedSprite("/bdown.png", 4, 22, 18);
                            explosionSprites[3] = new AnimatedSprite("/fire.png", 4, 10, 14);
                            explosionSprites[4] = new AnimatedSprite("/firef.png", 4, 5, 8);
                            break;
                        case 4:
                            enemyHpImage = GameUtil.loadImage("/ehp.png");
                            playerHpImage = GameUtil.loadImage("/php.png");
                            bloodImage = GameUtil.loadImage("/blood.png");
                            break;
                        case 12:
                            resourcesLoaded = true;
                            break;
                    }
                    g.setColor(0);
                    g.fillRect(0, 0, 240, 320);
                    g.setColor(16777215);
                    // The bar grows 10 pixels per step from x 38, capped at 100 pixels. For
                    // example, after step 3 loadStep is 4, giving a 40-pixel bar.
                    g.fillRect(38, 180, (loadStep > 10 ? 10 : loadStep) * 10, 5);
                    break;
                case 3:
                    drawMainMenu(g);
                    break;
                case 4:
                    // Music is created once per battle screen and then kept playing while sound is
                    // on.
                    if (music == null) {
                        startMusic();
                    }

                    if (wasPressed((byte) 17)) {
                        clearKeys();
                    } else if (wasPressed((byte) 18)) {
                        setState((byte) 9);
                        clearKeys();
                    } else {
                        // When neither wasPressed branch fires, a consumed key 17 returns to main
                        // menu item 1 and key 18 pauses. In either case the battle is not drawn
                        // this frame.
                        boolean handled = false;
                        if (pressedKeys != 0) {
                            if (consumeKey((byte) 17)) {
                                setState((byte) 3);
                                menuIndex = 1;
                                handled = true;
                            } else if (consumeKey((byte) 18)) {
                                setState((byte) 9);
                                handled = true;
                            }
                        }

                        if (!handled) {
                            if (GameUtil.soundOn) {
                                playMusic();
                            }

                            g.drawImage(this.frontImage, 0, 0, 20);
                            // The background is drawn twice, the second copy 240 pixels to the
                            // right. With scrollOffset in 0..239, the two copies always cover the
                            // 240-pixel width, bottom-aligned to row 320. Anchor 20 is TOP | LEFT.
                            g.drawImage(this.backImage, -scrollOffset, 320 - this.backImage.getHeight(), 20);
                            g.drawImage(this.backImage, 240 - scrollOffset, 320 - this.backImage.getHeight(), 20);
                            // Placed at column 120 plus column 7 plus the enemy's offset in
                            // pixels, so it follows the enemy. It stops drawing once the sinking
                            // enemy reaches depth 35.
                            if (enemyTimer < 35) {
                                this.sprayEffects[1].drawAnimated(g, 120 + ENEMY_DATA[shopIndex - 1][7] + enemyOffset / 100, 70 + ENEMY_DATA[shopIndex - 1][8], 4);
                            }

                            if (playerTimer < 20) {
                                // Follows the player the same way, lifted by column 1. It
                                // disappears once the player has sunk 20 pixels.
                                this.sprayEffects[0].drawAnimated(g, 120 + PLAYER_DATA[GameUtil.levelState[0]][7] + playerOffset / 100, 160 - PLAYER_DATA[GameUtil.levelState[0]][1] + PLAYER_DATA[GameUtil.levelState[0]][8], 4);
                            }

                            if (shopIndex <= 2) {
                                this.flashSprite.drawAnimated(g, 120, 158, 4);
                            }

                            // While sinking, the enemy is drawn lower each frame but clipped at
                            // row 70 plus column 8, so it slides out of view. For shop 1, column 8
                            // is 4, so the clip ends at row 74.
                            if (GameUtil.enemyHp <= 0) {
                                g.setClip(0, 0, 240, 70 + ENEMY_DATA[shopIndex - 1][8]);
                                this.enemySprite.drawFrame(0, g, enemyX / 100, 70 + enemyTimer);
                            } else {
                                this.enemySprite.drawAnimated(g, enemyX / 100, 70, 4);
                                // Fire thresholds are scaled to each shop's starting hit points.
                                // Shop 1 (50) shows a first fire at 30 and a second at 10; shop 4
                                // (400) shows three, at 250, 150 and 50.
                                switch (shopIndex) {
                                    case 1:
                                        if (GameUtil.enemyHp <= 30) {
                                            explosionSprites[4].drawEffect(g, enemyX / 100 - 5, enemyY / 100 - 3);
                                        }

                                        if (GameUtil.enemyHp <= 10) {
                                            explosionSprites[4].drawEffect(g, enemyX / 100, enemyY / 100);
                                        }
                                        break;
                                    case 2:
                                        if (GameUtil.enemyHp <= 70) {
                                            explosionSprites[4].drawEffect(g, enemyX / 100 + 5, enemyY / 100 - 3);
                                        }

                                        if (GameUtil.enemyHp <= 30) {
                                            explosionSprites[4].drawEffect(g, enemyX / 100, enemyY / 100);
                                        }
                                        break;
                                    case 3:
                                        if (GameUtil.enemyHp <= 200) {
                                            explosionSprites[4].drawEffect(g, enemyX / 100 - 5, enemyY / 100 - 3);
                                        }

                                        if (GameUtil.enemyHp <= 120) {
                                            explosionSprites[4].drawEffect(g, enemyX / 100 + 5, enemyY / 100 - 5);
                                        }

                                        if (GameUtil.enemyHp <= 40) {
                                            explosionSprites[4].drawEffect(g, enemyX / 100, enemyY / 100);
                                        }
                                        break;
                                    case 4:
                                        if (GameUtil.enemyHp <= 250) {
                                            explosionSprites[4].drawEffect(g, enemyX / 100 + 5, enemyY / 100 - 5);
                                        }

                                        if (GameUtil.enemyHp <= 150) {
                                            explosionSprites[4].drawEffect(g, enemyX / 100 - 5, enemyY / 100 - 3);
                                        }

                                        if (GameUtil.enemyHp <= 50) {
                                            explosionSprites[4].drawEffect(g, enemyX / 100, enemyY / 100);
                                        }
                                        break;
                                    case 5:
                                        if (GameUtil.enemyHp <= 300) {
                                            explosionSprites[4].drawEffect(g, enemyX / 100 - 15, enemyY / 100);
                                        }

                                        if (GameUtil.enemyHp <= 150) {
                                            explosionSprites[4].drawEffect(g, enemyX / 100 + 15, enemyY / 100 - 3);
                                        }

                                        if (GameUtil.enemyHp <= 50) {
                                            explosionSprites[4].drawEffect(g, enemyX / 100, enemyY / 100 - 10);
                                        }
                                }
                            }

                            // Stops once it has drawn as many shells as the count. With a count of
                            // 0 it still looks at slot 0, which is null.
                            byte drawn = 0;

                            for (int i = 0; i < playerBullets.length; ++i) {
                                if (playerBullets[i] != null) {
                                    playerBullets[i].draw(g, this.bulletSprites[playerBullets[i].kind]);
                                    ++drawn;
                                }

                                if (drawn >= playerBulletCount) {
                                    break;
                                }
                            }

                            drawn = 0;

                            for (int i = 0; i < enemyBullets.length; ++i) {
                                if (enemyBullets[i] != null) {
                                    enemyBullets[i].draw(g, this.bulletSprites[enemyBullets[i].kind]);
                                    ++drawn;
                                }

                                if (drawn >= enemyBulletCount) {
                                    break;
                                }
                            }

                            // A dead player is drawn one pixel lower per frame, clipped to rows 70
                            // to 160, so it sinks out of sight.
                            if (GameUtil.levelState[2] <= 0) {
                                g.setClip(0, 70, 240, 90);
                                this.playerSprite.drawFrame(0, g, playerX / 100, 160 + playerTimer);
                            } else {
                                this.playerSprite.drawAnimated(g, playerX / 100, 160 - PLAYER_DATA[GameUtil.levelState[0]][1], 4);
                                // Fires get fresh random offsets on each frame through
                                // randomInRange. A player level outside 0..3 draws no fires.
                                switch (GameUtil.levelState[0]) {
                                    case 0:
                                        if (GameUtil.levelState[2] <= 30) {
                                            explosionSprites[3].drawEffect(g, playerX / 100 - GameUtil.randomInRange(3, 10), playerY / 100 - 5);
                                        }

                                        if (GameUtil.levelState[2] <= 10) {
                                            explosionSprites[3].drawEffect(g, playerX / 100 + GameUtil.randomInRange(5, 15), playerY / 100 - 5 - GameUtil.randomInRange(3, 10));
                                        }
                                        break;
                                    case 1:
                                        if (GameUtil.levelState[2] <= 70) {
                                            explosionSprites[3].drawEffect(g, playerX / 100 - GameUtil.randomInRange(5, 10), playerY / 100 - 5);
                                        }

                                        if (GameUtil.levelState[2] <= 30) {
                                            explosionSprites[3].drawEffect(g, playerX / 100 + GameUtil.randomInRange(5, 15), playerY / 100 - 5 - GameUtil.randomInRange(3, 10));
                                        }
                                        break;
                                    case 2:
                                        if (GameUtil.levelState[2] <= 200) {
                                            explosionSprites[3].drawEffect(g, playerX / 100 - GameUtil.randomInRange(10, 15), playerY / 100 - 5);
                                        }

                                        if (GameUtil.levelState[2] <= 120) {
                                            explosionSprites[3].drawEffect(g, playerX / 100 + GameUtil.randomInRange(5, 15), playerY / 100 - 5 - GameUtil.randomInRange(3, 10));
                                        }

                                        if (GameUtil.levelState[2] <= 40) {
                                            explosionSprites[3].drawEffect(g, playerX / 100, playerY / 100 - GameUtil.randomInRange(4, 16));
                                        }
                                        break;
                                    case 3:
                                        if (GameUtil.levelState[2] <= 300) {
                                            explosionSprites[3].drawEffect(g, playerX / 100 - GameUtil.randomInRange(10, 15), playerY / 100 - 5);
                                        }

                                        if (GameUtil.levelState[2] <= 200) {
                                            explosionSprites[3].drawEffect(g, playerX / 100 + GameUtil.randomInRange(5, 15), playerY / 100 - 5 - GameUtil.randomInRange(3, 10));
                                        }

                                        if (GameUtil.levelState[2] <= 100) {
                                            explosionSprites[3].drawEffect(g, playerX / 100, playerY / 100 - GameUtil.randomInRange(4, 16) + 5);
                                        }

                                        if (GameUtil.levelState[2] <= 40) {
                                            explosionSprites[3].drawEffect(g, playerX / 100, playerY / 100 - 5);
                                        }
                                }
                            }

                            // Each divisor turns the starting hit points into a 50-pixel bar. For
                            // example, 100 / 2 for shop 2 and 500 / 10 for shop 5. The player's
                            // bar uses divisors 1, 2, 5 and 8 in the same way, so 100 points at
                            // level 1 also gives 50 pixels.
                            int w1 = 0;
                            int w2 = 0;
                            switch (shopIndex) {
                                case 1:
                                    w1 = GameUtil.enemyHp;
                                    break;
                                case 2:
                                    w1 = GameUtil.enemyHp / 2;
                                    break;
                                case 3:
                                    w1 = GameUtil.enemyHp / 5;
                                    break;
                                case 4:
                                    w1 = GameUtil.enemyHp / 8;
                                    break;
                                case 5:
                                    w1 = GameUtil.enemyHp / 10;
                                    break;
                            }

                            switch (GameUtil.levelState[0]) {
                                case 0:
                                    w2 = GameUtil.levelState[2];
                                    break;
                                case 1:
                                    w2 = GameUtil.levelState[2] / 2;
                                    break;
                                case 2:
                                    w2 = GameUtil.levelState[2] / 5;
                                    break;
                                case 3:
                                    w2 = GameUtil.levelState[2] / 8;
                                    break;
                            }

                            // Hits can push hit points below zero. Zeroing the widths keeps the
                            // clip rectangles below from having a negative width.
                            if (GameUtil.enemyHp <= 0) {
                                w1 = 0;
                            }

                            if (GameUtil.levelState[2] <= 0) {
                                w2 = 0;
                            }

                            g.setClip(0, 0, 240, 320);
                            // The HUD strip covers the bottom 60 pixels of the canvas height.
                            g.drawImage(this.hudImage, 0, this.getHeight() - 60, 20);

                            // Empty cells are spaced 18 pixels apart from x 3, with their
                            // bottom-left corner at height - 20 (anchor 36 is BOTTOM | LEFT).
                            // Filled cells for loaded shells go on top, one pixel right and one
                            // pixel up.
                            for (int i = 0; i < maxAmmo; ++i) {
                                g.drawImage(this.barImages[0], 3 + i * 18, this.getHeight() - 20, 36);
                            }

                            for (int i = 0; i < ammoCount; ++i) {
                                g.drawImage(this.barImages[GameUtil.levelState[1] + 1], 4 + i * 18, this.getHeight() - 21, 36);
                            }

                            g.drawImage(this.enemyHpImage, 1, 1, 20);
                            g.drawImage(this.playerHpImage, 1, 168, 20);
                            // Each bar shows the same blood image, cut to its width by the clip,
                            // so 25 points of a 50-pixel bar shows half the image.
                            g.setClip(36, 6, w1, 4);
                            g.drawImage(this.bloodImage, 36, 6, 20);
                            g.setClip(36, 173, w2, 4);
                            g.drawImage(this.bloodImage, 36, 173, 20);
                            switch (phase) {
                                case 0:
                                    // Up (key 11) moves to phase 3, which resets introTimer.
                                    if (this.wasPressed((byte) 11)) {
                                        setPhase((byte) 3);
                                    }

                                    GameUtil.drawOutlinedString(g, "按上键开始", 120, 160, 16777215, 16711680, Graphics.HCENTER | Graphics.TOP);
                                    clearKeys();
                                    break;
                                case 1:
                                    // The per-level base is multiplied by levelState[3] and
                                    // subtracted from column 5 to get the reload frames. For
                                    // example, with row 1 (column 5 = 50), levelState[3] = 2 and a
                                    // base of 15, the result is 50 - 30 = 20 frames.
                                    int playerCooldownBase = 0;
                                    switch (GameUtil.levelState[0]) {
                                        case 0:
                                            playerCooldownBase = 20;
                                            break;
                                        case 1:
                                            playerCooldownBase = 15;
                                            break;
                                        case 2:
                                            playerCooldownBase = 8;
                                            break;
                                        case 3:
                                            playerCooldownBase = 5;
                                    }

                                    // Once the player's hit points are at or below zero, no
                                    // movement or firing happens. After 50 sinking frames the lose
                                    // screen starts with endTimer 40.
                                    if (GameUtil.levelState[2] <= 0) {
                                        ++playerTimer;
                                        if (playerTimer >= 50) {
                                            endTimer = 40;
                                            setState((byte) 14);
                                        }
                                    } else {
                                        playerX = 12000 + playerOffset;

                                        // Example: row 0 lifts by column 1 = 6, so playerY is (160
                                        // - 6) * 100 = 15400.
                                        playerY = (160 - PLAYER_DATA[GameUtil.levelState[0]][1]) * 100;

                                        // Moving and firing are exclusive in one frame. Key 10
                                        // lowers the offset and key 12 raises it. Bounds are
                                        // checked before the step, so one step may cross column 20
                                        // or 220. With row 0's speed of 250, key 10 moves 300
                                        // hundredths and key 12 moves 200.
                                        if (wasPressed((byte) 10)) {
                                            if (120 + playerOffset / 100 > 20) {
                                                playerOffset -= PLAYER_DATA[GameUtil.levelState[0]][6] + 50;
                                            }
                                        } else if (wasPressed((byte) 12)) {
                                            if (120 + playerOffset / 100 < 220) {
                                                playerOffset += PLAYER_DATA[GameUtil.levelState[0]][6] - 50;
                                            }
                                        } else if (wasPressed((byte) 14)) {
                                            if (ammoCount > 0 && phase == 1) {
                                                // Shell i leaves from gun i. Its heading spreads
                                                // from 270 by 2i, downward for even i and upward for
                                                // odd i, so shells 0 to 3 get 270, 272, 266 and 276.
                                                for (int i = 0; i < ammoCount; ++i) {
                                                    int level = GameUtil.levelState[1];
                                                    boolean firstHalf = i % 2 == 0;

                                                    short offsetX = firstHalf ? (short) (-(i << 1)) : (short) (i << 1);
                                                    
                                                    // Takes the first free slot. If all eight are taken,
                                                    // that shell gets no Unit, but it is still spent
                                                    // because ammoCount is set to 0 below.
                                                    for (int j = 0; j < playerBullets.length; ++j) {
                                                        if (playerBullets[j] == null) {
                                                            // The shell level sets the sprite, the damage and
                                                            // the speed. For example, level 2 gives damage 15
                                                            // and speed 300. The last argument is true for the
                                                            // player's shells and false for the enemy's.
                                                            playerBullets[j] = new Unit(playerX + playerBulletDx[i], playerY + playerBulletDy[i], (byte) level, gunTable[level][0], gunTable[level][1] * 100, 270 + offsetX, true);
                                                            ++playerBulletCount;
                                                            break;
                                                        }
                                                    }
                                                }

                                                // With shotDelay 3, the enemy dodges for 33 frames.
                                                cooldown = (byte) (30 + shotDelay);
                                                ammoCount = 0;
                                                // Firing empties the magazine and restarts the
                                                // reload from the full delay.
                                                reloadTimer = (byte) (PLAYER_DATA[GameUtil.levelState[0]][5] - GameUtil.levelState[3] * playerCooldownBase);
                                                clearKeys();
                                            }
                                        }

                                        // After reaching 0, the next frame adds a shell and
                                        // reloads the timer, so a delay of 30 loads one shell
                                        // every 31 frames. A negative delay matches neither
                                        // branch.
                                        if (reloadTimer > 0) {
                                            --reloadTimer;
                                        } else {
                                            if (reloadTimer == 0 && ammoCount < maxAmmo) {
                                                ++ammoCount;
                                                reloadTimer = (byte) (PLAYER_DATA[GameUtil.levelState[0]][5] - GameUtil.levelState[3] * playerCooldownBase);
                                            }
                                        }
                                    }
                                    
                                    // After 60 sinking frames the win screen starts with endTimer
                                    // 40.
                                    if (GameUtil.enemyHp <= 0) {
                                        ++enemyTimer;
                                        if (enemyTimer >= 60) {
                                            endTimer = 40;
                                            setState((byte) 10);
                                        }
                                    } else {
                                        enemyX = 12000 + enemyOffset;

                                        enemyY = 7000;

                                        // after the player fires, the enemy dodges away from the player's line
                                        if (cooldown > 0) {
                                            --cooldown;
                                            // Example: an enemy within 30 pixels to the left of
                                            // the player (difference above -3000 hundredths) and
                                            // right of column 30 slides left at half speed. For
                                            // shop 1, column 6 is 250, so it moves 125 hundredths
                                            // per frame.
                                            if (enemyX - playerX > -3000 && enemyX < playerX && enemyX / 100 > 30) {
                                                enemyOffset -= ENEMY_DATA[shopIndex - 1][6] >> 1;
                                            } else {
                                                // At column 30 or less it is pushed right by speed -
                                                // 50, and at 210 or more pushed left by speed + 50.
                                                // Directly above the player, nextNonNegative's
                                                // parity picks a direction. More than 30 pixels
                                                // away, it stays put.
                                                if (enemyX / 100 <= 30) {
                                                    enemyOffset += ENEMY_DATA[shopIndex - 1][6] - 50;
                                                } else if (enemyX - playerX < 3000 && enemyX > playerX && enemyX / 100 < 210) {
                                                    enemyOffset += ENEMY_DATA[shopIndex - 1][6] >> 1;
                                                } else if (enemyX / 100 >= 210) {
                                                    enemyOffset -= ENEMY_DATA[shopIndex - 1][6] + 50;
                                                } else if (enemyX == playerX) {
                                                    if (GameUtil.nextNonNegative() % 2 == 0) {
                                                        enemyOffset -= ENEMY_DATA[shopIndex - 1][6] + 50;
                                                    } else {
                                                        enemyOffset += ENEMY_DATA[shopIndex - 1][6] - 50;
                                                    }
                                                }
                                            }
                                        } else if (enemyX <= playerX - shotDelay * 100 && GameUtil.nextNonNegative() % shotDelay == 0) {
                                            enemyOffset += ENEMY_DATA[shopIndex - 1][6] - 50;
                                        } else if (enemyX >= playerX + shotDelay * 100 && GameUtil.nextNonNegative() % shotDelay == 0) {
                                            enemyOffset -= ENEMY_DATA[shopIndex - 1][6] + 50;
                                        }

                                        if (fireTimer == 0) {
                                            // Fires the burst chosen last time from guns 0 to
                                            // burstCount - 1, with headings around 90 spread the
                                            // same way as the player's. Shop 5 uses level 3
                                            // because gunTable has only four rows.
                                            for (int i = 0; i < burstCount; ++i) {
                                                int level = shopIndex == 5 ? 3 : shopIndex - 1;
                                                boolean firstHalf = i % 2 == 0;

                                                short offsetX = firstHalf ? (short) (-(i << 1)) : (short) (i << 1);
                                                
                                                for (int j = 0; j < enemyBullets.length; ++j) {
                                                    if (enemyBullets[j] == null) {
                                                        enemyBullets[j] = new Unit(enemyX + enemyBulletDx[i], enemyY + enemyBulletDy[i], (byte) level, gunTable[level][0], gunTable[level][1] * 100, 90 + offsetX, false);
                                                        ++enemyBulletCount;
                                                        break;
                                                    }
                                                }
                                            }

                                            // Shop values outside 1..5 keep the previous burstMax.
                                            switch (shopIndex) {
                                                case 1:
                                                    burstMax = 2;
                                                    break;
                                                case 2:
                                                    burstMax = 4;
                                                    break;
                                                case 3:
                                                    burstMax = 5;
                                                    break;
                                                case 4:
                                                    burstMax = 6;
                                                    break;
                                                case 5:
                                                    burstMax = 8;
                                            }

                                            // The wait scales with the next burst's size. For
                                            // example, shop 2 (column 5 = 30) with a new burst of
                                            // 3 waits 90 frames.
                                            burstCount = (byte) GameUtil.randomInRange(1, burstMax);
                                            fireTimer = burstCount * ENEMY_DATA[shopIndex - 1][5];
                                        } else if (fireTimer > 0) {
                                            --fireTimer;
                                        }
                                    }

                                    // Advances the background one pixel per combat frame and wraps
                                    // to stay within 0..239.
                                    ++scrollOffset;
                                    if (scrollOffset >= 240) {
                                        scrollOffset = 0;
                                    }

                                    // Updates each live shell and frees it when update leaves its
                                    // state at 0, lowering the count. count tallies the survivors,
                                    // so the loop stops once the survivors reach the new total.
                                    byte count = 0;

                                    int i;
                                    for (i = 0; i < playerBullets.length; ++i) {
                                        if (playerBullets[i] != null) {
                                            playerBullets[i].update();
                                            if (playerBullets[i].state == 0) {
                                                playerBullets[i] = null;
                                                --playerBulletCount;
                                            } else {
                                                ++count;
                                            }
                                        }

                                        if (count >= playerBulletCount) {
                                            break;
                                        }
                                    }

                                    count = 0;

                                    for (i = 0; i < enemyBullets.length; ++i) {
                                        if (enemyBullets[i] != null) {
                                            enemyBullets[i].update();
                                            if (enemyBullets[i].state == 0) {
                                                enemyBullets[i] = null;
                                                --enemyBulletCount;
                                            } else {
                                                ++count;
                                            }
                                        }

                                        if (count >= enemyBulletCount) {
                                            break;
                                        }
                                    }
                                    break;
                                // Presses during the 10-frame wait are discarded by clearKeys.
                                // Once the wait is over, up (key 11) starts combat.
                                case 3:
                                    g.setClip(0, 0, 240, 320);
                                    GameUtil.drawOutlinedString(g, "按上键开始", 120, 160, 16777215, 16711680, Graphics.HCENTER | Graphics.TOP);
                                    if (introTimer > 0) {
                                        --introTimer;
                                    }

                                    if (introTimer == 0 && this.wasPressed((byte) 11)) {
                                        setPhase((byte) 1);
                                    }

                                    clearKeys();
                            }
                        }
                    }

                    // The firing hint is drawn on every state-4 frame, including frames that leave
                    // through a key.
                    g.setClip(0, 0, 240, 320);
                    g.setColor(255, 255, 255);
                    g.drawString("中键开炮", 120, 240, Graphics.HCENTER | Graphics.TOP);
                    break;
                case 5:
                    drawMap(g);
                    break;
                case 8:
                    drawShop(g);
                    break;
                case 13:
                    drawBuy(g);
                    break;
                case 15:
                    drawArmament(g);
                    break;
                case 9:
                    drawPause(g);
                    break;
                case 10:
                    this.drawWin(g);
                    break;
                case 7:
                    drawOptions(g);
                    break;
                case 6:
                    drawHelp(g);
                    break;
                case 12:
                    drawTitle(g);
                    break;
                // Continues on any key, or when endTimer reaches 0. From 40, stepping every other
                // frame, that takes about 80 frames.
                case 14:
                    g.setColor(0);
                    g.fillRect(0, 0, 240, 320);
                    g.setColor(16777215);
                    if (pressedKeys != 0 || endTimer == 0) {
                        // With more than 23 coins, the player's level, shell and hit point entries
                        // are set to -1 and levelState[3] to 0, the data is saved, and the map
                        // opens with its counters reset. Otherwise levelState[10] is set to 1,
                        // maxLevel to 0, the data is saved, and the main menu opens.
                        if (GameUtil.levelState[4] > 23) {
                            hasSave = true;
                            GameUtil.levelState[0] = -1;
                            GameUtil.levelState[1] = -1;
                            GameUtil.levelState[2] = -1;
                            GameUtil.levelState[3] = 0;
                            savePlayerData();
                            canContinue = false;
                            mapStep = 0;
                            notEnoughTimer = 0;
                            setState((byte) 5);
                        } else {
                            canContinue = false;
                            GameUtil.levelState[10] = 1;
                            hasSave = true;
                            
                            maxLevel = 0;
                            
                            savePlayerData();
                            setState((byte) 3);
                        }
                    }

                    // The lose image is reloaded on each frame while endTimer is positive. The
                    // encouragement text shows only while endTimer is above 10.
                    if (endTimer > 0) {
                        screenImage = GameUtil.loadImage("/lose.png");
                        g.drawImage(screenImage, 120, 80, Graphics.HCENTER | Graphics.VCENTER);
                    }

                    if (endTimer > 10) {
                        GameUtil.drawOutlinedString(g, "加油!", 120, this.getHeight() - 20, 16777215, 16711680, Graphics.HCENTER | Graphics.TOP);
                    }

                    // endTimer counts down on every other frame.
                    if (GameUtil.frameCounter % 2 == 0) {
                        --endTimer;
                    }
                    break;
                case 16:
                    drawPlaneShop(g);
                    break;
                case 17:
                    drawSplash(g);
                    break;
                case 11:
                    drawPressAnyKey(g);
                    break;
                // Waits until key 17 or 18. A nonzero choice from Overlay.confirmChoice leads to
                // the exit screen, and zero returns to the menu.
                case 21:
                    Overlay.drawConfirm(g);
                    if (!this.wasPressed((byte) 17) && !this.wasPressed((byte) 18)) {
                        break;
                    }
                    if (Overlay.confirmChoice(lastKeyCode) != 0) {
                        setState((byte) 22);
                        break;
                    }
                    setState((byte) 3);
                    break;
                // Key 17 only sets urlRequested for code elsewhere to act on. Key 18 ends the
                // MIDlet through notifyDestroyed.
                case 22:
                    Overlay.drawExit(g);
                    if (wasPressed((byte) 17)) {
                        clearKeys();
                        urlRequested = true;
                        break;
                    }
                    if (wasPressed((byte) 18)) {
                        GameMIDlet.getMidlet().notifyDestroyed();
                    }
                    break;
                // Key 17 returns to main menu item 1, and key 18 goes back to the pause screen.
                case 23:
                    Overlay.drawConfirm(g);
                    if (wasPressed((byte) 17)) {
                        setState((byte) 3);
                        menuIndex = 1;
                        break;
                    }
                    if (wasPressed((byte) 18)) {
                        setState((byte) 9);
                    }
                    break;
            }
        } catch (Exception e) {
            return;
        } finally {
            pressedKeys = 0;
        }
    }
    
    /**
     * For phase 3 it also restarts introTimer at 10, so the start prompt ignores input for 10
     * frames. Other phases change only the field.
     */
    private void setPhase(byte phase) {
        this.phase = phase;
        switch(this.phase) {
            case 3:
                introTimer = 10;
            default:
        }
    }

    /**
     * On any key, it marks the shop beaten in levelState[shopIndex + 4], which is entries 5 to 9
     * for shops 1 to 5, and adds winCoinStep coins, capped at 999. The key test runs before
     * winCoinStep is assigned below, so the amount added is the value left by an earlier call.
     * Shops 1 to 4 save and open the map. Shop 5 clears entries 5 to 9, sets entry 10, resets
     * maxLevel, saves, opens the menu and sets flags[4].
     */
    private void drawWin(Graphics g) {
        if (pressedKeys != 0) {
            GameUtil.levelState[shopIndex + 4] = 1;
            GameUtil.levelState[4] += winCoinStep;
            if (GameUtil.levelState[4] >= 999) {
                GameUtil.levelState[4] = 999;
            }

            screenImage = null;
            if (shopIndex < 5) {
                savePlayerData();
                canContinue = false;
                mapStep = 0;
                notEnoughTimer = 0;
                setState((byte) 5);
            } else {
                hasSave = true;
                GameUtil.levelState[10] = 1;
                for (int i = 5; i < 10; ++i) {
                    GameUtil.levelState[i] = 0;
                }

                
                maxLevel = 0;
                
                savePlayerData();
                setState((byte) 3);
                flags[shopIndex - 1] = true;
            }
        }

        // Shop 1 gives 10, shown as "1000" coins. Case 4 falls into default, which does nothing.
        // No case covers shop 5, so it keeps its previous value.
        switch (shopIndex) {
            case 1:
                winCoinStep = 10;
                break;
            case 2:
                winCoinStep = 20;
                break;
            case 3:
                winCoinStep = 25;
                break;
            case 4:
                winCoinStep = 35;
            default:
        }

        screenImage = GameUtil.loadImage("/win.png");
        g.drawImage(screenImage, 120, 50, Graphics.HCENTER | Graphics.VCENTER);
        // The captured-coins lines appear only for shops 1 to 4. The remaining text appears for
        // every shop.
        if (shopIndex < 5) {
            GameUtil.drawOutlinedString(g, "战斗获胜，缴获", 120, 80, 16777215, 16711680, Graphics.HCENTER | Graphics.TOP);
            GameUtil.drawOutlinedString(g, winCoinStep * 100 + "枚金币", 120, 100, 16777215, 16711680, Graphics.HCENTER | Graphics.TOP);
        }

        GameUtil.drawOutlinedString(g, "获得金钱!", 120, 115, 16777215, 16711680, Graphics.HCENTER | Graphics.TOP);
        GameUtil.drawOutlinedString(g, "按任意键继续", 120, 140, 16777215, 16711680, Graphics.HCENTER | Graphics.TOP);
        if (endTimer < 20 && !flags[shopIndex - 1]) {
            g.drawImage(null, 0, 0, 20);
        }

        // Steps down every other frame and stops at -50. From 40, that takes about 180 frames.
        if (GameUtil.frameCounter % 2 == 0 && endTimer > -50) {
            --endTimer;
        }
    }

    /**
     * Lowers levelState[2], the value paint reads as the player's hit points. There is no lower
     * bound here; paint's <= 0 checks handle negative results.
     */
    public static void damagePlayer(byte damage) {
        GameUtil.levelState[2] -= damage;
    }

    /**
     * Lowers the shared enemy hit points with no lower bound. Paint treats any value at or below
     * zero as defeat and zeroes the bar width.
     */
    public static void damageEnemy(byte damage) {
        GameUtil.enemyHp -= damage;
    }

}
