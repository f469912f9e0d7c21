package app.ranking;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Helpers of the community screens.
 */
final class Utils {
	static Image loadImage(String path) {
		// Returns null on any failure, so callers must handle a missing image.
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			System.out.println("Image :\"" + path + "\" load fail.");
			return null;
		}
	}

	/** A square in a colour of the user's own, with the first letter of the id. */
	static Image buildAvatar(String userId) {
		// A null id shows as "?"; an empty id gives an empty letter.
		String id = userId == null ? "?" : userId;
		Image avatar = Image.createImage(32, 32);
		Graphics g = avatar.getGraphics();
		// & binds tighter than |: each channel keeps bit 0x40, so it ranges from 0x40 to 0xFF.
		// String.hashCode is fixed, so an id always gets the same colour.
		g.setColor(0x404040 | id.hashCode() & 0xBFBFBF);
		g.fillRect(0, 0, 32, 32);
		g.setColor(0xFFFFFF);
		g.drawString(id.substring(0, Math.min(1, id.length())), 16, 8, Graphics.TOP | Graphics.HCENTER);
		return avatar;
	}

	/** The row that an empty list shows. */
	static Label emptyHint(int width, byte margin) {
		return new Label("\u6682\u65e0\u5185\u5bb9", width, margin);
	}

	/** Adds the text to the form on new lines, wrapped to width. */
	static void layoutText(Form form, String text, int width) {
		// The text wraps to the width less one cellSize on each side of the form.
		form.addText(wrapContent(text, width - form.cellSize - form.cellSize, form.font), 0);
	}

	/** "解锁于" and the unlock time, or "未解锁" while there is none. */
	static String formatStatus(String detail) {
		if (detail == null || detail.length() == 0) {
			return "\u672a\u89e3\u9501";
		}
		// detail is milliseconds since the epoch; any other text throws NumberFormatException.
		return "\u89e3\u9501\u4e8e " + formatTime(Long.parseLong(detail));
	}

	/** The time as year-month-day hour:minute. */
	static String formatTime(long time) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(time));
		StringBuffer s = new StringBuffer();
		s.append(c.get(Calendar.YEAR)).append('-');
		// Calendar months start at 0.
		two(s, c.get(Calendar.MONTH) + 1).append('-');
		two(s, c.get(Calendar.DAY_OF_MONTH)).append(' ');
		two(s, c.get(Calendar.HOUR_OF_DAY)).append(':');
		return two(s, c.get(Calendar.MINUTE)).toString();
	}

	private static StringBuffer two(StringBuffer s, int n) {
		// Pads one digit with a zero: 5 gives "05".
		return s.append(n < 10 ? "0" : "").append(n);
	}

	/** Breaks the text into lines no wider than width. */
	static String wrapContent(String text, int width, Font font) {
		StringBuffer s = new StringBuffer();
		int lineStart = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				lineStart = i + 1;
			} else if (i > lineStart && font.substringWidth(text, lineStart, i - lineStart + 1) > width) {
				// Breaks before the character that overflows: at 10 pixels a character and width
				// 30, "abcd" becomes "abc\nd".
				s.append('\n');
				lineStart = i;
			}
			s.append(c);
		}
		return s.toString();
	}

	/** Appends the page row: 上一页, the page of the pages, 下一页. */
	static void layoutPage(ItemList list, int width, int totalPages, int currentPage) {
		Form form = new Form();
		form.width = width;
		form.columns = 3;
		form.opaque = false;
		// Only the two arrows can be selected; the middle column shows current/total.
		form.selectable.addElement(form.addText("\u4e0a\u4e00\u9875", 0x3F760A));
		form.addText(currentPage + "/" + totalPages, 0);
		form.selectable.addElement(form.addText("\u4e0b\u4e00\u9875", 0x3F760A));
		PageNavItem row = new PageNavItem();
		row.width = width;
		row.setLabel(form);
		list.add(row);
	}
}
