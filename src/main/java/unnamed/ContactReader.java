/*
 * Reads contacts from the device's PIM contact lists one at a time and turns each into an array of
 * UrlParam entries. open lists the contact lists and opens the first one read-only.
 * nextContact then walks its items and moves on to each following list, closing the previous one.
 * listIndex, currentList and currentItems hold that position between calls, and status holds the
 * outcome of the last open or fetch. Each contact is reduced to a display name plus at most one
 * phone, fax, mobile, email, company, note, job title, web page and address.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

public final class ContactReader
{  
    /**
     * Names of all contact lists, taken once in open; listIndex points at the one currently open.
     */
    private String[]          listNames;
    private int               listIndex;

    /**
     * Open list and its item enumeration; currentList becomes null once the last list is exhausted
     * or closed.
     */
    private ContactList		    currentList;
    private Enumeration       currentItems;
    /**
     * 1 while reading succeeds, -2 on a SecurityException, -3 for an unsupported source, and -4
     * minus the PIMException reason on PIM errors.
     */
    private int               status;


    public final int getStatus()
    {
        return status;
    }


    /**
     * Only source 1 is handled. Returns the resulting status, except that an empty set of contact
     * lists returns -1 while status stays 1. Must be called before nextContact, which returns
     * null until a list is open.
     */
    public final int open(int source)
    {
        status = 1;

        // Internal Variables
         // PIM Instance
        javax.microedition.pim.PIM pimInstance;

        try
        {
          // get instance
          pimInstance = javax.microedition.pim.PIM.getInstance();

          // enumerate the Contact Lists
          switch (source)
          {
             case 1:
              listNames = pimInstance.listPIMLists(PIM.CONTACT_LIST);

              if (listNames.length == 0)
              {
      		 // No Address-Lists
      		 return -1;
               }

               listIndex = 0;

               currentList=(ContactList)pimInstance.openPIMList (
                              PIM.CONTACT_LIST, PIM.READ_ONLY, listNames[listIndex]);
               currentItems = currentList.items();
               break;
          default:
             status = -3;
          }
        }
        catch (javax.microedition.pim.PIMException pe)
        {
            // Example: reason 0 gives -4 and reason 2 gives -6.
            status =  -4 - pe.getReason();
            if (source == 1)
               closeList();
        }
        catch (SecurityException se)
        {
            status =  -2;
            if (source == 1)
               closeList();
        }
        return status;
    }


    /**
     * Returns the fields of the next contact across all lists. Returns null when no list is open,
     * after the last contact, or after a PIM or security error, which also sets status.
     */
    public final UrlParam[] nextContact()
    {

        if (currentList!=null)
          return fetchNext();
        else
          return null;
    }


    /**
     * Recurses once per exhausted list, so each empty list in a row adds a stack frame before a
     * contact or the end is reached.
     */
    private UrlParam[] fetchNext() // possible deep recursion depth
    {
      status = 1;

      if (currentItems.hasMoreElements())
        return convertContact((Contact)currentItems.nextElement());

        // set to null
        currentItems = null;
        // Closing sets currentList to null, so after the final list further calls to nextContact
        // return null straight away.
        closeList();

      try
      {
	        // is there an additional List ?
	        if (listIndex >= listNames.length-1)
	            return null;

              // Reached only when another list name remains; listIndex advances before the next
              // list is opened and its items enumerated.
              javax.microedition.pim.PIM pimInstance = javax.microedition.pim.PIM.getInstance ();
	            listIndex++;
             currentList=(ContactList)pimInstance.openPIMList (
                          PIM.CONTACT_LIST, PIM.READ_ONLY, listNames[listIndex]);
             currentItems = currentList.items();
   	 }
         catch (javax.microedition.pim.PIMException pe)
         {
             closeList();
             status = -4 - pe.getReason() ;
             return null;
         }
         catch (SecurityException se)
         {
             closeList();
             status = -2;
             return null;
         }

        // Starts over on the newly opened list, which may itself be empty.
        return fetchNext();
    }


    /**
     * Releases the open list; afterwards nextContact returns null until open is called again.
     */
    public final void close()
    {
      // Resources freigeben
      closeList();
    }


    /**
     * Ignores errors from close and always clears currentList, so repeated calls do nothing
     * further.
     */
    private void closeList()
    {
      if (currentList != null)
      {
          try
          {
              currentList.close();
          }
          catch (PIMException ex)
          {
          }

          currentList = null;

      }
    }


    /**
     * Walks the field IDs the contact reports and keeps one value per kind; later values of the
     * same kind overwrite earlier ones. The fshow flags record which optional kinds appeared, and
     * they decide both the array size and which entries are written.
     */
    private UrlParam[] convertContact(Contact theContact)
    {
      // functionshelpers
      String      formattedName = null;
      String[]    nameParts = null; // the structured name
      String      nickname = null;
      String[]    privAddress=null;
      String[]    buisAddress=null;
      String[]    formattedAddress=null;
      String[]    phone=null;
      String[]    fax=null;
      String[]    email=null;
      String      mobilePhone=null;
      String      note=null;
      String      company=null;
      String      jobtitle=null;
      String      webpage=null;

      boolean   fshowEmail=false;
      boolean   fshowPhone=false;
      boolean   fshowFax=false;
      boolean   fshowMobilePhone=false;
      boolean   fshowNote=false;
      boolean   fshowCompany=false;
      boolean   fshowJobTitle=false;
      boolean   fshowWebPage=false;


       // Phone... Adress...
      int[] fields = theContact.getFields();

      UrlParam[]	entries;

      // read the field names from the contact - and set the returntable fields
      int count;
      for (int i = 0; i < fields.length; i++)
      {
        switch (fields[i])
        {
           case Contact.ADDR:
		        // addresses
	            count = theContact.countValues (Contact.ADDR);

		        for (int y = 0; y < count; y++)
		        {
                  int attr = theContact.getAttributes (Contact.ADDR, y);

                  String[]	d=theContact.getStringArray(Contact.ADDR, y);

		          // Values carrying ATTR_WORK count as business addresses and all others as
		          // private; only the last of each survives.
		          if ((attr & Contact.ATTR_WORK) == Contact.ATTR_WORK)
              buisAddress= filterAddressFields(d);
		          else
		               privAddress = filterAddressFields(d);
		        }
		        break;

            case Contact.EMAIL:
		        // email
                if (!fshowEmail)
                  fshowEmail=true;
                // The flag is set even if every email value is null; the entry then holds an empty
                // string from firstNonNull.
                email=getFieldValues(theContact, Contact.EMAIL);
                break;

            case Contact.FORMATTED_ADDR:
                formattedAddress=getFieldValues(theContact, Contact.FORMATTED_ADDR);
                break;

            // Only the first NAME value is read; filterNameFields picks its structured parts.
            case Contact.NAME:
                // nameParts
                nameParts = filterNameFields(theContact.getStringArray(Contact.NAME, 0));
                break;

            case Contact.TEL:
		        // phone number
	            count = theContact.countValues (Contact.TEL);

		        for (int y = 0; y < count; y++)
		        {
                    int attr = theContact.getAttributes (Contact.TEL, y);

		            if ((attr & Contact.ATTR_MOBILE) == Contact.ATTR_MOBILE)
		            {
		               if (!fshowMobilePhone)
		                    fshowMobilePhone=true;

		                // Only the last mobile number is kept.
		                mobilePhone = theContact.getString (Contact.TEL, y);
		            }

		            if ((attr & Contact.ATTR_FAX) == Contact.ATTR_FAX)
		            {
		                if (!fshowFax)
		                    fshowFax=true;

		                if (fax == null)
		                    fax = new String[2];

						if ((attr & Contact.ATTR_WORK) == Contact.ATTR_WORK)
							fax[1] = theContact.getString (Contact.TEL, y);
						else
							fax[0] = theContact.getString (Contact.TEL, y);
		            }

		            // Numbers with neither the mobile nor the fax attribute are regular phones,
		            // split into private [0] and business [1]. A number marked both mobile and fax
		            // has already been stored in both places.
		            if ((attr &  Contact.ATTR_MOBILE) != Contact.ATTR_MOBILE && (attr &  Contact.ATTR_FAX) != Contact.ATTR_FAX)
					{
		                if (!fshowPhone)
		                    fshowPhone=true;

		                if (phone == null)
		                    phone = new String[2];

						if ((attr & Contact.ATTR_WORK) == Contact.ATTR_WORK)
							phone[1] = theContact.getString (Contact.TEL, y);
						else
							phone[0] = theContact.getString (Contact.TEL, y);
		            }
		        }
		        break;
            case Contact.NICKNAME:
                nickname = theContact.getString(Contact.NICKNAME, 0);
                break;
            case Contact.NOTE:
                if (!fshowNote)
                    fshowNote=true;
                note = theContact.getString(Contact.NOTE, 0);
                break;
            case Contact.FORMATTED_NAME:
                formattedName = theContact.getString (Contact.FORMATTED_NAME, 0);
                break;

            case Contact.ORG:
                if (!fshowCompany)
                   fshowCompany=true;
                company = theContact.getString (Contact.ORG, 0);
                break;

            case Contact.TITLE:
                if (!fshowJobTitle)
                   fshowJobTitle=true;
                jobtitle = theContact.getString (Contact.TITLE, 0);
                break;

            case Contact.URL:
              if (!fshowWebPage)
                   fshowWebPage=true;
              webpage = theContact.getString (Contact.URL, 0);
              break;

            default:
        }
      }

      // count the total number of fields
      int records = 1; //Vorname Nachname // name

      // Adds the number of entries the chosen address will produce to the single name entry, which
      // is always written.
      int addresses = addressCount(privAddress, buisAddress, formattedAddress);
      records += addresses;
      int optionalCount=0;

      if (fshowPhone)
        optionalCount++;

      if (fshowFax)
        optionalCount++;

      if (fshowEmail)
        optionalCount++;

      if (fshowMobilePhone)
        optionalCount++;

      if (fshowNote)
        optionalCount++;

      if (fshowCompany)
        optionalCount++;

      if (fshowJobTitle)
        optionalCount++;

      if (fshowWebPage)
        optionalCount++;

    // Sized as one name slot plus the address count plus one per set flag; each addEntry with a
    // true condition fills the next slot and advances p.
    entries = new UrlParam [records+optionalCount];

    int p=0;

    // ************ build the fileds ************

    // ------ Name & Nickname
     p = addEntry (true,p,entries,ContactFields.nameKey,formatDisplayName (formattedName, nameParts, nickname));

     // Entries are written in fixed order: name, mobile, phone, fax, email, company, note,
     // address, job title, web page.
     p = addEntry (fshowMobilePhone,p,entries,ContactFields.mobileKey, mobilePhone);

     // ------ Phone [Privat, Business]
     p = addEntry (fshowPhone, p, entries, ContactFields.phoneKey, firstNonNull(phone));
     // ------ Fax [Privat, Business]
     p = addEntry (fshowFax, p, entries,ContactFields.faxKey, firstNonNull(fax));

     p = addEntry (fshowEmail,p,entries, ContactFields.emailKey, firstNonNull(email));
     p = addEntry (fshowCompany,p,entries, ContactFields.companyKey, company);
     p = addEntry (fshowNote,p,entries, ContactFields.noteKey, note);
     // ----------------- ADRESSES [PRIVAT, FORMATTED, BUSI] -----------------
     p = addAddress (addresses, p, entries, privAddress, buisAddress, formattedAddress);
     // ------ Job
     p = addEntry (fshowJobTitle, p, entries, ContactFields.jobtitleKey, jobtitle);
     // URL
     p = addEntry (fshowWebPage, p, entries,ContactFields.webpageKey, webpage);

    return entries;
    }

    // picks the supported address elements: country, locality, PO box, postal code, region, street
    private String[] filterAddressFields(String[] in)
    {
        // addAddressEntries relies on this slot order. The method reads currentList, so it only
        // works while a list is open.
        String[] out = new String[6];
        if (currentList.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_COUNTRY)) out[0] = in[Contact.ADDR_COUNTRY];
        if (currentList.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_LOCALITY)) out[1] = in[Contact.ADDR_LOCALITY];
        if (currentList.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_POBOX)) out[2] = in[Contact.ADDR_POBOX];
        if (currentList.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_POSTALCODE)) out[3] = in[Contact.ADDR_POSTALCODE];
        if (currentList.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_REGION)) out[4] = in[Contact.ADDR_REGION];
        if (currentList.isSupportedArrayElement(Contact.ADDR, Contact.ADDR_STREET)) out[5] = in[Contact.ADDR_STREET];

        return out;
    }

    // picks the supported name elements
    private String[] filterNameFields(String[] in)
    {
      // Slots 0-4 hold family, given, other, prefix and suffix, and formatDisplayName reads them
      // by these positions.
      String[] out = new String[5];
      if (currentList.isSupportedArrayElement(Contact.NAME, Contact.NAME_FAMILY)) out[0] = in[Contact.NAME_FAMILY];
      if (currentList.isSupportedArrayElement(Contact.NAME, Contact.NAME_GIVEN)) out[1] = in[Contact.NAME_GIVEN];
      if (currentList.isSupportedArrayElement(Contact.NAME, Contact.NAME_OTHER)) out[2] = in[Contact.NAME_OTHER];
      if (currentList.isSupportedArrayElement(Contact.NAME, Contact.NAME_PREFIX)) out[3] = in[Contact.NAME_PREFIX];
      if (currentList.isSupportedArrayElement(Contact.NAME, Contact.NAME_SUFFIX)) out[4] = in[Contact.NAME_SUFFIX];
      return out;
    }

  // returns the private [0] and business [1] value of a field
    private static String[] getFieldValues(Contact aContact, int field)
    {
      // Example: a home value followed by a work value gives [home, work]; two work values leave
      // only the second in slot 1.
      String[]	resultTable = new String[2];
      int	count = aContact.countValues (field);

      int attr;
      for (int y = 0; y < count; y++)
      {
        attr = aContact.getAttributes (field, y);
        if ((attr & Contact.ATTR_WORK) == Contact.ATTR_WORK)
            resultTable [1] = aContact.getString (field, y);
        else
            resultTable [0] = aContact.getString (field, y);
      }
      return resultTable;
    }

        // gibt den ersten gefüllten String-Eintrag zurück
    private static String firstNonNull(String[] in)
    {
        // Returns the private value first, then the business one. Returns an empty string when the
        // array is null or both slots are null.
        String retVal="";
        if(in!=null)
        if (in[0] != null)
            retVal = in[0];
	     else if (in[1] != null)
            retVal=in[1];
        return retVal;
    }

    /**
     * Prefers the formatted name. Otherwise it joins prefix, family, given and suffix, and adds
     * the other name after "or". Example: family X, given Y and nickname Z give X Y "Z". An empty
     * result becomes No Name, and the nickname is still appended to it.
     */
    private static String formatDisplayName (String formattedName, String[] nameParts, String nickname)
    {
	  String name;
	  // first build the name
	  if (formattedName != null)
	      name = formattedName;
	  else if (nameParts != null)
	      name = (nameParts[3]!=null ? nameParts[3]+" " : "") // prefix
	      + (nameParts[0] != null ? nameParts[0]+" " : "") // family first
	      + (nameParts[1] != null ? nameParts[1]+" " : "") // then given
              + (nameParts[4] != null ? nameParts[4]+" " : "") // then suffix
	      + (nameParts[2] != null ? "or "+nameParts[2] : ""); // other
	  else
	      name ="";

	  // then trim the ends
	  name = name.trim();

	  if( name.equals("") )
	    name="No Name";

	  // then apped the alias if any
	  if (nickname != null)
	      name = name + " \"" + nickname + "\"";

	  return name;
    }


    /**
     * Writes the entry and advances the index only when condition holds, so callers can chain
     * calls and pass their flags directly.
     */
    private static int addEntry(boolean condition, int index, UrlParam[] entries, String id, String data)
  {
    if (condition)
    {
        entries [index] = new UrlParam(id, data);
        index++;
    }
    return index;
  }


    /**
     * Writes only one address, chosen in the order private structured, private formatted, business
     * structured, business formatted; a formatted address becomes a single street entry.
     * addressCount follows the same order, so the two must change together to keep the array size
     * in step.
     */
    private int addAddress (int count, int index, UrlParam[] entries, String[] priv, String[] business, String[] formatted)
  {
    if (count == 0) // none
        return index;

          // Privat
    if (priv != null)
      return addAddressEntries(priv, index, entries); // home
    else  if (formatted != null && formatted[0] != null) // private formatted address
        return addEntry(true,index,entries,ContactFields.streetKey, formatted[0]);
    else if(business!=null) // work address
        return addAddressEntries(business, index, entries);
    else if (formatted != null && formatted[1] != null) // business formatted address
        return addEntry(true,index,entries,ContactFields.streetKey, formatted[1]);

    return index;
  }

  // count the filled fields of a structured address, or 1 for a formatted address
  private int addressCount(String[] priv, String[] business, String[] formatted)
  {
    // Counts the same address addAddress will pick: a structured address counts its non-null
    // slots.
    int i=0;

    if (priv != null)
        i = countNonNull (priv);
    else if (formatted != null && formatted[0] != null)
        i = 1;
    else if(business!=null)
        i = countNonNull (business);
    else if (formatted != null && formatted[1] != null)
        i = 1;

    return i;
  }


  /**
   * Emits country, city, zip code, region and street in that order, skipping null slots.
   */
  private int addAddressEntries(String[] addresstable, int index, UrlParam[] entries)
  {
    int i = index;

    // 0. Country
    i = addEntry (addresstable[0] != null, i, entries, ContactFields.countryKey, addresstable[0]);
    // 1. City
    i = addEntry (addresstable[1] != null, i, entries, ContactFields.cityKey, addresstable[1]);
    // 3. Zipcode
    i = addEntry (addresstable[3] != null, i, entries, ContactFields.zipcodeKey, addresstable[3]);
    // 4. Region
    i = addEntry (addresstable[4] != null, i, entries, ContactFields.stateKey, addresstable[4]);

    // 5. Street, followed by 2. PO box
    String street = addresstable[5];

    // The PO box is written only when appended to a street, e.g. street S and PO box P give "S P";
    // without a street it is dropped.
    if( street!=null && addresstable[2]!=null )
            street = street+" "+addresstable[2];

    i = addEntry(street!=null, i, entries, ContactFields.streetKey, street);

    return i;
  }

// Anzahl der gefüllten Strings im Array zurückgeben
  private static int countNonNull (String[] table)
  {
    int i = 0;

    // Slot 2, the PO box, gets no entry of its own: addAddressEntries appends it to the street.
    for (int p = 0; p < table.length; p++)
      if (table [p] != null && p != 2)
      i++;

    return i;
  }
}
