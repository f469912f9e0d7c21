/*
 * Holds shared game state and helpers: fixed-point sine and cosine from a quarter-wave table,
 * random numbers, help text parsed from JAR resources, single-record save and load through
 * RecordStore, and small drawing and string utilities. Other classes read and write the static
 * fields soundOn, levelState, enemyHp and frameCounter, and Unit reads levelState and enemyHp on
 * each update. helpTexts is filled during static initialization, so each help resource is read
 * once, in declaration order.
 */
package cn.valnevel.app;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 全局工具与数据：帮助文本、提示消息、菜单文本、三角函数表、
 * 随机数、记录存储和绘图辅助，以及全局游戏状态。
 */
public final class GameUtil {

	/** 音乐是否启用 */
	public static boolean soundOn;


	public static byte[] dataBytes = null;

	/** 游戏状态数组 */
	public static int[] levelState;
	/** 敌方坦克的生命值 */
	public static int enemyHp;

	/** 帧计数，0 到 119 循环 */
	public static byte frameCounter;

	/** 菜单及界面文本 */
	static String[]
	menuLabels = new String[]{"\u65b0\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f", "\u66f4\u591a\u6e38\u620f", "\u9009\u9879\u8bbe\u7f6e", "\u5e2e\u52a9\u8bf4\u660e", "\u9000\u51fa\u6e38\u620f", "", "", "", "", "", "\u6309\u4efb\u610f\u952e\u786e\u5b9a", "", "", "", "", "", "\u58f0\u97f3", "\u8bf7\u7a0d\u5019...", "\u786e\u5b9a", "\u8fd4\u56de", "\u8bf7\u8f93\u5165\u59d3\u540d\uff1a", "\u9009\u62e9", "\u540e\u9000", "", "\u5f00", "\u5173", "\u96be\u5ea6", "\u7b80\u5355", "\u4e2d\u7b49", "\u9aa8\u7070"};

	/** 0到90度的正弦查找表，数值放大10000倍 */
	private static final short[] sinTable = new short[]{0, 175, 349, 524, 698, 872, 1045, 1219, 1392, 1564, 1736, 1908, 2079, 2249, 2419, 2588, 2756, 2924, 3090, 3255, 3420, 3584, 3746, 3907, 4067, 4226, 4384, 4540, 4695, 4848, 5000, 5150, 5299, 5446, 5592, 5736, 5878, 6018, 6156, 6293, 6428, 6561, 6691, 6820, 6947, 7071, 7193, 7314, 7431, 7547, 7660, 7771, 7880, 7986, 8090, 8192, 8290, 8387, 8480, 8572, 8660, 8746, 8829, 8910, 8988, 9063, 9135, 9205, 9272, 9336, 9397, 9455, 9511, 9563, 9612, 9659, 9703, 9744, 9781, 9816, 9848, 9877, 9902, 9925, 9945, 9962, 9976, 9986, 9994, 9998, 10000};

	/**
	 * 计算给定角度的正弦值，使用预计算的查找表。
	 *
	 * @param angle 角度（度）
	 * @return 正弦值乘以10000（范围[-10000, 10000]）
	 */
	public static final short sin(int angle) {
		// Angles above 360 are reduced first. An angle of exactly 360 stays as it is and reaches
		// the last branch, which returns -sinTable[0], that is 0.
		if (angle > 360) {
			angle %= 360;
		}
		if (angle < 0) {
			// Negative angles map to an equivalent positive angle up to 360, for example -30 gives
			// 360 - 30 = 330, and -360 gives 360.
			angle = 360 - -angle % 360;
		}
		// The table covers only 0 to 90, so each quadrant reflects into it: 120 reads sinTable[60]
		// = 8660, 200 reads -sinTable[20], and 330 reads -sinTable[30] = -5000.
		if (angle < 180) {
			if (angle < 90) {
				return sinTable[angle];
			}
			return sinTable[180 - angle];
		}
		if (angle < 270) {
			return (short) - sinTable[angle - 180];
		}
		return (short) - sinTable[360 - angle];
	}

	/**
	 * 计算给定角度的余弦值，通过正弦转换使用查找表。
	 *
	 * @param angle 角度（度）
	 * @return 余弦值乘以10000（范围[-10000, 10000]）
	 */
	public static final short cos(int angle) {
		if (angle > 360) {
			angle %= 360;
		}
		if (angle < 0) {
			angle = 360 - -angle % 360;
		}
		// Cosine reads the same table shifted by 90 degrees: 30 gives sinTable[60] = 8660, 120
		// gives -sinTable[30] = -5000, 200 gives -sinTable[70], and 300 gives sinTable[30].
		if (angle < 180) {
			if (angle < 90) {
				return sinTable[90 - angle];
			}
			return (short) - sinTable[angle - 90];
		}
		if (angle < 270) {
			return (short) - sinTable[270 - angle];
		}
		return sinTable[angle - 270];
	}

