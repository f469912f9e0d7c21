package app.ranking;

import javax.microedition.lcdui.Image;

/**
 * Row backgrounds shared by the community lists.
 */
final class Images {
	/**
	 * Each image is loaded once, when this class is first used.
	 */
	static final Image listRowBackground = Utils.loadImage("/res/row.png");
	static final Image unlockedBackground = Utils.loadImage("/res/unlocked.png");
	static final Image lockedBackground = Utils.loadImage("/res/locked.png");
}
