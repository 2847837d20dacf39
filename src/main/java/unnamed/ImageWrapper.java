/*
 * Thin wrapper over a MIDP Image, loaded only through load. Painter unwraps it to draw, and
 * GraphicsUtil reads its size to place icons.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageWrapper {
   public Image image;

   private ImageWrapper(Image image) {
      this.image = image;
   }

   public static ImageWrapper load(String path) throws IOException {
      return new ImageWrapper(Image.createImage(path));
   }

   public final int getWidth() {
      return this.image.getWidth();
   }

   public final int getHeight() {
      return this.image.getHeight();
   }
}
