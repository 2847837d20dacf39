/*
 * Named, typed view over an ObjectList of strings. getItem returns null for indexes outside
 * 0..count-1 and removes surrounding quotes from items.
 */
package unnamed;

public final class NamedList
{
  public String name;
  public int kind;

  private ObjectList list;

  public NamedList(String name, int kind, ObjectList list)
  {
    this.name=name;
    this.kind=kind;
    this.list=list;
  }

   public final String getItem(int index)
   {
      String s=null;
      if(index>=0
      && index <list.count)
      {
        s=(String)list.get(index);

        if(StringUtil.isQuoted(s)) // strip quotes from list-items
            s=StringUtil.stripQuotes(s);
      }
      return s;
   }

   public final int getCount()
   {
     return list.count;
   }
}
