/*
 * Callbacks a widget uses to report actions and to ask for full or partial repaints.
 */
package unnamed;

public interface ViewHost 
{
    void onSelectionChanged(final Object source);
    void onAction(final Object source, final int action);
    void repaint();   
    void repaint(int x, int y, int width, int height);
}
