package app.ranking;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A box of forms stacked one under another, over a background image. Adding a form again lays
 * the box out anew after the form has changed.
 */
public class Panel extends TextItem {
	/** The first form of the box. */
	public Form form;
	private final Vector forms = new Vector();
	/** A compact box draws no line under itself. */
	public boolean compact;
	private Image background;

	/**
	 * The first form added stays in form. A form added again is not stored twice, but the box is
	 * still laid out anew.
	 */
	public void addForm(Form added) {
		if (form == null) {
			form = added;
		}
		if (!forms.contains(added)) {
			forms.addElement(added);
		}
		// The box is as high as the background or its forms, whichever is higher. A new background
		// counts only at the next addForm.
		height = background == null ? 0 : background.getHeight();
		int formsHeight = 0;
		for (int i = 0; i < forms.size(); i++) {
			Form f = (Form) forms.elementAt(i);
			// Forms are laid out only once the box has a width; before that their current
			// contentHeight counts.
			if (width > 0) {
				f.layout(width);
			}
			formsHeight += f.contentHeight;
		}
		height = Math.max(height, formsHeight);
	}

	public void setBackground(Image image) {
		background = image;
	}

	public void paintItem(Graphics g) {
		if (background != null) {
			g.drawImage(background, x, y, Graphics.TOP | Graphics.LEFT);
		}
		int formY = y;
		for (int i = 0; i < forms.size(); i++) {
			Form f = (Form) forms.elementAt(i);
			// Bounds are set on every paint, stacking each form right under the one before.
			f.setBounds(x, formY, width, f.contentHeight);
			f.paint(g);
			formY += f.contentHeight;
		}
		if (!compact) {
			g.setColor(0x3F760A);
			g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		}
	}
}