	/**
	 * 从JAR资源加载图像。加载失败时打印提示并返回null。
	 */
	public static final Image loadImage(String resourcePath) {
		Image img = null;
		try {
			// Any failure, including a missing resource, is caught here, so callers must handle a
			// null image.
			img = Image.createImage(resourcePath);
		} catch (Exception e) {
			System.out.println("Image :\"" + resourcePath + "\" load fail.");
		}
		return img;
	}


	/** 共享随机数生成器 */
	private static Random random = new Random();

	/*
	 * 从资源文件加载的四页帮助文本。
	 */
	public static String[][] helpTexts = new String[][]{
		loadHelpText("/help0.txt"),
		loadHelpText("/help1.txt"),
		loadHelpText("/help2.txt"),
		loadHelpText("/help3.txt")
	};
	/**
	 * 营地和商店的提示消息。
	 * [0] - 营地夺回、敌军清除
	 * [1] - 修理
	 * [2] - 招募士兵
	 * [3] - 武器
	 * [4] - 坦克
	 */
	public static String[][] messages = new String[][]{{"\u56e0\u527f\u706d\u654c\u519b\u593a\u56de\u8425\u5730\uff0c\u53ef\u4ee5\u8fdb\u884c\u5546\u8d38\u6d3b\u52a8\u4e86", "\u654c\u519b\u7ec8\u4e8e\u88ab\u6e05\u9664\u51fa\u8fd9\u7247\u5927\u9646\u4e86\uff0c\u8fd9\u7247\u5927\u9646\u53c8\u8fce\u6765\u4e86\u5b89\u5b81\u3002"}, {"\u60a8\u8981\u4fee\u7406\u5766\u514b\u5417?\u5de6\u8f6f\u952e\u952e\u8d2d\u4e70,\u53f3\u8f6f\u952e\u79bb\u5f00", "\u60a8\u7684\u5766\u514b\u5df2\u7ecf\u5b8c\u5168\u4fee\u7406\u597d\u4e86,\u6309\u53f3\u8f6f\u952e\u79bb\u5f00\u5546\u5e97", "\u60a8\u7684\u91d1\u5e01\u4e0d\u8db3\u4fee\u7406,\u6309\u53f3\u8f6f\u952e\u79bb\u5f00\u5546\u5e97", "\u60a8\u7684\u5766\u514b\u4e0d\u7528\u4fee\u7406!", "\u60a8\u7684\u5766\u514b\u6ca1\u6709\u5b8c\u5168\u4fee\u590d,\u60a8\u6709\u4e86\u94b1\u518d\u6765\u5427.", "\u60a8\u8fd8\u6ca1\u6709\u5766\u514b,\u53bb\u8425\u5730\u4e70\u4e00\u8f86\u5148\u5427!", "\u6bcf\u4fee\u740610\u8010\u4e45\u5c31\u8981200\u91d1\u5e01,\u4e5f\u8bb8\u4f1a\u82b1\u5149\u4f60\u7684\u94b1!"}, {"\u8981\u62db\u52df\u58eb\u5175\u5417?\u5de6\u8f6f\u952e\u952e\u8d2d\u4e70,\u53f3\u8f6f\u952e\u79bb\u5f00", "\u62db\u52df\u6210\u529f,\u591a\u8c22\u5149\u4e34.\u6309\u53f3\u8f6f\u952e\u79bb\u5f00\u8425\u5730", "\u60a8\u7684\u94b1\u4e0d\u591f\u96c7\u6ee1\u58eb\u5175\u7684,\u6309\u53f3\u8f6f\u952e\u79bb\u5f00\u8425\u5730", "\u60a8\u7684\u5766\u514b\u96c7\u4e0d\u4e86\u66f4\u591a\u7684\u58eb\u5175\u4e86!", "\u60a8\u8fd8\u6ca1\u6709\u5766\u514b,\u53bb\u8425\u5730\u5382\u4e70\u4e00\u8f86\u5148\u5427!", "\u60a8\u7684\u5766\u514b\u6ca1\u6709\u6b66\u5668,\u4e0d\u80fd\u96c7\u4f63\u58eb\u5175!", "\u6bcf\u6279\u58eb\u5175500\u91d1\u5e01,\u4ed6\u4eec\u53ef\u4ee5\u52a0\u5feb\u4f60\u7684\u5f00\u706b\u901f\u5ea6!"}, {"\u8fd9\u6709\u6700\u597d\u7684\u6b66\u5668,\u5de6\u8f6f\u952e\u952e\u8d2d\u4e70,\u53f3\u8f6f\u952e\u79bb\u5f00", "\u8d2d\u4e70\u6210\u529f.\u611f\u8c22\u60e0\u987e.\u6309\u53f3\u8f6f\u952e\u79bb\u5f00\u5546\u5e97", "\u60a8\u7684\u91d1\u5e01\u4e0d\u8db3,\u6309\u53f3\u8f6f\u952e\u79bb\u5f00\u5546\u5e97", "\u60a8\u5df2\u7ecf\u62e5\u6709\u672c\u5e97\u7684\u914d\u5907\u4e86!", "\u60a8\u7684\u5766\u514b\u4e0d\u80fd\u914d\u5907\u8fd9\u79cd\u70ae\u5f39!", "\u60a8\u9700\u8981\u4e70\u5766\u514b\u624d\u80fd\u914d\u5907\u6b66\u5668!"}, {"\u9700\u8981\u66f4\u5f3a\u7684\u5766\u514b\u5417?\u5de6\u8f6f\u952e\u8d2d\u4e70,\u53f3\u8f6f\u952e\u79bb\u5f00", "\u8d2d\u4e70\u6210\u529f,\u611f\u8c22\u60e0\u987e.\u6309\u53f3\u8f6f\u952e\u79bb\u5f00\u5546\u5e97", "\u60a8\u7684\u91d1\u5e01\u4e0d\u8db3,\u6309\u53f3\u8f6f\u952e\u79bb\u5f00\u5546\u5e97", "\u60a8\u5df2\u7ecf\u62e5\u6709\u672c\u5e97\u7684\u914d\u5907\u4e86!"}};

