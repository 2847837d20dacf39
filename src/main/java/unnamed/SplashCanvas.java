package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws just the startup splash image. 
 */
public final class SplashCanvas extends Canvas {
    private Image splashImage;
    private int canvasHeight;

    /**
     * Creates a full-screen splash canvas and shows it on the display.
     * 
     * @param display display to show the splash on
     */
    public static void show(Display display) {
        Canvas splash = new SplashCanvas();
        splash.setFullScreenMode(true);
        display.setCurrent(splash);
    }

    /**
     * Caches the most recent canvas height.
     * 
     * @param w width (ignored)
     * @param h canvas height
     */
    public final void sizeChanged(int w, int h) {
        canvasHeight = h;
    }

    /**
     * Paints the splash image centered for the current canvas size.
     * 
     * @param g graphics context
     */
    public final void paint(Graphics g) {
        int width = super.getWidth();
        int height = Math.max(canvasHeight, getHeight());
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        try {
            if (splashImage == null) {
                splashImage = Image.createImage("/evsavan.jpg");
            }
            g.drawImage(splashImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
        } catch (IOException ex) {
        }
    }
}
