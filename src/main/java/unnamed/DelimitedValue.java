/*
 * Splits a '|'-separated string into name, caption and extra, filling missing parts from the
 * earlier ones.
 */
package unnamed;

public final class DelimitedValue {
    public String name;
    public String caption;
    public String extra;

    public DelimitedValue(String encoded) {
        if (encoded == null) {
            return;
        }
        String[] parts;
        // Examples: "a" gives a, a, a; "a|b" gives a, b, b; "a|b|c|d" gives a, b, c, with parts
        // past the third ignored. A null input leaves all three fields null.
        if ((parts = StringUtil.split(encoded, '|')).length == 1) {
            name = parts[0];
            caption = name;
            extra = name;
        } else if (parts.length == 2) {
            name = parts[0];
            caption = parts[1];
            extra = caption;
        } else if (parts.length >= 3) {
            name = parts[0];
            caption = parts[1];
            extra = parts[2];
        }
    }
}
