/*
 * Thin wrapper over a MIDP Font, created only through createFont. Its measuring methods pass
 * straight to the Font, so callers such as ItemLayout depend on this class alone.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class FontWrapper {
   public Font font;

   private FontWrapper(Font font) {
      this.font = font;
   }

   public static FontWrapper createFont(int style, int size) {
      // style and size take the Font STYLE_ and SIZE_ constants.
      return new FontWrapper(Font.getFont(Font.FACE_SYSTEM, style, size));
   }

   public final int getFontHeight() {
      return this.font.getHeight();
   }

   public final int getBaseline() {
      return this.font.getBaselinePosition();
   }

   public final int charWidth(char character) {
      return this.font.charWidth(character);
   }

   public final int stringWidth(String text) {
      return this.font.stringWidth(text);
   }

   public final int substringWidth(String text, int offset, int length) {
      return this.font.substringWidth(text, offset, length);
   }

   public final int getFontSize() {
      return this.font.getSize();
   }
}
