/*
 * Holds one globally shared ResourceLoader set through a static setter.
 */
package unnamed;

public final class DisplayHolder {
    public static ResourceLoader resources;

    public static void setResources(ResourceLoader loader) {
        resources = loader;
    }
}
