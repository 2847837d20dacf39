/*
 * Describes one table column by name, numeric type code and position, and supplies the default
 * value a new row gets for that column's type.
 */
package unnamed;

public final class Column {
	public String name;
	public int type;
	public short index;
	
	public Column(String name, int type, short index) {
		this.name = name;
		this.type = type;
		this.index = index;
	}
	
	/**
	 * Only type codes 2, 3 and 5 yield a value; every other code throws.
	 */
	public final Object getDefault() {
		switch(type) {
			case 1 :
				throw new Error("You should NEVER call getDefault on PRIMARYKEY type, but generate a primay key instead");
			case 2 :
				return "";
			case 3 :
				return new Integer(0);
			case 6 :
				throw new Error("TODO : implement a default value for INTEGER LIST");
			case 5 :
				return new Long(TimeUtil.currentTimeMillis());
			default :
				throw new Error("invalid type");
		}
	}
}
