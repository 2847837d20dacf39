package unnamed;

/**
 * Adds nothing to ViewCallback. It only marks the sign-in screen as a type.
 */
public interface FormListener extends ViewCallback {
}
