package app.ranking;

/**
 * Reloads the request page off the UI thread; the page builds, adds and focuses its new list.
 */
final class RequestRefreshThread extends Thread {
	private FriendRequestPage owner;

	RequestRefreshThread(FriendRequestPage peer) {
		owner = peer;
	}

	public final void run() {
		owner.buildRequestList();
		// The loading indicator is hidden only after the list is built.
		AppState.hideLoading();
	}
}
