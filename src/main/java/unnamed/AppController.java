package unnamed;

/**
 * Builds the app's services and keeps the platform and settings in static fields. UI actions
 * become MenuItem requests, which navigate hands to the platform to run on the WikiController in
 * the background. Most handlers first read the navigator's current page and return quietly when
 * there is none.
 */
public final class AppController
{
	public static Platform platform;
	public static Settings settings;
	public MessageRouter account;
	public NavigationHistory history;
	public CacheController session;
	public AppLoader syncer;
	public CommandHandler updater;
	public UpdateChecker notifier;
	public WikiController navigator;
	
	/**
	 * Each service receives the ones built before it, so these steps cannot be reordered freely.
	 */
	public AppController(Platform platform_, MessageRouter account_)
	{
		platform = platform_;
		account = account_;
		history = new NavigationHistory();
		session = new CacheController(platform, account);
		syncer = new AppLoader(platform, session, account);
		PageProcessor pageProcessor = new PageProcessor(session, syncer);
		updater = new CommandHandler(account, session);
		notifier = new UpdateChecker(platform, account);
		navigator = new WikiController(platform, history, account, syncer, pageProcessor, session, updater, notifier);
		settings = new Settings(platform);
	}
	
	public static Settings getSettings()
	{
		return settings;
	}
	
	public static Platform getPlatform()
	{
		return platform;
	}
	
	/**
	 * At start, an available update wins; otherwise pending commands open the main menu, and only
	 * if there are none does updater run.
	 */
	public final void onStart()
	{
		syncer.loadDefaultApp();
		if (notifier.isUpdateAvailable()) {
			showStartPage();
		}
		else if (CommandHandler.hasPending())
		{
			openMainMenu();
		}
		else {
			updater.execute();
		}
	}
	
	private void navigate(MenuItem item)
	{
		platform.runInBackground(navigator, item);
	}
	
	public final void openMainMenu()
	{
		navigator.clear();
		session.sync();
		navigate(MenuItem.systemHome());
	}
	
	public final void showHelp()
	{
		navigate(MenuItem.nextPage());
	}
	
	public final void showDetails()
	{
		navigate(MenuItem.historyForward());
	}
	
	public final void showSettings()
	{
		navigate(MenuItem.historyBack());
	}
	
	public final void showAbout()
	{
		navigate(MenuItem.previousPage());
	}
	
	public final void showLogin()
	{
		navigate(MenuItem.systemSettings());
	}
	
	/**
	 * Reloads only when the page has no pending link, passing isReconnect into reload2.
	 */
	public final void toggleConnected(boolean isReconnect)
	{
		Page page;
		if ((page = navigator.currentPage) == null) {
			return;
		}
		if (!page.hasPendingLink()) {
			navigate(MenuItem.reload2(isReconnect));
			return;
		}
	}
	
	public final void openItem(int i)
	{
		Page page;
		if ((page = navigator.currentPage) == null) {
			return;
		}
		MenuItem item;
		if ((item = page.getSubItem(i)) == null) {
			return;
		}
		selectItem(item);
	}
	
	public final boolean canGoBack()
	{
		return navigator.canGoBack();
	}
	
	public final void selectItemAt(int index)
	{
		Page page;
		if ((page = navigator.currentPage) == null) {
			return;
		}
		page.setSelectedIndex(index);
		MenuItem item;
		if ((item = page.getLink(index)) == null) {
			return;
		}
		selectItem(item);
	}
	
	/**
	 * Items whose input type is not 1 are first opened on the navigator. Text-accepting items stop
	 * there and wait for submitEdit; the rest are also navigated to in the background.
	 */
	private void selectItem(MenuItem item)
	{
		if (item.getInputType() != 1) {
			navigator.openItem(item);
		}
		if (item.acceptsText()) {
			return;
		}
		navigate(item);
	}
	
	/**
	 * Must follow an edit that left a pending link, or an Error is thrown. Null text means the
	 * edit was cancelled: the page is shown with 100 and nothing is navigated. Otherwise the text
	 * becomes HTML and the item is navigated to; showItem runs before the conversion when href is
	 * set and after it when href is null.
	 */
	public final void submitEdit(String text)
	{
		Page page;
		if ((page = navigator.currentPage) == null) {
			return;
		}
		MenuItem item;
		if ((item = page.takePendingLink()) == null) {
			throw new Error("editingItem is not valid, after ShowEditBox is called, you must call OnShowEditBoxFinished");
		}
		if (text == null) {
			account.showItem(page, 100);
			return;
		}
		if (item.href != null) {
			account.showItem(page, 100);
		}
		item.text = HtmlConverter.wikiToHtml(text);
		if (item.href == null) {
			account.showItem(page, 100);
		}
		navigate(item);
	}
	
	public final void markItem(int i)
	{
		Page page;
		if ((page = navigator.currentPage) == null) {
			return;
		}
		page.setSelectedIndex(i);
		// Shows the page again only when recalculate reports a change.
		if (PageProcessor.recalculate(page)) {
			account.showItem(page, 100);
		}
	}
	
	public final void setItemTitle(String selectedLink)
	{
		Page page;
		if ((page = navigator.currentPage) == null) {
			return;
		}
		page.selectedLink = selectedLink;
		navigate(page.defaultItem);
	}
	
	public final void showMessage(String text)
	{
		platform.runInBackground(updater, text);
	}
	
	private void showStartPage()
	{
		// Pushes the home page first, so the update check has a history entry below it, then
		// navigates to the update URL.
		history.push(new MaxUrl(null, MenuItem.systemHome().href), "Home page");
		MenuItem item = new MenuItem();
		item.href = "max://system.settings/checkforupdate";
		navigate(item);
	}
	
	public final void onPause()
	{
		session.cancelLoad();
		if (navigator.dialog != null) {
			navigator.dialog.cancel();
		}
	}
	
	public final void onExit()
	{
		settings.saveIfDirty();
		syncer.clearCache();
		session.close();
		platform.exit();
	}
}
