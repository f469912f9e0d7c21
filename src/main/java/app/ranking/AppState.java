package app.ranking;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import engine.base.KeyInput;

/**
 * The community's runtime: its own canvas on the MIDlet's display while the community is open, a
 * frame loop that switches, updates and paints the screens, and the client of the community
 * server. The server is at the URL of the MIDlet property Community-Server-URL; the player is the
 * user of Community-User-Id. Every call is an HTTP GET whose answer is lines of tab-separated
 * fields: code, message, total pages and current page, then one record a line.
 */
public final class AppState extends Canvas implements Runnable, CommandListener {
	/**
	 * Names of the MIDlet properties to read, not their values.
	 */
	static final String SERVER_URL = "Community-Server-URL";
	static final String USER_ID = "Community-User-Id";
	/** Screen ids that the navigator opens. */
	private static final int[] SCREENS = { 0, 1, 2, 3, 4, 5, 7, 8, 9, 10, 32, 42, 43, 51 };

	/** True when the server URL setting is present. */
	public static boolean available;
	/** The open community, null while it is closed. */
	public static Object sdkHandle;
	/** Screen switches: a screen sets screenId, the frame loop opens that screen. */
	public static AppState navigator;
	public static FriendInfo player;
	public static String userId;
	public static String title;
	public static String backgroundPath = "/res/header.png";
	public static String errorMessage;
	public static String session;
	/** Pages of the last paged load, and the page the server served; both 0 when it failed. */
	public static int totalPages, currentPage;
	/** Slot 1 holds the open dialog, which takes the keys while it is there. */
	public static ConfirmDialog[] dialogs = new ConfirmDialog[2];
	private static String serverUrl;
	private static MIDlet midlet;
	/**
	 * Count of loads under way; step pauses updates and paint shows the banner while it is above
	 * 0.
	 */
	static int loading;

	/**
	 * -1 means no switch is pending; step reads it once and clears it.
	 */
	public int screenId = -1;
	MainPage mainPage;
	private Displayable previous;
	Screen screen;
	int currentId;
	/**
	 * Parallel stacks: backIds holds the id of the screen at the same index of backStack, so they
	 * are always pushed and popped together.
	 */
	private final Vector backStack = new Vector();
	private final Vector backIds = new Vector();
	private boolean backRequested;
	/**
	 * volatile, so the loop thread sees a stop set by releaseSdk from another thread.
	 */
	private volatile boolean running = true;
	/**
	 * keyPressed writes these and step reads them, both under this object's lock; only the last
	 * key before a frame counts.
	 */
	int pendingKey, pendingAction;
	private byte inputField;
	final Command ok = new Command("\u786e\u5b9a", Command.OK, 1);
	private final Command cancel = new Command("\u53d6\u6d88", Command.CANCEL, 1);

	private AppState() {
		// Full screen is set before the size is read, so the screens lay out for the whole
		// display.
		setFullScreenMode(true);
		Screen.displayWidth = getWidth();
		Screen.displayHeight = getHeight();
	}

	/** Opens the community on the MIDlet's display and loads its main page. */
	public static void initSdk(MIDlet m) {
		// A second call while the community is open does nothing, so there is only ever one canvas
		// and one loop.
		if (sdkHandle != null) {
			return;
		}
		readSettings(m);
		AppState app = new AppState();
		navigator = app;
		sdkHandle = app;
		Display display = Display.getDisplay(m);
		// Taken before setCurrent, so releaseSdk can show it again.
		app.previous = display.getCurrent();
		display.setCurrent(app);
		// step calls hideLoading once it first shows mainPage.
		showLoading();
		new MainPageLoader(app).start();
		new Thread(app).start();
	}

	/** Reads the MIDlet's settings; the community is available when the server URL is set. */
	public static void readSettings(MIDlet m) {
		midlet = m;
		serverUrl = m.getAppProperty(SERVER_URL);
		available = serverUrl != null;
		userId = m.getAppProperty(USER_ID);
	}

	/** Closes the community and gives the display back to what was shown before. */
	public static void releaseSdk(MIDlet m) {
		AppState app = (AppState) sdkHandle;
		if (app == null) {
			return;
		}
		// The loop ends after its current frame.
		app.running = false;
		sdkHandle = null;
		dialogs[1] = null;
		// Reset so a later initSdk does not start with a leftover loading count.
		loading = 0;
		Display.getDisplay(m).setCurrent(app.previous);
	}

	/** True when the navigator can open the screen of this id. */
	public static boolean isSupported(int screen) {
		for (int i = 0; i < SCREENS.length; i++) {
			if (SCREENS[i] == screen) {
				return true;
			}
		}
		return false;
	}

