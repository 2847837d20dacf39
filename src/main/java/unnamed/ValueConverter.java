package unnamed;

/**
 * Converts raw string values into typed objects by field kind. 
 */
public final class ValueConverter {

    /**
     * Returns a typed value for a raw string and field type.
     * 
     * @param rawValue raw string value
     * @param type field kind
     * @return typed value
     */
    public static Object toTypedValue(String rawValue, int type) {
        switch (type) {
        case 1:
        case 2:
            return rawValue != null ? rawValue : "";
        case 3:
            return new Integer(ParseUtil.parseInt(rawValue));
        case 5:
            return rawValue != null ? new Long(TimeUtil.parseLongOrZero(rawValue)) : new Long(TimeUtil.currentMillis());
        case 6:
            return ParseUtil.parseIntList(rawValue);
        default:
            throw new Error("type not supported");
        }
    }
}
