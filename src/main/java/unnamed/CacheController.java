/*
 * Serves record queries from local record stores and keeps them in step with ResponseProcessor and
 * OutboxSender. A ResponseProcessor (loader) fills stores before reads; its running load can be
 * cancelled and its query cache emptied or closed. Every local change goes first into the store and
 * then, as the same request, to the OutboxSender (journal) queue. Stores come from the platform's
 * RecordStoreManager and are named by the table's fullId. lastValue carries the key value from the
 * latest storeRecord call for the caller to read afterwards.
 */
package unnamed;

import java.util.Hashtable;

public final class CacheController {
   private RecordStoreManager storeManager;
   private Platform platform;
   private MessageRouter router;
   /**
    * Shared by loadRecord, prefetch and the lifecycle calls; clearCache empties its query cache and
    * close closes it.
    */
   private ResponseProcessor loader;
   /**
    * Receives every write request after the store has already been changed, so its queue mirrors
    * local edits in order.
    */
   private OutboxSender journal;
   public Object lastValue;

   public CacheController(Platform platform, MessageRouter router) {
      this.platform = platform;
      this.storeManager = platform.getStore();
      this.router = router;
      this.loader = new ResponseProcessor(platform, router);
      this.journal = new OutboxSender(platform, router);
   }

   /**
    * Returns a Plugin holding the open store and the matching record ids, or null when a required
    * load reports -1 or the store cannot be opened; the store is not closed here and stays with the
    * Plugin.
    */
   public final Plugin loadRecord(QueryRequest request, int pageType) {
      boolean remoteMode = request.getModeCode() == 1;
      // Only mode 1 requests load before reading, and only when canSkipLoad is false; messages 10
      // and 12 bracket the blocking load.
      if(remoteMode && !this.loader.canSkipLoad(request, pageType)) {
         this.router.handleMessage(10, null);
         int loaded = this.loader.load(request, true);
         this.router.handleMessage(12, null);
         if(loaded == -1) {
            return null;
         }
      }

      // Type 1 asks findRecordIds for the newest records first (sortDesc); other types pass false
      // and get the oldest first.
      boolean sortDesc = request.getTypeCode() == 1;
      RecordStoreAccess store = this.storeManager.openStore(request.table.fullId);
      if(store == null) {
         return null;
      }

      int[] recordIds = store.findRecordIds(request.fieldIndexes, request.fieldValues, sortDesc);
      return new Plugin(store, recordIds, request);
   }

   /**
    * Loads, in the background sense of load(request, false), every mode 2 action of type 1 or 5
    * that does not need a refresh. Message 13 is sent before the first such load and 14 after the
    * loop, only if one started; 15 follows when at least one load returned a positive count. A -1
    * result stops the remaining actions.
    */
   public final void prefetch(Page page) {
      boolean loadedAny = false;
      if(page != null) {
         boolean started = false;

         for(int index = 0; index < page.getActionCount(); ++index) {
            QueryRequest request = page.getAction(index);
            if(request.getModeCode() == 2 && (request.getTypeCode() == 1 || request.getTypeCode() == 5) && !this.loader.canSkipLoad(request, page.loadMode)) {
               if(!started) {
                  started = true;
                  this.router.handleMessage(13, null);
               }

               int loaded;
               if((loaded = this.loader.load(request, false)) > 0) {
                  loadedAny = true;
               } else if(loaded == -1) {
                  break;
               }
            }
         }

         if(started) {
            this.router.handleMessage(14, null);
         }

         if(loadedAny == true) {
            this.router.handleMessage(15, null);
         }

      }
   }

   public final void cancelLoad() {
      this.loader.cancel();
   }

   /**
    * Closes the loader's query cache and stops the journal's sending.
    */
   public final void close() {
      this.loader.closeCache();
      this.journal.stop();
   }

