/*
 * Shows paged user search results. SearchThread stores the name and phone number through
 * setSearchArgs, which resets to page 1, before this screen opens; the constructor then loads the
 * results and builds the list. Each row offers two actions: selectable 0 opens the user's profile,
 * and selectable 1 sets the FriendAchievePage fields and switches to screen 10. Page changes start
 * SearchResultThread, which calls reloadResults and refreshResults to rebuild the list, so the
 * search arguments are kept for every page.
 */
package app.ranking;

import java.util.Vector;

import engine.base.KeyInput;

public final class SearchResultPage extends Screen {
	private static int pageIndex = 1;
	private static int pageSize = 10;
	private static int totalPages, currentPage;
	
	/**
	 * Kept across pages so each page request repeats the same search.
	 */
	private static String searchName, searchKey;
	
	public ItemList resultList;
	private static Vector results;
	private int titleOffset = 25;
	public SearchResultPage() {
		int y = top;
		addTitle("搜索结果", titleOffset, y, 10);
		
		loadResults();
		
		buildResultList();
		addItem(resultList);
		
		resultList.active = true;
		resultList.select(0);
	}
	
	
	/**
	 * Sets the search arguments of a new search, which starts on page 1; they are kept for later
	 * page changes.
	 */
	public static void setSearchArgs(String username, String mobileNumber) {
		pageIndex = 1;
		searchName = username;
		searchKey = mobileNumber;
	}
	
	/**
	 * Builds the list but does not add it to the screen; the constructor and SearchResultThread do
	 * that after calling it.
	 */
	private void buildResultList() {
    	resultList = new ResetScrollPanel();
    	resultList.setWidth(screenWidth);
    	resultList.scrollable = true;
    	resultList.setBounds(left, top + titleOffset, width, height - titleOffset);
    	
    	for (int i = 0; i < results.size(); i++) {
    		FriendInfo result = (FriendInfo) results.elementAt(i);
    		
    		final Panel panel = new Panel();
        	
        	panel.compact = true;
        	panel.width = resultList.width;
        	panel.setBackground(Images.listRowBackground);
        	
        	Form logForm = new Form();
        	logForm.cellSize = (byte) (screenWidth / 12);
        	logForm.columns = 2;
        	logForm.spacing = 2;
        	logForm.font = Colors.font;
        	logForm.opaque = false;
        	
        	panel.addForm(logForm);
        	
        	logForm.addText(result.nickname, 0);
        	logForm.selectable.addElement(logForm.addText("添加好友", 0x3F760A));
        	
        	
        	TextItem details = new TextItem(0x3F760A, "查看", logForm.font);
        	
        	logForm.appendItem(details);
        	details.x += 10;
        	// The "查看" item is the last appended and becomes selectable index 1.
        	logForm.selectable.addElement(logForm.allItems.lastElement());
        	
        	logForm.active = false;
        	logForm.select(0);
        	
        	panel.addForm(logForm);
        	

        	
        	resultList.add(panel);
        	panel.addForm(logForm);
    	}
    	// No results leaves only the empty hint; otherwise the navigation row follows the rows.
    	if (results.size() == 0) {
    		resultList.add(Utils.emptyHint(resultList.width, (byte) (screenWidth / 40)));
    	} else {
    		Utils.layoutPage(resultList, screenWidth, totalPages, currentPage);
    	}
    	
	}

	private void startSearchThread() {
		AppState.showLoading();
		new SearchResultThread(this).start();
	}
	
	private static void loadResults() {
		results = AppState.searchUsers(searchName, searchKey, pageIndex, pageSize);
		totalPages = AppState.totalPages;
		currentPage = AppState.currentPage;
		// Keeps the requested page in step with the page AppState reports.
		pageIndex = currentPage;
	}
	
	
	public final void update() {
		super.update();
		if (KeyInput.key == 98) {
			AppState.navigator.screenId = 7;
		} else if (KeyInput.key == 99) {
			AppState.goBack();
		}
		
		// Game action 1 on the first row jumps to the last item: with 3 rows and the navigation
		// row, selected becomes 3.
		if (resultList.active) {
			switch (KeyInput.gameAction) {
			case 1:
				if (resultList.selected == 0) {
					resultList.selected = (short) (resultList.allItems.size() - 1);
					break;
				}
				break;
				
			}
		}
		
		// The list is forced active every frame before its update.
		resultList.active = true;
		resultList.update();
	}
	
	public final void onCommand(Object source, int command) {
		super.onCommand(source, command);
		
		if (source == resultList) {
			TextItem item = resultList.selectedItem();
			// The navigation row is the last item; with no results the only row is the empty hint.
			if (item instanceof PageNavItem) {
				PageNavItem pnv = (PageNavItem) item;
				TextItem t = (TextItem) pnv.label.selectable.elementAt(pnv.label.selected);
				if (t.text.equals("上一页")) {
					System.out.println("...prePage");
					pageIndex--;
					startSearchThread();
				} else {
					System.out.println("...nextPage");
					pageIndex++;
					startSearchThread();
				}
			} else if (item instanceof Panel) {
				Panel panel = (Panel) resultList.selectedItem();
				if (panel.form.selected == 0) {
					// Rows were added in results order ahead of the navigation row, so the list
					// index is also the index into results.
					AppState.openProfile(((FriendInfo)results.elementAt(resultList.selected)).id);
				} else {
					// FriendAchievePage reads both statics in its constructor, so they are set
					// before switching screens.
					FriendAchievePage.userId = ((FriendInfo)results.elementAt(resultList.selected)).id;
					FriendAchievePage.friendName = ((FriendInfo)results.elementAt(resultList.selected)).nickname;
					AppState.navigator.screenId = 10;
				}
				
			}
		}
	}
	
	/**
	 * Package-level entry points through which SearchResultThread reaches the private loader and
	 * builder.
	 */
	static void reloadResults() {
		loadResults();
	}
	
	static void refreshResults(SearchResultPage peer) {
		peer.buildResultList();
	}
}
