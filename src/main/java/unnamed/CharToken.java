/*
 * Pairs a piece of text with the single delimiter character that goes with it.
 */
package unnamed;

public final class CharToken {
   public String text;
   public char delimiter;

   public CharToken(String text, char delimiter) {
      this.text = text;
      this.delimiter = delimiter;
   }
}
