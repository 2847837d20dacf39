/*
 * Stand-in for the phone's JSR-75 PIM API (MicroEmulator has none): one phone book entry with the
 * JSR-75 field, attribute and element codes and the getters ContactReader calls. Its values come
 * from ContactList's file lines.
 */
package javax.microedition.pim;

import java.util.Vector;

/**
 * In JSR-75, Contact is an interface extending PIMItem and its items come from a ContactList; here
 * it is a class with a package-private constructor and an add(String) method that ContactList
 * calls for each line of the phone book file.
 */
public class Contact {
    public static final int ADDR = 100;
    public static final int EMAIL = 103;
    public static final int FORMATTED_ADDR = 104;
    public static final int FORMATTED_NAME = 105;
    public static final int NAME = 106;
    public static final int NICKNAME = 107;
    public static final int NOTE = 108;
    public static final int ORG = 109;
    public static final int TEL = 115;
    public static final int TITLE = 116;
    public static final int URL = 118;

    public static final int ATTR_FAX = 4;
    public static final int ATTR_MOBILE = 16;
    public static final int ATTR_WORK = 512;

    public static final int ADDR_POBOX = 0;
    public static final int ADDR_STREET = 2;
    public static final int ADDR_LOCALITY = 3;
    public static final int ADDR_REGION = 4;
    public static final int ADDR_POSTALCODE = 5;
    public static final int ADDR_COUNTRY = 6;

    public static final int NAME_FAMILY = 0;
    public static final int NAME_GIVEN = 1;
    public static final int NAME_OTHER = 2;
    public static final int NAME_PREFIX = 3;
    public static final int NAME_SUFFIX = 4;

    private static final String[] FIELD_NAMES = {"ADDR", "EMAIL", "FORMATTED_ADDR", "FORMATTED_NAME", "NAME",
        "NICKNAME", "NOTE", "ORG", "TEL", "TITLE", "URL"};
    private static final int[] FIELD_IDS = {ADDR, EMAIL, FORMATTED_ADDR, FORMATTED_NAME, NAME,
        NICKNAME, NOTE, ORG, TEL, TITLE, URL};

    /** One {Integer field, Integer attributes, String or String[] value} per value, in file order. */
    private final Vector values = new Vector();

    Contact() {
    }

    /** Adds the value of a line "FIELD[;ATTR...]=value". */
    void add(String line) throws PIMException {
        int eq = line.indexOf('=');
        String[] head = (eq < 0 ? line : line.substring(0, eq)).trim().split(";");
        String text = eq < 0 ? "" : line.substring(eq + 1).trim();
        int field = -1;
        for (int i = 0; i < FIELD_NAMES.length; i++)
            if (FIELD_NAMES[i].equalsIgnoreCase(head[0]))
                field = FIELD_IDS[i];
        if (field < 0)
            throw new PIMException("Unknown phone book field: " + line, PIMException.GENERAL_ERROR);
        int attributes = 0;
        for (int i = 1; i < head.length; i++) {
            String a = head[i].trim().toUpperCase();
            attributes |= a.equals("MOBILE") ? ATTR_MOBILE : a.equals("FAX") ? ATTR_FAX : a.equals("WORK") ? ATTR_WORK : 0;
        }
        Object value = text;
        if (field == NAME || field == ADDR) {
            String[] parts = new String[field == NAME ? 5 : 7];
            String[] given = text.split(";", -1);
            for (int i = 0; i < parts.length && i < given.length; i++)
                parts[i] = given[i].trim().length() == 0 ? null : given[i].trim();
            value = parts;
        }
        values.addElement(new Object[] {Integer.valueOf(field), Integer.valueOf(attributes), value});
    }

    public int[] getFields() {
        Vector ids = new Vector();
        for (int i = 0; i < values.size(); i++) {
            Object id = ((Object[]) values.elementAt(i))[0];
            if (!ids.contains(id))
                ids.addElement(id);
        }
        int[] fields = new int[ids.size()];
        for (int i = 0; i < fields.length; i++)
            fields[i] = ((Integer) ids.elementAt(i)).intValue();
        return fields;
    }

    public int countValues(int field) {
        int count = 0;
        for (int i = 0; i < values.size(); i++)
            if (((Integer) ((Object[]) values.elementAt(i))[0]).intValue() == field)
                count++;
        return count;
    }

    public int getAttributes(int field, int index) {
        return ((Integer) value(field, index)[1]).intValue();
    }

    public String getString(int field, int index) {
        return (String) value(field, index)[2];
    }

    public String[] getStringArray(int field, int index) {
        return (String[]) value(field, index)[2];
    }

    private Object[] value(int field, int index) {
        for (int i = 0; i < values.size(); i++) {
            Object[] v = (Object[]) values.elementAt(i);
            if (((Integer) v[0]).intValue() == field && index-- == 0)
                return v;
        }
        // A missing field or index throws IndexOutOfBoundsException, as in JSR-75, but here a
        // field the phone does not support gets the same exception instead of
        // UnsupportedFieldException.
        throw new IndexOutOfBoundsException("No such value of field " + field);
    }
}
