/*
 * Shows a page of incoming friend requests, each row offering accept and refuse actions, with page
 * navigation when there are entries. Loading and list building happen together in
 * buildRequestList, with paging state kept in static fields. Accepting opens the requester's
 * profile and then reloads; refusing opens an IgnoreConfirmDialog, which reaches ignoreRequest.
 * Every reload goes through closeRequestList, which removes the list and starts
 * RequestRefreshThread.
 */
package app.ranking;

import java.util.Vector;

import engine.base.KeyInput;

public final class FriendRequestPage extends Screen {
	private static int pageIndex = 1;
	private static int pageSize = 10;
	private static int totalPages, currentPage;
	
	/**
	 * Set whenever a request row is chosen.
	 */
	public static FriendInfo selectedRequest = null;
	
	private ItemList requestList;
	private static Vector requests;
	/**
	 * Height of the title row; the list starts this far below top.
	 */
	private int titleOffset = 25;
	public FriendRequestPage() {
		int y = top;
		addTitle("好友请求", titleOffset, y, 10);
		
		
		buildRequestList();
	}
	
	/**
	 * Loads the page and builds a new list; its height leaves room for the title above and one
	 * font line below.
	 */
	public final void buildRequestList() {
		
		requests = AppState.loadRequests(pageIndex, pageSize);
		totalPages = AppState.totalPages;
		currentPage = AppState.currentPage;
		// Keeps the requested page in step with the page AppState reports.
		pageIndex = currentPage;
    	requestList = new ResetScrollPanel();
    	requestList.setWidth(screenWidth);
    	requestList.scrollable = true;
    	requestList.setBounds(left, top + titleOffset, width, height - titleOffset - Colors.font.getHeight());
    	
    	for (int i = 0; i < requests.size(); i++) {
    		FriendInfo request = (FriendInfo) requests.elementAt(i);
    		
    		final Panel panel = new Panel();
        	
        	panel.compact = true;
        	panel.width = requestList.width;
        	panel.setBackground(Images.listRowBackground);
        	
        	Form logForm = new Form();
        	logForm.cellSize = (byte) (screenWidth / 12);
        	logForm.columns = 2;
        	logForm.spacing = 2;
        	logForm.font = Colors.font;
        	logForm.opaque = false;
        	
        	panel.addForm(logForm);
        	
        	logForm.addText(request.nickname + " 想添加你为好友", 0).font = Colors.font;
        	// "同意" becomes selectable index 0 and the appended "拒绝" index 1.
        	logForm.selectable.addElement(logForm.addText("同意", 0x3F760A));
        	
        	TextItem ignore = new TextItem(0x3F760A, "拒绝", logForm.font);
        	
        	logForm.appendItem(ignore);
        	ignore.x += 10;
        	logForm.selectable.addElement(logForm.allItems.lastElement());
        	
        	logForm.active = false;
        	logForm.select(0);
        	
        	panel.addForm(logForm);
        	

        	
        	requestList.add(panel);
        	panel.addForm(logForm);
    	}
    	if (requests.size() == 0) {
    		requestList.add(Utils.emptyHint(requestList.width, (byte) (screenWidth / 40)));
    	} else {
    		Utils.layoutPage(requestList, screenWidth, totalPages, currentPage);
    	}
    	addItem(requestList);
    	
    	requestList.refresh();
    	requestList.active = true;
	}
	
	
	/**
	 * Removes the current list from the screen before showing the loading indicator and starting
	 * RequestRefreshThread on this page.
	 */
	private void closeRequestList() {
		components.removeElement(requestList);
		AppState.showLoading();
		new RequestRefreshThread(this).start();
	}
	
	
	public final void update() {
		super.update();
		if (KeyInput.key == 98) {
			AppState.navigator.screenId = 5;
		} else if (KeyInput.key == 99) {
			AppState.goBack();
		}
		
		// When the list is active, on its first row and key code 1 arrives, the list update is
		// skipped for this frame and the first row stays selected; otherwise the list is forced
		// active and updated.
		if (requestList.active & requestList.selected == 0 && KeyInput.key == 1) {
			requestList.selected = 0;
			requestList.active = true;
		} else {
			requestList.active = true;
			requestList.update();
		}
	}
	
	public final void onCommand(Object source, int command) {
		super.onCommand(source, command);
		if (source == requestList) {
			TextItem item = requestList.selectedItem();
			
			// The navigation row is the last item; an empty page holds only the empty hint.
			if (item instanceof PageNavItem) {
				PageNavItem pnv = (PageNavItem) item;
				TextItem t = (TextItem) pnv.label.selectable.elementAt(pnv.label.selected);
				if (t.text.equals("上一页")) {
					System.out.println("...prePage");
					pageIndex--;
					closeRequestList();
				} else {
					System.out.println("...nextPage");
					pageIndex++;
					closeRequestList();
				}
			} else if (item instanceof Panel) {
				Panel panel = (Panel) requestList.selectedItem();
				// Rows precede the navigation row in requests order, so the list index is also the
				// index into requests.
				selectedRequest = (FriendInfo) requests.elementAt(requestList.selected);
				if (panel.form.selected == 0) { 
					AppState.openProfile(selectedRequest.id);
					closeRequestList();
				} else {
					IgnoreConfirmDialog dlg = new IgnoreConfirmDialog(this);
					dlg.showMessage("确认忽略?");
					AppState.dialogs[1] = dlg;
				}
			}
		}
	}
	
	/**
	 * Ignores the request, then reloads the page so the ignored entry disappears.
	 */
	static void ignoreRequest(FriendRequestPage peer, FriendInfo request) {
		AppState.ignoreFriend(request.id);
		peer.closeRequestList();
	}
	
}
