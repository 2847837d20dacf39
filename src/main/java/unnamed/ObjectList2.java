package unnamed;

/**
 * Read-only view over an array. A null array counts as empty, and any failing index, such as -1 or
 * one past the end, returns null instead of throwing.
 */
public final class ObjectList2
{
    private Object[] items;

    public ObjectList2(Object[] array)
    {
        this.items = array;
    }

    public final int size()
    {
        if (this.items != null)
        {
            return this.items.length;
        }
        else
        {
            return 0;
        }
    }

    public final Object get(int index)
    {
        try
        {
            return this.items[index];
        }
        catch (Exception ex)
        {
            return null;
        }
    }

}
