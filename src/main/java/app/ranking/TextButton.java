/*
 * A button whose text is centred both ways in its box. It is filled green with white text while it
 * has focus, and grey with black text otherwise.
 */
package app.ranking;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A button; activating it tells its screen through onCommand.
 */
final class TextButton extends TextItem {
	TextButton(String text, Font font) {
		// The default width is the text's width plus 5 pixels on each side. The other constructor
		// takes a fixed width instead.
		this(text, font, font.stringWidth(text) + 10);
	}

	TextButton(String text, Font font, int width) {
		super(0, text, font);
		this.width = width;
		height += 4;
	}

	static TextButton of(String text, Font font) {
		return new TextButton(text, font);
	}

	public final void paintItem(Graphics g) {
		g.setColor(hasFocus() ? 0x3F760A : 0xD8D8D8);
		g.fillRect(x, y, width, height);
		g.setColor(hasFocus() ? 0xFFFFFF : 0);
		g.drawString(text, x + width / 2, y + (height - g.getFont().getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
	}
}
