/*
 * Models one bullet whose position, velocity and hit box are in hundredths of a pixel. The
 * constructor turns speed and angle into per-frame velocity using GameUtil's table-based trig.
 * update moves the bullet and tests it against the enemy or the player, reading their positions
 * and sizes from BattleScreen. draw renders the bullet or its explosion and returns it to state 0
 * when the animation ends.
 */
package cn.valnevel.app;

import app.ranking.AnimatedSprite;

import javax.microedition.lcdui.Graphics;

/**
 * 子弹实体。
 * 可移动，具有碰撞检测和爆炸渲染功能。
 */
public final class Unit {
	/* 物理属性 */
	/** 实体的X坐标（缩放） */
	private int posX;
	/** 实体的Y坐标（缩放） */
	private int posY;
	/** 碰撞框宽度（缩放） */
	private short hitWidth;
	/** 碰撞框高度（缩放） */
	private short hitHeight;
	/** 移动速率（X轴，缩放） */
	private short velX;
	/** 移动速率（Y轴，缩放） */
	private short velY;


	byte kind;

	/** 状态：0=非活动，1=活动，2=爆炸，3=屏幕外 */
	byte state;
	/** 命中时造成的伤害 */
	private byte damage;
	/** 友方标志，true=友方，false=敌方 */
	private boolean friendly;
	/** 爆炸动画帧计数器 */
	private byte frame = 0;
	private byte delay;



	/**
	 * 创建新的单位，参数可配置
	 *
	 * @param x 初始X坐标（缩放）
	 * @param y 初始Y坐标（缩放）
	 * @param type 单位类型
	 * @param damage 命中时造成的伤害
	 * @param speed 移动速率
	 * @param angle 移动角度
	 * @param friendly 友方标志（true=友方，false=敌方）
	 */
	public Unit(int x, int y, byte type, byte damage, int speed, int angle, boolean friendly) {
		posX = x;
		posY = y;
		this.friendly = friendly;
		state = 1;
		// Multiplying speed by the scaled cosine before dividing by 10000 keeps precision: speed
		// 1000 at angle 60 gives velX 1000 * 5000 / 10000 = 500 and velY 866.
		velX = (short) (speed * GameUtil.cos(angle) / 10000);
		velY = (short) (speed * GameUtil.sin(angle) / 10000);
		this.damage = damage;
		kind = type;
		delay = 0;
		// Types 0 to 3 get a 500 by 500 hit box; any other type keeps 0, so only the target's size
		// counts.
		switch (type) {
		case 0:
		case 1:
		case 2:
		case 3:
			hitWidth = 500;
			hitHeight = 500;
			break;
		}
	}

	/**
	 * 移动子弹，检测与目标的碰撞，越界时标记为屏幕外。
	 */
	public final void update() {
		// Exploding, off-screen and inactive bullets neither move nor hit, and draw plays out
		// their animation.
		if (state != 1) {
			return;
		}
		posX += velX;
		posY += velY;
		if (friendly) {
			// A friendly bullet only tests the enemy while levelState[2] and enemyHp are both
			// positive; otherwise it is set to 0 at once, with no explosion.
			if (GameUtil.levelState[2] > 0 && GameUtil.enemyHp > 0) {
				if (GameUtil.enemyHp >= 0) {
					int distX = Math.abs(posX - BattleScreen.enemyX);
					int distY = Math.abs(posY - BattleScreen.enemyY);
					// Enemy size comes from ENEMY_DATA in units of 100, indexed by shopIndex minus
					// 1, so shopIndex must be at least 1.
					int rangeX = hitWidth + BattleScreen.ENEMY_DATA[GameScreen.shopIndex - 1][0] * 100;
					int rangeY = hitHeight + BattleScreen.ENEMY_DATA[GameScreen.shopIndex - 1][1] * 100;
					// The test adds the bullet's hit size to the target's size times 100: an
					// ENEMY_DATA row starting 20, 10 gives ranges 2500 and 1500, so a bullet 2000
					// away in x and 900 away in y hits.
					if (distX < rangeX && distY < rangeY) {
						state = 2;
						BattleScreen.damageEnemy(damage);
					}
				}
			} else {
				state = 0;
			}
		} else if (GameUtil.enemyHp > 0 && GameUtil.levelState[2] > 0) {
			if (GameUtil.levelState[2] >= 0) {
				// Enemy bullets test the player the same way, with the size row chosen by
				// levelState[0].
				int distX = Math.abs(posX - BattleScreen.playerX);
				int distY = Math.abs(posY - BattleScreen.playerY);
				int rangeX = hitWidth + BattleScreen.PLAYER_DATA[GameUtil.levelState[0]][0] * 100;
				int rangeY = hitHeight + BattleScreen.PLAYER_DATA[GameUtil.levelState[0]][1] * 100;
				if (distX < rangeX && distY < rangeY) {
					state = 2;
					BattleScreen.damagePlayer(damage);
				}
			}
		} else {
			state = 0;
		}
		// This runs after the hit test, so a bullet that hits near the edge can be switched from
		// exploding to off-screen.
		// Play area is x 0 to 24000 and y 7500 to 15100, in coordinates scaled by 100.
		if (posX + hitWidth < 0 || posX > 24000 || posY + hitHeight < 7500 || posY - hitHeight > 15100) {
			state = 3;
		}
	}

