package app.ranking;

/**
 * Something ordered by a primary key, then a secondary key.
 */
interface Ranked {
	String getPrimaryKey();

	/**
	 * Compared only when the primary keys are equal.
	 */
	String getSecondaryKey();
}
