/*
 * Builds a text string from key presses in one of three modes, chosen when the object is
 * constructed. Each accepted key maps to a group of chars. Pressing the same key again within 1000
 * ms replaces the last char with the next char of the group, cycling round. Otherwise the first
 * char of the group is appended. lastKey and lastPressTime carry that state between presses, and
 * clear and backspace reset them. Rejected keys return false and leave the text and state
 * unchanged.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class MultiTapInput
{

    public MultiTapInput(int mode)
    {
        this.mode = mode;
        text = new StringBuffer();
    }

    public boolean pressKey(int key)
    {
        String chars = charsForKey(key);
        if(chars == null)
            return false;
        // In mode 1, pressing '2' quickly three times gives "a", then "b", then "c". A fifth quick
        // press gives '2' and then wraps back to "a". The second is measured from the previous
        // press, not from the first.
        if(key == lastKey && System.currentTimeMillis() - lastPressTime < 1000L)
        {
            if(text.length() > 0)
            {
                int idx = text.length() - 1;
                char lastChar = text.charAt(idx);
                text.setCharAt(idx, nextChar(chars, lastChar));
            }
        } else
        {
            text.append(nextChar(chars, '\0'));
        }
        lastKey = key;
        lastPressTime = System.currentTimeMillis();
        return true;
    }

    /**
     * '\0' asks for the start of the group. A char not in the group is returned unchanged. The
     * last char of the group wraps to the first.
     */
    private static char nextChar(String chars, char c)
    {
        if(c != 0)
        {
            int i = chars.indexOf(c);
            if(i == -1)
                return c;
            if(i + 1 < chars.length())
                return chars.charAt(i + 1);
            else
                return chars.charAt(0);
        } else
        {
            return chars.charAt(0);
        }
    }

    /**
     * Mode 1 indexes keypad groups by key minus KEY_NUM0. Mode 2 maps 'a' to 'z' and digits to
     * themselves, so a quick repeat rewrites the same char. Mode 3 maps a letter to its pair
     * group, so a quick repeat of 'q' toggles between q and w, while digits map to themselves.
     * Mode 0 and any other value accept no key.
     */
    private String charsForKey(int key)
    {
        switch(mode)
        {
        case 1:
            if(key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9)
                return KEY_LETTERS[key - Canvas.KEY_NUM0];
            else
                return null;

        case 2:
            if(key >= 97 && key <= 122 || key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9)
                return String.valueOf((char)key);
            else
                return null;

        case 3:
            if(key >= 97 && key <= 122)
            {
                char c = (char)key;
                for(int i = 0; i < LETTER_GROUPS.length; i++)
                    if(LETTER_GROUPS[i].indexOf(c) > -1)
                        return LETTER_GROUPS[i];

                return null;
            }
            if(key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9)
                return String.valueOf((char)key);
            else
                return null;

        case 0:
        default:
            return null;
        }
    }

    public String getText()
    {
        return text.length() != 0 ? text.toString() : null;
    }

    public void clear()
    {
        text.delete(0, text.length());
        lastKey = 0;
        lastPressTime = 0L;
    }

    public void backspace()
    {
        // Timing is reset only when the text becomes empty. Otherwise, pressing the last key again
        // within a second cycles the char that is now last.
        if(text.length() > 0)
        {
            text.deleteCharAt(text.length() - 1);
            if(text.length() == 0)
            {
                lastKey = 0;
                lastPressTime = 0L;
            }
        }
    }

    private static final String KEY_LETTERS[] = {
        " 0", "1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"
    };
    private static final String LETTER_GROUPS[] = {
        "qw", "er", "ty", "ui", "op", "as", "df", "gh", "jk", "l", 
        "zx", "cv", "bn", "m"
    };
    private int mode;
    private StringBuffer text;
    private int lastKey;
    private long lastPressTime;
}
