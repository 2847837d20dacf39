/*
 * Collects a six-digit PIN from key presses and paints it as six boxed cells, with prompt text
 * above and below. Key handling edits the shared pin array and cursor. Digit keys write at the
 * cursor and advance, the arrow-style codes step or roll the current digit, and a set of codes
 * deletes backwards. A zero char marks an empty cell, and moveCursorRight clears each cell as it
 * enters it, so every cell after the cursor stays empty. getPin returns text only once the last
 * cell is filled, and setInvalid toggles the error prompt, wiping the entry when it turns on.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PinEntryField extends Widget
{
    /**
     * Six chars; zero marks an empty cell, and filled cells hold '0' to '9'.
     */
    private char[] pin;
    /**
     * Index of the cell being edited, kept within 0..5 by every method that moves it.
     */
    private int cursor;
    /**
     * True while the error prompt is drawn in place of the sign-in prompt.
     */
    private boolean invalid;

    /**
     * Two-line prompts drawn by drawLines, one string per line; the sign-up pair is anchored to
     * the bottom edge when painted.
     */
    private static String[] signInPrompt = new String[]{ "Sign in with your", "Acme account PIN code:" };
    private static String[] signUpPrompt = new String[]{ "Sign up to get a PIN at", "acme.example on your computer" };
    private static String[] errorPrompt = new String[]{ "PIN Code is invalid", "Please try again" };

    public PinEntryField(final ViewHost initView) 
    {
        super(initView);
        // The bold font stored in the inherited font field is used later both to measure cell
        // widths and to draw the digits.
        super.font = DisplayHolder.resources.getFont(Font.STYLE_BOLD, Font.SIZE_LARGE);
        pin = new char[6];
        clear();
    }

    public final String getPin()
    {
        // Full only when the cursor sits on the last cell and that cell holds a digit. Example:
        // after typing 1 to 6 the cursor stops at 5 with pin[5] = '6', giving "123456"; any
        // shorter entry gives null.
        if (cursor == 5 && pin[5] != 0)
            return new String(pin);
        return null;
    }

    public final void clear()
    {
        for (int i = 0; i < 6; i++)
            pin[i] = 0;
        cursor = 0;
    }

    // show or hide the red error message
    public final void setInvalid(boolean on)
    {
        // Returning early when nothing changes avoids wiping the entry or repainting needlessly.
        if (invalid == on)
            return;
 
        // Turning the error on clears the typed digits so the user starts over.
        if (on) {
            invalid = true;
            clear();
        } else
            invalid = false;
        super.repaintArea();
    }
    
    public final boolean handlePointer(int x, int y) {
        return false;
    }

    public final boolean handleKey(int key, boolean held) {
        // Repeat events from a held key are consumed without acting, so one press edits one cell.
        if (held)
            return true;
        // Every listed code is consumed, and unrecognized keys return false so the caller can
        // handle them.
        switch (key) {
           case -7:
           case -6:
           case -2:
           case Canvas.KEY_POUND:
           case Canvas.KEY_STAR:
                deleteDigit();
                return true;

            // Advances like -3; a cursor on an empty cell stays put.
            case -5:
                moveCursorRight();
                getPin();
                return true;

           case -4:
                adjustDigit(false);
                return true;

           case -3: 
                moveCursorRight();
                return true;

           case -1:
                adjustDigit(true);
                return true;
                
            default:
                // Digit keys arrive as their own character codes and are stored unchanged.
                if (key >= '0' && key <= '9') {
                    appendDigit((char) key);
                    return true;
                } else
                    return false;
        }
    }

    private void appendDigit(char c) 
    {
        // On the last cell a new digit overwrites the old one, because moveCursorRight will not
        // step past index 5.
        if (cursor < 6)
        {
            pin[cursor] = c;
            moveCursorRight();
            // remove error
            setInvalid(false);
            // Still needed because setInvalid(false) repaints only when the error was showing.
            super.repaintArea();
        }
    }

    private void deleteDigit() 
    {
        // On an empty cell the cursor steps back first and then clears that cell; on a filled cell
        // it clears in place and then steps back. Example: after typing 1, 2 the cursor is 2 on an
        // empty cell, so delete clears pin[1] and leaves the cursor at 1.
        if (pin[cursor] == 0) {
            if (cursor > 0)
                cursor = cursor - 1; 
            pin[cursor] = 0; // erase
        } else {
            // erase first
            pin[cursor] = 0; 
            // step backwards
            if (cursor > 0)
               cursor = cursor - 1;
        }
        // remove error
        setInvalid(false);
        super.repaintArea();
    }

    private void adjustDigit(boolean up)
    {
        // An empty cell becomes '0' in either direction; later presses cycle with wraparound, so
        // up on '9' gives '0' and down on '0' gives '9'.
        if (pin[cursor] == 0)
            pin[cursor] = '0'; 
        else
        {
            if (up)
            {
                 // roll up to '0'
                if (pin[cursor] < '9')
                    pin[cursor] = (char) (pin[cursor] + 1);
                else
                    pin[cursor] = '0';
            }
            else
            {
                 if (pin[cursor] > '0')
                    pin[cursor] = (char) (pin[cursor] - 1);
                 else
                    pin[cursor] = '9'; // roll down to '9'
            }
        }
        super.repaintArea();
    }

    private void moveCursorRight()
    {
        // The cursor moves only off a filled cell and never past the last index, so no empty cell
        // can appear before the cursor.
        if (pin[cursor] == 0) 
            return;
        
        if (cursor == 5) 
            return;
        
        cursor = cursor + 1;
        // Clearing the entered cell keeps every cell to the right of the cursor empty, which
        // deleteDigit and getPin rely on.
        pin[cursor] = 0;
        super.repaintArea();
    }

    /**
     * Paints the whole widget: a white background, the sign-in prompt or the error text at the
     * top, the sign-up prompt at the bottom, then the row of six digit cells. It also records the
     * drawn position in x and y.
     */
    public final void paint(final Painter g, int x, int y) {
        this.x = x;
        this.y = y;

        g.setColor(0xffffff);
        g.fillRect(x, y, width, height);

        g.setColor(0);
        final FontWrapper small = DisplayHolder.resources.getFont(Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(small);
        int textX = x + 10;
        int textY = y + 10;
        if (!invalid)
            drawLines(g, textX, textY, signInPrompt, small);
        else 
        {
             g.setColor(0xff0000);
             drawLines(g, textX, textY, errorPrompt, small);
             g.setColor(0);
        }

        // Room for two small-font lines plus a 10 pixel margin, measured up from the bottom edge.
        textY = y + height
           - 2*small.getFontHeight() - 10;
        drawLines(g, textX, textY, signUpPrompt, small);

        // Paint PIN
        g.setFont(font);

        // determine max digit width
        int widest = 0;
        // Finds the widest glyph among the digits the loop measures, so every cell gets the same
        // width.
        for (int i = 0; i < 9; i++) {
             int w = font.stringWidth(ParseUtil.intToString(i));
              if (w > widest)
                  widest = w;
        }

        // The gap is 1/17 of the space left after six bare digits, each cell is widened by one gap
        // on each side, and five gaps separate the cells; the leftover is halved to centre the
        // row. Example: width 240 and widest 10 give delta 180, gap 10, cell 30, a row of
        // 6*30+5*10 = 230 and a start offset of 5.
        int delta = width - (6 * widest);
        int gap = delta / 17;
        int digitHeight = font.getFontHeight() + 2;
        widest = widest + (2 * gap);

        delta = width - (6 * widest) - (5 * gap);
        int digitPixelX = delta/2;
        // Cells are centred vertically on the digit font height.
        int digitPixelY = y + (height - font.getFontHeight())/2;

        // The cursor cell uses the first palette and all other cells the second; both are rebuilt
        // on every paint.
        GraphicsUtil colorOn = new GraphicsUtil();
        colorOn.setup(0x6792e8, 0x225fda, 0x1f56c4, (short) 0x2);

        GraphicsUtil colorOff = new GraphicsUtil();
        colorOff.setup(0xa7b5c7, 0x8d9fb6, 0x8195ae, (short) 0x1);

        for (int i = 0; i < 6; i++)
        {
            GraphicsUtil pal = (i == cursor) ? colorOn : colorOff;
            pal.drawTapered(g, digitPixelX, digitPixelY, widest, digitHeight);

            char c = pin[i];
            // Empty cells show a bullet placeholder instead of a digit.
            if (c == 0) 
                c = StringUtil.bullet();

            g.setColor(0xffffff);
            g.drawChar(c, digitPixelX + widest/2 + 1, digitPixelY + 3, Graphics.HCENTER | Graphics.TOP);

            digitPixelX = digitPixelX + widest + gap;
        }
    }

    /**
     * Draws the lines top-down, one pixel apart beyond the font height, with anchor 0, which MIDP
     * treats as top-left.
     */
    private static void drawLines(final Painter g, int x, int y, final String[] lines, final FontWrapper font)
    {
        final int lineHeight = font.getFontHeight() + 1;
        int cur = y;
        for (int i = 0; i < lines.length; i++) 
        {
            g.drawString(lines[i], x, cur, 0);
            cur = cur + lineHeight;
        }
    }
}