	/** True when the MIDlet holds the permission at least at the given level (1 allowed, 0 denied, -1 ask). */
	public static boolean hasPermission(String permission, int level) {
		// checkPermission gives 1, 0 or -1, so level 0 accepts allowed and ask, and -1 accepts
		// every answer.
		return midlet != null && midlet.checkPermission(permission) >= level;
	}

	/** True once the main page is shown. */
	public static boolean isReady() {
		return sdkHandle != null && navigator.mainPage != null;
	}

	/** Loads the player again and shows a new main page. */
	public static void refreshSdk() {
		AppState app = (AppState) sdkHandle;
		if (app != null) {
			player = null;
			// Both are cleared so that step shows the new main page once the loader sets it.
			app.mainPage = null;
			app.screen = null;
			app.backStack.removeAllElements();
			app.backIds.removeAllElements();
			showLoading();
			new MainPageLoader(app).start();
		}
	}

	/** The server the community talks to. */
	public static String getSdkInfo() {
		return serverUrl;
	}

	/** Closes the open dialog. */
	public static void closeAd() {
		dialogs[1] = null;
	}

	/**
	 * synchronized because loader threads and the frame loop both change the count.
	 */
	public static synchronized void showLoading() {
		loading++;
	}

	public static synchronized void hideLoading() {
		// Kept at 0 or above, so an unmatched hide cannot cancel a later show.
		if (loading > 0) {
			loading--;
		}
	}

	/** Shows the message in a dialog. */
	public static void showError(String message) {
		errorMessage = message;
		ConfirmDialog dialog = new ConfirmDialog();
		// A null message is shown as a fixed fallback text.
		dialog.showMessage(message == null ? "\u8bf7\u6c42\u5931\u8d25" : message);
		dialogs[1] = dialog;
	}

	/** Goes back to the previous screen; from the first one it leaves the community. */
	public static void goBack() {
		// This only sets a flag; step acts on it in the next frame, on the loop thread.
		navigator.backRequested = true;
	}

	/** Text input for the field of this number. */
	public static AppState router() {
		return navigator;
	}

	/**
	 * Asks for the text of a field: 1 the player's nickname, 2 the friend list's search field, 3 and
	 * 6 the search page's phone and nickname fields, 9 a message to Profile.friend, 42 a comment.
	 */
	public void navigate(byte field) {
		// Kept for commandAction, which receives the TextBox's answer.
		inputField = field;
		String text = null;
		String label = "\u8f93\u5165";
		if (field == 1) {
			label = "\u6635\u79f0";
			text = player.nickname;
		} else if (field == 2) {
			// Fields 2, 3 and 6 cast screen, so they may only be asked for from those pages.
			text = ((FriendListPage) screen).searchInput.text;
		} else if (field == 3) {
			text = ((SearchPage) screen).phoneField.text;
		} else if (field == 6) {
			text = ((SearchPage) screen).nicknameField.text;
		}
		// Up to 100 characters; field 3 accepts a phone number only.
		TextBox box = new TextBox(label, text, 100, field == 3 ? TextField.PHONENUMBER : TextField.ANY);
		box.addCommand(ok);
		box.addCommand(cancel);
		box.setCommandListener(this);
		Display.getDisplay(midlet).setCurrent(box);
	}

