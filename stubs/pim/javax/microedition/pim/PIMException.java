/*
 * Stand-in for the phone's JSR-75 PIM API (MicroEmulator has none): the error of a phone book
 * call, with the JSR-75 reason code that ContactReader turns into a status.
 */
package javax.microedition.pim;

public class PIMException extends Exception {
    public static final int GENERAL_ERROR = 1;

    private final int reason;

    public PIMException(String message, int reason) {
        super(message);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
