package app.ranking;

/**
 * An achievement: its points in progress, and in detail the time it was unlocked
 * (milliseconds since 1970), empty while it is locked.
 */
public final class Achievement {
	public String title;
	public String description;
	public String progress;
	public String detail;
	/**
	 * True only when the server's fifth field is exactly "1".
	 */
	public boolean unlocked;
}
