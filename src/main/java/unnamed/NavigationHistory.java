package unnamed;

/**
 * Keeps a back/forward list in which index points at the current entry and is -1 while empty.
 */
public final class NavigationHistory
{
	private ObjectList stack;
	private int index;
	
	public NavigationHistory()
	{
		index = -1;
		stack = new ObjectList();
	}
	
	public final void clear()
	{
		stack.clear();
		index = -1;
	}
	
	public final void push(MaxUrl url, String title)
	{
		HistoryEntry entry = new HistoryEntry(url, title);
		// Pushing the current URL again is ignored. Otherwise entries after index are dropped
		// before appending; for example, 4 entries at index 1 truncate to 2, and the new entry
		// becomes index 2.
		if (url.isSameUrl(currentUrl())) {
			return;
		}
		if (index < stack.count - 1) {
			stack.truncate(index + 1);
		}
		stack.add(entry);
		index++;
	}
	
	/**
	 * Moves index back one entry and returns true, or returns false at the first entry.
	 */
	public final boolean back()
	{
		if (!canGoBack()) return false;
		index--;
		return true;
	}
	
	public final boolean forward()
	{
		if (!canGoForward()) return false;
		index++;
		return true;
	}
	
	public final boolean canGoBack()
	{
		return index > 0;
	}
	
	private boolean canGoForward()
	{
		return index < stack.count - 1;
	}
	
	public final HistoryEntry currentEntry()
	{
		if (index == -1) {
			return null;
		}
		return (HistoryEntry)stack.get(index);
	}
	
	public final HistoryEntry previousEntry()
	{
		if (index < 1) return null;
		return (HistoryEntry)stack.get(index - 1);
	}
	
	public final void removeCurrent()
	{
		if (index == -1) {
			return;
		}
		stack.removeAt(index);
		// The previous entry becomes current, or the next one when the first entry is removed.
		if (index > 0 || stack.count == 0) index--;
	}
	
	public final MaxUrl currentUrl()
	{
		// An empty history returns MaxUrl.create() rather than null.
		if (currentEntry() == null) return MaxUrl.create();
		return currentEntry().url;
	}
	
	public final int currentScroll()
	{
		return (currentEntry() == null) ? 0 : currentEntry().scrollPosition;
	}
	
	public final void setCurrentScroll(int posY)
	{
		HistoryEntry entry;
		if ((entry = currentEntry()) == null) {
			return;
		}
		entry.scrollPosition = posY;
	}
}
