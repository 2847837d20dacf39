/*
 * Looks up named values in a list of UrlParam entries and converts them to a requested type,
 * with isDeleted built on top of that lookup.
 */
package unnamed;

public final class RecordFieldReader {
   private ObjectList fields;

   public RecordFieldReader(ObjectList fields) {
      this.fields = fields;
   }

   /**
    * Scans in list order and ignores case, so the first field with a matching name wins; returns
    * null when none matches.
    */
   public final Object readField(String name, int type) {
      int count = this.fields.count;

      for(int index = 0; index < count; ++index) {
         UrlParam field;
         if(StringUtil.equalsIgnoreCase((field = (UrlParam)this.fields.get(index)).name, name)) {
            return ValueConverter.toTypedValue(field.value, type);
         }
      }

      return null;
   }

   public final boolean isDeleted() {
      Object value;
      // A missing field counts as not deleted; otherwise only the Integer value 1 means deleted.
      if((value = this.readField("_deleted", 3)) == null) {
         return false;
      } else {
         return ((Integer)value).intValue() == 1;
      }
   }
}
