package app.ranking;

/**
 * Sends a message to friend: asks for its text, sends it, then goes back.
 */
final class Profile extends Screen {
	public static FriendInfo friend;

	Profile() {
		// friend must be set before this screen is built.
		addTitle("\u53d1\u4fe1\u606f\u7ed9 " + friend.nickname, 25, top, 10);
		AppState.router().navigate((byte) 9);
	}
}
