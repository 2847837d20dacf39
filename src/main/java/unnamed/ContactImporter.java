/*
 * Imports the device's PIM contacts into the local "contacts" table. It updates rows already
 * linked to a device contact id and inserts the rest. runImport opens the table's record store,
 * builds a device-id-to-record-id index, then pulls contacts from the platform ContactReader and
 * passes each to importContact. importContact turns a contact into a QueryRequest through
 * buildRecord and hands it to the CacheController writer. Outcome and counts are kept in static
 * fields so that getSummary can report them after the run, and cancel sets a flag that the loop
 * checks between contacts.
 */
package unnamed;

import java.util.Hashtable;

// Imports PIM contacts into the contacts table.
public final class ContactImporter {
    private CacheController writer;
    private MessageRouter progress;
    /**
     * Shared and static: null or empty means no error, and getSummary then shows its own success
     * or failure text instead.
     */
    public static String message;
    /**
     * Reset at the start of each runImport and read afterwards by getSummary; a failed or skipped
     * contact increments neither counter.
     */
    private static int newCount;
    private static int updatedCount;
    /**
     * Cleared when runImport starts, set by cancel and checked before each contact is written.
     */
    private boolean cancelled;
    
    public final void runImport(Profile profile, WikiController wiki, RecordStoreManager storeManager) {
        cancelled = false;
        if(!isPimSupported()) {
            message = "The PIM API is not supported on this device.";
            return;
        }
        DataSource table;
        if((table = profile.findDataSource("contacts")) == null) {
            message = "The contacts table could not be found";
            return;
        }
        RecordStoreAccess recordStore;
        if((recordStore = storeManager.openStore(table.fullId)) == null) {
            message = "The contacts table could not be opened.";
            return;
        }
        // Maps a device contact id to its local record id as an Integer; importContact adds every
        // inserted contact, so a device id seen twice in one run becomes an update the second
        // time.
        final Hashtable deviceToLocal = CacheController.buildIndex(recordStore, table);
        boolean disableSync;
        // The assignment remembers whether sync was on, so that sync is switched back on at the
        // end only when it was on before the import.
        if(disableSync = AppController.getSettings().isModeOne()) {
            //Synchronization is turned off while importing and turned back on afterwards.
            AppController.getSettings().setMode(0);
        }
        message = "";
        newCount = 0;
        updatedCount = 0;
        progress.handleMessage(23, "Importing...");
        final ContactReader reader = AppController.getPlatform().getContactReader();
        // The loop runs while open and getStatus return 1. A null contact or a cancel breaks out
        // with status still 1, which setErrorMessage ignores, while any other status ends the loop
        // and becomes the error text.
        int status = reader.open(1);
        if(status == 1) {
            UrlParam[] contact = reader.nextContact();
            status = reader.getStatus();
            while(status == 1) {
                if(contact != null && !cancelled) {
                    importContact(contact, recordStore, profile, deviceToLocal);
                }
                else
                    break;
                contact = reader.nextContact();
                status = reader.getStatus();
            }
        }
        setErrorMessage(status);
        //Close Files
        reader.close();
        recordStore.closeStore();
        if(disableSync)
            wiki.setMode("1");
        // Runs after setErrorMessage, so a cancel replaces any PIM error text.
        if(cancelled) {
            message = "The import was interrupted.";
        }
        progress.clearBusy();
        progress.hideProgress();
    }
    public final void cancel() {
        cancelled = true;
    }
    /**
     * Contacts without the id field are skipped and not counted. If buildRecord returns null the
     * contact is also not counted, yet the progress message below is still sent.
     */
    private void importContact(UrlParam[] importedContact, RecordStoreAccess recordStore, Profile profile, Hashtable deviceToLocal) {
        QueryRequest request;
        String deviceIdKey;
        Object localId;
        final int fieldId = indexOfIdField(importedContact);
        if(fieldId == -1) {
            return;
        }
        deviceIdKey = importedContact[fieldId].value;
        if((localId = deviceToLocal.get(deviceIdKey)) != null) {
            int recordId = ((Integer) localId).intValue();
            request = buildRecord(importedContact, profile, "update");
            if(request != null) {
                writer.writeRecord(recordStore, recordId, request);
                updatedCount++;
            }
        }
        else {
            request = buildRecord(importedContact, profile, "insert");
            if(request != null) {
                int recordId = writer.storeRecord(request, recordStore, false);
                deviceToLocal.put(deviceIdKey, new Integer(recordId));
                newCount++;
            }
        }
        final int imported = newCount + updatedCount;
        progress.handleMessage(22, "Importing (" + imported + ")");
    }

