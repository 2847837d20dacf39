package unnamed;

/**
 * Marker interface for UI screens.
 */
public interface Screen extends Display2 {
}
