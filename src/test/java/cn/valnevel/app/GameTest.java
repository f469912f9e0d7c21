/*
 * Plays the tank game through BattleScreen as a device would. press sends keyPressed, one paint
 * and keyReleased, while frames advances the screen with paint calls alone. Progress is read from
 * game.state and from the static GameUtil.levelState save array, which outlives any one
 * BattleScreen. For that reason startFresh deletes both record stores, turns sound off and resets
 * the map cursor before building a new MIDlet and screen. The helpers chain together: toMenu
 * reaches the menu, state 3; toMap enters the map, 5; openStage walks the map cursor and stage
 * row; and toBattle reaches a battle, 4.
 */
package cn.valnevel.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import support.Emu;
import support.EmuRunner;

/**
 * The game's jobs through the real BattleScreen: keys go to keyPressed, frames to paint.
 */
@RunWith(EmuRunner.class)
public class GameTest {
	/**
	 * The key codes passed to keyPressed for the directions, fire and the two soft keys.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	GameMIDlet midlet;
	BattleScreen game;
	final Graphics g = Image.createImage(240, 320).getGraphics();

	@Before
	public void startFresh() throws Exception {
		// deleteRecordStore throws when a store does not exist yet, and that is ignored here.
		for (String store : new String[] { "player", "option" }) {
			try {
				RecordStore.deleteRecordStore(store);
			} catch (Exception e) {
			}
		}
		GameUtil.soundOn = false;
		// shopIndex is static and holds the map cursor, so it is reset to keep one test's position
		// from reaching the next.
		GameScreen.shopIndex = 0;
		restart();
	}

	void restart() {
		midlet = new GameMIDlet();
		game = new BattleScreen(midlet);
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			game.paint(g);
		}
	}

	void press(int key) {
		// Each press also paints one frame, so a state checked after press includes that frame's
		// work.
		game.keyPressed(key);
		game.paint(g);
		game.keyReleased(key);
	}

	void toMenu() {
		// Up to 200 frames pass the intro and the logo until state 11, the any-key screen, and
		// fire then opens the menu.
		for (int i = 0; i < 200 && game.state != 11; i++) {
			frames(1);
		}
		press(FIRE);
	}

	/** From the menu: 开始游戏, then 新的开始 or 继续游戏 in the chooser, past the splash. */
	void toMap(boolean newGame) {
		// Fire on item 0 opens the chooser, 12, and down selects continue. If the splash state 17
		// appears, fire skips it before the map, 5.
		press(FIRE);
		assertEquals(12, game.state);
		frames(1);
		if (!newGame) {
			press(DOWN);
		}
		press(FIRE);
		frames(1);
		if (game.state == 17) {
			press(FIRE);
			frames(1);
		}
		assertEquals(5, game.state);
	}

	/** levelState: tank, weapon, durability, soldiers, coins/100, beaten points 1..5, run over. */
	static void setSave(int tank, int weapon, int durability, int coins) {
		// A value of -1 in the tank or weapon slot means none is owned, as the new-game values -1,
		// -1 show.
		GameUtil.levelState = new int[] { tank, weapon, durability, 0, coins, 0, 0, 0, 0, 0, 0 };
	}

	/** Picks a map point, then (at the camp or a beaten point) a stage, and confirms it. */
	void openStage(int point, int stage) {
		// mapStep 0 is the choice of point: rights move the cursor until shopIndex equals the
		// point, and fire picks it.
		if (game.mapStep == 0) {
			while (GameScreen.shopIndex != point) {
				press(RIGHT);
			}
			press(FIRE);
		}
		// mapStep 1 is the stage row of the camp or of a beaten point. Four lefts take the row
		// back to its start, and two fires select and confirm. At the camp the count starts at 1,
		// so stage 4 takes three rights.
		if (game.state == 5 && game.mapStep == 1) {
			for (int i = 0; i < 4; i++) {
				press(LEFT);
			}
			for (int i = point == 0 ? 1 : 0; i < stage; i++) {
				press(RIGHT);
			}
			press(FIRE);
			press(FIRE);
		}
	}

	void buy() {
		press(FIRE);
		press(FIRE);
	}

