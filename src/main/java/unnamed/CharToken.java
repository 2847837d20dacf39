/*
 * Pairs a key with the character it stands for.
 */
package unnamed;

public final class CharToken {
   public String key;
   public char character;

   public CharToken(String key, char character) {
      this.key = key;
      this.character = character;
   }
}
