package unnamed;

/**
 * Stores settings as one nine-value record in the "system.settings" store. loadSettings reads it
 * at construction, with a default per field, and saveSettings deletes and rewrites the whole
 * store. Credentials and mode save at once; other setters only set dirty and leave writing to
 * saveIfDirty. The traffic counter restarts each new month.
 */
public final class Settings
{
	public static String deviceId;
	
	public String token;
	public String email;
	public int lastMonth;
	public int totalBytes;
	public int mode;
	public long lastCheckTime;
	public int listSize;
	public int textSize;
	public int animation;
	
	private RecordStoreManager store;
	private boolean dirty;
	
	public Settings(Platform platform)
	{
		deviceId = platform.getDeviceInfo();
		store = platform.getStore();
		loadSettings();
	}
	
	public final void saveIfDirty()
	{
		if (dirty) {
			saveSettings();
			dirty = false;
		}
	}
	
	/**
	 * Adds to this month's total, or restarts the count at this call's bytes when the month has
	 * changed; for example, 5000 bytes in a new month set totalBytes to 5000.
	 */
	public final void recordTraffic(int bytes)
	{
		dirty = true;
		if (TimeUtil.currentMonth() == lastMonth) {
			totalBytes = totalBytes + bytes;
		}
		else {
			lastMonth = TimeUtil.currentMonth();
			totalBytes = bytes;
		}
	}
	
	public final String getTrafficText()
	{
		// Integer division drops the remainder, so 2047 bytes show as "1 KB".
		int kb = totalBytes / 1024;
		StringBuffer sb = new StringBuffer();
		sb.append(ParseUtil.intToString(kb));
		sb.append(" KB");
		return sb.toString();
	}
	
	public final String getMonthLabel()
	{
		// lastMonth holds Calendar's zero-based month.
		return ParseUtil.intToString(lastMonth);
	}
	
	public final boolean hasToken()
	{
		return token.length() > 0;
	}
	
	/**
	 * Both values are required. Saving at once clears dirty, since nothing is left pending.
	 */
	public final void setCredentials(String token_, String email_)
	{
		if (token_ == null || email_ == null) {
			throw new Error("token amd email must not be null");
		}
		token = token_;
		email = email_;
		saveSettings();
		dirty = false;
	}
	
	public final void setMode(int mode_)
	{
		mode = mode_;
		saveSettings();
		dirty = false;
	}
	
	public final boolean isModeOne()
	{
		return mode == 1;
	}
	
	public final boolean isNetworkAllowed()
	{
		return isModeOne();
	}
	
	public final void markUpdated()
	{
		dirty = true;
		lastCheckTime = TimeUtil.currentMillis();
	}
	
	public final void clearUpdatePending()
	{
		markUpdated();
	}
	
	public final void setListSize(int listSize_)
	{
		listSize = listSize_;
		dirty = true;
	}
	
	public final void setTextSize(int textSize_)
	{
		textSize = textSize_;
		dirty = true;
	}
	
	public final void setAnimation(int animation_)
	{
		animation = animation_;
		dirty = true;
	}
	
	private void loadSettings()
	{
		RecordStoreAccess rs;
		if ((rs = store.openStore("system.settings")) == null) {
			return;
		}
		ObjectList2 entries = null;
		int[] ids;
		// Only the first record found is read. With no records, entries stays null and every field
		// takes its default.
		if ((ids = rs.findRecordIds(null, null, true)) != null) {
			entries = rs.readRecord(ids[0]);
		}
		token = readString(entries, 0, "");
		email = readString(entries, 1, "");
		lastMonth = readInt(entries, 2, TimeUtil.currentMonth());
		totalBytes = readInt(entries, 3, 0);
		mode = readInt(entries, 4, 1);
		lastCheckTime = readLong(entries, 5, TimeUtil.currentMillis());
		listSize = readInt(entries, 6, 0);
		textSize = readInt(entries, 7, 0);
		animation = readInt(entries, 8, 1);
		// Marks dirty even right after a load, so saveIfDirty writes at least once unless an
		// immediate save has cleared the flag.
		dirty = true;
		rs.closeStore();
	}
	
	private void saveSettings()
	{
		// Deleting first leaves a single record, and the slot order here must match the indices
		// loadSettings reads.
		store.deleteStore("system.settings");
		RecordStoreAccess rs;
		if ((rs = store.openStore("system.settings")) == null) {
			return;
		}
		Object[] entries = new Object[9];
		entries[0] = ((token != null) ? token : "");
		entries[1] = ((email != null) ? email : "");
		entries[2] = new Integer(lastMonth);
		entries[3] = new Integer(totalBytes);
		entries[4] = new Integer(mode);
		entries[5] = new Long(lastCheckTime);
		entries[6] = new Integer(listSize);
		entries[7] = new Integer(textSize);
		entries[8] = new Integer(animation);
		rs.addRecord(entries);
		rs.closeStore();
	}
	
	private static String readString(ObjectList2 entries, int index, String defaultValue)
	{
		Object object;
		// A missing slot, or one holding the wrong type, falls back to the default.
		if ((object = readValue(entries, index)) != null && object instanceof String) {
			return (String)object;
		}
		return defaultValue;
	}
	
	private static int readInt(ObjectList2 entries, int index, int defaultValue)
	{
		Object object;
		if ((object = readValue(entries, index)) != null && object instanceof Integer) {
			return ((Integer)object).intValue();
		}
		return defaultValue;
	}
	
	private static long readLong(ObjectList2 entries, int index, long defaultValue)
	{
		Object object;
		if ((object = readValue(entries, index)) != null && object instanceof Long) {
			return ((Long)object).longValue();
		}
		return defaultValue;
	}
	
	private static Object readValue(ObjectList2 entries, int index)
	{
		if (entries == null) {
			return null;
		}
		// Any exception from the list counts as a missing value.
		try {
			if (index >= entries.size()) {
				return null;
			}
			return entries.get(index);
		}
		catch (Exception e) {
			return null;
		}
	}
}
