/*
 * Walks each community section from end to end through the real screens and AppState, against the
 * local server the Community base starts. The sections covered are ranks, challenges,
 * achievements, friends with filtering, messages and deletion, user search and requests, comments,
 * empty hints and nickname edits. Results are checked on both sides: on the screen through row
 * text and currentId, and on the server through server.get and server.log. Paged lists end in a
 * navigation row, at index 10 when the page is full, whose middle field shows the current and
 * total page, for example 1/3.
 */
package app.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.PlatformBridge;
import support.Emu;
import support.EmuRunner;

/**
 * Every community job, through the real screens and AppState against the stand-in server.
 */
@RunWith(EmuRunner.class)
public class SectionsTest extends Community {
	@Test
	public void ranksShowThePlayersRecordBothTabsAndPage() throws Exception {
		// Section 1 is ranks; the player's own record is read into the static RankPage.myRecord.
		section(1);
		RankPage page = (RankPage) app.screen;
		assertEquals("8683", RankPage.myRecord.score);
		assertEquals("1", RankPage.myRecord.rank);
		// Ten player rows plus the navigation row make 11 items.
		assertEquals(11, page.topList.allItems.size());
		assertEquals("上一页|1/3|下一页", row(page.topList, 10));
		// Ten downs reach the navigation row, and after a paint its label must lie wholly inside
		// the row.
		keys(DOWN, 10);
		paint();
		PageNavItem pages = (PageNavItem) page.topList.allItems.elementAt(10);
		assertTrue(pages.label.y >= pages.y && pages.label.y + pages.label.contentHeight <= pages.y + pages.height);
		// Right selects the next-page button and fire loads page 2. That page's first row is rank
		// 11, so each page holds ten players.
		key(RIGHT);
		key(FIRE);
		assertEquals("上一页|2/3|下一页", row(page.topList, 10));
		assertTrue(row(page.topList, 0).startsWith("虎式|排名:11"));
		// Back on the navigation row, left selects the previous-page button and fire returns to
		// page 1.
		keys(DOWN, 10);
		key(LEFT);
		key(FIRE);
		assertEquals("上一页|1/3|下一页", row(page.topList, 10));
		// Ten ups reach row 0 and one more reaches the tabs. Right then switches to the friend
		// tab, which spans two pages.
		keys(UP, 10);
		key(UP);
		key(RIGHT);
		assertTrue(page.friendList.active);
		assertEquals("上一页|1/2|下一页", row(page.friendList, 10));
		assertTrue(row(page.friendList, 1).startsWith("钢铁洪流|排名:2"));
	}

	@Test
	public void aChallengeIsSentOnceThenTheDialogOpensTheChallenges() throws Exception {
		section(1);
		// The action on row 1 opens the challenge screen, 32. Right and fire set the duration
		// field to 12; down and fire send the challenge and return to ranks.
		key(DOWN);
		key(FIRE);
		assertEquals(32, app.currentId);
		key(RIGHT);
		key(FIRE);
		assertEquals("12", ((ChallengeStartScreen) app.screen).durationField.text);
		key(DOWN);
		key(FIRE);
		assertEquals(1, app.currentId);
		// The server's challenge list for u1 now holds u2 as a tab-separated id and nickname.
		assertTrue(server.get("challenges?user=u1").contains("u2\t钢铁洪流"));
		// Fire, down and fire on ranks now bring up a ChallengeResultDialog instead of the
		// challenge screen, and fire on the dialog opens the challenge list, screen 3.
		key(FIRE);
		key(DOWN);
		key(FIRE);
		assertTrue(dialog() instanceof ChallengeResultDialog);
		key(FIRE);
		assertEquals(3, app.currentId);
		// A challenge row holds the rival, a yyyy-MM-dd HH:mm time, and the duration 12 with its
		// unit.
		assertTrue(row((ItemList) app.screen.components.elementAt(1), 0).matches("钢铁洪流\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\|12小时"));
		// After leaving the list, a second challenge is made along another path, and it also ends
		// on ranks.
		key(RIGHT_SOFT);
		key(FIRE);
		key(DOWN);
		key(RIGHT);
		key(FIRE);
		assertEquals(1, app.currentId);
	}

	@Test
	public void achievementsShowMineThenTheFriendsAndAFriendsUnlockedOnes() throws Exception {
		section(2);
		AchievementPage page = (AchievementPage) app.screen;
		TextItem header = (TextItem) page.components.elementAt(0);
		// The list area starts 25 pixels below the bottom of the header.
		assertEquals(header.y + header.height + 25, page.myList.areaY);
		assertEquals(6, page.myList.allItems.size());
		// Left selects the player's own tab. Row 0 carries points 10, a description and an unlock
		// date, while row 3 carries only two fields.
		key(LEFT);
		assertTrue(row(page.myList, 0).startsWith("初出茅庐||10|赢得第一场战斗||解锁于 2025-12-01"));
		assertEquals("钢铁之躯|耐久满格时赢得战斗", row(page.myList, 3));
		key(RIGHT);
		assertEquals("钢铁洪流||2", row(page.friendList, 0));
		// Fire on a friend opens screen 10, which lists the two achievements that friend has
		// unlocked.
		key(FIRE);
		assertEquals(10, app.currentId);
		ItemList list = (ItemList) app.screen.components.elementAt(2);
		assertEquals(2, list.allItems.size());
		assertTrue(row(list, 1).startsWith("钢铁之躯||30|"));
	}

