/*
 * Decides whether a submitted score opens the community, using two static flags and whether the
 * platform is available.
 */
package ui;

import cn.valnevel.app.GameMIDlet;
import platform.PlatformBridge;

/**
 * 社区入口的开关：菜单和分数提交经由这里打开社区。
 */
public final class MenuState {
	/** 为 true 时这一次跳过社区 */
	public static boolean bypassSdk = false;
	/** 为 true 时可以点击打开社区 */
	public static boolean canOnclick = true;

	/**
	 * @return 左软键（-6）表示接受
	 */
	public static boolean handleKey(int keyCode) {
		return keyCode == -6;
	}

	/**
	 * 提交本局的金币数：社区可用时打开社区。
	 */
	public static void submit(int score) {
		// All three conditions must hold. Only then is the community opened, with the game's
		// MIDlet.
		if (!bypassSdk && canOnclick && PlatformBridge.isAvailable()) {
			PlatformBridge.initSdk(GameMIDlet.getMidlet());
		}
	}
}
