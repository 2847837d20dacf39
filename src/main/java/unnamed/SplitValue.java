/*
 * Splits a value on '|' into up to three parts, and a missing part repeats the last one given, so
 * a|b gives a, b, b. Parts beyond the third are ignored, and null leaves all three null.
 */
package unnamed;

public final class SplitValue {
    public String first;
    public String second;
    public String third;

    public SplitValue(String value) {
        if (value == null) {
            return;
        }
        String[] parts = Strings.split(value, '|');

        if (parts.length == 1) {
            this.first = parts[0];
            this.second = this.first;
            this.third = this.first;
        } else if (parts.length == 2) {
            this.first = parts[0];
            this.second = parts[1];
            this.third = this.second;
        } else {
            if (parts.length < 3) {
                return;
            }

            this.first = parts[0];
            this.second = parts[1];
            this.third = parts[2];
        }
    }
}
