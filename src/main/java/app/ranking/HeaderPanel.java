package app.ranking;

/**
 * The header box at the top of a section page.
 */
final class HeaderPanel extends Panel {
	/**
	 * Takes only y and width; everything else is left to Panel.
	 */
	HeaderPanel(int y, int width) {
		this.y = y;
		this.width = width;
	}
}
