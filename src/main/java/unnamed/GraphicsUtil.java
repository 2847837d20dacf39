/*
 * Draws gradient bands, tapered bars, small icons and triangles with a Painter. The band methods
 * use the color rows prepared by ensureSize in GradientFill.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GraphicsUtil extends GradientFill {
   /**
    * One horizontal line is drawn per entry in pixels, so the band height follows the prepared
    * array.
    */
   public final void drawLines(Painter painter, int x, int y, int width, int height) {
      this.ensureSize(height);
      int right = x + width;

      for(int row = 0; row < this.pixels.length; ++row) {
         int lineY = y + row;
         painter.setColor(this.pixels[row]);
         painter.drawLine(x, lineY, right, lineY);
      }

   }

   // fills with rounded top and bottom corners
   public final void drawTapered(Painter painter, int x, int y, int width, int height) {
      // Top rows are inset 4, 3, 2 and 1 pixels; the inset then stays 0 and the final four rows
      // mirror the top with 1, 2, 3 and 4.
      this.ensureSize(height);
      int inset = 4;

      for(int row = 0; row < height; ++row) {
         painter.setColor(this.pixels[row]);
         int lineY = y + row;
         painter.drawLine(x + inset, lineY, x + width - inset, lineY);
         if(row < 4) {
            --inset;
         } else if(row >= height - 5) {
            ++inset;
         }
      }

   }

   /**
    * Returns the drawn image width, or 0 for an unknown type or an image that failed to load.
    * Graphics.LEFT draws at x and Graphics.RIGHT right-aligns within width; other values draw
    * nothing but still return the width.
    */
   public static int drawIcon(int iconType, Painter painter, int x, int y, int width, int height, int align) {
      String path;
      if(iconType == 2) {
         path = "/star.png";
      } else if(iconType == 3) {
         path = "/new.png";
      } else if(iconType == 4) {
         path = "/back.png";
      } else {
         if(iconType != 5) {
            return 0;
         }

         path = "/delete.png";
      }

      ImageWrapper image;
      if((image = DisplayHolder.resources.loadResource(path)) == null) {
         return 0;
      } else {
         // Centres vertically, e.g. height 30 with a 16 pixel image puts its top at y + 7.
         int top = y + (height - image.getHeight()) / 2;
         if(align == Graphics.LEFT) {
            painter.drawImage(image, x, top, Graphics.TOP | Graphics.LEFT);
         } else if(align == Graphics.RIGHT) {
            painter.drawImage(image, x + width - image.getWidth(), top, Graphics.TOP | Graphics.LEFT);
         }

         return image.getWidth();
      }
   }

   /**
    * Draws a filled triangle centred on x, one line per step of width 2*step+1, e.g. size 3 gives
    * widths 1, 3 and 5, growing below y or, when not downward, above it.
    */
   public static void drawTriangle(Painter painter, int x, int y, int size, boolean downward) {
      int step;
      if(downward) {
         for(step = 0; step < size; ++step) {
            painter.drawLine(x - step, y + step, x + step, y + step);
         }

      } else {
         for(step = 0; step < size; ++step) {
            painter.drawLine(x - step, y - step, x + step, y - step);
         }

      }
   }
}
