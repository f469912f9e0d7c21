package platform;

import app.ranking.AppState;

import javax.microedition.midlet.MIDlet;

/**
 * Thin delegating façade. All logic lives in {@link AppState}.
 */
public final class PlatformBridge {

	/**
	 * Each method passes straight through to AppState, so behaviour and state live there and not
	 * here.
	 */
	public static void initSdk(MIDlet m) {
		AppState.initSdk(m);
	}

	/** The game hands its MIDlet on at start, so that isAvailable answers before initSdk. */
	public static void readSettings(MIDlet m) {
		AppState.readSettings(m);
	}

	public static void releaseSdk(MIDlet m) {
		AppState.releaseSdk(m);
	}

	public static boolean isSupported(int screen) {
		return AppState.isSupported(screen);
	}

	public static boolean hasPermission(String permission, int level) {
		return AppState.hasPermission(permission, level);
	}

	public static boolean isReady() {
		return AppState.isReady();
	}

	public static void refreshSdk() {
		AppState.refreshSdk();
	}

	public static String getSdkInfo() {
		return AppState.getSdkInfo();
	}

	public static void closeAd() {
		AppState.closeAd();
	}

	public static boolean isLoaded() {
		// True once AppState holds an SDK handle; this checks only for a non-null reference.
		if (AppState.sdkHandle != null) {
			return true;
		}
		return false;
	}

	public static boolean isAvailable() {
		return AppState.available;
	}
}
