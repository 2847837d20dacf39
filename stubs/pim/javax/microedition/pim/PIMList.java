/*
 * Stand-in for the phone's JSR-75 PIM API (MicroEmulator has none): an open list of the phone
 * book, with the members ContactReader calls.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
    Enumeration items() throws PIMException;

    void close() throws PIMException;

    boolean isSupportedArrayElement(int field, int element);
}
