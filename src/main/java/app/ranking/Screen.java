package app.ranking;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A community screen: its components painted in the order they were added, over its background,
 * with the soft key bar at the bottom. The content box (left, top, width, height) is the area
 * above that bar.
 */
public class Screen {
	/** Size of the community canvas. */
	static int displayWidth = 240, displayHeight = 320;
	static final int BAR_HEIGHT = 25;
	public int screenX, screenY, screenWidth, screenHeight;
	public int left, top, width, height;
	public Font font = Colors.font;
	public Vector components = new Vector();
	/** Label of the right soft key. */
	public String[] hints = { "\u8fd4\u56de" };
	public int hintIndex;
	private byte mode;

	public Screen() {
		// A new screen is full size with the soft key bar until setMode says otherwise.
		setMode((byte) 0);
	}

	/**
	 * Mode 0 is the whole screen with the soft key bar, mode 1 a dialog box a third of the screen
	 * high, mode 4 one half of it high.
	 */
	public void setMode(byte mode) {
		// Any mode other than 0 or 1 gives the half-height box. On 240 × 320, mode 1 is 200 × 106
		// at (20, 107), mode 4 200 × 160 at (20, 80).
		this.mode = mode;
		if (mode == 0) {
			screenX = screenY = 0;
			screenWidth = displayWidth;
			screenHeight = displayHeight;
		} else {
			screenWidth = displayWidth * 5 / 6;
			screenHeight = displayHeight / (mode == 1 ? 3 : 2);
			screenX = (displayWidth - screenWidth) / 2;
			screenY = (displayHeight - screenHeight) / 2;
		}
		left = screenX;
		top = screenY;
		width = screenWidth;
		// Only mode 0 gives up the bottom 25 pixels to the bar; mode 0 leaves 240 × 295.
		height = screenHeight - (mode == 0 ? BAR_HEIGHT : 0);
	}

	public void update() {
	}

	public void onCommand(Object source, int command) {
	}

	/** Adds a list, form, box, button or field to the screen; it reports to this screen. */
	public void addItem(Object component) {
		// Components are painted in this order, so later ones paint over earlier ones.
		components.addElement(component);
		// A list's listener is set here only while it has none.
		if (component instanceof ItemList && ((ItemList) component).listener == null) {
			((ItemList) component).listener = this;
		} else if (component instanceof Form) {
			((Form) component).listener = this;
		} else if (component instanceof TextItem) {
			((TextItem) component).listener = this;
		}
	}

	/** Adds a title row of the given height at y. */
	public TextItem addTitle(String text, int height, int y, int indent) {
		TextItem title = new OffsetTextItem(text, font, indent);
		title.x = left;
		title.y = y;
		title.width = width;
		title.height = height;
		addItem(title);
		return title;
	}

	/** Adds a bar of two tabs at y; left and right switch the tab and tell the listener. */
	public ItemList createTabBar(String first, String second, int y) {
		ItemList bar = new NavigableList();
		bar.setBounds(left, y, width, 25);
		bar.active = false;
		String[] tabs = { first, second };
		for (int i = 0; i < tabs.length; i++) {
			TextItem tab = new HighlightedItem(tabs[i], font);
			bar.add(tab);
			// Each tab is centred in its half: with width 240 and a 40-pixel tab, x is 40 and 160.
			tab.x = i * width / 2 + (width / 2 - tab.width) / 2;
			tab.y = 0;
			tab.height = 25;
		}
		addItem(bar);
		return bar;
	}

	public void paint(Graphics g) {
		paintBackground(g);
		for (int i = 0; i < components.size(); i++) {
			Object c = components.elementAt(i);
			// Set again before each component, since one may leave another font on the Graphics.
			g.setFont(font);
			if (c instanceof ItemList) {
				((ItemList) c).paint(g);
			} else if (c instanceof Form) {
				((Form) c).paint(g);
			} else {
				((TextItem) c).paint(g);
			}
		}
		if (mode == 0) {
			int barY = screenHeight - BAR_HEIGHT;
			// Components may have narrowed the clip; the bar is drawn last, over anything that ran
			// into it.
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0x3F760A);
			g.fillRect(0, barY, screenWidth, BAR_HEIGHT);
			g.setColor(0xFFFFFF);
			g.setFont(Colors.font);
			// Shift binds looser than minus, so this is (25 - font height) / 2: a 16-pixel font
			// sits 4 pixels down.
			int textY = barY + (BAR_HEIGHT - Colors.font.getHeight() >> 1);
			g.drawString("\u4e3b\u9875", 9, textY, Graphics.LEFT | Graphics.TOP);
			// hintIndex must stay within hints.
			g.drawString(hints[hintIndex], screenWidth - 9, textY, Graphics.RIGHT | Graphics.TOP);
		}
	}

	public void paintBackground(Graphics g) {
		paintScreen(g);
	}

	/** Fills the screen's area white. */
	public void paintScreen(Graphics g) {
		// Clipped to the screen, so a dialog paints only inside its box.
		g.setClip(screenX, screenY, screenWidth, screenHeight);
		g.setColor(0xFFFFFF);
		g.fillRect(screenX, screenY, screenWidth, screenHeight);
	}
}
