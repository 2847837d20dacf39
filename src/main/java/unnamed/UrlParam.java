/*
 * Mutable name/value pair holding one URL parameter, both fields public.
 */
package unnamed;

public final class UrlParam
{
	public String name;
	public String value;

	public UrlParam (String pname, String pvalue)
	{
		this.name = pname;
		this.value = pvalue;
	}
}
