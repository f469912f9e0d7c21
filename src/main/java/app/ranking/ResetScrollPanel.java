/*
 * Resets the scroll offset y to zero after each relayout whenever the first item is selected.
 */
package app.ranking;

final class ResetScrollPanel extends ItemList {
	public final void relayout() {
		super.relayout();
		if (selected == 0) {
			y = 0;
		}
	}

}
