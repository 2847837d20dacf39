/*
 * Holds one globally shared ResourceLoader set through a static setter.
 */
package unnamed;

public final class DisplayHolder {
    public static ResourceLoader display;

    public static void setDisplay(ResourceLoader callback) {
        display = callback;
    }
}