	@Test
	public void friendsPageFilterMessageAndDelete() throws Exception {
		section(5);
		FriendListPage page = (FriendListPage) app.screen;
		// The friend list spans two pages. Two downs reach the list, ten more reach its navigation
		// row, and right then fire load page 2, which has three items.
		assertEquals("上一页|1/2|下一页", row(page.friendList, 10));
		keys(DOWN, 2);
		keys(DOWN, 10);
		key(RIGHT);
		key(FIRE);
		assertEquals(3, page.friendList.allItems.size());
		assertEquals("突击手|发信息|删除", row(page.friendList, 0));
		// Up and fire open the filter input, the typed text is applied with right then fire, and
		// two items are left.
		key(UP);
		key(FIRE);
		type("火力");
		key(RIGHT);
		key(FIRE);
		assertEquals(2, page.friendList.allItems.size());
		// Fire on the row opens the message screen, 9. Typing sends the message and returns to
		// friends, 5, and the server log records sender, receiver and text.
		keys(DOWN, 2);
		key(FIRE);
		assertEquals(9, app.currentId);
		type("hello");
		assertEquals(5, app.currentId);
		assertTrue(server.log().contains("message u1 u13 hello"));
		// The delete action asks with a ConfirmDeleteDialog. Confirming removes u13 from the
		// server's page 2, so u12 is now on its second line.
		key(RIGHT);
		key(FIRE);
		assertTrue(dialog() instanceof ConfirmDeleteDialog);
		key(FIRE);
		assertEquals("u12\t突击手", server.get("friends?user=u1&page=2").split("\n")[1]);
		assertFalse(server.get("friends?user=u1&page=2").contains("u13"));
		// the filter cleared, the page's only friend deleted: page 1 in place of the old list
		key(UP);
		key(FIRE);
		type("");
		key(RIGHT);
		key(FIRE);
		keys(DOWN, 2);
		key(RIGHT);
		key(FIRE);
		dialog();
		key(FIRE);
		// After the deletion the page has seven components and the navigation row reads 1/1.
		assertEquals(7, page.components.size());
		assertEquals("上一页|1/1|下一页", row(page.friendList, 10));
	}

	@Test
	public void aUserFoundByPhoneOrNicknameIsAddedAndTheirAchievementsShown() throws Exception {
		section(5);
		// Fire opens search, 7. Fire, typing 138, two downs and fire run a phone search, which
		// opens the results, 8, spread over three pages.
		key(FIRE);
		assertEquals(7, app.currentId);
		key(FIRE);
		type("138");
		keys(DOWN, 2);
		key(FIRE);
		assertEquals(8, app.currentId);
		SearchResultPage results = (SearchResultPage) app.screen;
		assertEquals("上一页|1/3|下一页", row(results.resultList, 10));
		keys(DOWN, 10);
		key(RIGHT);
		key(FIRE);
		assertEquals("上一页|2/3|下一页", row(results.resultList, 10));
		// Leaving the results and searching 138 again starts at page 1, not at the page last
		// shown.
		key(LEFT_SOFT);
		key(FIRE);
		type("138");
		keys(DOWN, 2);
		key(FIRE);
		assertEquals("上一页|1/3|下一页", row(((SearchResultPage) app.screen).resultList, 10));
		key(LEFT_SOFT);
		assertEquals(7, app.currentId);
		// Down and fire reach the nickname field; after typing, one down and fire run the search.
		key(DOWN);
		key(FIRE);
		type("闪电");
		key(DOWN);
		key(FIRE);
		results = (SearchResultPage) app.screen;
		assertEquals("闪电|添加好友|查看", row(results.resultList, 0));
		// Fire on the add action makes the user a friend, and u23 shows up on the server's friend
		// page 2.
		key(FIRE);
		assertTrue(server.get("friends?user=u1&page=2").contains("u23\t闪电"));
		// Right then fire take the view action to screen 10, whose heading names the user that was
		// found.
		key(RIGHT);
		key(FIRE);
		assertEquals(10, app.currentId);
		assertEquals("好友闪电的成就", ((TextItem) app.screen.components.elementAt(1)).text);
	}

