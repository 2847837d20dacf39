/*
 * Shows a one-line message bar with an optional Back label, a badge, a text and a busy or state
 * indicator at one edge. setMessage sets the base message. showMessage swaps in a temporary text,
 * and resetMessage restores the base. delayTimer doubles as the flag that picks the temporary
 * colour scheme. setBusy is reference-counted and runs a 600 ms RefreshTask while busy, and
 * animate flips animFrame to move the busy dot. paint draws everything, and each element takes
 * width from the space left for the text.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MessageView
                  extends Widget
{
    /**
     * Shared by every instance. Graphics.LEFT puts the indicator on the left edge and shifts content
     * right after it, and any other value puts it on the right edge.
     */
    public static int layoutMode = Graphics.RIGHT;

    public  String text;
    public  String message;
    private int badgeCount;
    private boolean highlighted;
    private boolean showBack;
    private Timer delayTimer;
    private Timer animTimer;
    /**
     * Counts setBusy(true) calls not yet matched by setBusy(false). It never drops below zero.
     */
    private int activeCount;
    /**
     * Always 0 or 1. measureIndicator uses it to pick the upper or lower position of the busy dot.
     */
    private int animFrame;

    private GraphicsUtil background = new GraphicsUtil();

    public MessageView(ViewHost owner)
    {
        super(owner);
    }

    /**
     * The text is assigned directly instead of through setText, so no repaint is requested here.
     * message is kept so resetMessage can restore it after a temporary text.
     */
    public final void setMessage(String str, int badge, boolean highlight)
    {
        this.message = str;
        this.badgeCount = badge;
        this.highlighted = highlight;

        this.text = this.message;
        updateColors();
    }

    /**
     * Nested calls only change the count. For example, true, true, false leaves the count at 1 and
     * the timer running. Only the call that brings the count to 1 starts the timer, and only the
     * one that brings it to 0 stops it. Every other call returns before recolouring or repainting.
     */
    public final void setBusy(boolean busy)
    {
        if (busy)
            this.activeCount++;
        else if (this.activeCount > 0)
            this.activeCount--;

        if (busy && this.activeCount == 1)
        {
            if (this.animTimer != null)
            {
                return;
            }
            this.animTimer = new Timer();
            // Runs the first refresh at once and then every 600 ms until the count returns to
            // zero.
            this.animTimer.schedule(new RefreshTask(this), 0, 600);
        }
        else if (!busy && this.activeCount == 0 && this.animTimer != null)
        {
            this.animTimer.cancel();
            this.animTimer = null;
            // Resetting the frame makes the next busy period start with the dot in its upper
            // position.
            this.animFrame = 0;
        }
        else
        {
            return;
        }
        updateColors();
        repaintArea();
    }

    /**
     * Priority order: a pending temporary message (delayTimer set) wins over highlighted, which
     * wins over the default scheme.
     */
    private void updateColors()
    {
        if (this.delayTimer != null)
        {
            this.background.setup(6787816, 2252762, 2053828, (short) 2);
        }
        else if (this.highlighted)
        {
            this.background.setup(10991047, 9281462, 8492462, (short) 2);
        }
        else
        {
            this.background.setup(8092539, 4539717, 4539717, (short) 2);
        }
    }

    /**
     * Any earlier timer is cancelled first, so at most one RefreshTask2 is pending. A Timer is
     * created even when timed is false. That keeps delayTimer non-null, and with it the temporary
     * colours, until resetMessage runs. When timed is true, RefreshTask2 runs once after 2000 ms.
     */
    public final void showMessage(String message, boolean timed)
    {
        if (this.delayTimer != null)
        {
            this.delayTimer.cancel();
            this.delayTimer = null;
        }

        this.delayTimer = new Timer();
        if (timed)
        {
            this.delayTimer.schedule(new RefreshTask2(this), 2000);
        }
        updateColors();
        setText(message);
    }

    /**
     * Repaints only a square of side height at the indicator's edge, using the x and y stored by
     * the last paint. The frame flips after the repaint request.
     */
    public final void animate()
    {
        int indicatorX = layoutMode == Graphics.LEFT ? this.x : this.x + this.width - this.height;
        this.owner.repaint(indicatorX, this.y, this.height, this.height);
        this.animFrame = this.animFrame == 0 ? 1 : 0;
    }

    public final void resetMessage()
    {
        if (this.delayTimer != null)
        {
            this.delayTimer.cancel();
            this.delayTimer = null;
        }
        // delayTimer must be cleared before recolouring so the scheme falls back to highlighted or
        // default.
        updateColors();
        setText(this.message);
    }

    private void setText(String text)
    {
        this.text = text;
        super.repaintArea();
    }

    public final boolean handleKey(int key, boolean state)
    {
        return false;
    }

    /**
     * A tap inside the bounds is reported to the owner with code 1 and consumed.
     */
    public final boolean handlePointer(int x, int y)
    {
        if (containsPoint(x, y))
        {
            this.owner.onAction(this, 1);
            return true;
        }
        else
        {
            return false;
        }
    }

    public final void paint(Painter p, int x, int y)
    {
        // Stores the paint position so that animate and measureIndicator can use it later.
        this.x = x;
        this.y = y;
        int startX = x;
        this.background.drawLines(p, x, y, this.width, this.height);
        // Draws the indicator and returns the width it reserves, which is taken off the space for
        // the text.
        int indicatorWidth = measureIndicator(p);
        int remainingWidth = this.width - indicatorWidth;
        if (layoutMode == Graphics.LEFT)
        {
            startX += indicatorWidth;
        }
        if (this.showBack)
        {
            // This is (height - 30) / 2, so height 40 gives 5. It is the icon's margin from the
            // text start and the bar's top, and also sets the Back label's offset.
            int margin = (this.height - 30) / 2;
            GraphicsUtil.drawIcon(4, p, startX + margin, y + margin, 0x2b, 30, Graphics.LEFT);
            p.setColor(0xffffff);
            FontWrapper font = DisplayHolder.resources.getFont(Font.STYLE_PLAIN, Font.SIZE_SMALL);
            p.setFont(font);
            p.drawString("Back", startX + margin + 12, y + (this.height - font.getFontHeight()) / 2, 0);
            // The text start moves past 0x2b plus a margin on each side, and the width shrinks by
            // the same.
            startX += 0x2b + 2 * margin;
            remainingWidth -= 0x2b + 2 * margin;
        }
        // A badge is drawn only for counts of 2 or more. drawIcon's return value is treated as the
        // width it used.
        if (this.badgeCount >= 2)
        {
            int badgeWidth = GraphicsUtil.drawIcon(this.badgeCount, p, startX, y, remainingWidth, this.height, Graphics.LEFT);
            remainingWidth -= badgeWidth;
            startX += badgeWidth;
        }
        if (this.text != null)
        {
            p.setColor(0xffffff);
            FontWrapper font = fitFont(this.text, remainingWidth, this.font);
            p.setFont(font);
            int halfWidth = font.stringWidth(this.text) >> 1;
            int centerX;
            // The text is centred on the bar's midpoint only when the whole centred span fits
            // inside the free area. For example, with x 0, width 100 and text width 40, the span
            // is 30..70, so startX must be at most 30 and startX + remainingWidth at least 70.
            // Otherwise the text is drawn from startX and truncated to the free width.
            if ((centerX = this.x + (this.width >> 1)) - halfWidth >= startX && centerX + halfWidth <= startX + remainingWidth)
            {
                p.drawString(this.text, centerX, this.y + (this.height - font.getFontHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
            }
            else
            {
                p.drawTruncatedString(this.text, startX, this.y + (this.height >> 1), remainingWidth, Graphics.LEFT);
            }
        }
    }

    /**
     * Draws as well as measures, with r = height / 5. While busy, the dot is drawn at y + r or y +
     * 3r and 3r is reserved. Otherwise, if an arrow flag is set, it draws triangles at y + r
     * and/or y + 4r and reserves 4r. Otherwise it reserves nothing. For example, height 20 gives r
     * 4 and a 12-wide busy indicator.
     */
    private int measureIndicator(Painter p)
    {
        int valueRadius = this.height / 5;
        // The indicator's x is 2r in from the left edge in mode LEFT, or 2r in from the right edge
        // otherwise.
        int iconX = layoutMode == Graphics.LEFT ? this.x + 2 * valueRadius : this.x + this.width - 2 * valueRadius;
        int indicatorWidth = 0;
        if (this.animTimer != null)
        {
            int iconY = this.y + valueRadius + this.animFrame * 2 * valueRadius;
            p.setColor(0xffffff);
            p.fillCircle(iconX, iconY, valueRadius);
            indicatorWidth = 3 * valueRadius;
        }
        else if (this.showUpArrow || this.showDownArrow)
        {
            p.setColor(0xffffff);
            iconX += valueRadius;
            if (this.showUpArrow)
            {
                GraphicsUtil.drawTriangle(p, iconX, this.y + valueRadius, valueRadius, true);
            }
            if (this.showDownArrow)
            {
                GraphicsUtil.drawTriangle(p, iconX, this.y + 4 * valueRadius, valueRadius, false);
            }
            indicatorWidth = 4 * valueRadius;
        }
        return indicatorWidth;
    }

    /**
     * Steps down to smaller fonts until the text fits within the given width.
     */
    private static FontWrapper fitFont(String text, int maxWidth, FontWrapper currentFont)
    {
        if (currentFont.stringWidth(text) <= maxWidth)
        {
            return currentFont;
        }
        FontWrapper smallerFont;
        // smallerFont steps large to medium to small and then returns null, so the recursion ends after
        // at most two steps. If nothing fits, the smallest font tried is kept.
        if ((smallerFont = smallerFont(currentFont)) == null)
        {
            return currentFont;
        }
        return fitFont(text, maxWidth, smallerFont);
    }

    /**
     * Returns a smaller font variant, or null if already at minimum size.
     */
    private static FontWrapper smallerFont(FontWrapper currentFont)
    {
        // The style is always reset to 0 rather than copied from the current font.
        int expectedStyle = Font.STYLE_PLAIN;
        int expectedSize;
        switch (currentFont.getFontSize())
        {
            case Font.SIZE_MEDIUM:
                expectedSize = Font.SIZE_SMALL;
                break;
            case Font.SIZE_LARGE:
                expectedSize = Font.SIZE_MEDIUM;
                break;
            default:
                return null;
        }
        return DisplayHolder.resources.getFont(expectedStyle, expectedSize);
    }

}