	/**
	 * 生成随机非负整数。
	 * 左移再无符号右移以清除符号位。
	 *
	 * @return 非负随机整数
	 */
	public static int nextNonNegative() {
		// Shifting left and then unsigned right clears bit 31, so a negative draw such as -1 (all
		// bits set) becomes 0x7FFFFFFF, and the result always lies in 0 to Integer.MAX_VALUE.
		return random.nextInt() << 1 >>> 1;
	}

	/**
	 * 生成指定范围内的随机数。
	 *
	 * @param min 随机值的最小值（包含）
	 * @param max 随机值的最大值（包含）
	 * @return 随机整数 = min <= result <= max
	 */
	public static int randomInRange(int min, int max) {
		// The modulus spans max - min + 1 values and min shifts them: for min 3 and max 5 the
		// remainder is 0 to 2, giving 3 to 5.
		return nextNonNegative() % (max - min + 1) + min;
	}


	/**
	 * 在JAR资源文件中加载和解析多行帮助文本。
	 * 解析最多30行，每行最多40个字符。
	 *
	 * @param resourcePath JAR资源的完整路径
	 * @return 从资源文件解析的行数组
	 */
	private static String[] loadHelpText(String resourcePath) {
		char[][] charBuffer;
		int[] lineLengths;
		InputStream inputStream = null;
		DataInputStream dataStream = null;
		char currentChar;
		int totalLines;
		// Fixed buffers of 30 lines by 40 chars; lineLengths records how many chars each finished
		// line used.
		charBuffer = new char[30][];
		int currentCharIdx = 0;
		totalLines = 0;
		lineLengths = new int[30];

		for (int count = 0; count < 30; count++) {
			charBuffer[count] = new char[40];
		}

		// The path is resolved through the Object class, so it needs a leading slash to be found
		// from the JAR root.
		inputStream = new Object().getClass().getResourceAsStream(resourcePath);
		dataStream = new DataInputStream(inputStream);

		// 跳过首个字符
		try {
			// readChar consumes two bytes as one big-endian UTF-16 char, so the file is read as
			// UTF-16BE, and its first char is dropped before parsing.
			dataStream.readChar();
		} catch (IOException e) {
		}
		// 逐字符读取，"\r\n" 结束一行，读到末尾抛出异常时结束
		try {
			while (true) {
				// A '\r' closes the current line, and the char after it, expected to be '\n', is
				// read and discarded. A final line with no '\r' after it is never counted.
				if ((currentChar = dataStream.readChar()) == '\r') {
					lineLengths[totalLines] = currentCharIdx;
					totalLines++;
					currentCharIdx = 0;
					dataStream.readChar();
					continue;
				}
				charBuffer[totalLines][currentCharIdx] = currentChar;
				currentCharIdx++;
			}
		} catch (Exception e) {
			try {
				dataStream.close();
			} catch (IOException closeError) {
			}
			// Only the totalLines finished lines are copied, each cut to its recorded length, so
			// unused buffer rows are dropped.
			String[] result = new String[totalLines];
			int currentIdx = 0;

			while (currentIdx < totalLines) {

				result[currentIdx] = String.valueOf(charBuffer[currentIdx], 0,

						lineLengths[currentIdx]);
				currentIdx++;
			}

			return result;
		}
	}

