/*
 * Loads one page of the player's challenges when it is built and lists them in a scrolling panel
 * list. Each row shows the opponent, the time and the duration, and the page navigator or an empty
 * hint goes below. Changing page moves pageIndex and asks the navigator to reopen screen 3, so a
 * new instance loads that page.
 */
package app.ranking;

import java.util.Vector;

import engine.base.KeyInput;

/**
 * The player's challenges, one page at a time: whom, for how long and when. Read only.
 */
final class ChallengeListPage extends Screen {
	private static int pageIndex = 1;
	private ItemList challengeList;

	ChallengeListPage() {
		addTitle("\u6211\u7684\u6311\u6218", 25, top, 10);
		Vector challenges = AppState.loadChallenges(pageIndex, 10);
		// Takes the page the server served; a failed load sets currentPage to 0.
		pageIndex = AppState.currentPage;
		challengeList = new ResetScrollPanel();
		challengeList.setBounds(left, top + 25, width, height - 25);
		for (int i = 0; i < challenges.size(); i++) {
			CommentRecord challenge = (CommentRecord) challenges.elementAt(i);
			Panel panel = new Panel();
			panel.compact = true;
			panel.width = challengeList.width;
			Form form = new Form();
			form.cellSize = (byte) (screenWidth / 12);
			form.columns = 2;
			form.opaque = false;
			panel.addForm(form);
			form.addText(challenge.nickname, 0);
			form.addText(Utils.formatTime(challenge.time), 0).font = Colors.mutedFont;
			form.addText(challenge.content, 0);
			panel.addForm(form);
			challengeList.add(panel);
		}
		if (challenges.size() == 0) {
			challengeList.add(Utils.emptyHint(challengeList.width, (byte) (screenWidth / 40)));
		} else {
			Utils.layoutPage(challengeList, screenWidth, AppState.totalPages, AppState.currentPage);
		}
		addItem(challengeList);
	}

	public final void update() {
		challengeList.update();
		// Key 98 is the left soft key, which opens the main page, and 99 is the right one, which
		// goes back.
		if (KeyInput.key == 98) {
			AppState.navigator.screenId = 0;
		} else if (KeyInput.key == 99) {
			AppState.goBack();
		}
	}

	public final void onCommand(Object source, int command) {
		TextItem row = challengeList.selectedItem();
		if (row instanceof PageNavItem) {
			Form label = ((PageNavItem) row).label;
			// Label cell 0 is previous, any other is next: page 2 becomes 1 or 3.
			pageIndex += label.selected == 0 ? -1 : 1;
			AppState.navigator.screenId = 3;
		}
	}
}
