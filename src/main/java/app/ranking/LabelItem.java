/*
 * A text button drawn inside a one-pixel frame.
 */
package app.ranking;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A dialog button: its text in a frame.
 */
final class LabelItem extends TextItem {
	private LabelItem(String text, Font font) {
		super(0, text, font);
		// The padding is 4 pixels on each side across and 2 above and below, which matches
		// paintItem drawing the text at x + 4, y + 2.
		width += 8;
		height += 4;
	}

	static LabelItem createLabel(String text, Font font) {
		return new LabelItem(text, font);
	}

	public final void paintItem(Graphics g) {
		g.setColor(0x3F760A);
		g.drawRect(x, y, width - 1, height - 1);
		g.setColor(color);
		g.drawString(text, x + 4, y + 2, Graphics.TOP | Graphics.LEFT);
	}
}
