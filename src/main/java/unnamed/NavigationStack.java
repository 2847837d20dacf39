package unnamed;

/**
 * A navigation history and stack for the device. It has a current index in
 * the stack, and allows a combination of back/forward/push/pop.
 * Pushing a new page removes the pages in front of the current index.
 */
public final class NavigationStack 
{
	// ================================ Fields ==========================================
	
	private ObjectList entries;
	/**
	 * -1 means the stack is empty. Otherwise index is the current entry's position in entries.
	 */
	private int index = -1;
	
	// =================================== Constructor ====================================	
	
	public NavigationStack(){ entries = new ObjectList(); }
	
	// =================================== Methods ========================================
	
	public final void clear(){ entries.clear(); index = -1; }
	
	/** Push a new screen to remember in the history */
	public final void push(final MaxUrl url, final String title)
	{
		// Create a new history item
		final HistoryEntry item = new HistoryEntry(url, title);
		// Repeating the current screen leaves the stack, including any forward entries, unchanged.
		if(url.sameAs(currentUrl())) // Don't push the same screen twice in a row
			return;
		
		// Remove all entries right of current index		
		if(index < entries.size - 1)
		{
			// Keeps entries 0..index. For example, with 5 entries at index 1, truncate(2) leaves
			// two entries, and the new push becomes index 2.
			entries.truncate(index + 1);
		}
		
		entries.add(item);
		index++;
	}
	
	/**
	 * Moves back one entry, and moves the current screen to that page.
	 * @return true if new current screen is set.
	 */
	public final boolean back()
	{ 
		if(!canGoBack()) return false;
		index--;
		return true;
	}
	
	/**
	 * Moves forward one entry, and moves the current screen to that page.
	 * @return true if new current screen is set.
	 */
	public final boolean forward()
	{
		if(!canGoForward()) return false;
		index++;
		return true;
	}
	
	/**
	 * Index 0 is the oldest entry, so back stops there.
	 */
	public final boolean canGoBack(){ return index > 0; }
	private boolean canGoForward(){ return index < entries.size -1; }
	
	/** Returns the current history entry (as opposed to current Url). */
	public final HistoryEntry currentEntry()
	{
		if(index == -1) return null;
		return (HistoryEntry)entries.get(index);
	}
	
	/** Returns the previous entry (as opposed to current Url). */
	public final HistoryEntry previousEntry()
	{
		return index >= 1 ? (HistoryEntry)entries.get(index -1) : null;
	}

	/** Removes the screen that is current from the history */
	public final void removeCurrent()
	{
		if(index == -1) return;
		// The previous entry becomes current, or the next one when the first entry is removed.
		// Removing the only entry returns index to -1.
		entries.remove(index); if(index > 0 || entries.size == 0) index--;
	}
	
	// ========================= Current Entry Facade ==========================
	
	public final MaxUrl currentUrl()
	{
		// Never returns null. An empty stack yields MaxUrl.empty(), and its scroll position reads
		// as 0.
		return currentEntry() == null ? MaxUrl.empty() : currentEntry().url;
	}
	
	public final int currentScroll()
	{
		return currentEntry() == null ? 0 : currentEntry().scrollPosition;
	}
	
	public final void setCurrentScroll(final int position)
	{
		HistoryEntry entry = currentEntry();
		// Does nothing on an empty stack.
		if(entry != null) entry.scrollPosition = position;
	}
}
