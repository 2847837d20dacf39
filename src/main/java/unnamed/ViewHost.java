/*
 * Callbacks a widget uses to show messages and to ask for full or partial repaints.
 */
package unnamed;

public interface ViewHost 
{
    void showMessage(final Object arg);
    void showMessage(final Object arg, final int statusCode);
    void repaint();   
    void repaint(int x, int y, int width, int height);
}
