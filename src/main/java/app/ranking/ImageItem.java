/*
 * An image as a form item, sized to its image so forms lay it out like text. With a null image it
 * keeps its inherited size and draws nothing.
 */
package app.ranking;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An icon placed in a form.
 */
final class ImageItem extends TextItem {
	private final Image image;

	ImageItem(int color, Image image) {
		this.color = color;
		this.image = image;
		if (image != null) {
			width = image.getWidth();
			height = image.getHeight();
		}
	}

	public final void paintItem(Graphics g) {
		if (image != null) {
			g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
