/*
 * Draws full-screen overlays on a canvas 320 pixels high and screenWidth wide, one frame per call.
 * The intro and logo screens count their calls in static counters and return true on the fortieth
 * call, resetting the counter so they can run again. The caller must call them once per frame and
 * move on when they return true. The key helpers map raw key codes, with -6 as the left soft key,
 * to a skip or a confirm.
 */
package ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 覆盖层：启动画面、标志画面、确认框和退出画面。
 * 每个画面每帧绘制一次；定时画面按帧计数。
 */
public final class Overlay {
	/** 屏幕宽度 */
	public static int screenWidth = 240;
	/** 启动画面与标志画面各显示的帧数（每帧 50 毫秒） */
	static final int SCREEN_FRAMES = 40;
	private static int introFrames = 0;
	private static int logoFrames = 0;

	/**
	 * 在 w×h 的屏幕中水平居中绘制一行白字，位于屏幕下部四分之一处。
	 */
	public static void drawCenteredString(Graphics g, String s, int w, int h) {
		g.setColor(0xFFFFFF);
		g.drawString(s, w / 2, h * 3 / 4, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * 绘制启动画面。
	 *
	 * @return 启动画面结束时返回 true
	 */
	public static boolean drawIntro(Graphics g) {
		fill(g);
		g.setColor(0xFFFFFF);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		g.drawString("\u5766\u514b\u5927\u6218", screenWidth / 2, 150, Graphics.HCENTER | Graphics.TOP);
		// The counter is pre-incremented, so with SCREEN_FRAMES at 40, calls 1 to 39 return false
		// and the 40th resets the counter and returns true.
		if (++introFrames < SCREEN_FRAMES) {
			return false;
		}
		introFrames = 0;
		return true;
	}

	/**
	 * 启动画面中按任意键即可跳过。
	 */
	public static boolean handleIntroKey(int keyCode) {
		return keyCode != 0;
	}

	/**
	 * 绘制标志画面；结束的那一帧清屏，下一个画面从黑底开始。
	 *
	 * @return 标志画面结束时返回 true
	 */
	public static boolean drawLogo(Graphics g) {
		fill(g);
		if (++logoFrames >= SCREEN_FRAMES) {
			logoFrames = 0;
			return true;
		}
		g.setColor(0xFFFFFF);
		g.drawString("valnevel", screenWidth / 2, 150, Graphics.HCENTER | Graphics.TOP);
		return false;
	}

	/**
	 * 绘制是否确认的对话框：左软键确定，右软键返回。
	 */
	public static void drawConfirm(Graphics g) {
		g.setClip(0, 0, screenWidth, 320);
		g.setColor(0x303030);
		// The box is inset 30 pixels on each side. drawRect gets one pixel less in width and
		// height than fillRect, so the outline falls on the fill's last row and column.
		g.fillRect(30, 120, screenWidth - 60, 80);
		g.setColor(0xFFFFFF);
		g.drawRect(30, 120, screenWidth - 61, 79);
		g.drawString("\u786e\u5b9a\u5417?", screenWidth / 2, 140, Graphics.HCENTER | Graphics.TOP);
		drawSoftKeys(g, "\u786e\u5b9a", "\u8fd4\u56de");
	}

	/**
	 * @return 左软键（-6）确认时非零，否则为零
	 */
	public static int confirmChoice(int keyCode) {
		return keyCode == -6 ? 1 : 0;
	}

	/**
	 * 绘制退出画面：左软键打开更多游戏，右软键退出。
	 */
	public static void drawExit(Graphics g) {
		fill(g);
		g.setColor(0xFFFFFF);
		g.drawString("\u8c22\u8c22\u4f7f\u7528", screenWidth / 2, 150, Graphics.HCENTER | Graphics.TOP);
		drawSoftKeys(g, "\u66f4\u591a\u6e38\u620f", "\u9000\u51fa");
	}

	private static void fill(Graphics g) {
		g.setClip(0, 0, screenWidth, 320);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, 320);
	}

	private static void drawSoftKeys(Graphics g, String left, String right) {
		g.setColor(0xFFFFFF);
		g.drawString(left, 2, 318, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(right, screenWidth - 2, 318, Graphics.RIGHT | Graphics.BOTTOM);
	}
}