   /**
    * Drops the loader's cached queries for the store before deleting the store itself, keyed by the
    * same fullId.
    */
   public final void removeEntry(DataSource table) {
      String storeName = table.fullId;
      this.loader.discard(storeName);
      this.storeManager.deleteStore(storeName);
   }

   public final void clearCache(boolean includeSystem) {
      this.router.handleMessage(1, "Clearing cache...");
      String[] storeNames = this.storeManager.listStores();
      // The loader's query cache is emptied (deleted and opened anew) before the stores go.
      this.loader.clearCache();

      for(int index = 0; index < storeNames.length; ++index) {
         // Stores whose names start with "system." survive unless includeSystem is true.
         if(includeSystem || !isSystemKey(storeNames[index])) {
            this.storeManager.deleteStore(storeNames[index]);
         }
      }

      this.router.handleMessage(1, "Done");
   }

   public final void sync() {
      this.journal.schedule(5);
   }

   private static boolean isSystemKey(String storeName) {
      return storeName.startsWith("system.");
   }

   // total size of all non-system stores in kilobytes
   public static int getCacheSizeKb() {
      // Sizes are summed in bytes and truncated by the final division, e.g. 3000 bytes gives 2.
      int totalBytes = 0;
      RecordStoreManager manager;
      String[] storeNames = (manager = AppController.getPlatform().getStore()).listStores();

      for(int index = 0; index < storeNames.length; ++index) {
         if(!isSystemKey(storeNames[index])) {
            RecordStoreAccess store = manager.openStore(storeNames[index]);
            totalBytes += store.getStoreSize();
            store.closeStore();
         }
      }

      return totalBytes / 1024;
   }

   /**
    * Finds records by the request's id field and writes the request's field values into them with
    * the id field cleared to null; the request with the null id is what gets journaled. Nothing
    * happens when the store cannot be opened or no record matches.
    */
   public final void write(QueryRequest request) {
      RecordStoreAccess store;
      if((store = this.storeManager.openStore(request.table.fullId)) == null) {
         return;
      }

      int[] recordIds;
      if((recordIds = findIndexes(store, request)) == null || recordIds.length == 0) {
         store.closeStore();
         return;
      }

      request.setValue(request.idFieldIndex, null);
      // Type 6 updates every matching record; any other type updates only the first match.
      if(request.getTypeCode() == 6) {
         this.writeRecords(store, recordIds, request);
      } else {
         this.writeRecord(store, recordIds[0], request);
      }

      store.closeStore();
   }

   public final void writeRecord(RecordStoreAccess store, int recordId, QueryRequest request) {
      store.updateRecord(recordId, request.fieldIndexes, request.fieldValues);
      this.journal.enqueue(request);
   }

   /**
    * All records get the same values but the journal receives a single entry for the whole batch.
    */
   private void writeRecords(RecordStoreAccess store, int[] recordIds, QueryRequest request) {
      for(int index = 0; index < recordIds.length; ++index) {
         store.updateRecord(recordIds[index], request.fieldIndexes, request.fieldValues);
      }

      this.journal.enqueue(request);
   }

   /**
    * Searches exactly on the request's id field alone; returns null when the request has no id
    * field (-1), so callers treat that like no match.
    */
   private static int[] findIndexes(RecordStoreAccess store, QueryRequest request) {
      if(request.idFieldIndex == -1) {
         return null;
      } else {
         short[] fields = new short[1];
         Object[] values = new Object[1];
         fields[0] = request.idFieldIndex;
         values[0] = request.getValue(request.idFieldIndex);
         return store.findRecordIds(fields, values, true);
      }
   }

   /**
    * Returns -1 when the store cannot be opened, otherwise the record id that storeRecord updated
    * or added, closing the store afterwards.
    */
   public final int storeRecord(QueryRequest request) {
      RecordStoreAccess store;
      if((store = this.storeManager.openStore(request.table.fullId)) == null) {
         return -1;
      } else {
         int recordId = this.storeRecord(request, store, true);
         store.closeStore();
         return recordId;
      }
   }

