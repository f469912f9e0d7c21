package app.ranking;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import engine.base.KeyInput;

/**
 * Items laid out in lines, cellSize pixels in from both sides. With columns above one, an added
 * item goes into the next of that many equal cells of the current line when it fits there;
 * otherwise it starts a new line. Left and right move the selection over the selectable items,
 * fire reports it to the listener.
 */
public class Form {
	public int x, y, width, height, contentHeight;
	public Vector allItems = new Vector();
	public Vector selectable = new Vector();
	public int selected = -1;
	public boolean active;
	public Font font = Colors.font;
	/** Lines apart, in pixels. */
	public int spacing;
	/** Cells of a line. */
	public int columns;
	/** Pixels above the first line and below the last. */
	public int border;
	/** Items of a line apart, in pixels. */
	public int gap = 4;
	public byte cellSize;
	public byte align;
	/** An opaque form paints a white background first. */
	public boolean opaque = true;
	public boolean scrollable = true;
	public Screen listener;
	private int lineY = -1;
	private int lineHeight;

	public Form() {
		width = Screen.displayWidth;
	}

	/** A form holding text wrapped to width. */
	public static Form createForm(String text, int width, Font font) {
		Form form = new Form();
		form.width = width;
		form.font = font;
		form.addText(Utils.wrapContent(text, width, font), 0);
		return form;
	}

	public static Form createForm(String text, int width) {
		return createForm(text, width, Colors.font);
	}

	public void add(TextItem item) {
		// Cell width: width 240, cellSize 20 and 2 columns give 100 px cells.
		int cell = (width - cellSize - cellSize) / Math.max(columns, 1);
		int next = width;
		// lineY below 0 means no line has been started yet.
		if (lineY >= 0 && columns > 1 && cell > 0) {
			TextItem last = (TextItem) allItems.lastElement();
			int right = last.x + last.width + gap - cellSize;
			// Rounds the last item's right edge plus gap up to the next cell: an item at 20 that
			// is 60 wide puts the next one at 120.
			next = cellSize + (right + cell - 1) / cell * cell;
		}
		if (next + item.width > width - cellSize) {
			// The first line starts at border; each later one starts below the line's tallest item
			// plus spacing.
			lineY = lineY < 0 ? border : lineY + lineHeight + spacing;
			lineHeight = 0;
			next = cellSize;
		}
		place(item, next);
	}

	/**
	 * Puts the item on the current line, right after its last item; on a new line when it would
	 * pass the right margin there.
	 */
	public void appendItem(TextItem item) {
		TextItem last = lineY < 0 ? null : (TextItem) allItems.lastElement();
		if (last == null || last.x + last.width + gap + item.width > width - cellSize) {
			add(item);
			return;
		}
		place(item, last.x + last.width + gap);
	}

	/** Puts a text on the current line, right after its last item. */
	public void setText(String text) {
		appendItem(new TextItem(0, text, font));
	}

	public TextItem addText(String text, int color) {
		return addText(text, color, font);
	}

	public TextItem addText(String text, Font font) {
		return addText(text, 0, font);
	}

	public TextItem addText(String text, int color, Font font) {
		TextItem item = new TextItem(color, text, font);
		add(item);
		return item;
	}

	/** Puts a green text at the right end of the current line. */
	public TextItem addLink(String text) {
		TextItem item = new TextItem(0x3F760A, text, font);
		// With no line yet, add opens one first, and the item is then moved to the right end.
		if (lineY < 0) {
			add(item);
		}
		place(item, width - cellSize - item.width);
		return item;
	}

	private void place(TextItem item, int itemX) {
		item.x = itemX;
		item.y = lineY;
		lineHeight = Math.max(lineHeight, item.height);
		// place can run twice for one item, as addLink does, so the item is kept in the list only
		// once.
		if (!allItems.contains(item)) {
			allItems.addElement(item);
		}
		layout();
	}

	public void layout() {
		contentHeight = 0;
		for (int i = 0; i < allItems.size(); i++) {
			TextItem item = (TextItem) allItems.elementAt(i);
			// contentHeight is the lowest item bottom plus border.
			contentHeight = Math.max(contentHeight, item.y + item.height);
		}
		contentHeight += border;
	}

	public void layout(int width) {
		this.width = width;
		layout();
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void select(int index) {
		selected = index;
		relayout();
	}

	/** Keeps the selection on a selectable item, or -1 for none. */
	public void relayout() {
		// Clamped to the range -1 .. size-1; an empty selectable list gives -1.
		selected = Math.max(-1, Math.min(selected, selectable.size() - 1));
	}

	public void update() {
		if (!active) {
			return;
		}
		// Keys 2 and 5 move the selection and 8 fires; the listener receives selected even when it
		// is -1.
		if (KeyInput.key == 2 && selected > 0) {
			select(selected - 1);
		} else if (KeyInput.key == 5 && selected < selectable.size() - 1) {
			select(selected + 1);
		} else if (KeyInput.key == 8 && listener != null) {
			listener.onCommand(this, selected);
		}
	}

	public void paint(Graphics g) {
		if (opaque) {
			g.setColor(0xFFFFFF);
			// Fills the taller of the set height and the content height.
			g.fillRect(x, y, width, Math.max(height, contentHeight));
		}
		// Highlights only while the form is active and the selection is in range.
		Object current = active && selected >= 0 && selected < selectable.size() ? selectable.elementAt(selected) : null;
		g.translate(x, y);
		for (int i = 0; i < allItems.size(); i++) {
			TextItem item = (TextItem) allItems.elementAt(i);
			if (item == current) {
				g.setColor(0xC8E6A0);
				g.fillRect(item.x - 2, item.y, item.width + 4, item.height);
			}
			g.setFont(item.font != null ? item.font : font);
			item.paint(g);
		}
		g.translate(-x, -y);
	}
}