	/**
	 * 从记录库读取记录或将数据写入记录库。
	 * 写入时覆盖可读的原记录，否则先删除原记录库；出错时忽略异常。
	 *
	 * @param isRead       true用于读取模式，false用于写入模式
	 * @param recordData    写入模式的数据去写入存储，读取模式可选
	 * @param storageName   RecordStore的名称
	 * @return 读取成功时的记录数据，写入操作或错误时为null
	 */
	public static final byte[] accessRecord(boolean isRead, byte[] recordData,
			String storageName) {
		byte[] result;
		RecordStore store = null;
		result = null;

		// Writing null is rejected before the store is touched.
		if (recordData == null && !isRead) {
			return null;
		}

		// Writing overwrites a readable record 1 in place, so the old save stays until the new one
		// is written. A store without one is deleted first, so that the addRecord branch writes
		// record 1.
		if (!isRead && accessRecord(true, null, storageName) == null) {
			// The nested read also runs when no store exists yet and creates it empty. Its null
			// result then leads to deleting that empty store here.
			try {
				RecordStore.deleteRecordStore(storageName);
			} catch (Exception e) {
			}
		}

		try {
			// createIfNecessary is true, so even a read creates an empty store when none exists,
			// and reading an empty store returns null.
			store = RecordStore.openRecordStore(storageName, true);
			// The save is kept in record ID 1: an empty store gets its first record through
			// addRecord, otherwise record 1 is read or overwritten.
			if (store.getNumRecords() == 0) {
				if (!isRead)
					store.addRecord(recordData, 0, recordData.length);
			} else if (isRead)
				result = store.getRecord(1);
			else
				store.setRecord(1, recordData, 0, recordData.length);
		} catch (Exception ex) {
		} finally {
			// The store is closed on every path, including after a failed read or write, and
			// errors from closing are ignored.
			try {
				if (store != null)
					store.closeRecordStore();
			} catch (Exception ex) {
			}
		}
		return result;
	}

	/**
	 * 用纯色填充 240x320 像素的全屏背景。
	 *
	 * @param g Graphics 对象渲染
	 * @param color int RGB值用于填充颜色（例如，0xFF0000 为红色）
	 */
	public static void fillBackground(Graphics g, int color) {
		g.setColor(color);
		// The fill is fixed at 240 by 320 pixels whatever the canvas size.
		g.fillRect(0, 0, 240, 320);
	}

	/**
	 * 绘制带1像素轮廓描边的文本以增加可见性。
	 * 先用轮廓色在左、右、上、下各偏移1像素绘制，
	 * 然后使用填充颜色绘制主文本。
	 *
	 * @param g   Graphics 对象渲染
	 * @param s    String 包含可见文本
	 * @param x    int X坐标，根据指定锚点对齐
	 * @param y    int Y坐标，根据指定锚点对齐
	 * @param outlineColor  int 轮廓颜色 (RGB)
	 * @param fillColor int 填充颜色（RGB）
	 * @param anchor 绘图锚点常数
	 */
	public static void drawOutlinedString(Graphics g, String s, int x, int y, int outlineColor, int fillColor, int anchor) {
		// The four offset copies in the outline color form a one-pixel border, and the
		// fill-colored copy drawn last sits on top. The graphics color is left set to fillColor.
		g.setColor(outlineColor);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.setColor(fillColor);
		g.drawString(s, x, y, anchor);
	}

	/**
	 * 将字符串按固定长度分割为子字符串。
	 *
	 * @param s    输入字符串来分割
	 * @param maxLen int 每个分片的最大字符数
	 * @return 字符串数组，每个长度为最大 maxLen（或更少用于最后一个）
	 */
	public static String[] splitString(String s, int maxLen) {
		Vector fragments;
		String[] result;
		int segmentsCount;
		int startIdx;
		int endIdx;
		fragments = new Vector();
		segmentsCount = startIdx = 0;
		// Cuts at each multiple of maxLen short of the end, and the tail is added after the loop:
		// "abcdefg" with 3 gives "abc", "def", "g", while "abcdef" gives "abc", "def".
		for (endIdx = maxLen; endIdx < s.length() && endIdx != -1; endIdx += maxLen) {
			fragments.addElement(s.substring(startIdx, endIdx));
			startIdx = endIdx;
		}
		// The tail is always added, so an empty string yields one empty fragment.
		fragments.addElement(s.substring(startIdx));
		result = new String[fragments.size()];
		segmentsCount = 0;
		while (segmentsCount < fragments.size()) {
			result[segmentsCount] = (String) fragments.elementAt(segmentsCount);
			segmentsCount++;
		}

		return result;
	}
}