   /**
    * With updateExisting true, a record matching the request's id is updated in place and its id
    * value becomes lastValue. Otherwise a full row is built and added as a new record. Both paths
    * journal the request and return the record id. lastValue is cleared first so it is null if
    * nothing sets it.
    */
   public final int storeRecord(QueryRequest request, RecordStoreAccess store, boolean updateExisting) {
      this.lastValue = null;
      int[] recordIds;
      if(updateExisting && (recordIds = findIndexes(store, request)) != null && recordIds.length > 0) {
         int recordId = recordIds[0];
         store.updateRecord(recordId, request.fieldIndexes, request.fieldValues);
         this.lastValue = request.getValue(request.idFieldIndex);
         this.journal.enqueue(request);
         return recordId;
      } else {
         DataSource table = request.table;
         // One slot per table column, filled in column order so the row matches the table layout
         // addRecord expects.
         Object[] values = new Object[table.getFieldCount()];

         for(short field = 0; field < values.length; ++field) {
            ColumnDef column = table.getField(field);
            // The request value is looked up by the column's index in the table (see
            // DocumentParser.parseField and QueryRequest.resolve).
            values[field] = request.getValue(column.index);
            if(values[field] == null) {
               if(column.type != 1) {
                  values[field] = column.getDefault();
               } else {
                  // key columns without a value get a freshly generated id
                  values[field] = this.newRecordName();
                  // Writing the generated id back into the request makes the journaled request
                  // carry the same key as the stored row.
                  request.appendParam(column.name, (String)values[field]);
               }
            }

            // With several type 1 columns, lastValue ends as the last one's value.
            if(column.type == 1) {
               this.lastValue = values[field];
            }
         }

         int recordId = store.addRecord(values);
         this.journal.enqueue(request);
         return recordId;
      }
   }

   /**
    * Deletes every record that exactly matches the request's fields and journals the request once;
    * an empty match list still closes the store and journals.
    */
   public final void deleteEntries(QueryRequest request) {
      RecordStoreAccess store;
      if((store = this.storeManager.openStore(request.table.fullId)) == null) {
         return;
      } else {
         int[] recordIds;
         if((recordIds = store.findRecordIds(request.fieldIndexes, request.fieldValues, true)) == null) {
            recordIds = new int[0];
         }
            for(int index = 0; index < recordIds.length; ++index) {
               store.deleteRecord(recordIds[index]);
            }

            store.closeStore();
            this.journal.enqueue(request);
      }
   }

   /**
    * The seed is the settings override value when override is on, otherwise the platform device
    * id; makeUniqueId derives the new key from it.
    */
   private String newRecordName() {
      String seed = AppController.getSettings().hasToken()?AppController.getSettings().token:this.platform.getDeviceId();
      return AppUtils.makeUniqueId(seed);
   }

   /**
    * Maps each record's key string to its record id as an Integer, or returns null when the table
    * has no key column. The lookup passes no field filter, so it covers the records findRecordIds
    * returns for an empty query.
    */
   public static Hashtable buildIndex(RecordStoreAccess store, DataSource table) {
      short keyIndex;
      if((keyIndex = table.getKeyIndex()) == -1) {
         return null;
      } else {
         int[] recordIds;
         int count = (recordIds = store.findRecordIds(null, null, true)) != null?recordIds.length:0;
         Hashtable index = new Hashtable(count);

         for(int position = 0; position < count; ++position) {
            ObjectList2 record;
            String key;
            // Unreadable records and records with a null key are left out; with duplicate keys the
            // later record id replaces the earlier one.
            if((record = store.readRecord(recordIds[position])) != null && (key = (String)record.get(keyIndex)) != null) {
               index.put(key, new Integer(recordIds[position]));
            }
         }

         return index;
      }
   }
}
