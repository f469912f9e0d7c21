/*
 * Shows one page of the player's friends, loaded through AppState with static paging state that
 * survives page instances. The header carries the nickname and an edit link; below it come the add
 * and request buttons, a search field with its button, and the friend list, whose rows offer a
 * message action and a delete action plus a page navigation row. Focus is tracked by active flags
 * that update moves between these elements, and onCommand reacts to activations. The static
 * friends vector and the reloadFriends, hideList and fillList entry points are shared with
 * ConfirmDeleteDialog and FriendRefreshThread, which call them in that order to replace the list.
 * Search filters only the friends of the loaded page.
 */
package app.ranking;

import java.util.Vector;

import engine.base.KeyInput;

public final class FriendListPage extends Screen {
	/**
	 * Requested page, starting at 1; after each load it is replaced by the page AppState reports,
	 * so later steps of one start from the page actually shown.
	 */
	private static int pageIndex = 1;
	private static int pageSize = 10;
	/**
	 * Copied from AppState after every load and passed to the page navigation row in fillList.
	 */
	private static int totalPages, currentPage;
	
	public ItemList friendList;
	/**
	 * The loaded page; static so the delete dialog can remove entries from it.
	 */
	public static Vector friends;
	/** The friends of the list's rows, in their order: the page, or the part the search kept. */
	Vector shown;
	private Panel titleBar;
	
	public TextButton addFriendButton;
	public ValueField searchInput;
	private TextButton searchButton;
	
	private TextButton requestsButton;
	
	private int listY;

	/**
	 * Set just before the delete dialog opens; the dialog reads it to know which friend to delete.
	 */
	public static FriendInfo selectedFriend = null;
	
	public FriendListPage() {
		// Must run first, as fillList at the end of the constructor reads friends and the page
		// counts.
		loadFriends();
		font = Colors.font;
		listY = top;
		
		titleBar = new HeaderPanel(listY, width);
		addItem(titleBar);
		titleBar.setBackground(Utils.loadImage(AppState.backgroundPath));
		showEditMenu();
		
		listY += titleBar.height;

		// A third of a button's width, used as the gap: at 240 pixels wide the buttons are 80, the
		// gap 26, so the add button sits at 26 and the requests button at 26 + 80 + 26 = 132.
		final int btnPadding = screenWidth / 3 / 3;
		
		listY += 4;
		
		addFriendButton = new TextButton("添加好友", Colors.font, screenWidth / 3);
		addFriendButton.x = btnPadding;
		addFriendButton.y = listY;
		addFriendButton.height = 21;
		addFriendButton.active = false;
		addItem(addFriendButton);
		
		requestsButton = new TextButton("请求列表", Colors.font, screenWidth / 3);
		requestsButton.x = btnPadding + addFriendButton.x + addFriendButton.width;
		requestsButton.y = listY;
		requestsButton.height = 21;
		requestsButton.active = false;
		addItem(requestsButton);
		
		// listY now sits just below the button row.
		listY = addFriendButton.y + addFriendButton.height;
		
		listY += 4;
		
		TextItem title = addTitle("我的好友", 25, listY, 6);
		searchButton = TextButton.of("查找", Colors.font);
		searchButton.height = 21;
		// vertically centred inside the 25 pixel title row
		searchButton.y = listY + ((25 - searchButton.height) >> 1);
		
		searchButton.x = screenWidth - 6 - searchButton.width;
		addItem(searchButton);
		
		// The field starts 6 pixels after the title text's right edge plus another 6, and its
		// width reaches exactly to the search button.
		final int searchInputX = Colors.font.stringWidth(title.text) + 6 + title.x + 6;
		int searchInputWidth = (searchButton.x - searchInputX);
		searchInput = new ValueField(null, Colors.font, searchInputWidth);
		searchInput.x = searchInputX;
		searchInput.labelOffset = 0;
		searchInput.textX = searchInput.width;
		searchInput.height = 21;
		// Uses the search button's height, which equals the field's 21, so both sit centred on the
		// same row.
		searchInput.y = listY + ((25 - searchButton.height) >> 1);
		addItem(searchInput);
		
		listY += 25;
		
		
		// Called last because it places the list at the final listY.
		fillList(friends);
	}
	
