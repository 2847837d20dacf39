package unnamed;

/**
 * Maps a script call of the form scope.method to a command id from a fixed table. It checks the
 * method name, the minimum argument count and the scope, then wraps the call in a NamedList.
 */
public final class CommandRegistry
{
    /**
     * Each entry gives the command id, the required scope (null means any scope), the method name
     * and the minimum argument count.
     */
    private static ItemInfo[] commands = {
        new ItemInfo(1, "window", "open", 2),
        new ItemInfo(3, "window", "next", 0),
        new ItemInfo(4, "window", "previous", 0),
        new ItemInfo(2, "window", "reload", 0),
        new ItemInfo(8, "window", "alert", 1),

        new ItemInfo(5, "history", "back", 0),
        new ItemInfo(6, "history", "forward", 0),
        new ItemInfo(7, "history", "remove", 0),

        new ItemInfo(9, null, "execute", 0),
        new ItemInfo(12, null, "edit", 0),

        new ItemInfo(10, "device", "signout", 0),
        new ItemInfo(11, "device", "signin", 0),
        new ItemInfo(13, "device", "checkupdate", 0),
        new ItemInfo(14, "device", "clearcache", 0),
        new ItemInfo(15, "device", "setmode", 1),
        new ItemInfo(16, "device", "setlistsize", 1),
        new ItemInfo(17, "device", "settextsize", 1),
        new ItemInfo(18, "device", "setanimation", 1),
        new ItemInfo(19, "device", "importcontacts", 0)
    };

    /**
     * A null scope means "window". Both names are lowercased, so matching ignores case against the
     * lowercase table. Only the first entry whose method name matches is considered. For example,
     * "device.open" reaches the open entry, its scope differs, and null is returned without a
     * further search. method and args must be non-null. Too few arguments also gives null.
     */
    public static NamedList find(String scope, String method, ObjectList args)
    {
        String scopeLower = scope == null ? "window" : scope.toLowerCase();
        String methodLower = method.toLowerCase();
        for (int i = 0; i < commands.length; i++)
        {
            ItemInfo entry;
            if ((entry = commands[i]).method.equals(methodLower))
            {

                if (entry.minArgs > args.count)
                {
                    return null;
                }

                if (entry.scope == null || entry.scope.equals(scopeLower))
                {
                    return new NamedList(scopeLower, entry.id, args);
                }

                return null;
            }
        }

        return null;
    }

    /**
     * True only for ids 1, 5, 6, 2 and 12.
     */
    public static boolean isNavigation(int command)
    {
        if(command == 1
                || command == 5
                || command == 6
                || command == 2
                || command == 12)
            return true;
        return false;
    }

}
