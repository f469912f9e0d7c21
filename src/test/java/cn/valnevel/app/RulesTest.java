package cn.valnevel.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import support.EmuRunner;

/**
 * The battle's rules: shells hit within the target's box and cost its hit points; angles.
 */
@RunWith(EmuRunner.class)
public class RulesTest {
	@Test
	public void aShellHitsOnlyInsideTheTargetsBoxAndTakesItsDamage() {
		// shopIndex 1 picks enemy 1, whose box the comment below gives.
		GameScreen.shopIndex = 1;
		GameUtil.levelState = new int[] { 0, 0, 50, 0, 24, 0, 0, 0, 0, 0, 0 };
		GameUtil.enemyHp = 50;
		BattleScreen.enemyX = 12000;
		BattleScreen.enemyY = 8000;
		// enemy 1's box is 10 x 4 pixels, plus 5 pixels for the shell
		new Unit(12000 + 1400, 8000, (byte) 0, (byte) 5, 0, 270, true).update();
		assertEquals(45, GameUtil.enemyHp);
		new Unit(12000 + 1500, 8000, (byte) 0, (byte) 5, 0, 270, true).update();
		assertEquals(45, GameUtil.enemyHp);
		BattleScreen.playerX = 12000;
		BattleScreen.playerY = 15000;
		// An enemy shell of 7 takes the player's durability from 50 to 43.
		new Unit(12000, 15000 - 1000, (byte) 0, (byte) 7, 0, 90, false).update();
		assertEquals(43, GameUtil.levelState[2]);
	}

	@Test
	public void sinAndCosCoverEveryQuadrantAndWrap() {
		// Values are scaled by 10000. Negative angles and angles past 360 wrap.
		assertEquals(5000, GameUtil.sin(30));
		assertEquals(5000, GameUtil.sin(150));
		assertEquals(-5000, GameUtil.sin(210));
		assertEquals(-5000, GameUtil.sin(-30));
		assertEquals(5000, GameUtil.sin(390));
		assertEquals(10000, GameUtil.cos(0));
		assertEquals(-10000, GameUtil.cos(180));
		assertEquals(5000, GameUtil.cos(-60));
	}
}
