package unnamed;

/**
 * Maps between keys and values (for option lists and flag fields). 
 */
public final class KeyValueMap {
    public String[] values;
    public String[] keys;

    /**
     * Parses a pipe-delimited key:value map.
     * 
     * @param str map definition
     */
    public KeyValueMap(String str) {
        if (str == null) {
            return;
        }
        String[] options = StringUtil.split(str, '|');
        this.keys = new String[options.length];
        this.values = new String[options.length];
        for (int i = 0; i < options.length; ++i) {
            String[] kvpair = StringUtil.split(options[i], ':');
            if (kvpair == null || kvpair.length < 1) {
                continue;
            }
            this.keys[i] = kvpair[0];
            this.values[i] = kvpair.length == 2 ? kvpair[1] : kvpair[0];
        }
    }

    /**
     * Returns the value matching a key, or "" when absent.
     * 
     * @param key key to look up
     * @return value, or "" when not found
     */
    public final String valueFor(String key) {
        if (this.keys == null) {
            return key;
        }
        for (int i = 0; i < this.keys.length; ++i) {
            if (this.keys[i].equals(key)) {
                return this.values[i];
            }
        }
        return "";
    }

    /**
     * Returns the next key in the map, wrapping to the first.
     * 
     * @param key current key
     * @return next key (wraps), or the first key when unknown
     */
    public final String nextKey(String key) {
        if (this.keys == null) {
            return key;
        }
        for (int i = 0; i < this.keys.length; ++i) {
            if (this.keys[i].equals(key)) {
                if (i < this.keys.length - 1) {
                    return this.keys[i + 1];
                }
                return this.keys[0];
            }
        }
        return this.keys[0];
    }
}
