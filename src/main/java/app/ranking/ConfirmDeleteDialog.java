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
				// The data and the list row are removed at the same index so they stay aligned.
				FriendListPage.friends.removeElementAt(owner.friendList.selected);
				owner.friendList.rebuild();
				// When the page empties, it is reloaded so another page or the empty hint shows;
				// the old list is not removed first.
				if (FriendListPage.friends.size() == 0) {
					FriendListPage.reloadFriends();
					owner.fillList(FriendListPage.friends);
				}
			}
		}
	}
}
