/*
 * Checks the lifecycle of the community runtime through PlatformBridge: it starts on MainPage,
 * comes back from each section, and closes when the main page is left. The tests also cover the
 * back stack, dialogs and the loading indicator taking the keys, and what the bridge answers. Each
 * test starts from the state the Community base sets up and drives app with key, keys, section,
 * paint and settle. app.currentId identifies the screen shown, with 0 for the main page.
 */
package app.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.PlatformBridge;
import support.EmuRunner;

/**
 * The community's runtime as the example MIDlet opens it through PlatformBridge.
 */
@RunWith(EmuRunner.class)
public class RuntimeTest extends Community {
	@Test
	public void opensOnTheMainPageWithThePlayersNameAndEverySectionComesBack() throws Exception {
		assertTrue(app.screen instanceof MainPage);
		assertEquals("坦克手", ((TextItem) app.screen.components.elementAt(0)).text);
		assertTrue(PlatformBridge.isAvailable() && PlatformBridge.isLoaded() && PlatformBridge.isReady());
		assertEquals(app, Display.getDisplay(midlet).getCurrent());
		// Sections 1 to 5 are opened in turn and left with a different soft key: right for odd n,
		// left for even n. Both soft keys must therefore lead back to the main page.
		for (int n = 1; n <= 5; n++) {
			section(n);
			key(n % 2 == 0 ? LEFT_SOFT : RIGHT_SOFT);
			assertTrue(app.screen instanceof MainPage);
			assertEquals(0, app.currentId);
			// The n - 1 ups move the main-page selection back up before the next section is
			// opened.
			keys(UP, n - 1);
		}
	}

	@Test
	public void leavingTheMainPageClosesTheCommunityAndGivesTheDisplayBack() throws Exception {
		// Right soft on the main page closes the community: the bridge reports neither loaded nor
		// ready, and the display shows again what was current before the community opened.
		key(RIGHT_SOFT);
		assertFalse(PlatformBridge.isLoaded());
		assertFalse(PlatformBridge.isReady());
		assertEquals(before, Display.getDisplay(midlet).getCurrent());
	}

	@Test
	public void backGoesToThePreviousScreenAndHomeDropsTheStack() throws Exception {
		// In section 5, fire opens screen 7 and right soft returns to 5. From a reopened 7, left
		// soft also returns to 5, and left soft on 5 goes straight to the main page.
		section(5);
		key(FIRE);
		assertEquals(7, app.currentId);
		key(RIGHT_SOFT);
		assertEquals(5, app.currentId);
		key(FIRE);
		key(LEFT_SOFT);
		assertEquals(5, app.currentId);
		key(LEFT_SOFT);
		assertEquals(0, app.currentId);
		key(RIGHT_SOFT);
		assertFalse(PlatformBridge.isLoaded());
	}

	@Test
	public void aDialogTakesTheKeysAndClosesOnASoftKey() throws Exception {
		// While the error dialog is open, down does not reach the list beneath it. Right soft
		// closes the dialog without closing the community.
		AppState.showError("出错了");
		paint();
		key(DOWN);
		assertEquals(0, ((ItemList) app.screen.components.elementAt(1)).selected);
		key(RIGHT_SOFT);
		assertNull(AppState.dialogs[1]);
		assertTrue(PlatformBridge.isLoaded());
		AppState.showError("出错了");
		// closeAd also empties a dialog slot that is open.
		PlatformBridge.closeAd();
		assertNull(AppState.dialogs[1]);
	}

	@Test
	public void whileLoadingTheIndicatorShowsAndKeysAreIgnored() throws Exception {
		AppState.showLoading();
		// Fire during loading is swallowed: currentId is still 0 after hideLoading.
		app.keyPressed(FIRE);
		Thread.sleep(200);
		int[] pixel = new int[1];
		// One pixel is sampled inside the indicator's box, a sixth of the width in and 18 pixels
		// above the middle. getRGB yields ARGB, so the mask drops the alpha byte before the
		// comparison.
		paint().getRGB(pixel, 0, 1, app.getWidth() / 6 + 2, app.getHeight() / 2 - 18, 1, 1);
		assertEquals("the indicator's box", 0x3F760A, pixel[0] & 0xFFFFFF);
		AppState.hideLoading();
		// Once loading has settled, fire opens section 1 as usual.
		settle();
		assertEquals(0, app.currentId);
		key(FIRE);
		assertEquals(1, app.currentId);
	}

	@Test
	public void theBridgeAnswersFromTheSettingsAndTheScreenTable() throws Exception {
		// getSdkInfo returns the configured server URL. isSupported is true for 51, the request
		// screen id seen in SectionsTest, and false for 6. For the http permission, hasPermission
		// is true with 1 and false with 2.
		assertEquals(url(), PlatformBridge.getSdkInfo());
		assertTrue(PlatformBridge.isSupported(51));
		assertFalse(PlatformBridge.isSupported(6));
		assertTrue(PlatformBridge.hasPermission("javax.microedition.io.Connector.http", 1));
		assertFalse(PlatformBridge.hasPermission("javax.microedition.io.Connector.http", 2));
		section(4);
		// refreshSdk called inside a section brings the runtime back to the main page.
		PlatformBridge.refreshSdk();
		settle();
		assertTrue(app.screen instanceof MainPage);
		// A second initSdk leaves AppState.navigator as the running app.
		PlatformBridge.initSdk(midlet);
		assertEquals(app, AppState.navigator);
	}
}