	/**
	 * The edit item is positioned right after the nickname and pushed into both allItems and
	 * selectable by hand, so the form can select it; layout runs only after both items are in.
	 */
	public final void showEditMenu() {
		Form firstLayout = new Form();
		firstLayout.font = Colors.font;
		firstLayout.spacing = 20;
		
		TextItem name = firstLayout.addText(AppState.player.nickname, 0x3F760A);
		
		TextItem edit = new TextItem(0x3F760A, "(修改)");
		edit.x = name.x + name.width;
		edit.y = name.y;
		edit.height = name.height;
		edit.width = firstLayout.font.stringWidth("(修改)");
		
		firstLayout.allItems.addElement(edit);
		firstLayout.selectable.addElement(edit);
		
		firstLayout.active = false;
		
		
		firstLayout.layout();
		titleBar.addForm(firstLayout);
		
		
	}
	
	private static void loadFriends() {
		friends = AppState.loadFriends(pageIndex, pageSize);
		totalPages = AppState.totalPages;
		currentPage = AppState.currentPage;
		pageIndex = currentPage;
	}
	
	/**
	 * The first active element in the order header form, add button, requests button, search
	 * input, search button, list handles the game action; most cases clear its own flag and set a
	 * neighbour's, so focus moves in one step.
	 */
	public final void update() {
		super.update();
		
		if (KeyInput.key == 98) {
			AppState.navigator.screenId = 0;
		} else if (KeyInput.key == 99) {
			AppState.goBack();
		}
		
		if (titleBar.form.active) {
			switch (KeyInput.gameAction) {
			case 6:
				titleBar.form.active = false;
				addFriendButton.active = true;
				break;
			case 8:
				AppState.router().navigate((byte) 1);
				break;
			}
		} else if (addFriendButton.active) {
			switch (KeyInput.gameAction) {
			case 1:
				titleBar.form.active = true;
				titleBar.form.select(0);
				friendList.active = false;
				addFriendButton.active = false;
				break;
			case 5:
				addFriendButton.active = false;
				requestsButton.active = true;
				break;
			case 6:
				addFriendButton.active = false;
				searchInput.active = true;
				break;
			case 8:
				addFriendButton.activate();
				break;
			}
		} else if (requestsButton.active) {
			switch (KeyInput.gameAction) {
			case 1:
				titleBar.form.active = true;
				titleBar.form.select(0);
				friendList.active = false;
				requestsButton.active = false;
				break;
			case 2:
				addFriendButton.active = true;
				requestsButton.active = false;
				break;
			case 6:
				requestsButton.active = false;
				searchInput.active = true;
				break;
			case 8:
				requestsButton.activate();
				break;
			}
		} else if (searchInput.active) {
			switch (KeyInput.gameAction) {
			case 1:
				addFriendButton.active = true;
				searchInput.active = false;
				break;
			case 5:
				searchInput.active = false;
				searchButton.active = true;
				break;
			case 6:
				// Focus enters the list only when it has items, and selecting 0 lands on its first
				// row.
				if (friendList.allItems.size() > 0) {
					searchInput.active = false;
					friendList.active = true;
					friendList.select(0);
				}
				break;
			case 8:
				searchInput.activate();
				break;
			}
		} else if (searchButton.active) {
			switch (KeyInput.gameAction) {
			case 1:
				addFriendButton.active = true;
				searchButton.active = false;
				break;
			case 2:
				searchInput.active = true;
				searchButton.active = false;
				break;
			case 6:
				if(friendList.allItems.size() > 0) {
					searchButton.active = false;
					friendList.active = true;
					friendList.select(0);
				}
				break;
			case 8:
				searchButton.activate();
				break;
			}
		} else if (friendList.active) {
			// When the list's own update clears its active flag, focus falls back to the search
			// input rather than being lost.
			friendList.update();
			if (!friendList.active) 
				searchInput.active = true;
		} 
	}
	
