/*
 * Draws a one-line status bar on a canvas: a gradient background, a mode icon or a busy dot, and
 * centered text shrunk to fit. Nested setBusy calls share one spinner timer that runs while their
 * count is positive. showMessage replaces the label text with a message and turns the background
 * blue, and clearMessage restores the label. A tap inside the bar sends event 1 to the event sink.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class StatusBar extends Widget {
	public String text;
	public String label;
    private int mode;
    private boolean highlighted;
	private boolean showBack;
	private Timer messageTimer;
	private Timer spinTimer;
	/**
	 * Counts outstanding setBusy(true) calls and never drops below zero.
	 */
	private int busyCount;
	private int spinFrame;
	private ShapePainter background = new ShapePainter();
	private ShapePainter backPainter;
	public StatusBar(Canvas target) {
		super(target);
	}
	public final void setContent(String label, int mode, boolean highlighted) {
		this.label = label;
		this.mode = mode;
		this.highlighted = highlighted;
		text = this.label;
		updateColors();
	}
	/**
	 * The spinner starts only when the count reaches 1 and stops only when it returns to 0, and
	 * other calls return without repainting. Example: true, true, false leaves the count at 1, so
	 * the spinner keeps running.
	 */
	public final void setBusy(boolean value) {
		if (value) {
			busyCount++;
		}
		else if (busyCount > 0) {
			busyCount--;
		}
		if (value && busyCount == 1) {
			if (spinTimer != null)
				return;
			spinTimer = new Timer();
			// Fires at once and then every 600 ms.
			spinTimer.schedule(new RefreshTask(this), 0, 600);
		}
		else if (!value && busyCount == 0) {
			if (spinTimer == null)
				return;
			spinTimer.cancel();
			spinTimer = null;
			spinFrame = 0;
		}
		else {
			return;
		}
		updateColors();
		repaint();
	}
	private void updateColors() {
		// An active message takes the blue gradient even when the bar is highlighted, so callers
		// run this after they set or clear messageTimer.
		if (messageTimer != null) {
			background.setGradient(0x6792e8, 0x225fda, 0x1f56c4, (short)2);
		}
		else if (highlighted) {
			background.setGradient(0xa7b5c7, 0x8d9fb6, 0x8195ae, (short)2);
		}
		else {
			background.setGradient(0x7b7b7b, 0x454545, 0x454545, (short)2);
		}
	}
	public final void showMessage(String message, boolean temporary) {
		if (messageTimer != null) {
			messageTimer.cancel();
			messageTimer = null;
		}
		// A timer exists even for messages that are not temporary, because its presence alone
		// marks a message as shown for updateColors.
		messageTimer = new Timer();
		if (temporary)
			messageTimer.schedule(new RefreshTask2(this), 2000);
		updateColors();
		setText(message);
	}
	public final void advanceSpinner() {
		// Repaints only the square at the right end of the bar, which is as wide as the bar is
		// high.
		canvas.repaint(x + width - height, y, this.height, this.height);
		this.spinFrame = spinFrame == 0 ? 1 : 0;
	}
	public final void clearMessage() {
		if (messageTimer != null) {
			messageTimer.cancel();
			messageTimer = null;
		}
		updateColors();
		setText(this.label);
	}
	private void setText(String message) {
		this.text = message;
		super.repaint();
	}
	public final boolean handleKey(int keyCode, boolean repeat) {
		return false;
	}
	public final boolean handlePointer(int x, int y) {
		if (!super.contains(x, y))
			return false;
	        this.eventSink.handleEvent(1, null);
		return true;
	}
	public final void paint(Graphics g, int x, int y) {
		super.x = x;
		super.y = y;
		this.background.fillGradient(g, x, y, super.width, super.height);
		int offsetX = x;
		int availWidth = super.width;
		// unit is a fifth of the height. With height 30, unit is 6, and the dot is 6 pixels wide
		// at x + width - 12 and at y + 6 or y + 18.
		int unit = super.height / 5;
		if (this.spinTimer != null) {
			// the busy dot alternates between an upper and a lower position
	        int spinX = x + availWidth - 2 * unit;
	        int spinY = y + unit + this.spinFrame * 2 * unit;
	        g.setColor(0xffffff);
	        g.fillArc(spinX, spinY, unit, unit, 0, 360);
	    }
		else if (this.mode >= 2) {
			// The mode icon is drawn only while the bar is not busy, and its returned width is
			// taken from the text area.
			availWidth -= ShapePainter.drawIcon(mode, g, offsetX, y, availWidth, super.height, 8);
		}
		if (this.mode == 0) {
			availWidth -= 3 * unit;
		}
		if (this.showBack) {
			if (this.backPainter == null) {
				this.backPainter = new ShapePainter();
			}
			// Centers a 30-pixel-high back button vertically, and takes its width plus both
			// margins from the left of the text area.
			int margin = (super.height - 30) / 2;
			ShapePainter.drawIcon(4, g, offsetX + margin, y + margin, 43, 30, 4);
			g.setColor(0xffffff);
			Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			g.setFont(font);
			g.drawString("Back", offsetX + margin + 12, y + (super.height - font.getHeight()) / 2, 0);
			offsetX += 43 + 2 * margin;
			availWidth -= 43 + 2 * margin;
		}
		if (this.text != null) {
	        g.setColor(0xffffff);
	        ShapePainter.drawCenteredText(g, fitFont(this.text, availWidth, super.font), offsetX, y, availWidth, super.height, this.text);
	    }
	}
	/**
	 * Steps down from large to medium to small until the text fits. If even the small font is too
	 * wide, it is returned anyway.
	 */
	private static Font fitFont(String text, int maxWidth, Font font) {
		if (font.stringWidth(text) <= maxWidth)
			return font;
		Font smaller = smallerFont(font);
		if (smaller == null)
			return font;
		return fitFont(text, maxWidth, smaller);
	}
	private static Font smallerFont(Font font) {
		byte fontSize = 0;
		switch(font.getSize()) {
			case Font.SIZE_LARGE :
				fontSize = Font.SIZE_MEDIUM;
				break;
			case Font.SIZE_MEDIUM :
				fontSize = Font.SIZE_SMALL;
				break;
			default :
				return null;
		}
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize);
	}
}
