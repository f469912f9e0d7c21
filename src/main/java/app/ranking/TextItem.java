package app.ranking;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A piece of text placed in a form, a list or straight on a screen. Lines of the text are split at
 * '\n'. The container sets the font on the Graphics before painting.
 */
public class TextItem {
	public int x, y, width, height;
	public int color;
	public String text;
	public Font font;
	/** Focus of a button or field placed straight on a screen. */
	public boolean active;
	/** The list that holds this item as a row. */
	public ItemList list;
	/** The screen told when the item is activated. */
	public Screen listener;

	public TextItem() {
	}

	public TextItem(int color, String text) {
		this(color, text, Colors.font);
	}

	public TextItem(int color, String text, Font font) {
		this.color = color;
		this.text = text;
		this.font = font;
		// One line to start with, and one more for each '\n'; the width is that of the widest
		// line. "ab\ncd" is two lines high.
		height = font.getHeight();
		if (text != null) {
			// Running to start == length keeps the last line, even an empty one after a trailing
			// '\n'.
			for (int start = 0, end; start <= text.length(); start = end + 1) {
				end = text.indexOf('\n', start);
				if (end < 0) {
					end = text.length();
				} else {
					height += font.getHeight();
				}
				width = Math.max(width, font.substringWidth(text, start, end - start));
			}
		}
	}

	public void paint(Graphics g) {
		paintItem(g);
	}

	public void paintItem(Graphics g) {
		if (text == null) {
			return;
		}
		g.setColor(color);
		int lineY = y;
		// Each line is drawn one height of the Graphics' font below the last, so the container
		// must set that font first.
		for (int start = 0, end; start <= text.length(); start = end + 1) {
			end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			g.drawSubstring(text, start, end - start, x, lineY, Graphics.TOP | Graphics.LEFT);
			lineY += g.getFont().getHeight();
		}
	}

	/** Tells the screen that the button or field was activated. */
	void activate() {
		if (listener != null) {
			// Command 0; nothing happens while no screen listens.
			listener.onCommand(this, 0);
		}
	}

	/** True while the item has the focus, on the screen or as its list's current row. */
	boolean hasFocus() {
		// && binds tighter than ||: the item's own focus, or being the current row of a list that
		// has the focus.
		return active || list != null && list.active && list.selectedItem() == this;
	}
}
