package app.ranking;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import engine.base.KeyInput;

/**
 * Rows one under another in the area set by setBounds, scrolled by y so that the selected row
 * shows. Up and down move the selection, left and right go to the selected row's form, fire
 * reports the row to the listener. Up on the first row of a scrollable list gives the focus back
 * to the screen.
 */
public class ItemList {
	public int areaX, areaY, areaWidth, areaHeight;
	/** Width of the rows. */
	public int width;
	/** Scroll offset of the rows. */
	public int y;
	public Vector allItems = new Vector();
	public int selected;
	public boolean active = true;
	public boolean scrollable;
	public boolean wrapAround;
	/** Read the game action instead of the key (NavigableList). */
	public boolean gameKeys;
	public int hGap, vGap;
	public Screen listener;
	/** The form of the selected row, which takes left and right. */
	public Form inputHandler;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setBounds(int x, int y, int width, int height) {
		areaX = x;
		areaY = y;
		areaWidth = width;
		areaHeight = height;
		// A width already set by setWidth is kept; otherwise the rows are as wide as the area.
		if (this.width == 0) {
			this.width = width;
		}
	}

	public void add(TextItem item) {
		item.list = this;
		item.x = hGap;
		item.y = 0;
		if (!allItems.isEmpty()) {
			TextItem last = (TextItem) allItems.lastElement();
			// Rows stack in the order they are added, vGap apart; x is always hGap.
			item.y = last.y + last.height + vGap;
		}
		allItems.addElement(item);
		relayout();
	}

	public TextItem selectedItem() {
		return selected >= 0 && selected < allItems.size() ? (TextItem) allItems.elementAt(selected) : null;
	}

	public void select(int index) {
		selected = index;
		relayout();
	}

	public void focusItem(TextButton item) {
		select(allItems.indexOf(item));
	}

	/** Shows the list again after it took the focus: a row is selected and visible. */
	public void refresh() {
		if (selected < 0 || selected >= allItems.size()) {
			selected = 0;
		}
		relayout();
	}

	/** Removes the selected row and closes the gap. */
	public void rebuild() {
		if (selectedItem() != null) {
			allItems.removeElementAt(selected);
		}
		// Rows are packed again starting from 0; their x is left as it was.
		int rowY = 0;
		for (int i = 0; i < allItems.size(); i++) {
			TextItem item = (TextItem) allItems.elementAt(i);
			item.y = rowY;
			rowY += item.height + vGap;
		}
		relayout();
	}

	/** Keeps the selection on a row and scrolls it into the area. */
	public void relayout() {
		// An empty list leaves selected at 0, with selectedItem returning null.
		selected = Math.max(0, Math.min(selected, allItems.size() - 1));
		TextItem item = selectedItem();
		if (item != null && areaHeight > 0) {
			// Scrolls only as far as needed: the bottom edge is checked first, so the top wins for
			// a row taller than the area.
			if (item.y + item.height - y > areaHeight) {
				y = item.y + item.height - areaHeight;
			}
			if (item.y < y) {
				y = item.y;
			}
		}
		syncRows();
	}

	/** Only the selected row's form of an active list is active. */
	private void syncRows() {
		inputHandler = null;
		for (int i = 0; i < allItems.size(); i++) {
			Object row = allItems.elementAt(i);
			Form form = row instanceof Panel ? ((Panel) row).form : row instanceof PageNavItem ? ((PageNavItem) row).label : null;
			if (form != null) {
				// Every pass clears the other rows' forms, so at most one form takes keys.
				form.active = active && i == selected;
				if (form.active) {
					inputHandler = form;
					if (form.selected < 0) {
						// Entering a row selects the first item of its form.
						form.select(0);
					}
				}
			}
		}
	}

	public void update() {
		if (active) {
			syncRows();
			handleInput();
		}
	}

	protected void handleInput() {
		// The row's form sees the key first, so key 8 reaches both the form's listener and the
		// list's listener.
		if (inputHandler != null) {
			inputHandler.update();
		}
		int key = KeyInput.key;
		int last = allItems.size() - 1;
		if (key == 1) {
			if (selected > 0) {
				selected--;
			} else if (wrapAround) {
				selected = last;
			} else if (scrollable) {
				active = false;
			}
		} else if (key == 6) {
			if (selected < last) {
				selected++;
			} else if (wrapAround) {
				selected = 0;
			}
		} else if (key == 8) {
			if (listener != null && selectedItem() != null) {
				listener.onCommand(this, selected);
			}
			// Firing does not relayout, because the listener may change the list.
			return;
		} else {
			// Other keys leave the selection and the scroll as they are.
			return;
		}
		relayout();
	}

	public void paint(Graphics g) {
		syncRows();
		// Saved because clipRect can only narrow the clip; it is restored below for whatever
		// paints next.
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		g.clipRect(areaX, areaY, areaWidth, areaHeight);
		g.translate(areaX, areaY - y);
		TextItem current = active ? selectedItem() : null;
		for (int i = 0; i < allItems.size(); i++) {
			TextItem item = (TextItem) allItems.elementAt(i);
			// Only rows that overlap the visible window are painted.
			if (item.y + item.height > y && item.y < y + areaHeight) {
				g.setFont(item.font != null ? item.font : Colors.font);
				item.paint(g);
				if (item == current && item instanceof Panel) {
					g.setColor(0x3F760A);
					// width-1 and height-1 keep the frame's far edges inside the row.
					g.drawRect(item.x, item.y, item.width - 1, item.height - 1);
				}
			}
		}
		g.translate(-areaX, -(areaY - y));
		g.setClip(clipX, clipY, clipW, clipH);
	}
}
