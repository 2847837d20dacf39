/*
 * Static conversions between strings and numbers that swallow errors and return fallback values
 * instead of throwing.
 */
package unnamed;

public final class ParseUtil {
   public static String intToString(int value) {
      return String.valueOf(value);
   }

   public static String bytesToString(byte[] bytes) {
      return new String(bytes);
   }

   public static String objectToString(Object value) {
      return value.toString();
   }

   /**
    * Any failure, including null or text such as "12a", yields 0, so a bad value cannot be told
    * apart from "0".
    */
   public static int parseInt(String text) {
      try {
         return Integer.parseInt(text);
      } catch (Exception e) {
         return 0;
      }
   }

   public static long parseLong(String text) {
      try {
         return Long.parseLong(text);
      } catch (Exception e) {
         return 0L;
      }
   }

   /**
    * Accepts "1" or "true" in any case; null fails inside the try and gives false.
    */
   public static boolean parseBoolean(String text) {
      try {
         String lower = text.toLowerCase();
         return "1".equals(lower) || "true".equals(lower);
      } catch (Exception e) {
         return false;
      }
   }

   // signed values become an Integer, anything else a colon separated int array
   public static Object parseIntList(String text) {
      int[] empty;
      (empty = new int[1])[0] = 0;
      if(text != null && text.length() != 0) {
         if(text.charAt(0) != '+' && text.charAt(0) != '-') {
            String[] parts = StringUtil.split(text, ':');
            int[] values = new int[parts.length];

            for(int index = 0; index < parts.length; ++index) {
               values[index] = parseInt(parts[index]);
            }

            return values;
         } else {
            return new Integer(parseInt(text));
         }
      } else {
         return empty;
      }
   }
}
