/*
 * Checked exception whose message is never null; the parser argument is not used.
 */
package unnamed;

public final class LoadException extends Exception {
   public LoadException(String message, XmlParser parser) {
      super(message == null?"":message);
   }
}
