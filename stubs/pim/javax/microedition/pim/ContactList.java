/*
 * Stand-in for the phone's JSR-75 PIM API (MicroEmulator has none): the phone book, read from a
 * plain UTF-8 text file when the list is opened. One line per value, "FIELD[;ATTR...]=value";
 * a blank line ends a contact; lines starting with '#' are comments. FIELD is a Contact field
 * name (FORMATTED_NAME, NAME, NICKNAME, TEL, EMAIL, ORG, NOTE, TITLE, URL, ADDR, FORMATTED_ADDR),
 * ATTR one of MOBILE, FAX, WORK. NAME holds family;given;other;prefix;suffix and ADDR
 * pobox;extra;street;locality;region;postalcode;country (the JSR-75 element order); empty parts
 * are unset. Example:
 *   FORMATTED_NAME=Anna Berg
 *   TEL;MOBILE=+46 70 123 45 67
 *   ADDR=Box 12;;Main Street 1;Springfield;IL;12345;USA
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

public class ContactList implements PIMList {
    private final Vector contacts = new Vector();

    ContactList(String file) throws PIMException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            Contact contact = null;
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.length() == 0) {
                    contact = null;
                } else if (!line.startsWith("#")) {
                    if (contact == null) {
                        contact = new Contact();
                        contacts.addElement(contact);
                    }
                    contact.add(line);
                }
            }
        } catch (IOException e) {
            throw new PIMException("Cannot read the phone book " + file + ": " + e.getMessage(), PIMException.GENERAL_ERROR);
        }
    }

    public Enumeration items() throws PIMException {
        return contacts.elements();
    }

    public void close() throws PIMException {
    }

    public boolean isSupportedArrayElement(int field, int element) {
        return true;
    }
}
