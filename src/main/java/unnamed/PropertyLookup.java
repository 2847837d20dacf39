/*
 * Answers built-in template lookups: device properties drawn from settings and helper classes, and
 * the if, equals and superior functions. Keys and function names are compared with
 * StringUtil.equalsIgnoreCase, and anything unrecognized yields null so callers can treat it as
 * undefined. Values come back as strings or boxed as Integer, Long or Boolean.
 */
package unnamed;

public final class PropertyLookup 
{
    // device/user properties
    public static Object resolveProperty(final String varName, final String keyName) 
    {
        Object output = null;
        // Only the device variable is known; every other variable resolves to null.
        if (StringUtil.equalsIgnoreCase(varName, "device")) 
            output = resolveDevice(keyName);
        return output;
    }

    private static Object resolveDevice(final String keyName) 
    {
        Object output = null;
        // Keys are tested in order and the first match wins; an unmatched key leaves null.
        if (StringUtil.equalsIgnoreCase(keyName, "now"))
            output = new Long(TimeUtil.currentMillis());
        else if (StringUtil.equalsIgnoreCase(keyName, "model"))
            output = Settings.deviceId;
        else if (StringUtil.equalsIgnoreCase(keyName, "version"))
            output = "1.4";
        else if (StringUtil.equalsIgnoreCase(keyName, "user")) 
            output = AppController.getSettings().email;
        else if (StringUtil.equalsIgnoreCase(keyName, "networkusage"))
            output = AppController.getSettings().getTrafficText();
        else if (StringUtil.equalsIgnoreCase(keyName, "networkusagemonth"))
            output = AppController.getSettings().getMonthLabel();
        else if (StringUtil.equalsIgnoreCase(keyName, "freememory"))
            output = new Integer(AppUtils.getFreeMemoryKb());
        else if (StringUtil.equalsIgnoreCase(keyName, "updateurl"))
            output = UpdateChecker.getUpdateInfo();
        else if (StringUtil.equalsIgnoreCase(keyName, "cachesize"))
            output = new Integer(CacheController.getCacheSizeKb());
        else if (StringUtil.equalsIgnoreCase(keyName, "mode"))
            output = new Integer(AppController.getSettings().mode);
        else if (StringUtil.equalsIgnoreCase(keyName, "listsize"))
            output = new Integer(AppController.getSettings().listSize);
        else if (StringUtil.equalsIgnoreCase(keyName, "textsize"))
            output = new Integer(AppController.getSettings().textSize);
        else if (StringUtil.equalsIgnoreCase(keyName, "animation"))
            output = new Integer(AppController.getSettings().animation);
        else if (StringUtil.equalsIgnoreCase(keyName, "hasPimApi"))
            output = new Boolean(ContactImporter.isPimSupported());
        else if (StringUtil.equalsIgnoreCase(keyName, "importReport"))
           output = ContactImporter.getSummary();
        return output;
    }

    // evaluates built-in functions
    public static Object resolveFunction(final String functionName, final String[] args) 
    {
        if (StringUtil.equalsIgnoreCase(functionName, "if")) 
        {
            // With three arguments the condition picks the second or the third; with two, a false
            // condition yields an empty string; any other count yields null. Example: if(x,a,b)
            // gives a when ParseUtil.parseBoolean reads x as true, and b otherwise.
            if (args != null && args.length == 3) 
            {
                if (ParseUtil.parseBoolean(args[0]))
                   return args[1];
                else
                   return args[2];
            } 
            else if (args != null && args.length == 2) 
            {
                if (ParseUtil.parseBoolean(args[0]))
                   return args[1];
                else
                   return "";
            } 
            else
                return null;
        } 
        else if (StringUtil.equalsIgnoreCase(functionName, "equals")) 
        {
            // Compares the two strings with StringUtil.equalsIgnoreCase and boxes the result.
            if (args != null && args.length == 2)
               return new Boolean(StringUtil.equalsIgnoreCase(args[0], args[1]));
            return null;
        } 
        else if (StringUtil.equalsIgnoreCase(functionName, "superior")) 
        {
            if (args != null && args.length == 2) 
            {
                // A numeric greater-than on values converted by ParseUtil.parseInt, so
                // superior(10,9) is true while a plain string comparison would rank "10" below
                // "9".
                final int first = ParseUtil.parseInt(args[0]);
                final int second = ParseUtil.parseInt(args[1]);
                return new Boolean(first > second);
            } 
            else
                return null;
        }
        // Unknown function names yield null.
        return null;
    }
}
