/*
 * Reloads the friend page off the UI path: loads data, swaps the old list for a new one, gives the
 * list focus, refreshes it and hides the loading indicator.
 */
package app.ranking;

final class FriendRefreshThread extends Thread {
	private FriendListPage owner;
	
	FriendRefreshThread(FriendListPage peer) {
		owner = peer;
	}
	
	public final void run() {
		FriendListPage.reloadFriends();
		FriendListPage.hideList(owner);
		owner.fillList(FriendListPage.friends);
		owner.searchInput.active = false;
		owner.addFriendButton.active = false;
		owner.addFriendButton.active = false;
		owner.friendList.active = true;
		owner.friendList.refresh();

		AppState.hideLoading();
	}
}
