/*
 * Animates a horizontal slide between two screen renderings using two off-screen images. A state
 * of 100 means no transition: the screen is drawn into the front buffer and copied out.
 * setTransitionState renders the new screen into the back buffer and starts stepping. Each paint
 * draws both buffers split at scrollX and queues run through callSerially. run advances scrollX
 * and repaints until scrollX reaches the screen width, then swaps the buffers and returns to state
 * 100.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlideTransition implements Runnable {
    /**
     * Both buffers are static, so all instances share them and their size.
     */
    private static Image frontBuffer;
    private static Image backBuffer;
    public int transitionState;
    public int scrollX;
    /**
     * A step of width / 5 gives five frames per slide: on a 240-pixel screen scrollX goes 48, 96,
     * 144, 192, 240.
     */
    private static int scrollStep = 20;
    private BaseCanvas screen;

    public SlideTransition(BaseCanvas screen) {
        this.screen = screen;
        this.transitionState = 100;
    }

    public static boolean isTransitionEnabled() {
        return AppController.getSettings().animation == 1;
    }

    /**
     * Buffers are recreated only when the requested size differs from the current one. A resize
     * also cancels any running slide. If image creation fails, the buffers are nulled and false is
     * returned, so painting falls back to drawing straight to the screen.
     */
    private boolean ensureBuffers(int width, int height) {
        try {
            if (frontBuffer == null || frontBuffer.getHeight() != height || frontBuffer.getWidth() != width) {
                frontBuffer = Image.createImage(width, height);
                backBuffer = Image.createImage(width, height);
                scrollStep = width / 5;
                this.transitionState = 100;
            }
        } catch (Exception e) {
            frontBuffer = null;
            backBuffer = null;
            return false;
        }
        return true;
    }

    public final void paintTransition(Graphics graphics, int width, int height) {
        if (!ensureBuffers(width, height)) {
            screen.drawScreen(new Painter(graphics));
            return;
        } else if (transitionState == 100) {
            screen.drawScreen(new Painter(frontBuffer.getGraphics()));
            graphics.drawImage(frontBuffer, 0, 0, 0);
            return;
        } else {
            // The split point moves left as scrollX grows. The front image shows to the left of it
            // and the back image to the right, positioned so it slides in from the right edge.
            int splitX = width - scrollX;
            // For state 102 the offset is negated. The back image is then drawn starting at x =
            // -(width - scrollX), so it enters from the left, and the front clip has no width.
            if (transitionState == 102) {
                splitX = -splitX;
            }
            graphics.setClip(0, 0, splitX, height);
            graphics.drawImage(frontBuffer, 0, 0, 0);
            graphics.setClip(splitX, 0, width - splitX, height);
            graphics.drawImage(backBuffer, splitX, 0, 0);
            screen.display.callSerially(this);
        }
    }

    /**
     * Advances the slide by one step. Once scrollX equals the screen width, the finished frame in
     * the back buffer becomes the front buffer and the state returns to idle without another step.
     * Reaching the width takes one extra call after the last repaint.
     */
    public final void run() {
        if (scrollX == screen.getWidth()) {
            this.transitionState = 100;
            scrollX = 0;
            Image temp = frontBuffer;
            frontBuffer = backBuffer;
            backBuffer = temp;
            return;
        }
        // Clamped so scrollX lands exactly on the width, which the equality test above needs in
        // order to end the slide.
        scrollX += scrollStep;
        if (scrollX >= screen.getWidth()) {
            scrollX = screen.getWidth();
        }
        screen.repaint();
    }

    /**
     * Without buffers, or when returning to idle, this only repaints. Otherwise the new screen is
     * drawn into the back buffer while the front buffer still holds the last idle frame. scrollX
     * is reset, and run is called directly so the first step and repaint happen at once.
     */
    public final void setTransitionState(int state) {
        this.transitionState = state;
        if (frontBuffer == null || backBuffer == null) {
            screen.repaint();
            return;
        } else if (state == 100) {
            screen.repaint();
            return;
        }
        screen.drawScreen(new Painter(backBuffer.getGraphics()));
        this.scrollX = 0;
        run();
    }
}