	/**
	 * 活动时按与目标的纵向距离选择帧绘制子弹，
	 * 否则播放爆炸动画，并处理帧计数。
	 *
	 * @param graphics 图形上下文
	 * @param animator 动画处理器
	 */
	public final void draw(Graphics graphics, AnimatedSprite animator) {
		switch (state) {
		case 1:
			if (friendly) {
				// Friendly bullets pick a lower frame the farther they are above the player,
				// shifted up a few pixels in the middle bands: with playerY 15000 and posY 9000
				// the gap is 6000, so frame 3 is drawn 4 pixels higher.
				if (BattleScreen.playerY - posY <= 2500) {
					animator.drawFrame(5, graphics, posX / 100, posY / 100);
					return;
				}
				if (BattleScreen.playerY - posY > 2500 && BattleScreen.playerY - posY <= 5000) {
					animator.drawFrame(4, graphics, posX / 100, posY / 100 - 2);
					return;
				}
				if (BattleScreen.playerY - posY > 5000 && BattleScreen.playerY - posY <= 6500) {
					animator.drawFrame(3, graphics, posX / 100, posY / 100 - 4);
					return;
				}
				if (BattleScreen.playerY - posY > 6500 && BattleScreen.playerY - posY <= 8000) {
					animator.drawFrame(2, graphics, posX / 100, posY / 100 - 3);
					return;
				}
				if (BattleScreen.playerY - posY > 8000 && BattleScreen.playerY - posY <= 9500) {
					animator.drawFrame(1, graphics, posX / 100, posY / 100 - 2);
					return;
				}
				if (BattleScreen.playerY - posY > 9500) {
					animator.drawFrame(0, graphics, posX / 100, posY / 100);
					return;
				}
				return;
            }
			// Enemy bullets use the reverse order, from frame 0 near the enemy to frame 5 beyond
			// 5500 below it.
			if (posY - BattleScreen.enemyY <= 800) {
				animator.drawFrame(0, graphics, posX / 100, posY / 100);
				return;
            }
			if (posY - BattleScreen.enemyY > 800 && posY - BattleScreen.enemyY <= 1600) {
				animator.drawFrame(1, graphics, posX / 100, posY / 100 - 2);
				return;
            }
			if (posY - BattleScreen.enemyY > 1600 && posY - BattleScreen.enemyY <= 2400) {
				animator.drawFrame(2, graphics, posX / 100, posY / 100 - 3);
				return;
            }
			if (posY - BattleScreen.enemyY > 2400 && posY - BattleScreen.enemyY <= 4000) {
				animator.drawFrame(3, graphics, posX / 100, posY / 100 - 4);
				return;
            }
			if (posY - BattleScreen.enemyY > 4000 && posY - BattleScreen.enemyY <= 5500) {
				animator.drawFrame(4, graphics, posX / 100, posY / 100 - 2);
				return;
            }
			if (posY - BattleScreen.enemyY > 5500) {
				animator.drawFrame(5, graphics, posX / 100, posY / 100);
				return;
			}
			return;
		case 2:
			// frame advances once per draw call, so the explosion lasts as many draws as the
			// sprite has frames before the bullet returns to 0.
			BattleScreen.explosionSprites[0].drawFrame(frame++, graphics, posX / 100, posY / 100);
			if (frame == BattleScreen.explosionSprites[0].frameCount) {
				state = 0;
				return;
			}
			return;
		case 3:
			if (friendly) {
				BattleScreen.explosionSprites[1].drawFrame(frame++, graphics, posX / 100, posY / 100 + 5);
			} else {
				BattleScreen.explosionSprites[2].drawFrame(frame++, graphics, posX / 100, posY / 100 - 10);
			}
			if (frame == BattleScreen.explosionSprites[0].frameCount) {
				state = 0;
				return;
			}
			return;
		}
	}

}
