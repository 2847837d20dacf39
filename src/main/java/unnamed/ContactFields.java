/*
 * Key strings naming contact fields, such as the name, phone numbers, email, company and postal
 * address parts. Being static and not final, they can be reassigned at run time.
 */
package unnamed;

public final class ContactFields {
	public static String nameKey = "name";
	public static String mobileKey = "mobile";
	public static String phoneKey = "phone";
	public static String faxKey = "fax";
	public static String emailKey = "email";
	public static String companyKey = "company";
	public static String noteKey = "note";
	public static String streetKey = "street";
	public static String cityKey = "city";
	public static String zipcodeKey = "zipcode";
	public static String countryKey = "country";
	public static String stateKey = "state";
	public static String jobtitleKey = "jobtitle";
	public static String webpageKey = "webpage";
}
