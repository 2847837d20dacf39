/*
 * Callbacks for painting a list: one fills a background region, the other paints one element in
 * its row along with its selected state.
 */
package unnamed;

public interface ItemRenderer   
{
    public void fillRegion(final Painter g, int x, int y, int width, int height);
    
    public void drawItem(final Painter g, final FontWrapper font, final Object element, 
                         boolean selected, int x, int y, int width, int height);
}