	@Test
	public void startShowsIntroLogoAndPressAnyKeyThenTheMenu() {
		// The intro, -3, lasts 45 frames and the logo, -2, another 45. Any key on state 11, here
		// '7', opens the menu, 3.
		assertEquals(-3, game.state);
		frames(45);
		assertEquals(-2, game.state);
		frames(45);
		assertEquals(11, game.state);
		press('7');
		assertEquals(3, game.state);
	}

	@Test
	public void menuSkipsContinueUntilABattleCanBeResumedAndWraps() {
		toMenu();
		// While canContinue is false, down from item 0 goes straight to 4, and up and down wrap
		// between 0 and 7. Once it is true, down stops at 1.
		press(DOWN);
		assertEquals(4, game.menuIndex);
		press(UP);
		assertEquals(0, game.menuIndex);
		press(UP);
		assertEquals(7, game.menuIndex);
		press(DOWN);
		assertEquals(0, game.menuIndex);
		game.canContinue = true;
		press(DOWN);
		assertEquals(1, game.menuIndex);
	}

	@Test
	public void newGameStartsWith24CoinsAndContinueLoadsTheSave() {
		// The save is written before the menu, so continue loads its 99 coins.
		setSave(1, 1, 40, 99);
		GameScreen.savePlayerData();
		toMenu();
		toMap(false);
		assertEquals(99, GameUtil.levelState[4]);
		// the frame that leaves the map draws nothing the menu freed (drawn here without paint's catch)
		game.keyPressed(RIGHT_SOFT);
		game.drawMap(g);
		assertEquals(3, game.state);
		// A new game then replaces that save with no tank, no weapon and 24 coins, and 101 frames
		// let the splash end on its own.
		press(FIRE);
		frames(1);
		press(FIRE);
		assertEquals(17, game.state);
		frames(101);
		assertEquals(5, game.state);
		assertArrayEquals(new int[] { -1, -1, -1, 0, 24, 0, 0, 0, 0, 0, 0 }, GameUtil.levelState);
	}

	@Test
	public void anUnbeatenPointNeedsATankAndAWeapon() {
		toMenu();
		toMap(true);
		// Point 1 is unbeaten: without a tank and weapon the map stays up and notEnoughTimer
		// starts, and with both the stage opens, state 1.
		openStage(1, 0);
		assertEquals(5, game.state);
		assertTrue(game.notEnoughTimer > 0);
		setSave(0, 0, 50, 4);
		openStage(1, 0);
		assertEquals(1, game.state);
	}

	@Test
	public void theTankShopSellsATankForItsPrice() {
		toMenu();
		toMap(true);
		// Camp stage 4 is the tank shop, 8. Buying tank 0 costs 20 of the 24 coins, and the tank
		// comes with durability 50.
		openStage(0, 4);
		assertEquals(8, game.state);
		buy();
		assertEquals(4, GameUtil.levelState[4]);
		assertEquals(0, GameUtil.levelState[0]);
		assertEquals(50, GameUtil.levelState[2]);
		// drawShop is called right after the key, so the frame that leaves the shop runs outside
		// paint.
		game.keyPressed(RIGHT_SOFT);
		game.drawShop(g);
		assertEquals(5, game.state);
	}

	@Test
	public void shopsRefuseWhatIsOwnedOrUnaffordableOrNotAllowed() {
		toMenu();
		toMap(true);
		// Owning tank 0 makes the buy a no-op. Stage 2, 16, refuses soldiers while the weapon is
		// -1. Stage 3, 15, refuses the weapon at 2 coins but sells it at 10, leaving 7. Soldiers
		// then cost 5, leaving 2.
		setSave(0, -1, 50, 10);
		openStage(0, 4);
		buy();
		assertEquals("owned tank", 10, GameUtil.levelState[4]);
		press(RIGHT_SOFT);
		openStage(0, 2);
		assertEquals(16, game.state);
		buy();
		assertEquals("soldiers need a weapon", 0, GameUtil.levelState[3]);
		press(RIGHT_SOFT);
		openStage(0, 3);
		assertEquals(15, game.state);
		GameUtil.levelState[4] = 2;
		buy();
		assertEquals("weapon too dear", -1, GameUtil.levelState[1]);
		GameUtil.levelState[4] = 10;
		buy();
		assertEquals(0, GameUtil.levelState[1]);
		assertEquals(7, GameUtil.levelState[4]);
		press(RIGHT_SOFT);
		openStage(0, 2);
		buy();
		assertEquals(1, GameUtil.levelState[3]);
		assertEquals(2, GameUtil.levelState[4]);
	}

