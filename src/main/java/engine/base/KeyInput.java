package engine.base;

/**
 * The key of the current frame, set by the community canvas before each update.
 */
public final class KeyInput {
	/**
	 * This frame's key, 0 when none: the game action for the direction and fire keys (1 up, 2 left,
	 * 5 right, 6 down, 8 fire), 98 for the left soft key and 99 for the right soft key.
	 */
	public static int key;
	/** The game action alone, 0 when the key has none. */
	public static int gameAction;
}
