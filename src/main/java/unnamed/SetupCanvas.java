/*
 * Full-screen prompt that asks the user to press the left soft key. A key that KeyMapper
 * recognises is saved through DeviceDetector and the midlet starts again with startApp. Any other
 * key shows an error alert that includes the raw key code.
 */
package unnamed;

import Evsavan.j2me.MainMidlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SetupCanvas extends Canvas {
    private int height;

    private MainMidlet midlet;

    private static final String[] setupLines = new String[] { "Evsavan Setup", "PRESS the", "LEFT Menu Key" };

    public static void show(MainMidlet midlet) {
        SetupCanvas setupCanvas;
        (setupCanvas = new SetupCanvas()).midlet = midlet;
        setupCanvas.setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(setupCanvas);
    }

    public final void sizeChanged(int w, int h) {
        this.height = h;
    }

    public final void paint(Graphics graphics) {
        int width = super.getWidth();
        // height stays 0 until sizeChanged runs, so the larger of it and getHeight is used to
        // cover the whole screen.
        int top = Math.max(this.height, this.getHeight());
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, width, top);
        drawLines(setupLines, graphics, width, top);
    }

    private static void drawLines(String[] lines, Graphics graphics, int width, int height) {
        Font font = Font.getDefaultFont();
        graphics.setFont(font);
        graphics.setColor(0);
        int lineCount = lines.length;
        // Centres the block vertically: with height 320, three lines and a 20-pixel font, y starts
        // at 130 and the lines sit at 130, 150 and 170.
        int y = (height - lineCount * font.getHeight()) / 2;

        for (int i = 0; i < lineCount; i++) {
            graphics.drawString(lines[i], width / 2, y, Graphics.TOP | Graphics.HCENTER);
            y += font.getHeight();
        }
    }

    public final void keyPressed(int keyCode) {
        byte key;
        if ((key = KeyMapper.mapSoftKey(keyCode)) != DeviceDetector.UNKNOWN) {
            DeviceDetector.saveDeviceCode(key);
            this.midlet.startApp();
        } else {
            Alert alert;
            (alert = new Alert(new StringBuffer().append("Key: ").append(keyCode).toString(), "Cannot identify your phone model.\r\nPlease Press the LEFT menu key",
                    null, AlertType.ERROR)).setTimeout(Alert.FOREVER);
            Display.getDisplay(this.midlet).setCurrent(alert);
        }
    }
}
