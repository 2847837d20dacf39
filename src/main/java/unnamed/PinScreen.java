/*
 * Draws a six-digit PIN entry screen and handles its keys. Digit keys fill a fixed char buffer,
 * delete keys shrink it, and a submit key posts event 300 with the PIN once all six digits are in.
 * An invalid flag swaps the bottom help text for an error message and clears the entered digits;
 * entering or deleting a digit clears the flag again. paint lays out six equal cells centred
 * across the width.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PinScreen extends Component {
   /**
    * Holds up to six digits; only the first pinLength are entered, and the rest are stale.
    */
   private char[] pin;
   private int pinLength;
   private boolean invalid;
   private static String[] enterPinLines = new String[]{"Enter the PIN code", "of your Orbitly account:"};
   private static String[] needAccountLines = new String[]{"Need an account?", "Go to orbitly.example on", "your computer"};
   private static String[] invalidPinLines = new String[]{"PIN Code is invalid", "Please try again"};

   public PinScreen(Canvas context) {
      super(context);
      super.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
      this.pin = new char[6];
   }

   public final String getPinCode() {
      // Null until exactly six digits are entered.
      return pinLength == 6 ? new String(pin) : null;
   }

   public final void clearPin() {
      pinLength = 0;
   }

   public final void setInvalid(boolean isInvalid) {
      if (invalid == isInvalid) {
         return;
      }

      // Flagging invalid also empties the PIN so the user starts over; returning early when
      // nothing changes avoids a needless repaint.
      if (isInvalid) {
         invalid = true;
         clearPin();
      } else {
         invalid = false;
      }

      super.repaint();
   }

   public final boolean handlePointer(int type, int stroke) {
      return false;
   }

   public final boolean handleKey(int keyCode, boolean repeat) {
      // Key repeats are consumed but ignored, so holding a digit enters it once.
      if (repeat) {
         return true;
      }

      switch(keyCode) {
         case -7:
         case -6:
         case -2:
         case Canvas.KEY_POUND:
         case Canvas.KEY_STAR:
            deleteDigit();
            return true;
         case -5:
            if (getPinCode() != null) {
               eventSink.handleEvent(300, getPinCode());
            }

            return true;
         default:
            if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
               // MIDP digit key codes equal their character codes, so the cast stores the digit
               // character itself.
               appendDigit((char)keyCode);
               return true;
            } else {
               return false;
            }
      }
   }

   private void appendDigit(char digit) {
      if (pinLength < 6) {
         pin[pinLength] = digit;
         ++pinLength;
         setInvalid(false);
         super.repaint();
      }
   }

   private void deleteDigit() {
      if (pinLength > 0) {
         --pinLength;
      }

      setInvalid(false);
      super.repaint();
   }

   public final void paint(Graphics graphics, int offsetX, int offsetY) {
      this.x = offsetX;
      this.y = offsetY;
      graphics.setColor(16777215);
      graphics.fillRect(offsetX, offsetY, super.width, super.height);
      graphics.setColor(0);
      Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      graphics.setFont(smallFont);
      int textX = offsetX + 10;
      drawLines(graphics, textX, offsetY + 10, enterPinLines, smallFont);
      // Leaves room for three lines of help text plus a 10-pixel margin above the bottom edge.
      int yPos = offsetY + super.height - 3 * smallFont.getHeight() - 10;
      if (!invalid) {
         drawLines(graphics, textX, yPos, needAccountLines, smallFont);
      } else {
         graphics.setColor(16711680);
         drawLines(graphics, textX, yPos, invalidPinLines, smallFont);
      }

      graphics.setFont(super.font);
      int digitWidth = 0;

      for(int digit = 0; digit < 9; ++digit) {
         int charWidth;
         if ((charWidth = super.font.stringWidth(ValueUtil.intToString(digit))) > digitWidth) {
            digitWidth = charWidth;
         }
      }

      // The width splits into six digits and 17 paddings: two inside each of the six cells and
      // five gaps between them. With width 240 and digitWidth 20, padding is 120 / 17 = 7,
      // cellWidth is 34, and the row spans 6 * 34 + 5 * 7 = 239, so startX is 0.
      int totalPadding = super.width - 6 * digitWidth;
      int horizontalPadding = totalPadding / 17;
      int cellHeight = super.font.getHeight() + 2;
      int cellWidth = digitWidth + 2 * horizontalPadding;
      int startX = (super.width - 6 * cellWidth - 5 * horizontalPadding) / 2;
      int centerY = offsetY + (super.height - super.font.getHeight()) / 2;
      ShapePainter shape;
      (shape = new ShapePainter()).setGradient(8364782, 4222435, 4222435, (short)1);

      for(int i = 0; i < 6; ++i) {
         shape.fillRounded(graphics, startX, centerY, cellWidth, cellHeight);
         // Unfilled positions show a bullet.
         char ch = i < pinLength ? pin[i] : Strings.bulletChar();
         graphics.setColor(16777215);
         // TOP|HCENTER centres the character in its cell.
         graphics.drawChar(ch, startX + cellWidth / 2 + 1, centerY + 3, Graphics.TOP | Graphics.HCENTER);
         startX += cellWidth + horizontalPadding;
      }

   }

   private static void drawLines(Graphics graphics, int x, int y, String[] lines, Font font) {
      int lineHeight = font.getHeight() + 1;

      for(int i = 0; i < lines.length; ++i) {
         graphics.drawString(lines[i], x, y, Graphics.TOP | Graphics.LEFT);
         y += lineHeight;
      }

   }
}
