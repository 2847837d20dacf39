/*
 * Declares a marker type that adds nothing to Display2's members.
 */
package unnamed;

public interface SignInHandler extends Display2 {

}