	public void commandAction(Command c, Displayable d) {
		String text = ((TextBox) d).getString();
		// The canvas is shown again before the server calls below, which block this thread.
		Display.getDisplay(midlet).setCurrent(this);
		boolean done = c == ok;
		// The nickname changes locally only when the server accepted it; reopening currentId
		// rebuilds the page without pushing it again.
		if (inputField == 1 && done && call("nickname", "name=" + encode(text)) != null) {
			player.nickname = text;
			title = text;
			screenId = currentId;
		} else if (inputField == 2 && done) {
			((FriendListPage) screen).searchInput.text = text;
		} else if (inputField == 3 && done) {
			((SearchPage) screen).phoneField.text = text;
		} else if (inputField == 6 && done) {
			((SearchPage) screen).nicknameField.text = text;
		} else if (inputField == 9) {
			if (done) {
				call("message", "to=" + encode(Profile.friend.id) + "&text=" + encode(text));
			}
			// Field 9 goes back whether or not the message was sent.
			goBack();
		} else if (inputField == 42) {
			if (done && call("comment", "text=" + encode(text)) != null) {
				// the newest comments come first: the list opens on page 1, where the new one is
				CommentListScreen.myPage = 1;
				screenId = 4;
			} else {
				goBack();
			}
		}
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			try {
				step();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			repaint();
			serviceRepaints();
			try {
				// Aims at 50 ms a frame but always sleeps at least 10 ms: a 30 ms frame sleeps 20
				// ms, a 70 ms one sleeps 10.
				Thread.sleep(Math.max(10, 50 - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {
			}
		}
	}

	/** One frame: this frame's key, then a screen switch or a step back, then the update. */
	void step() {
		// The key is taken under keyPressed's lock and then cleared, so each key acts in one frame
		// only.
		synchronized (this) {
			KeyInput.key = pendingKey;
			KeyInput.gameAction = pendingAction;
			pendingKey = pendingAction = 0;
		}
		// The loader only sets mainPage; the loop thread is what makes it the screen.
		if (screen == null && mainPage != null) {
			screen = mainPage;
			currentId = 0;
			hideLoading();
		}
		// Cleared before open, so a screen's constructor can ask for another switch in the next
		// frame.
		if (screenId >= 0) {
			int id = screenId;
			screenId = -1;
			open(id);
		}
		if (backRequested) {
			backRequested = false;
			if (backStack.isEmpty()) {
				releaseSdk(midlet);
				// Returns at once, because the canvas is no longer shown.
				return;
			}
			screen = (Screen) backStack.lastElement();
			currentId = ((Integer) backIds.lastElement()).intValue();
			backStack.removeElementAt(backStack.size() - 1);
			backIds.removeElementAt(backIds.size() - 1);
		}
		// While loading, neither the dialog nor the screen gets this frame's key.
		if (loading > 0) {
			return;
		}
		ConfirmDialog dialog = dialogs[1];
		if (dialog != null) {
			dialog.update();
		} else if (screen != null) {
			screen.update();
		} else if (KeyInput.key == 99) {
			goBack();
		}
	}

	/**
	 * Opens a new screen of this id. The main page starts the stack anew; a screen already on the
	 * stack is replaced by the new one, and what lay above it is dropped.
	 */
	private void open(int id) {
		Screen next;
		switch (id) {
		case 0: next = new MainPage(); break;
		case 1: next = new RankPage(); break;
		case 2: next = new AchievementPage(); break;
		case 3: next = new ChallengeListPage(); break;
		case 4: next = new CommentListScreen(); break;
		case 5: next = new FriendListPage(); break;
		case 7: next = new SearchPage(); break;
		case 8: next = new SearchResultPage(); break;
		case 9: next = new Profile(); break;
		case 10: next = new FriendAchievePage(); break;
		case 32: next = new ChallengeStartScreen(); break;
		case 42: next = new CommentWritePage(); break;
		case 43: next = new CommentDetailScreen(); break;
		case 51: next = new FriendRequestPage(); break;
		default: return;
		}
		// Example: with stack ids [0, 5] and current 9, opening 5 cuts the stack to [0] and shows
		// a new 5; the 9 is dropped.
		int below = backIds.indexOf(new Integer(id));
		if (id == 0) {
			backStack.removeAllElements();
			backIds.removeAllElements();
		} else if (below >= 0) {
			backStack.setSize(below);
			backIds.setSize(below);
		} else if (id != currentId && screen != null) {
			backStack.addElement(screen);
			backIds.addElement(new Integer(currentId));
		}
		screen = next;
		currentId = id;
	}

	protected void paint(Graphics g) {
		try {
			if (screen != null) {
				screen.paint(g);
			} else {
				g.setColor(0xFFFFFF);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			if (dialogs[1] != null) {
				dialogs[1].paint(g);
			}
		} catch (RuntimeException e) {
			// a loader thread may change the screen while it is painted; the next frame is whole
		}
		// Screens and dialogs may have narrowed the clip; it is reset so the banner is drawn
		// whole.
		g.setClip(0, 0, getWidth(), getHeight());
		if (loading > 0) {
			// A band two thirds of the width and 40 px high, centred: on 240x320 it is 160 wide at
			// x 40, y 140.
			int w = getWidth() * 2 / 3;
			int x = (getWidth() - w) / 2;
			int y = getHeight() / 2 - 20;
			g.setColor(0x3F760A);
			g.fillRect(x, y, w, 40);
			g.setColor(0xFFFFFF);
			g.setFont(Colors.font);
			g.drawString("\u52a0\u8f7d\u4e2d...", getWidth() / 2, y + 10, Graphics.TOP | Graphics.HCENTER);
		}
	}

	protected synchronized void keyPressed(int keyCode) {
		int action = 0;
		try {
			// getGameAction throws for keys it does not know; those count as action 0.
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
		}
		pendingAction = action;
		// keyCode -6 becomes 98 and -7 becomes 99; any other key is stored as its game action, 0
		// for none.
		pendingKey = keyCode == -6 ? 98 : keyCode == -7 ? 99 : action;
	}

	// ---- the server's calls ----

	/** Loads the player of the user id setting; player stays null when that fails. */
	public static void loadPlayer() {
		Vector rows = call("player", "");
		// The first record must hold at least an id and a nickname.
		if (rows != null && rows.size() > 0) {
			String[] r = (String[]) rows.elementAt(0);
			player = new FriendInfo(r[0], r[1]);
		}
	}

	/** The header texts of the section pages, once the player is known. */
	public static void initMainPage() {
		// Throws when loadPlayer left player null.
		title = player.nickname;
	}

	/** The ranking page by page; the player's own row comes first. */
	public static Vector fetchTopRanks(int page, int size) {
		return ranks("ranks", page, size);
	}

	/** The player's and the friends' ranking page by page; the player's own row comes first. */
	public static Vector fetchFriendRanks(int page, int size) {
		return ranks("friendranks", page, size);
	}

	private static Vector ranks(String action, int page, int size) {
		// The rows are replaced in place: the Vector holds String[] before the loop and RankEntry
		// after it.
		Vector rows = paged(action, "", page, size);
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.elementAt(i);
			RankEntry e = new RankEntry();
			e.id = r[0];
			e.name = r[1];
			e.rank = r[2];
			e.score = r[3];
			rows.setElementAt(e, i);
		}
		return rows;
	}

	/** The player's achievements, locked and unlocked. */
	public static Vector getAchievements() {
		return loadAchievements(player.id);
	}

	/** The achievements of a user, locked and unlocked. */
	public static Vector loadAchievements(String user) {
		// A failed call gives an empty list after its error was shown.
		Vector rows = orEmpty(call("achievements", "of=" + encode(user)));
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.elementAt(i);
			Achievement a = new Achievement();
			a.title = r[0];
			a.description = r[1];
			a.progress = r[2];
			a.detail = r[3];
			a.unlocked = "1".equals(r[4]);
			rows.setElementAt(a, i);
		}
		return rows;
	}

	/** The friends with the number of their unlocked achievements. */
	public static Vector loadFriendAchievements() {
		Vector rows = orEmpty(call("friendachievements", ""));
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.elementAt(i);
			RankEntry e = new RankEntry();
			e.id = r[0];
			e.name = r[1];
			e.achievementCount = r[2];
			rows.setElementAt(e, i);
		}
		return rows;
	}

	public static Vector loadFriends(int page, int size) {
		return users(paged("friends", "", page, size));
	}

	/** The friend requests that others sent the player. */
	public static Vector loadRequests(int page, int size) {
		return users(paged("requests", "", page, size));
	}

	/** Users whose nickname holds nickname and whose phone number holds mobile. */
	public static Vector searchUsers(String nickname, String mobile, int page, int size) {
		return users(paged("search", "nickname=" + encode(nickname) + "&mobile=" + encode(mobile), page, size));
	}

	private static Vector users(Vector rows) {
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.elementAt(i);
			rows.setElementAt(new FriendInfo(r[0], r[1]), i);
		}
		return rows;
	}