	@Test
	public void aRequestIsAcceptedOrIgnoredAndLeavesTheList() throws Exception {
		section(5);
		key(RIGHT);
		key(FIRE);
		// Right then fire on friends open the requests, 51. The name in row 0 can be either of two
		// requesters, so both are replaced by one name before the comparison.
		assertEquals(51, app.currentId);
		ItemList list = (ItemList) app.screen.components.elementAt(1);
		assertEquals("老兵 想添加你为好友|同意|拒绝", row(list, 0).replace("侦察兵", "老兵").replace("先锋", "老兵"));
		// Fire accepts the request: the rebuilt list has three items, and u14 becomes a friend on
		// the server.
		key(FIRE);
		list = (ItemList) app.screen.components.elementAt(1);
		assertEquals(3, list.allItems.size());
		assertTrue(server.get("friends?user=u1&page=2").contains("u14"));
		// The ignore action asks with an IgnoreConfirmDialog. Confirming removes the request,
		// leaves two items, and u15 never becomes a friend.
		key(RIGHT);
		key(FIRE);
		assertTrue(dialog() instanceof IgnoreConfirmDialog);
		key(FIRE);
		list = (ItemList) app.screen.components.elementAt(1);
		assertEquals("守望者 想添加你为好友|同意|拒绝", row(list, 0));
		assertEquals(2, list.allItems.size());
		assertFalse(server.get("friends?user=u1&page=2").contains("u15"));
	}

	@Test
	public void commentsTabsPagingDetailDeleteAndPost() throws Exception {
		section(4);
		CommentListScreen page = (CommentListScreen) app.screen;
		assertEquals("上一页|1/2|下一页", row(page.myList, 10));
		// Up, left and down choose the player's own tab and return to its list, and four more
		// downs reach row 4, whose actions are view and delete.
		key(UP);
		key(LEFT);
		key(DOWN);
		keys(DOWN, 4);
		assertTrue(row(page.myList, 4).endsWith("坦克店的坦克都买齐了|查看|删除"));
		// Fire views the comment, 43. Right soft returns, right selects delete, and fire asks with
		// a DeleteConfirmDialog.
		key(FIRE);
		assertEquals(43, app.currentId);
		key(RIGHT_SOFT);
		key(RIGHT);
		key(FIRE);
		assertTrue(dialog() instanceof DeleteConfirmDialog);
		key(FIRE);
		assertFalse(server.get("comments?user=u1").contains("坦克店"));
		assertEquals(10, page.myList.allItems.size());
		// Six ups from row 4 reach the post entry, and fire opens the compose screen, 42. Typing
		// posts the comment and returns to a newly built comments screen, so page is read again.
		keys(UP, 6);
		key(FIRE);
		assertEquals(42, app.currentId);
		type("新的评论");
		assertEquals(4, app.currentId);
		page = (CommentListScreen) app.screen;
		assertTrue(row(page.myList, 0).endsWith("新的评论|查看|删除"));
		keys(DOWN, 10);
		key(RIGHT);
		key(FIRE);
		// Page 2 is read through size - 1, since its navigation row is the last item wherever it
		// falls.
		assertEquals("上一页|2/2|下一页", row(page.myList, page.myList.allItems.size() - 1));
		key(UP);
		key(RIGHT);
		// Up then right switch to the other tab, which holds four items.
		assertTrue(page.otherList.active);
		assertEquals(4, page.otherList.allItems.size());
	}

	@Test
	public void withoutFriendsRequestsOrOwnCommentsTheHintsIgnoreTheKeys() throws Exception {
		// The runtime restarts as u24, who has no friends, requests or own comments. The SDK is
		// released, the user id property is changed and the cached player cleared before initSdk,
		// and app is read again from the navigator.
		PlatformBridge.releaseSdk(midlet);
		Emu.properties.setProperty(AppState.USER_ID, "u24");
		AppState.player = null;
		PlatformBridge.initSdk(midlet);
		app = AppState.navigator;
		settle();
		section(2);
		key(RIGHT);
		// An empty list shows a single hint row, and down then fire on it leave the screen at 2.
		assertEquals("暂无内容", row(((AchievementPage) app.screen).friendList, 0));
		key(DOWN);
		key(FIRE);
		assertEquals(2, app.currentId);
		key(LEFT_SOFT);
		section(4);
		key(UP);
		key(RIGHT);
		CommentListScreen comments = (CommentListScreen) app.screen;
		assertEquals("暂无内容", row(comments.otherList, 0));
		key(DOWN);
		key(FIRE);
		// Fire on the empty hint does nothing, and up goes back to the tabs with the screen still
		// at 4.
		key(UP);
		assertEquals(4, app.currentId);
		key(LEFT_SOFT);
		section(5);
		key(RIGHT);
		key(FIRE);
		assertEquals(51, app.currentId);
		// Fire on an empty request list keeps screen 51.
		key(FIRE);
		assertEquals(51, app.currentId);
	}

	@Test
	public void theNicknameIsEditedAndShownOnThePages() throws Exception {
		section(5);
		// Up and fire open the nickname editor. Typing saves the name, which then shows on the
		// friends header, on the main page and in the server's player record.
		key(UP);
		key(FIRE);
		type("新名字");
		assertEquals(5, app.currentId);
		assertEquals("新名字", ((TextItem) ((HeaderPanel) app.screen.components.elementAt(0)).form.allItems.elementAt(0)).text);
		key(LEFT_SOFT);
		assertEquals("新名字", ((TextItem) app.screen.components.elementAt(0)).text);
		assertTrue(server.get("player?user=u1").contains("u1\t新名字"));
	}
}
