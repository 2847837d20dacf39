package unnamed;

import javax.microedition.lcdui.Font;

// calculates a layout for fonts
public final class FontLayout {
	private static int height;
	private static Font smallFont;
	private static Font mainFont;
	private static int lastSize;
	private static int leftover;//height of keybar
	private static int contentHeight;
	private static int rowHeight;

	public static int getLeftover() {
		return leftover;
	}

	public static Font getSmallFont() {
		return smallFont;
	}

	public static Font getFont() {
		return getMainFont();
	}

	public static int getLineSpacing() {
		return getRowHeight() * 3 / 2;
	}

	public static Font getStatusBarFont() {
		return mainFont;
	}

	public static int getRowHeight() {
		return rowHeight;
	}

	public static int getContentHeight() {
		return contentHeight;
	}

	public static int getStatusBarHeight() {
		return rowHeight;
	}

	public static Font getMainFont() {
		return mainFont;
	}

	/**
	 * Processes new screen height and returns true if calculation was performed.
	 */
	public static boolean updateLayout(int newHeight) {
		int newSize = AppController2.getSettings().rating;

		// Returns false without work when neither the height nor the font size setting has
		// changed.
		if (height == newHeight && lastSize == newSize)
			return false;

		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// The medium and large font lookups are discarded.
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		// The settings value rating is passed directly as the font size.
		mainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, newSize);

		lastSize = newSize;

		// calculates layout for rows and fonts
		height = newHeight;
		int numRows = countRows();
		fitRows(numRows);

		return true;
	}

	private static int countRows() {
		final int minSkHeight = smallFont.getHeight() + 2;
		final int lineSpacing = mainFont.getHeight() * 3 / 2;

		// Counts the rows of 1.5 main font heights that fit above a soft-key bar of small font
		// height plus 2.
		return (height - minSkHeight) / lineSpacing;
	}

	private static void fitRows(int rowCount) {
		final int minSkHeight = smallFont.getHeight() + 2;
		int lineSpacing = mainFont.getHeight() * 3 / 2;

		int numRows = (height - minSkHeight) / lineSpacing;
		// Spacing widens until fewer than countRows rows fit, then steps back one pixel and
		// restores the count; when no row fits at all it does not widen. With height 320, small 14
		// and main 20 the spacing stays 30: 10 rows, leftover 20, contentHeight 270.
		while (rowCount > 0 && numRows >= rowCount) {
			lineSpacing++;
			numRows = (height - minSkHeight) / lineSpacing;
		}

		lineSpacing--;
		numRows++;
		rowHeight = lineSpacing;

		// The leftover goes to the soft-key bar, and contentHeight leaves one row for the menu, so
		// the parts add up to height.
		leftover = height - numRows*lineSpacing;
		contentHeight = (numRows-1) * lineSpacing;
	}
}
