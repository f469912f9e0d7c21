/*
 * Drives the community through the Community harness against its test server. It checks that
 * out-of-range page numbers are clamped, that an empty result shows the hint, that a refusal is
 * reported, and that a lost connection shows an error and then recovers.
 */
package app.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.PlatformBridge;
import support.Emu;
import support.EmuRunner;

/**
 * The client's rules: pages as the server served them, empty pages, refusals and no server.
 */
@RunWith(EmuRunner.class)
public class ClientTest extends Community {
	@Test
	public void aPageOutOfRangeIsTheLastOneTheServerServed() {
		// Page 99 with 10 per page: the served data has two pages, so totalPages and currentPage
		// both come back as 2. Page -3 comes back as 1.
		Vector friends = AppState.loadFriends(99, 10);
		assertEquals(2, AppState.totalPages);
		assertEquals(2, AppState.currentPage);
		assertEquals("突击手", ((FriendInfo) friends.elementAt(0)).nickname);
		AppState.loadFriends(-3, 10);
		assertEquals(1, AppState.currentPage);
	}

	@Test
	public void anEmptyResultShowsTheHintAndOnePage() throws Exception {
		section(5);
		key(FIRE);
		key(DOWN);
		key(FIRE);
		// A name that matches nobody, so the result list holds only the hint row.
		type("没有 这个&人");
		key(DOWN);
		key(FIRE);
		SearchResultPage results = (SearchResultPage) app.screen;
		assertEquals(1, results.resultList.allItems.size());
		assertEquals("暂无内容", row(results.resultList, 0));
		assertEquals(1, AppState.totalPages);
		key(FIRE);
		assertEquals(8, app.currentId);
	}

	@Test
	public void aRefusalShowsTheServersMessageAndChangesNothing() throws Exception {
		assertFalse(AppState.isOwner("c1"));
		assertEquals("只能删除自己的评论", AppState.errorMessage);
		assertTrue(dialog() != null);
		key(LEFT_SOFT);
		assertNull(AppState.dialogs[1]);
		assertTrue(server.get("comments?user=u1&size=20").contains("c1\tu2"));
	}

	/**
	 * Binds a free port and closes it when the try block ends, giving a URL that nothing listens
	 * on.
	 */
	static String closedUrl() throws Exception {
		try (ServerSocket closed = new ServerSocket(0)) {
			return "http://localhost:" + closed.getLocalPort() + "/";
		}
	}

	void serverAt(String url) {
		Emu.properties.setProperty(AppState.SERVER_URL, url);
		AppState.readSettings(midlet);
	}

	@Test
	public void aFailedRankPageIsLoadedAgainWhenTheRanksOpen() throws Exception {
		section(1);
		serverAt(closedUrl());
		// From here every load fails. The final assertion expects the ranks, opened again after
		// the URL is restored, to show the page row 1/3 at row 10.
		keys(DOWN, 10);
		key(RIGHT);
		key(FIRE);
		dialog();
		key(RIGHT_SOFT);
		key(FIRE);
		serverAt(url());
		key(LEFT_SOFT);
		section(1);
		assertEquals("上一页|1/3|下一页", row(((RankPage) app.screen).topList, 10));
	}

	@Test
	public void withoutTheServerAnErrorShowsAndBackLeaves() throws Exception {
		PlatformBridge.releaseSdk(midlet);
		serverAt(closedUrl());
		AppState.player = null;
		PlatformBridge.initSdk(midlet);
		app = AppState.navigator;
		assertTrue(dialog() != null);
		assertEquals("无法连接服务器", AppState.errorMessage);
		assertNull(app.screen);
		// settle waits for a screen and there is none here, so fixed sleeps give the loading
		// threads time to finish.
		Thread.sleep(200);
		assertEquals(0, AppState.loading);
		paint();
		app.keyPressed(RIGHT_SOFT);
		Thread.sleep(200);
		assertNull(AppState.dialogs[1]);
		app.keyPressed(RIGHT_SOFT);
		Thread.sleep(200);
		assertFalse(PlatformBridge.isLoaded());
	}
}
