/*
 * Keeps items in an array that doubles when full, with count marking how many leading slots are in
 * use. add, removeAt and truncate are the only methods that change count, and removeAt and
 * truncate null each slot they vacate. set writes into the array without touching count. get
 * returns null outside 0..count-1, while set, removeAt and toArray index the array directly.
 */
package unnamed;

/**
 * Growable list of objects. The element count is the public field count; indexes outside
 * 0..count-1 return null from get instead of throwing.
 */
public final class ObjectList
{
	public int count;
	private Object[] items;

	public ObjectList()
	{
		this(10);
	}

	public ObjectList(int capacity)
	{
		// A capacity of 0 or less becomes 1, so the doubling in add always grows the array (1 to 2
		// to 4); a length of 0 would double to 0.
		this.items = new Object[capacity > 0 ? capacity : 1];
	}

	public final void add(Object item)
	{
		if (this.count == this.items.length)
		{
			Object[] grown = new Object[this.items.length * 2];
			System.arraycopy(this.items, 0, grown, 0, this.count);
			this.items = grown;
		}
		this.items[this.count++] = item;
	}

	public final Object get(int index)
	{
		return index >= 0 && index < this.count ? this.items[index] : null;
	}

	public final void set(int index, Object item)
	{
		this.items[index] = item;
	}

	public final void removeAt(int index)
	{
		// Moves the count-index-1 items after index one slot left; with count 5 and index 1 that
		// is 3 items, and the duplicated last slot is then nulled.
		System.arraycopy(this.items, index + 1, this.items, index, this.count - index - 1);
		this.items[--this.count] = null;
	}

	public final void remove(int index)
	{
		this.removeAt(index);
	}

	public final void remove(Object item)
	{
		int index = this.indexOf(item);
		if (index >= 0)
		{
			this.removeAt(index);
		}
	}

	public final int indexOf(Object item)
	{
		for (int i = 0; i < this.count; i++)
		{
			// Matching uses equals, and only the first match is returned, so remove(Object) drops
			// one occurrence; a null item matches a null slot.
			if (item == null ? this.items[i] == null : item.equals(this.items[i]))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Keeps the first count entries.
	 */
	public final void truncate(int count)
	{
		// A count at or above the current one changes nothing.
		while (this.count > count)
		{
			this.items[--this.count] = null;
		}
	}

	public final void clear()
	{
		this.truncate(0);
	}

	public final Object[] toArray(Object[] target)
	{
		// target needs at least count slots; its slots from count on are left as they were.
		System.arraycopy(this.items, 0, target, 0, this.count);
		return target;
	}
}