	@Test
	public void repairCostsTwoCoinsForEachTenPointsAndStopsWhenShort() {
		toMenu();
		toMap(true);
		setSave(0, 0, 10, 5);
		// Camp stage 1 is repair, 13. With 5 coins, 20 points cost 4, and the one coin left cannot
		// pay for more, so durability stays at 30. With 20 coins it reaches 50 for another 4, the
		// durability a new tank 0 has.
		openStage(0, 1);
		assertEquals(13, game.state);
		buy();
		assertEquals(30, GameUtil.levelState[2]);
		assertEquals(1, GameUtil.levelState[4]);
		GameUtil.levelState[4] = 20;
		buy();
		assertEquals(50, GameUtil.levelState[2]);
		assertEquals(16, GameUtil.levelState[4]);
	}

	void toBattle() {
		toMenu();
		toMap(true);
		// Tank 0, weapon 0 and 50 durability open point 1, and 20 frames bring up the battle.
		setSave(0, 0, 50, 10);
		openStage(1, 0);
		frames(20);
		assertEquals(4, game.state);
	}

	@Test
	public void aWonBattlePaysOnceMarksThePointAndCannotBeReplayed() {
		toBattle();
		frames(12);
		press(UP);
		press(LEFT);
		press(FIRE);
		// Setting enemyHp to 0 wins, and 65 frames reach the win screen, 10. Fire returns to the
		// map having paid 10 coins, with point 1 marked in index 5 and canContinue cleared.
		GameUtil.enemyHp = 0;
		frames(65);
		assertEquals(10, game.state);
		press(FIRE);
		assertEquals(5, game.state);
		assertEquals(20, GameUtil.levelState[4]);
		assertEquals(1, GameUtil.levelState[5]);
		assertFalse(game.canContinue);
	}

	@Test
	public void aLostBattleCostsTheTankOrWithFewCoinsEndsTheRun() {
		toBattle();
		frames(12);
		press(UP);
		// Zero durability loses the battle. With 30 coins the loss screen, 14, returns to the map
		// with only the tank gone. With 10 coins the same loss ends the run: the menu opens and
		// index 10 becomes 1.
		GameUtil.levelState[2] = 0;
		GameUtil.levelState[4] = 30;
		frames(55);
		assertEquals(14, game.state);
		press(FIRE);
		assertEquals(5, game.state);
		assertEquals(-1, GameUtil.levelState[0]);
		assertFalse(game.canContinue);
		setSave(0, 0, 0, 10);
		openStage(1, 0);
		frames(30);
		press(UP);
		frames(55);
		press(FIRE);
		assertEquals(3, game.state);
		assertEquals(1, GameUtil.levelState[10]);
	}

	@Test
	public void pauseResumesOrQuitsToTheMenuWhereTheBattleContinues() {
		toBattle();
		// Right soft pauses, 9, and right soft again resumes. Left soft in pause asks to quit, 23,
		// where right soft goes back to the pause. Two left softs reach the quit prompt and
		// confirm it, which leaves the menu on item 1, and fire there resumes the battle.
		press(RIGHT_SOFT);
		assertEquals(9, game.state);
		press(RIGHT_SOFT);
		assertEquals(4, game.state);
		press(RIGHT_SOFT);
		press(LEFT_SOFT);
		assertEquals(23, game.state);
		press(RIGHT_SOFT);
		assertEquals(9, game.state);
		press(LEFT_SOFT);
		press(LEFT_SOFT);
		assertEquals(3, game.state);
		assertEquals(1, game.menuIndex);
		press(FIRE);
		assertEquals(4, game.state);
	}

