/*
 * Starts the game. On each start it binds the display and reads platform settings. On the first
 * start it also creates the battle screen, starts its thread and shows it. Pause forwards to the
 * screen's hideNotify, and destroy saves player data before ending.
 */
package cn.valnevel.app;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import platform.PlatformBridge;

/**
 * 游戏MIDlet入口。
 * 管理显示器绑定和当前游戏屏幕。
 */
public final class GameMIDlet extends MIDlet {
	/* 实例引用 */
	private static GameMIDlet instance;
	/** 当前显示器绑定 */
	private Display display = null;
	/** 当前活动的游戏屏幕 */
	private static BattleScreen currentScreen = null;

	public GameMIDlet(){
		instance = this;
	}
	
	/**
	 * 应用程序启动入口。初始化显示器并创建主界面。
	 */
	protected final void startApp() {
		this.display = Display.getDisplay(this);
		PlatformBridge.readSettings(this);
		// currentScreen is static and only set here, so a startApp after a pause keeps the
		// existing screen and its thread.
		if (currentScreen == null) {
			try {
				currentScreen = new BattleScreen(this);
				currentScreen.startThread();
				this.display.setCurrent(currentScreen);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 应用程序暂停处理。
	 */
	protected final void pauseApp() {
		if(currentScreen!=null)
			currentScreen.hideNotify();
	}

	/**
	 * 应用程序销毁处理。
	 */
	protected final void destroyApp(boolean unconditional) {
		GameScreen.savePlayerData();
		notifyDestroyed();
	}

	/**
	 * 设置音乐开关。
	 *
	 * @param isEnabled 音乐开关状态
	 */
	public static void setMusicEnabled(boolean isEnabled) {
		GameUtil.soundOn = isEnabled;
	}
	/**
	 * 获取MIDlet实例的静态访问器。
	 *
	 * @return 当前MIDlet实例
	 */
	public static MIDlet getMidlet() {
		return instance;
	}
}
