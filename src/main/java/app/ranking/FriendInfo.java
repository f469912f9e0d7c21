package app.ranking;

/**
 * A user as the community lists it: a friend, a request, a search result or the player.
 */
public final class FriendInfo {
	public String id;
	public String nickname;

	/**
	 * Built only in this package, from the server's id and nickname fields.
	 */
	FriendInfo(String id, String nickname) {
		this.id = id;
		this.nickname = nickname;
	}
}