	public final void onCommand(Object source, int command) {
		super.onCommand(source, command);
		if (source == addFriendButton) {
			AppState.navigator.screenId = 7;
		}  else if (source == searchButton) {
			// A null or blank keyword shows the whole loaded page again.
			String keyword = searchInput.text == null ? "" : searchInput.text.trim();
			Vector searchResult;
			if (keyword == null || "".equals(keyword)) {
				searchResult = friends;
			} else {
				searchResult = new Vector();
				
				int size = friends.size();
				for (int i = 0; i < size; i++) {
					FriendInfo fi = (FriendInfo)friends.elementAt(i);
					// Plain substring match on the nickname, case as typed: "an" matches "Dan" but
					// not "DAN".
					if (fi.nickname.indexOf(keyword) >= 0) {
						searchResult.addElement(fi);
					}
				}
			}
			
			// The old list must leave the screen before fillList adds a new one, or both would be
			// drawn.
			removeList();
			fillList(searchResult);
		} else if (source == friendList) {
			if (friendList.selectedItem() instanceof Panel) {
				Panel panel = (Panel) friendList.selectedItem();
				// Each row form has two selectable items: index 0 is the message action, index 1
				// the delete action.
				if (panel.form.selected == 0) {
					// Rows were added in the order of shown and ahead of the navigation row, so
					// the list index is also the index into shown.
					Profile.friend = (FriendInfo) shown.elementAt(friendList.selected);
					AppState.navigator.screenId = 9;
				} else {
					selectedFriend = (FriendInfo) shown.elementAt(friendList.selected);
					
					ConfirmDeleteDialog dlg = new ConfirmDeleteDialog(this);
					dlg.showMessage("确认删除?");
					AppState.dialogs[1] = dlg;
				}
			} else if (friendList.selectedItem() instanceof PageNavItem) {
				PageNavItem pnv = (PageNavItem) friendList.selectedItem();
				// The label of the navigation row picks the direction: the previous-page text
				// steps back, any other text steps forward.
				TextItem ti = (TextItem) (pnv.label.selectable.elementAt(pnv.label.selected));
				if (ti.text.equals("上一页")) {
					pageIndex--;
					reloadPage();
					
				} else {
					pageIndex++;
					reloadPage();
				}
			}
		} else if (source == searchInput) {
			AppState.router().navigate((byte) 2);
		} else if (source == requestsButton) {
			AppState.navigator.screenId = 51;
		}
	}

	/**
	 * Loading happens on a background thread while the loading indicator is shown.
	 */
	private void reloadPage() {
		AppState.showLoading();
		new FriendRefreshThread(this).start();
	}
	
	/**
	 * Creates and adds a fresh list on each call, so callers remove the previous one first; shown
	 * is set to the same vector so row indices keep matching it.
	 */
	public final void fillList(Vector willShown) {
		shown = willShown;
		friendList = new ResetScrollPanel();
		friendList.setWidth(screenWidth);
		friendList.scrollable = true;
		friendList.active = false;
    	addItem(friendList);
    	for (int i = 0; i < willShown.size(); i++) {
    		FriendInfo friend = (FriendInfo) willShown.elementAt(i);
    		
    		final Panel panel = new Panel();
        	
        	panel.compact = true;
        	panel.width = friendList.width;
        	panel.setBackground(Images.listRowBackground);
        	
        	Form logForm = new Form();
        	logForm.cellSize = (byte) (screenWidth / 12);
        	logForm.columns = 2;
        	logForm.spacing = 2;
        	logForm.font = Colors.font;
        	logForm.opaque = false;
        	
        	panel.addForm(logForm);
        	
        	logForm.addText(friend.nickname, 0);
        	logForm.selectable.addElement(logForm.addText("发信息", 0x3F760A));
        	
        	TextItem delete = new TextItem(0x3F760A, "删除", logForm.font);
        	
        	logForm.appendItem(delete);
        	delete.x += 10;
        	// The delete item is the last one appended, which makes it selectable index 1 after
        	// the message item.
        	logForm.selectable.addElement(logForm.allItems.lastElement());
        	
        	logForm.active = false;
        	logForm.select(0);
        	
        	panel.addForm(logForm);
        	

        	
        	friendList.add(panel);
        	panel.addForm(logForm);
    	}
    	// An empty vector gets only the empty hint; otherwise the navigation row is laid out from
    	// totalPages and currentPage.
    	if (willShown.size() == 0) {
    		friendList.add(Utils.emptyHint(friendList.width, (byte) (screenWidth / 40)));
    	} else {
    		Utils.layoutPage(friendList, screenWidth, totalPages, currentPage);
    	}
    	// With listY 94 and height 300 the list is 231 pixels tall, the extra 25 being added to
    	// the remaining height.
    	friendList.setBounds(0, listY, width, height + 25 - listY);
    	
    	// Every refill resets focus to the add button and leaves the list inactive.
    	addFriendButton.active = true;
    	
    	searchButton.active = false;
    	friendList.active = false;
	}
	
	private void removeList() {
		components.removeElement(friendList);
	}
	
	/**
	 * Package-level entry points through which the delete dialog and refresh thread reach the
	 * private loader and list removal.
	 */
	static void reloadFriends() {
		loadFriends();
	}
	
	static void hideList(FriendListPage peer) {
		peer.removeList();
	}
	
}