    /**
     * Builds a url such as "contacts?id=7&n=7&t=x" from fields [(n,"7"),(t,"x")], so the first
     * field's value is sent twice, once as id and once under its own name. Returns null when
     * resolve rejects the request, for instance when a field name is not a column of the contacts
     * table.
     */
    private static QueryRequest buildRecord(UrlParam[] importedContact, Profile profile, String insertOrUpdate) {
        final QueryRequest request = new QueryRequest();
        request.type = insertOrUpdate;
        request.url = "contacts";
        //id has to be the first field
        request.appendParam("id", importedContact[0].value);
        for(UrlParam field : importedContact) 
            request.appendParam(field.name, field.value);
        final boolean success = request.resolve(profile);
        if(!success)
            return null;
        return request;
    }
    /**
     * Only the listed negative statuses set message; 1, -3 and any other code leave it as it was.
     */
    private static void setErrorMessage(int status) {
        String error;
        switch(status) {
            case -10:
                error = "PIM Update Error.";
                break;
            case -9:
                error = "PIM Error. Unsupported version.";
                break;
            case -8:
                error = "PIM Error. Max categories exceeded.";
                break;
            case -7:
                error = "PIM Error. List not accessible.";
                break;
            case -6:
                error = "PIM Error. List Closed.";
                break;
            case -5:
                error = "PIM General Error.";
                break;
            case -4:
                error = "PIM Error. Feature not supported.";
                break;
            case -2:
                error = "Cannot read Contacts. Authorization refused.";
                break;
            case -1:
                error = "No contacts to import on this device.";
                break;
            default:
                return;
        }
        message = error;
    }
    /**
     * Linear scan that compares each name with ContactFields.nameKey using != on the String
     * references, returning the first hit or -1 when the array has none.
     */
    private static int indexOfIdField(UrlParam[] contact) {
        int counter = 0;
        while(counter < contact.length && contact[counter].name != ContactFields.nameKey)
            counter++;
        if(counter == contact.length)
            return -1;
        return counter;
    }
    /**
     * Returns false when the manufacturer string contains the listed vendor name in any letter
     * case, otherwise whatever AppUtils.isPimAvailable reports.
     */
    public static boolean isPimSupported() {
        if(AppController.getPlatform().getDeviceInfo().toLowerCase().indexOf("motorola") != -1)
            return false;
        return AppUtils.isPimAvailable();
    }
    /**
     * Builds text with <br> line breaks. With newCount 3 and updatedCount 2 and no message, it
     * gives the success line, then "5 contacts imported. 3 new - 2 updated.", then the sync line
     * if sync is enabled.
     */
    public static String getSummary() {
        String summary = null;
        final int imported = newCount + updatedCount;
        if(message != null && message != "")
            summary = message;
        else {
            if(imported > 0) {
                summary = "The import has completed successfully.";
            }
            else {
                summary = "The import has completed with errors.";
            }
        }
        summary = summary + "<br>" + imported + " contacts imported. " + newCount + " new - " + updatedCount + " updated.";
        if(imported != 0) {
            if(AppController.getSettings().isModeOne())
                summary = summary + "<br>They are now being synced to your web account.";
        }
        return summary;
    }
    public static void setMessage(String msg) {
        message = msg;
    }
    /**
     * The writer performs every record write, and progress receives the progress messages and is
     * cleared when runImport ends.
     */
    public ContactImporter(CacheController writer, MessageRouter progress) {
        this.writer = writer;
        this.progress = progress;
    }
}
