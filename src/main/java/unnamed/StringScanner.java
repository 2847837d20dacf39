package unnamed;

public final class StringScanner {
   private String source;
   private int position;
   private boolean trimResults;
   public String lastToken;
   public String matchedText;

   public StringScanner(String source, boolean trimResults) {
      this.source = source;
      this.trimResults = trimResults;
      this.position = 0;
   }

   public final boolean matchesCurrent(String text) {
      return this.matchedText != null && this.matchedText.equals(text);
   }

   public final boolean scanFor(String delimiter) {
      return this.scanAny(new String[]{delimiter});
   }

   public final boolean scanAny(String[] delimiters) {
      int index = this.position;

      while(index < this.source.length()) {
         for(int candidate = 0; candidate < delimiters.length; ++candidate) {
            if(this.source.startsWith(delimiters[candidate], index)) {
               this.recordToken(index, delimiters[candidate]);
               return true;
            }
         }

         ++index;
      }

      this.lastToken = null;
      return false;
   }

   public final boolean scanChar(char delimiter) {
      int index;
      if((index = this.source.indexOf(delimiter, this.position)) == -1) {
         this.lastToken = null;
         return false;
      } else {
         this.recordToken(index, String.valueOf(delimiter));
         return true;
      }
   }

   public final void scanEnd() {
      this.recordToken(this.source.length(), String.valueOf('\u0000'));
   }

   public final void setPosition(int position) {
      if(position < this.source.length()) {
         this.position = position;
      }

   }

   private void recordToken(int end, String delimiter) {
      this.lastToken = StringUtil.substringRange(this.source, this.position, end);
      if(this.trimResults) {
         this.lastToken = this.lastToken.trim();
      }

      this.matchedText = delimiter;
      this.position = end + delimiter.length();
   }
}
