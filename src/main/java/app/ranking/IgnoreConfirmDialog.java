/*
 * When choice is 1, ignores the static FriendRequestPage.selectedRequest through the page that
 * opened this dialog.
 */
package app.ranking;

/**
 * Asks for confirmation before ignoring FriendRequestPage.selectedRequest.
 */
final class IgnoreConfirmDialog extends ConfirmDialog {
	private FriendRequestPage owner;

	IgnoreConfirmDialog(FriendRequestPage peer) {
		owner = peer;
	}

	public final void onResult() {
		if (choice == 1) {
			FriendRequestPage.ignoreRequest(owner, FriendRequestPage.selectedRequest);
		}
	}
}
