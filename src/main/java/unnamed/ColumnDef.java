/*
 * Describes one table column by name, numeric type and index in the table, and supplies the value a
 * new record gets for it.
 */
package unnamed;

public final class ColumnDef
{
    public String name;
    public short index;
    public int type;

    public ColumnDef(String name, int type, short index)
    {
        this.name = name;
        this.type = type;
        this.index = index;
    }

    /**
     * Type 2 gives an empty string, 3 gives zero and 5 gives the current Clock time. Types 1 and 6
     * and any other type throw an Error.
     */
    public final Object getDefault()
    {
        switch (this.type)
        {
            case 1:
                throw new Error("You should NEVER call getDefault on PRIMARYKEY type, but generate a primay key instead");
            case 2:
                return "";
            case 3:
                return new Integer(0);
            case 5:
                return new Long(TimeUtil.currentMillis());
            case 6:
                throw new Error("TODO : implement a default value for INTEGER LIST");
        }
        throw new Error("invalid type");
    }
}
