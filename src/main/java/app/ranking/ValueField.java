package app.ranking;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text field: its label, then a box labelOffset pixels in and textX pixels wide holding text.
 * Activating it tells its screen through onCommand, which asks for the text.
 */
final class ValueField extends TextItem {
	private final String label;
	public int labelOffset;
	public int textX;

	ValueField(String label, Font font, int width) {
		super(0, null, font);
		this.label = label;
		this.width = width;
		// The box takes what the label leaves: width 200 with a 60-pixel label gives a 140-pixel
		// box.
		labelOffset = label == null ? 0 : font.stringWidth(label);
		textX = width - labelOffset;
		height += 4;
	}

	void setWidth(int width) {
		// Sets the box width and grows the field to hold the label too.
		textX = width;
		this.width = labelOffset + width;
	}

	public final void paintItem(Graphics g) {
		int top = y + (height - g.getFont().getHeight()) / 2;
		g.setColor(0);
		if (label != null) {
			g.drawString(label, x, top, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(0xFFFFFF);
		g.fillRect(x + labelOffset, y, textX, height);
		g.setColor(hasFocus() ? 0x3F760A : 0x808080);
		// One less than the box, since drawRect covers one extra pixel.
		g.drawRect(x + labelOffset, y, textX - 1, height - 1);
		if (text != null) {
			g.setColor(0);
			g.drawString(text, x + labelOffset + 2, top, Graphics.TOP | Graphics.LEFT);
		}
	}
}
