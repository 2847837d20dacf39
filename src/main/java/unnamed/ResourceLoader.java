/*
 * Factory for fonts and images. An IOException while loading an image returns null, so callers
 * must check the result.
 */
package unnamed;

import java.io.IOException;

public final class ResourceLoader {
   public final FontWrapper getFont(int style, int size) {
      return FontWrapper.createFont(style, size);
   }

   public final ImageWrapper loadResource(String path) {
      try {
         return ImageWrapper.load(path);
      } catch (IOException e) {
         return null;
      }
   }
}
