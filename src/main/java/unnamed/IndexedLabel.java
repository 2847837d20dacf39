/*
 * Plain pair of an integer and a text: the ttl and lastBuildDate of an RSS channel.
 */
package unnamed;

public final class IndexedLabel
{
    public int    ttl;
    public String lastBuildDate;
}
