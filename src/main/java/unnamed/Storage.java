/*
 * Declares value lookups by table and column or by arguments, plus a containment test.
 */
package unnamed;

public interface Storage 
{

	public Object get(String tablename, String column);
	public Object get(String tablename, String[] args);
	public boolean contains(String url);

}