	/** Every user's comments (tab 评论). */
	public static Vector fetchComments(int page, int size) {
		return comments(paged("comments", "", page, size));
	}

	/** The player's own comments (tab 我的评论). */
	public static Vector fetchOtherComments(int page, int size) {
		return comments(paged("mycomments", "", page, size));
	}

	/** The player's challenges: nickname is the opponent, content the duration. */
	public static Vector loadChallenges(int page, int size) {
		return comments(paged("challenges", "", page, size));
	}

	private static Vector comments(Vector rows) {
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.elementAt(i);
			CommentRecord c = new CommentRecord();
			c.id = r[0];
			c.userId = r[1];
			c.nickname = r[2];
			// A time that is not a number throws NumberFormatException out of the load.
			c.time = Long.parseLong(r[3]);
			c.content = r[4];
			rows.setElementAt(c, i);
		}
		return rows;
	}

	/** Removes a friend; true when the server did. */
	public static boolean deleteFriend(String friendId) {
		return call("deletefriend", "id=" + encode(friendId)) != null;
	}

	/**
	 * Asks the server to delete the comment, which it does for its owner only; true when it did.
	 */
	public static boolean isOwner(String commentId) {
		return call("deletecomment", "id=" + encode(commentId)) != null;
	}

	/** Adds the user as a friend, accepting the user's request when there is one. */
	public static boolean openProfile(String user) {
		return call("addfriend", "id=" + encode(user)) != null;
	}

	/** Ignores the user's friend request. */
	public static boolean ignoreFriend(String user) {
		return call("ignore", "id=" + encode(user)) != null;
	}

	/** Challenges a user for the hours given; null when the server could not be reached. */
	public static ApiResult sendRequest(int min, String hours, String target) {
		String[] head = request("challenge", "min=" + min + "&hours=" + encode(hours) + "&target=" + encode(target), null);
		if (head == null) {
			return null;
		}
		ApiResult result = new ApiResult();
		result.code = head[0];
		result.message = head[1];
		result.token = head.length > 4 ? head[4] : null;
		return result;
	}

	private static Vector paged(String action, String params, int page, int size) {
		// Example: paged("search", "nickname=a", 2, 10) sends nickname=a&page=2&size=10.
		Vector rows = call(action, params + (params.length() > 0 ? "&" : "") + "page=" + page + "&size=" + size);
		if (rows == null) {
			// request sets the page numbers only on success; a failure sets them to 0 so callers
			// do not see the last load's pages.
			totalPages = currentPage = 0;
		}
		return orEmpty(rows);
	}

	private static Vector orEmpty(Vector rows) {
		return rows == null ? new Vector() : rows;
	}

	/** The records of a call, or null after showing the error when it failed. */
	private static Vector call(String action, String params) {
		Vector rows = new Vector();
		String[] head = request(action, params, rows);
		if (head == null) {
			return null;
		}
		// Any code other than "0" is a refusal by the server, and its message is shown.
		if (!"0".equals(head[0])) {
			showError(head[1]);
			return null;
		}
		return rows;
	}

	/**
	 * Sends the request and reads the answer's first line, which it returns, and its records, which
	 * it adds to rows. Sets totalPages and currentPage. Null after showing the error when the
	 * server could not be reached.
	 */
	static String[] request(String action, String params, Vector rows) {
		HttpConnection c = null;
		InputStream in = null;
		try {
			// Every call sends the user id first; serverUrl is joined directly with the action
			// name, so it must end with its own separator.
			c = (HttpConnection) Connector.open(serverUrl + action + "?user=" + encode(userId) + (params.length() > 0 ? "&" : "") + params);
			if (c.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new Exception("HTTP " + c.getResponseCode());
			}
			in = c.openInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int b;
			// Reads to the end of the stream without relying on a content length.
			while ((b = in.read()) >= 0) {
				bytes.write(b);
			}
			// The whole body is decoded before it is split, so a multi-byte character is never cut
			// in two.
			String[] lines = split(new String(bytes.toByteArray(), "UTF-8"), '\n');
			String[] head = split(lines[0], '\t');
			// A head with fewer than four fields, or page numbers that are not numbers, throws and
			// is treated as unreachable.
			totalPages = Integer.parseInt(head[2]);
			currentPage = Integer.parseInt(head[3]);
			for (int i = 1; rows != null && i < lines.length; i++) {
				// Empty lines, such as the one after a trailing newline, are skipped.
				if (lines[i].length() > 0) {
					rows.addElement(split(lines[i], '\t'));
				}
			}
			return head;
		} catch (Exception e) {
			showError("\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668");
			return null;
		} finally {
			// Close failures are ignored, since the answer has already been read.
			try {
				if (in != null) {
					in.close();
				}
				if (c != null) {
					c.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Keeps empty fields: "a\t\tb" gives three parts, and "" gives one empty part.
	 */
	static String[] split(String s, char separator) {
		Vector parts = new Vector();
		int start = 0;
		for (int end; (end = s.indexOf(separator, start)) >= 0; start = end + 1) {
			parts.addElement(s.substring(start, end));
		}
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/** The text URL-encoded as UTF-8. */
	static String encode(String s) {
		StringBuffer out = new StringBuffer();
		try {
			// null encodes as an empty string.
			byte[] bytes = (s == null ? "" : s).getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++) {
				int b = bytes[i] & 0xFF;
				// Only letters, digits, '-', '_' and '.' stay as they are; a space becomes %20
				// rather than +, and é becomes %C3%A9.
				if (b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || b == '-' || b == '_' || b == '.') {
					out.append((char) b);
				} else {
					out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
				}
			}
		} catch (Exception e) {
		}
		return out.toString();
	}
}
