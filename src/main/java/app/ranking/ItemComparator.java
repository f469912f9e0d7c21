package app.ranking;

/**
 * Orders two items: negative, zero or positive.
 */
interface ItemComparator {
	/**
	 * Negative when o1 goes before o2, positive when after, zero when equal.
	 */
	int compare(Object o1, Object o2);
}
