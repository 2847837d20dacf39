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
	public MessageRouter router;
	public NavigationHistory history;
	public CacheController cache;
	public AppLoader loader;
	public CommandHandler login;
	public UpdateChecker updateChecker;
	public WikiController navigator;
	
	/**
	 * Each service receives the ones built before it, so these steps cannot be reordered freely.
	 */
	public AppController(Platform platform_, MessageRouter router_)
	{
		platform = platform_;
		router = router_;
		history = new NavigationHistory();
		cache = new CacheController(platform, router);
		loader = new AppLoader(platform, cache, router);
		PageProcessor pageProcessor = new PageProcessor(cache, loader);
		login = new CommandHandler(router, cache);
		updateChecker = new UpdateChecker(platform, router);
		navigator = new WikiController(platform, history, router, loader, pageProcessor, cache, login, updateChecker);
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
	 * At start, an available update wins; otherwise a stored sign-in token opens the main menu, and
	 * only without one does login run.
	 */
	public final void onStart()
	{
		loader.loadDefaultApp();
		if (updateChecker.isUpdateAvailable()) {
			showUpdateCheck();
		}
		else if (CommandHandler.isSignedIn())
		{
			openMainMenu();
		}
		else {
			login.execute();
		}
	}
	
	private void navigate(MenuItem item)
	{
		platform.runInBackground(navigator, item);
	}
	
	public final void openMainMenu()
	{
		navigator.clear();
		cache.sync();
		navigate(MenuItem.systemHome());
	}
	
	public final void goNext()
	{
		navigate(MenuItem.nextPage());
	}
	
	public final void goForward()
	{
		navigate(MenuItem.historyForward());
	}
	
	public final void goBack()
	{
		navigate(MenuItem.historyBack());
	}
	
	public final void goPrevious()
	{
		navigate(MenuItem.previousPage());
	}
	
	public final void openSettings()
	{
		navigate(MenuItem.systemSettings());
	}
	
	/**
	 * Reloads only when the page has no edit item, passing hardReload into MenuItem.reload.
	 */
	public final void reloadPage(boolean hardReload)
	{
		Page page;
		if ((page = navigator.currentPage) == null) {
			return;
		}
		if (!page.hasEditItem()) {
			navigate(MenuItem.reload(hardReload));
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
	 * Must follow an edit that left an edit item, or an Error is thrown. Null text means the
	 * edit was cancelled: the page is shown with 100 and nothing is navigated. Otherwise the text
	 * becomes HTML and the item is navigated to; showPage runs before the conversion when href is
	 * set and after it when href is null.
	 */
	public final void submitEdit(String text)
	{
		Page page;
		if ((page = navigator.currentPage) == null) {
			return;
		}
		MenuItem item;
		if ((item = page.takeEditItem()) == null) {
			throw new Error("editingItem is not valid, after ShowEditBox is called, you must call OnShowEditBoxFinished");
		}
		if (text == null) {
			router.showPage(page, 100);
			return;
		}
		if (item.href != null) {
			router.showPage(page, 100);
		}
		item.text = HtmlConverter.wikiToHtml(text);
		if (item.href == null) {
			router.showPage(page, 100);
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
			router.showPage(page, 100);
		}
	}
	
	public final void setSelectedLink(String selectedLink)
	{
		Page page;
		if ((page = navigator.currentPage) == null) {
			return;
		}
		page.selectedLink = selectedLink;
		navigate(page.defaultItem);
	}
	
	public final void signIn(String pin)
	{
		platform.runInBackground(login, pin);
	}
	
	private void showUpdateCheck()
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
		cache.cancelLoad();
		if (navigator.importer != null) {
			navigator.importer.cancel();
		}
	}
	
	public final void onExit()
	{
		settings.saveIfDirty();
		loader.clearCache();
		cache.close();
		platform.exit();
	}
}
