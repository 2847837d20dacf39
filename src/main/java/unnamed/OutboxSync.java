/*
 * Queues outgoing requests in a persistent table and sends them later from a host timer callback.
 * sendRequest stores the url, query string and HTTP method as a row, then scheduleSync asks the
 * host to call receive after a delay; the syncing flag keeps only one run pending. receive flushes
 * the rows in order, deleting each only after it was sent, so failed rows stay for a retry 30
 * seconds later.
 */
package unnamed;

/**
 * External request queue with retry support.
 */
public final class OutboxSync implements Receiver
{
	// private
	private PlatformBridge host;
	private MessageHandler ui;
	private RecordTable outbox;
	private boolean syncing;
	private boolean stopped;
	private ServerRequest sender;

	// constructor
	public OutboxSync (PlatformBridge host, MessageHandler ui)
	{
		this.host = host;
		this.ui = ui;

		// open table
		this.outbox = host.getStore().openTable ("system.outbox");
	}
	
	public final void sendRequest (Query search)
	{
		DataSource ds = search.dataSource;
		String url = ds.resolveUrl();
		// Requests for other kinds of source or without a URL are dropped.
		if (ds.kind != 2 || url == null)
			return;

		// save query
		String[] values = new String[3];
		values[0] = url;
		values[1] = search.getQueryString();

		// Other query types leave the method null.
		switch (search.getQueryType())
		{
		case 2:
		case 3:
			values[2] = "POST";
			break;
		case 4:
			values[2] = "DELETE";
			break;
		}

		synchronized (outbox)
		{
			this.outbox.addRow (values);
		}

		this.scheduleSync (3);
	}

	public final void shutdown()
	{
		// stop timer
		this.host.cancelTimer();
		this.stopped = true;

		// release sync
		synchronized (this.outbox)
		{
			this.outbox.notify();
		}

		this.outbox.close();
	}

	public final void scheduleSync (int seconds)
	{
		if (!AppController2.getSettings().refresh() || !AppController2.getSettings().isConnected())
			return;

		if (this.syncing)
			return;
		
		this.syncing = true;
		this.host.runLater (this, seconds * 1000);
	}

	@Override
	public final void receive (Object obj)
	{
		this.ui.handleMessage (13, null);

		int result = this.flushOutbox();

		// Cleared before the retry so scheduleSync is not blocked by its own flag.
		this.syncing = false;
		if (result == 0)
			this.scheduleSync (30);		// try again later

		this.ui.handleMessage (14, null);

		if (result == 1)
			this.ui.handleMessage (16, null);
	}

	// Main Loop
	// return: -1 = canceled, 0 = io error, 1 = success, 2 = nothing to do

	/** Sends all queued outbox rows to the server. */
	private int flushOutbox()
	{
		int[] rows = this.outbox.query (null, null, false);
		if (rows == null || rows.length == 0)
			return 2;
		
		this.sender = new ServerRequest (this.ui);
		
		for (int i = 0; i < rows.length; i++)
		{
			int id = rows[i];
			RecordRow row = this.outbox.getRow (id);
			
			String url = (String) row.get (0), data = (String) row.get (1), method = (String) row.get (2);
			this.sender.send (url, method, data);

			// request failed
			if (this.sender.state == -1 ||
					this.sender.state == -2)
				return 0;

			// remove outbox entry
			this.outbox.deleteRow (rows[i]);
			// Checked after the delete, so the row just sent is not queued again.
			if (this.stopped)
				return -1;
		}
		
		// successfully sent
		this.sender = null;
		return 1;
	}
}
