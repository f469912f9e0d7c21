package app.ranking;

import javax.microedition.lcdui.Graphics;

/**
 * A row of grey text centred in its list, such as the hint of an empty list.
 */
final class Label extends TextItem {
	/**
	 * The row is the text's height plus margin above and below; with margin 6 and 16-pixel lines
	 * it is 28 high.
	 */
	Label(String text, int width, byte margin) {
		super(0x808080, text, Colors.font);
		this.width = width;
		height += margin + margin;
	}

	public final void paintItem(Graphics g) {
		g.setColor(color);
		// Centred both ways with the font set on the Graphics, which may differ from the font
		// measured above.
		g.drawString(text, x + width / 2, y + (height - g.getFont().getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
	}
}
