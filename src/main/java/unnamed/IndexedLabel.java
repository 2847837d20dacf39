/*
 * Plain pair of an integer index and a text label.
 */
package unnamed;

public final class IndexedLabel
{
    public int    index;
    public String label;
}
