/*
 * Holds a visited page and its scroll offset, which starts at zero.
 */
package unnamed;

public final class HistoryEntry
{
	public MaxUrl page;
	public int scrollPosition;
	
	public HistoryEntry(MaxUrl page_, String title)
	{
		page = page_;
		scrollPosition = 0;
	}
}
