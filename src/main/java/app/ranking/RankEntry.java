package app.ranking;

/**
 * A row of a ranking, or a friend with the number of achievements.
 */
public final class RankEntry {
	/**
	 * Numbers are kept as strings too.
	 */
	public String id;
	public String name;
	public String rank;
	public String score;
	public String achievementCount;
}
