package app.ranking;

/**
 * A comment: who wrote it, when (milliseconds since 1970) and what.
 */
public final class CommentRecord {
	public String id;
	public String userId;
	public String nickname;
	/**
	 * Parsed with Long.parseLong, so a bad value fails the whole load.
	 */
	public long time;
	public String content;
}
