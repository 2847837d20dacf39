/*
 * Holds a visited page and its scroll offset, which starts at zero.
 */
package unnamed;

public final class HistoryEntry
{
	public MaxUrl url;
	public int scrollPosition;
	
	public HistoryEntry(MaxUrl url_, String title)
	{
		url = url_;
		scrollPosition = 0;
	}
}
