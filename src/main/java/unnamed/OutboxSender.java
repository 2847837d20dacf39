/*
 * Queues outgoing web-service calls in the "system.outbox" record store and sends them later on a
 * timer. enqueue stores url, query string and method for type 2 data sources and calls schedule.
 * schedule arms a single delayed invoke callback through the Platform, if it is allowed and work
 * is waiting. invoke drains the queue with flushOutbox, and retries after 30 seconds when a send
 * fails. Access to the outbox is synchronized on the store object, and stop ends a flush after its
 * current record.
 */
package unnamed;

public final class OutboxSender implements Callback {
    private Platform app;
    private MessageRouter connector;
    private RecordStoreAccess outbox;
    /**
     * Guards against arming a second timer. It is set in schedule and cleared only in invoke.
     */
    private boolean scheduled;
    private boolean stopped;
    private NetworkRequest sender;

    public OutboxSender(Platform app, MessageRouter connector) {
        this.app = app;
        this.connector = connector;
        outbox = app.getStore().openStore("system.outbox");
    }

    public final void enqueue(QueryRequest query) {
        DataSource source = query.table;
        String url = source.resolveUrl();
        // Only data sources of type 2 with a resolvable URL are queued. All other queries are
        // silently dropped.
        if (source.dataType == 2 && url != null) {
            String queryString = query.getQueryString();
            String[] fields = new String[3];
            fields[0] = url;
            fields[1] = queryString;
            // Type codes 2 and 3 map to POST, 4 to DELETE and 6 to UPDATEMULTIPLE. Any other code
            // leaves the method null.
            if (query.getTypeCode() == 3 || (query.getTypeCode() == 2)) {
                fields[2] = "POST";
            } else if (query.getTypeCode() == 4) {
                fields[2] = "DELETE";
            } else if (query.getTypeCode() == 6) {
                fields[2] = "UPDATEMULTIPLE";
            }
            synchronized (outbox) {
                outbox.addRecord(fields);
            }
            // Sending is deferred by three seconds rather than done inline.
            schedule(3);
        } else {
            return;
        }
    }

    public final void stop() {
        app.cancelDelayed();
        stopped = true;
        synchronized (outbox) {
            outbox.notify();
        }
        outbox.closeStore();
    }

    /**
     * Arms at most one callback, and only when the settings allow it, networking is allowed and
     * the outbox holds records.
     */
    public final void schedule(int seconds) {
        if (AppController.getSettings().hasToken() && AppController.getSettings().isNetworkAllowed()) {
            if (scheduled) {
                return;
            } else if (outbox.getRecordCount() == 0) {
                return;
            }
            scheduled = true;
            app.runDelayed(this, seconds * 1000);
            return;
        } else {
            return;
        }
    }

    /**
     * Messages 13 and 14 bracket the flush. Status 1 means everything was sent, 0 means a send
     * failed and -1 means stopped. Only a failure reschedules, and only full success sends message
     * 16.
     */
    public final void invoke(Object obj) {
        connector.handleMessage(13, null);
        int status;
        // keep flushing while each pass succeeds and records remain
        while ((status = flushOutbox()) == 1 && outbox.getRecordCount() != 0) {
        }
        connector.handleMessage(14, null);
        scheduled = false;
        if (status == 0) {
            schedule(30);
        }
        if (status == 1) {
            connector.handleMessage(16, null);
            return;
        }
    }

    /**
     * Takes a snapshot of record IDs and sends them in order. A record is deleted only after its
     * send returns status 1 or -4. The first other status stops the pass with 0, leaving that
     * record and later ones for the retry. After a complete pass the store is closed and reopened.
     * An empty or missing ID list counts as success.
     */
    private int flushOutbox() {
        int[] recordIds = null;
        synchronized (outbox) {
            recordIds = outbox.findRecordIds(null, null, false);
        }
        if (recordIds != null && recordIds.length != 0) {
            sender = new NetworkRequest(connector);
            for (int i = 0; i < recordIds.length; i++) {
                int recordId = recordIds[i];

                ObjectList2 fields = outbox.readRecord(recordId);
                String url = (String) fields.get(0);
                String queryString = (String) fields.get(1);
                String method = (String) fields.get(2);
                sender.sendCommand(url, method, queryString);
                int status;
                if ((status = sender.status) != 1 && status != -4) {
                    sender = null;
                    return 0;
                } else {
                    outbox.deleteRecord(recordIds[i]);
                    // Checked after each deletion, so the record just sent is removed before the
                    // pass ends.
                    if (stopped) {
                        sender = null;
                        return -1;
                    }
                }
            }
            sender = null;
            synchronized (outbox) {
                outbox.closeStore();
                outbox = app.getStore().openStore("system.outbox");
            }
            return 1;
        }
        return 1;
    }
}