	@Test
	public void optionsAreSavedAndTheDifficultySetsTheShotDelay() throws Exception {
		toMenu();
		// Two downs and fire open the options, 7. Down and three rights change the second option,
		// and left soft saves. After a restart the stored bytes read 0 and 2, and shotDelay in the
		// next battle is 5.
		for (int i = 0; i < 2; i++) {
			press(DOWN);
		}
		press(FIRE);
		assertEquals(7, game.state);
		press(DOWN);
		press(RIGHT);
		press(RIGHT);
		press(RIGHT);
		press(LEFT_SOFT);
		assertEquals(3, game.state);
		GameUtil.dataBytes = null;
		restart();
		assertArrayEquals(new byte[] { 0, 2 }, GameUtil.dataBytes);
		toBattle();
		assertEquals((byte) 5, field("shotDelay"));
	}

	Object field(String name) throws Exception {
		// The help fields are declared on GameScreen and the others on BattleScreen; setAccessible
		// lets private fields be read.
		java.lang.reflect.Field f = (name.startsWith("help") ? GameScreen.class : BattleScreen.class).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(game);
	}

	@Test
	public void helpShowsFourPagesThatTurnAndScroll() throws Exception {
		toMenu();
		for (int i = 0; i < 3; i++) {
			press(DOWN);
		}
		press(FIRE);
		assertEquals(6, game.state);
		// Right turns to page 1 and down scrolls it by one. Two lefts go from page 1 past page 0
		// to page 3 and reset the scroll to 0.
		press(RIGHT);
		press(DOWN);
		assertEquals((byte) 1, field("helpPage"));
		assertEquals((byte) 1, field("helpScroll"));
		press(LEFT);
		press(LEFT);
		assertEquals((byte) 3, field("helpPage"));
		assertEquals((byte) 0, field("helpScroll"));
		press(LEFT_SOFT);
		assertEquals(3, game.state);
		assertEquals(4, GameUtil.helpTexts.length);
		assertEquals("驾驶坦克从营地出发，", GameUtil.helpTexts[0][0]);
	}

	@Test
	public void exitConfirmsThenQuitsOrOpensMoreGames() throws Exception {
		toMenu();
		// Up from item 0 wraps to exit, 7, whose prompt is state 21, and right soft there cancels.
		// Fire and left soft then give state 22, where right soft destroys the MIDlet once and
		// left soft sets urlRequested.
		press(UP);
		assertEquals(7, game.menuIndex);
		press(FIRE);
		assertEquals(21, game.state);
		press(RIGHT_SOFT);
		assertEquals(3, game.state);
		press(FIRE);
		press(LEFT_SOFT);
		assertEquals(22, game.state);
		int destroyed = Emu.destroyed;
		press(RIGHT_SOFT);
		assertEquals(destroyed + 1, Emu.destroyed);
		press(LEFT_SOFT);
		assertTrue(game.urlRequested);
	}

	@Test
	public void moreGamesRequestsThePageThenEndsTheMidlet() throws Exception {
		toMenu();
		press(DOWN);
		assertEquals(4, game.menuIndex);
		// Emu keeps its request list across tests, so it is emptied first. The loop waits up to
		// 100 times 20 ms, 2 seconds, for the URL to be recorded.
		Emu.requests.removeAllElements();
		int destroyed = Emu.destroyed;
		press(FIRE);
		game.startThread();
		for (int i = 0; i < 100 && Emu.requests.isEmpty(); i++) {
			Thread.sleep(20);
		}
		game.urlRequested = false;
		// After a second startThread with urlRequested false, the MIDlet has been destroyed.
		game.startThread();
		assertEquals("http://portal.example/more", Emu.requests.firstElement());
		assertTrue(Emu.destroyed > destroyed);
	}

	@Test
	public void theSaveIsWrittenOnDestroyAndContinuedAfterARestart() {
		setSave(2, 1, 120, 77);
		midlet.destroyApp(true);
		// levelState is nulled so that continue after the restart must read the save that
		// destroyApp wrote to the record store.
		GameUtil.levelState = null;
		restart();
		toMenu();
		toMap(false);
		assertArrayEquals(new int[] { 2, 1, 120, 0, 77, 0, 0, 0, 0, 0, 0 }, GameUtil.levelState);
	}
}
