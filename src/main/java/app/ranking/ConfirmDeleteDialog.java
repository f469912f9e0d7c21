package app.ranking;

/**
 * Asks for confirmation before deleting FriendListPage.selectedFriend.
 */
final class ConfirmDeleteDialog extends ConfirmDialog {
	private FriendListPage owner;
	
	ConfirmDeleteDialog(FriendListPage peer) {
		owner = peer;
	}
	
	public final void onResult() {
		// Choice 1 is the confirming answer; anything else leaves the list unchanged.
		if (choice == 1) {
			boolean hasDeleted = AppState.deleteFriend(FriendListPage.selectedFriend.id);
			if (hasDeleted) {
				// The friend leaves the page's data, the rows' friends and the list, which stay
				// aligned.
				FriendListPage.friends.removeElement(FriendListPage.selectedFriend);
				owner.shown.removeElement(FriendListPage.selectedFriend);
				owner.friendList.rebuild();
				// When the page empties, it is reloaded so another page or the empty hint shows in
				// place of the old list.
				if (FriendListPage.friends.size() == 0) {
					FriendListPage.reloadFriends();
					FriendListPage.hideList(owner);
					owner.fillList(FriendListPage.friends);
				}
			}
		}
	}
}
