/*
 * Wraps one lcdui Graphics and forwards drawing calls to it, unwrapping FontWrapper and
 * ImageWrapper to their font and image. Only drawTruncatedString adds logic: it shortens text to a
 * width with an ellipsis and centers it on y.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Painter {
	private Graphics graphics;

	public Painter(Graphics graphics) {
		this.graphics = graphics;
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(x1, y1, x2, y2);
	}

	public final void drawRgb(int[] rgbData, int offset, int scanLength, int x, int y, int width, int height, boolean processAlpha) {
		graphics.drawRGB(rgbData, offset, scanLength, x, y, width, height, processAlpha);
	}

	public final void setColor(int color) {
		graphics.setColor(color);
	}

	public final void setFont(FontWrapper font) {
		graphics.setFont(font.font);
	}

	public final void fillRect(int x, int y, int width, int height) {
		graphics.fillRect(x, y, width, height);
	}

	public final void drawChar(char ch, int x, int y, int anchor) {
		graphics.drawChar(ch, x, y, anchor);
	}

	public final void drawString(String text, int x, int y, int anchor) {
		graphics.drawString(text, x, y, anchor);
	}

	/**
	 * Returns the width drawn, or 0 for null text. The prefix length is first estimated
	 * proportionally, then grown until prefix plus ellipsis reaches maxWidth, then backed off one
	 * character. For example, 40 characters measuring 200 px into 100 px estimate 20, halved to
	 * 10.
	 */
	public final int drawTruncatedString(String text, int x, int y, int maxWidth, int anchor) {
		if (text == null) {
			return 0;
		}
		Font font = graphics.getFont();
		int textWidth = font.stringWidth(text);

		if (textWidth > maxWidth) {
			int ellipsisWidth = font.charWidth('…');
			int charCount = text.length() * maxWidth / textWidth;
			int halfChars = charCount / 2;

			// Estimates of five or fewer restart the search from a single character.
			if (halfChars <= 5) {
				halfChars = 1;
			}

			textWidth = font.substringWidth(text, 0, halfChars);

			while (textWidth + ellipsisWidth < maxWidth) {
				textWidth = font.substringWidth(text, 0, ++halfChars);
			}

			halfChars--;

			if (halfChars > 0 && text.charAt(halfChars - 1) == ' ') {
				halfChars--;
			}

			text = text.substring(0, halfChars) + "…";
			textWidth = maxWidth;
		}

		// Drawing uses anchor 0 (top-left), so y is treated as the text's vertical center.
		y -= font.getHeight() / 2;

		// With Graphics.RIGHT, x becomes the right edge; the width is remeasured so a truncated
		// string reports its real width rather than maxWidth.
		if (anchor == Graphics.RIGHT) {
			textWidth = font.stringWidth(text);
			x -= textWidth;
		}

		graphics.drawString(text, x, y, 0);
		return textWidth;
	}

	public final void drawImage(ImageWrapper image, int x, int y, int anchor) {
		graphics.drawImage(image.image, x, y, anchor);
	}

	public final void fillCircle(int x, int y, int diameter) {
		graphics.fillArc(x, y, diameter, diameter, 0, 360);
	}
}
