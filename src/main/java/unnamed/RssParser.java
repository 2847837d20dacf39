/*
 * Reads an RSS document in two phases from one DocumentReader. readChannel consumes the rss and
 * channel elements and keeps lastBuildDate and ttl, then repeated nextItem calls return each
 * item's child elements as name/value fields until the document ends. The reader's position is
 * shared between calls, so readChannel must run first. Because the channel scan stops at the first
 * item tag, pendingItem hands that item over to the next nextItem call.
 */
package unnamed;

public final class RssParser 
{  
    private DocumentReader xmlReader;
    /**
     * True when readChannel stopped on an item tag that nextItem has not read yet.
     */
    private boolean pendingItem;

    public RssParser(final byte[] data) 
    {
        pendingItem = false;
        xmlReader = new DocumentReader();
        xmlReader.load(data);
    }
    
    // reads <channel> properties
    public final IndexedLabel readChannel()
    {
        // Expects rss and then channel as the element names; anything else returns null.
        xmlReader.skipToTag();
        if (!"rss".equals(xmlReader.getName()))
            return null;
        
        xmlReader.skipToTag();
        if (!"channel".equals(xmlReader.getName()))
            return null;
        
        String name;
        // parse Channel properties
        final IndexedLabel channel = new IndexedLabel();
        while (xmlReader.hasMore())
        {
            if (xmlReader.isStartTag()) {
                // check for primary tags
                if ((name = xmlReader.getName()).equals("title"))
                {
                    // Title, link and description are read only to move past their text; the
                    // results are not kept.
                    xmlReader.readString();
                }
                else if (name.equals("link"))
                {
                    xmlReader.readString();
                }
                else if (name.equals("description"))
                {
                   xmlReader.readString();
                }
                else if (name.equals("lastBuildDate"))
                {
                    // lastBuildDate is kept as text, and ttl is parsed as an int.
                    channel.lastBuildDate = xmlReader.readString();
                }
                else if (name.equals("ttl"))
                {
                    final String interval = xmlReader.readString();
                    channel.ttl = ParseUtil.parseInt(interval);
                }
                else if (name.equals("item"))
                {
                    // prematurely end channel object, pending first <item>
                    pendingItem = true;
                    return channel;
                }
            }
        }
        return channel;
    }

    // reads all <items> of a <channel> 
    public final RecordFieldReader nextItem() 
    {
        if (pendingItem)
        {
            // pending <item> from channel scan
            pendingItem = false;
            return readItem();
        }

        // search for next item
        while (xmlReader.hasMore())
        {
            // Skips every token other than an item start tag.
            if (xmlReader.isStartTag() && xmlReader.getName().equals("item"))
               return readItem();
        }
        return null;
    }
    
    // read next item, until </item>
    private RecordFieldReader readItem()
    {
      final ObjectList properties = new ObjectList();
      while (xmlReader.hasMore())
      {
        // Each child element's text is HTML-decoded and stored under its tag name; a child with no
        // readable text aborts the item with null.
        if (xmlReader.isStartTag()) 
        {
            final String key = xmlReader.getName();
            final String value = xmlReader.readString();
            if (key != null && value != null) 
            {
                final String text = HtmlEntities.unescape(value);
                properties.add(new UrlParam(key, text));
            }
            else
                // exception case: malformed item
                 return null;
        }
        else if (xmlReader.isEndTag() && xmlReader.getName().equals("item")) 
        {
            // return item containing name/value pairs
            return new RecordFieldReader(properties);
        }
      }
      // Input that ends before the item closes yields null.
      return null;
    }
}
