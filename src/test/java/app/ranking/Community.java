package app.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

import platform.CommunityExample;
import platform.PlatformBridge;
import support.Emu;
import support.Server;

/**
 * Opens the community through PlatformBridge against a fresh stand-in server, as the example
 * MIDlet does, and drives it with the phone's keys while its own frame loop runs.
 */
public abstract class Community {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	static final Class[] PAGES = { RankPage.class, AchievementPage.class, ChallengeListPage.class, CommentListScreen.class,
			FriendListPage.class, FriendRequestPage.class, SearchResultPage.class };
	Server server;
	CommunityExample midlet;
	final javax.microedition.lcdui.Form before = new javax.microedition.lcdui.Form("before");
	AppState app;
	/** What the frame loop and the loaders caught and logged: a test ends with none. */
	final Vector thrown = new Vector();
	final LoggerAppender errors = new LoggerAppender() {
		public void append(LoggingEvent event) {
			if (event.getThrowable() != null) {
				thrown.addElement(event.getThrowable());
			}
		}
	};

	@Before
	public void open() throws Exception {
		Logger.addAppender(errors);
		server = new Server();
		Emu.properties.setProperty(AppState.SERVER_URL, url());
		Emu.properties.setProperty(AppState.USER_ID, "u1");
		for (int i = 0; i < PAGES.length; i++) {
			resetStatics(PAGES[i]);
		}
		AppState.player = null;
		midlet = new CommunityExample();
		// The community needs a screen to come back to; this waits until before is really shown.
		Display.getDisplay(midlet).setCurrent(before);
		while (Display.getDisplay(midlet).getCurrent() != before) {
			Thread.sleep(10);
		}
		PlatformBridge.initSdk(midlet);
		app = AppState.navigator;
		settle();
	}

	String url() {
		return server.url;
	}

	/** Pages keep their page numbers and loaded data in statics; a test starts on page 1. */
	static void resetStatics(Class page) throws Exception {
		Field[] fields = page.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			// Final fields are left alone.
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
				f.setAccessible(true);
				// An int whose name ends in Size gets 10, any other int 1, and a reference null.
				f.set(null, f.getType() == int.class ? (Object) new Integer(f.getName().endsWith("Size") ? 10 : 1) : null);
			}
		}
	}

	@After
	public void close() throws Exception {
		// Released before the server stops, so nothing is left loading from it.
		PlatformBridge.releaseSdk(midlet);
		// a dialog is made in 600 ms; one still coming must not land in the next test
		Thread.sleep(700);
		AppState.dialogs[1] = null;
		server.stop();
		Logger.removeAppender(errors);
		// Compared as text so that the failure lists the caught exceptions.
		assertEquals("[]", thrown.toString());
	}

	/** The dialog that is open, once it has been made. */
	ConfirmDialog dialog() throws Exception {
		// Waits at most 50 × 60 ms, 3 seconds; null if no dialog came.
		for (int i = 0; i < 50 && AppState.dialogs[1] == null; i++) {
			Thread.sleep(60);
		}
		return AppState.dialogs[1];
	}

	/** Waits until the frame loop has taken the key, switched the screen and finished loading. */
	void settle() throws Exception {
		// At most 200 × 60 ms, 12 seconds. It returns silently on timeout and leaves the failure
		// to the test's assertions.
		for (int i = 0; i < 200; i++) {
			Thread.sleep(60);
			// No key left to take, nothing loading, no screen switch pending, and a screen shown.
			if (app.pendingKey == 0 && AppState.loading == 0 && app.screenId < 0 && app.screen != null) {
				// A loader may start right after the switch, so loading is checked again.
				Thread.sleep(120);
				if (AppState.loading == 0) {
					return;
				}
			}
		}
	}

	void key(int code) throws Exception {
		app.keyPressed(code);
		settle();
	}

	void keys(int code, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			key(code);
		}
	}

	/** Opens section n (1 ranks .. 5 friends) from the main page. */
	void section(int n) throws Exception {
		assertTrue(app.screen instanceof MainPage);
		// From the first row, n - 1 downs reach section n.
		keys(DOWN, n - 1);
		key(FIRE);
		assertEquals(n, app.currentId);
	}

	/** Types the text into the text box that is open, and confirms it. */
	void type(String text) throws Exception {
		TextBox box = (TextBox) Display.getDisplay(midlet).getCurrent();
		box.setString(text);
		app.commandAction(app.ok, box);
		settle();
	}

	/** The texts of a list row's form, or the row's own text. */
	static String row(ItemList list, int index) {
		TextItem row = (TextItem) list.allItems.elementAt(index);
		// A box gives its first form, a page row its label; any other row gives its own text.
		Form form = row instanceof Panel ? ((Panel) row).form : row instanceof PageNavItem ? ((PageNavItem) row).label : null;
		if (form == null) {
			return row.text;
		}
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < form.allItems.size(); i++) {
			String text = ((TextItem) form.allItems.elementAt(i)).text;
			// A null text counts as empty, so the cells still line up: "上一页|1/3|下一页".
			s.append(i > 0 ? "|" : "").append(text == null ? "" : text);
		}
		return s.toString();
	}

	/** Paints a frame as the canvas does. */
	Image paint() {
		Image frame = Image.createImage(240, 320);
		app.paint(frame.getGraphics());
		return frame;
	}
}
