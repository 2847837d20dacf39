/*
 * Describes one data source: its ids, a URL template, a data type and ttl (minutes), and an ordered list
 * of ColumnDef fields. init must run first to set the ids and URL. Fields are then appended with
 * addField and looked up by position, by name ignoring case, or by key type.
 */
package unnamed;

public final class DataSource
{
    public String  fullId;
    public String  sourceId;

    private String  url;

    public int     dataType;
    public int     ttl; 

    private ObjectList fields = new ObjectList();
    private ColumnDef cachedKeyField;

    public final void init(String namespace, String id, String url, int type, int ttl)
    {
        if (id == null || id.length() == 0)
            throw new Error ("id attribute of DataSource must not be null");

        sourceId = id;

        this.url        = url;

        dataType        = type;
        this.ttl        = ttl;

        // Example: namespace app and id users give fullId app.users.
        fullId = namespace + "." + id;
    }

   // replaces the {UWS.*} placeholder prefix with the matching server URL
   public final String resolveUrl()
   {
        // Only one prefix is replaced, checked in the order USER, PUBLIC, BASE. Other URLs are
        // returned unchanged, and a null URL gives null.
        if (url == null)
            return null;
        if(url.startsWith("{UWS.USER}"))
            return ServerUrls.getUserUrl()+url.substring("{UWS.USER}".length());
        if(url.startsWith("{UWS.PUBLIC}"))
            return ServerUrls.getPublicUrl()+url.substring("{UWS.PUBLIC}".length());
        if(url.startsWith("{UWS.BASE}"))
            return ServerUrls.getBaseUrl()+url.substring("{UWS.BASE}".length());
        return url;
   }

   public final boolean isUserScoped()
   {
      if (url == null)
        return false;
      return url.startsWith("{UWS.USER}");
   }


   public final short getFieldCount()
   {
     return (short)fields.count;
   }

    public final ColumnDef getField(short index)
    {
      return ((ColumnDef)(fields.get(index)));
    }

   public final ColumnDef findField(String name)
   {
        for(short i=0;i<fields.count;i++)
        {
            ColumnDef cd=(ColumnDef)fields.get(i);

            if(StringUtil.equalsIgnoreCase(cd.name,name))
                return cd;
        }
        return null;
   }

    public final short getKeyIndex()
    {
      ColumnDef fd=getKeyField();
      // Returns the key field's index, or -1 when no field has type 1.
      return (fd!=null) ? fd.index : -1;
    }

    public final ColumnDef getKeyField()
    {
        // The first type-1 field found is cached and kept. Without a key field every call scans
        // the list again and returns null.
        if (cachedKeyField != null)
            return cachedKeyField;
     
        for(short i=0;i<fields.count;i++)
        {
            ColumnDef fd=(ColumnDef)fields.get(i);
            if (fd.type == 1)  // key field
            {
                cachedKeyField = fd;
                return fd;
            }
        }
        return cachedKeyField;
    }


    public final void addField(ColumnDef cd)
    {
        fields.add(cd);
    }
}
