/*
 * Stand-in for the phone's JSR-75 PIM API (MicroEmulator has none). The phone book is the plain
 * text file named by the system property "pim.contacts.file" (format: see ContactList); without
 * the property the phone has no contact lists. It holds one list, named after the file.
 */
package javax.microedition.pim;

public class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    private static final PIM instance = new PIM();

    public static PIM getInstance() {
        return instance;
    }

    public String[] listPIMLists(int pimListType) {
        String file = System.getProperty("pim.contacts.file");
        return pimListType != CONTACT_LIST || file == null ? new String[0] : new String[] {file};
    }

    public PIMList openPIMList(int pimListType, int mode, String name) throws PIMException {
        return new ContactList(name);
    }
}
