/*
 * Maps a scoped command name and its arguments to a numbered command item through a fixed table,
 * and tells which command numbers count as navigation.
 */
package unnamed;

public final class CommandRouter {
	private static RecordHeader[] COMMANDS = new RecordHeader[]{
		new RecordHeader(1, "window", "open", 2),
		new RecordHeader(3, "window", "next", 0), 
		new RecordHeader(4, "window", "previous", 0), 
		new RecordHeader(2, "window", "reload", 0), 
		new RecordHeader(8, "window", "alert", 1), 
		new RecordHeader(5, "history", "back", 0), 
		new RecordHeader(6, "history", "forward", 0), 
		new RecordHeader(7, "history", "remove", 0), 
		new RecordHeader(9, null, "execute", 0), 
		new RecordHeader(12, null, "edit", 0), 
		new RecordHeader(10, "device", "signout", 0), 
		new RecordHeader(11, "device", "signin", 0), 
		new RecordHeader(13, "device", "checkupdate", 0), 
		new RecordHeader(14, "device", "clearcache", 0), 
		new RecordHeader(15, "device", "setmode", 1), 
		new RecordHeader(16, "device", "setlistsize", 1),
		new RecordHeader(17, "device", "settextsize", 1), 
	};
	/**
	 * A null handle defaults to the window scope, and the handle and the command are compared in
	 * lowercase. Only the first entry whose method matches is checked: too few arguments or a
	 * different required scope gives null without trying later entries. An entry with a null scope
	 * accepts any handle.
	 */
	public static ListItem find(String handle, String cmd, ObjectList args) {
		if (handle == null)
			handle = "window";
		else
			handle = handle.toLowerCase();
		cmd = cmd.toLowerCase();
		for (int i = 0; i < COMMANDS.length; i++) {
			RecordHeader entry = COMMANDS[i];
			if (!entry.method.equals(cmd))
				continue;
			if (entry.minArgs > args.size)
				return null;
			if (entry.scope != null && !entry.scope.equals(handle)) {
				return null;
			}
			return new ListItem(handle, entry.type, args);
		}
		return null;
	}
	public static boolean isNavigation(int type) {
		switch(type) {
			case 1:
			case 12:
			case 5:
			case 6:
			case 2:
				return true;
		}
		return false;
	}
}
