/*
 * Dispatches menu actions for the displayed page. invoke renders an item's onclick into a list of
 * calls and executes them, or falls back to navigating to its rendered href. Navigation resolves
 * URLs against the NavigationHistory's current entry, loads and processes the page, picks the
 * selected link, optionally pushes history and hands the page to the MessageRouter before
 * replacing currentPage. Strings starting with tel: and http: go to the Platform instead, and
 * other actions change settings or cache state, or start a contact import.
 */
package unnamed;

public final class WikiController implements Callback {
	private Platform platform;
	private NavigationHistory history;
	private MessageRouter view;
	private AppLoader loader;
	private PageProcessor pageProcessor;
	private CacheController cache;
	private CommandHandler login;
	private UpdateChecker updateChecker;
	public ContactImporter importer;
	public Page currentPage;
	/**
	 * Separate monitor for the prefetch step, so the prefetch runs after the page monitor held
	 * during action handling has been released.
	 */
	private Object lock;
	
	public WikiController(
		Platform platform,
		NavigationHistory history,
		MessageRouter view,
		AppLoader loader,
		PageProcessor pageProcessor,
		CacheController cache,
		CommandHandler login,
		UpdateChecker updateChecker
	) {
		this.lock = new Object();
		this.platform = platform;
		this.loader = loader;
		this.view = view;
		this.history = history;
		this.pageProcessor = pageProcessor;
		this.cache = cache;
		this.login = login;
		this.updateChecker = updateChecker;
	}

	public final void clear() {
		this.history.clear();
	}
	
	/**
	 * The action must be a MenuItem. Calls run in order until one whose kind CommandRegistry
	 * reports as navigation has run; if none did, the href is followed when present. Prefetch is
	 * requested only when something was handled, and it targets whichever page is current after
	 * the actions.
	 */
	public final void invoke(Object action) {
		boolean handled = false;
		Object monitor;
		// The monitor is chosen before any action runs, since actions can replace currentPage; the
		// controller itself is used when no page is shown yet.
		if (this.currentPage != null) {
			monitor = this.currentPage;
		} else {
			monitor = this;
		}

		Page page;
		synchronized (monitor) {
			MenuItem item = (MenuItem) action;
			ExpressionContext context = new ExpressionContext(this.currentPage, cache, item);
			NamedList[] calls;
			if (item.onclick != null && (calls = CallParser.parseCalls(TemplateEngine.render(item.onclick, context, false))) != null) {
				for (int index = 0; index < calls.length; ++index) {
					if (calls[index] != null) {
						this.runAction(calls[index], context);
						if (CommandRegistry.isNavigation(calls[index].kind)) {
							handled = true;
							break;
						}
					}
				}
			}

			if (!handled && item.href != null) {
				this.navigateTo(TemplateEngine.render(item.href, context, true));
				handled = true;
			}

			page = this.currentPage;
		}

		synchronized (this.lock) {
			if (handled) {
				this.cache.prefetch(page);
			}
		}
	}
	
	public final boolean canGoBack() {
		return this.history.canGoBack();
	}
	
	/**
	 * Dispatches on the numeric kind produced by CallParser, and unknown kinds throw an Error.
	 * Arguments come from getItem, while kinds 9 and 12 use the call's name instead.
	 */
	private void runAction(NamedList action, ExpressionContext context) {
		switch (action.kind) {
			case 1:
				this.openWiki(action.getItem(0), action.getItem(1));
				return;
			case 2:
				// Only a first argument equal to "1", ignoring case, selects the reload that
				// compacts the cache; no argument or any other value reloads without compacting.
				if (action.getCount() < 1 || !StringUtil.equalsIgnoreCase(action.getItem(0), "1")) {
					this.reload(false);
					return;
				}
				this.reload(true);
				return;
			case 3:
				this.stepSelection(true);
				return;
			case 4:
				this.stepSelection(false);
				return;
			case 5:
				this.goBack();
				return;
			case 6:
				this.goForward();
				return;
			case 7:
				this.history.removeCurrent();
				return;
			case 8:
				this.view.handleMessage(1, action.getItem(0));
				return;
			case 9:
				this.runScriptQuery(action.name, context);
				return;
			case 10:
				this.login.signOut();
				return;
			case 11:
				this.login.showSignIn();
				return;
			case 12:
				this.openItemByName(action.name);
				return;
			case 13:
				this.updateChecker.fetchUpdateInfo();
				return;
			case 14:
				this.cache.clearCache(false);
				return;
			case 15:
				this.setMode(action.getItem(0));
				return;
			case 16:
				setSize(1, action.getItem(0));
				return;
			case 17:
				setSize(2, action.getItem(0));
				return;
			case 18:
				setAnimation(action.getItem(0));
				return;
			case 19:
				Profile profile;
				// The import runs synchronously, and importer is set only while runImport is
				// running.
				if ((profile = this.loader.load("uny.contacts", null)) == null) {
					ContactImporter.setMessage("The Evsavan Contacts wiki could not be loaded.");
					return;
				}
				this.importer = new ContactImporter(this.cache, this.view);
				this.importer.runImport(profile, this, this.platform.getStore());
				this.importer = null;
				return;
			default:
				throw new Error("Action not implemented yet!");
		}
	}
	
	/**
	 * When the loaded profile's token is not supported, update info is fetched and navigation goes
	 * to the update page instead of the wiki.
	 */
	private void openWiki(String identifier, String version) {
		Profile profile;
		if ((profile = this.loader.load(identifier, version)) == null) {
			this.view.handleMessage(2, "Errror while loading Wiki: " + identifier);
			return;
		}
		
		String target;
		if (!AppLoader.isVersionSupported(profile.minVersion)) {
			this.updateChecker.fetchUpdateInfo();
			target = "max://system.settings/updateruntime";
		} else {
			target = "max://" + identifier;
		}
		
		this.navigateTo(target);
	}
	
	/**
	 * Null or empty URLs are ignored. Any other string, relative or absolute, is resolved against
	 * the history's current page and pushed onto history.
	 */
	private void navigateTo(String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		
		// Handle special schemes outside the Evsavan
		if (url.startsWith("tel:")) {
			this.platform.dialNumber(url);
			return;
		} else if (url.startsWith("http:")) {
			this.platform.openUrl(url);
			return;
		}
		
		MaxUrl base = this.history.currentUrl();
		this.loadPage(new MaxUrl(base, url), true, 0, 101);
	}

	/**
	 * Stores the selection in the current history entry before the history moves, so selectEntry
	 * can restore it when that entry is shown again.
	 */
	private void goBack() {
		if (this.currentPage != null) {
			this.history.setCurrentScroll(this.currentPage.selectedIndex);
		}

		if (this.history.back()) {
			this.loadPage(this.history.currentUrl(), false, 2, 102);
		}
	}

	private void goForward() {
		if (this.currentPage != null) {
			this.history.setCurrentScroll(this.currentPage.selectedIndex);
		}

		if (this.history.forward()) {
			this.loadPage(this.history.currentUrl(), false, 2, 101);
		}
	}
	
	/**
	 * Reloads the current history entry without pushing. Passing true compacts the cache and uses
	 * load mode 1, while false uses mode 2, and the selection is saved only when one exists.
	 */
	private void reload(boolean clearCache) {
		if (this.currentPage != null && this.currentPage.selectedIndex > -1) {
			this.history.setCurrentScroll(this.currentPage.selectedIndex);
		}

		MaxUrl url = this.history.currentUrl();
		int mode;
		if (clearCache) {
			mode = 1;
			this.cache.sync();
		} else {
			mode = 2;
		}

		this.loadPage(url, false, mode, 100);
	}
	
	/**
	 * A missing resource is reported as "not found" through the view, and a null processed page
	 * aborts without a message. The old page's selection is stored before the push so the previous
	 * entry keeps its position. currentPage changes only after the view has received the new page.
	 */
	private void loadPage(MaxUrl url, boolean pushHistory, int loadMode, int transition) {
		Page resource;
		if ((resource = this.loader.loadResource(url)) == null) {
			this.view.handleMessage(2, url.toUrlString() + " not found!");
			return;
		}
		
		Page page;
		if ((page = this.pageProcessor.processPage(resource, url, loadMode)) == null) {
			return;
		}
		
		this.selectEntry(page, url);
		PageProcessor.recalculate(page);
		if (pushHistory) {
			if (this.currentPage != null) {
				this.history.setCurrentScroll(this.currentPage.selectedIndex);
			}

			this.history.push(url, page.getTitle());
		}

		this.view.showPage(page, transition);
		this.currentPage = page;
	}
	
	/**
	 * An enabled link flagged as selected wins. Otherwise a stored scroll position is reused when
	 * the history's current entry has the same URL and the position is in range; failing that, the
	 * first link is chosen, or -1 when there are no links. This runs before loadPage pushes, so a
	 * new URL compares against the previous entry and falls back: a stored 5 on a three-link page
	 * gives 0.
	 */
	private void selectEntry(Page page, MaxUrl url) {
		for (int index = 0; index < page.getLinkCount(); ++index) {
			MenuItem link;
			if ((link = page.getLink(index)).isSelected() && link.enabled) {
				page.setSelectedIndex(index);
				return;
			}
		}

		// Restore the remembered scroll position when revisiting the same page
		int scroll;
		if (this.history.currentUrl().isSameUrl(url) && (scroll = this.history.currentScroll()) >= 0 && scroll < page.getLinkCount()) {
			page.setSelectedIndex(scroll);
		} else {
			page.setSelectedIndex(page.getLinkCount() > 0 ? 0 : -1);
		}
	}
	
	/**
	 * Reloads the page of the entry returned by history.previousEntry(), steps that entry's stored
	 * position by one and opens the link found there in place, rewriting the current entry's URL.
	 * Reaching either end, or an item that is disabled or has an onclick, falls back to goBack.
	 * Example: position 2 on a five-link page, stepping forward, opens link 3.
	 */
	private void stepSelection(boolean stepForward) {
		HistoryEntry entry;
		if ((entry = this.history.previousEntry()) == null) {
			return;
		}
		
		Page resource;
		if ((resource = this.loader.loadResource(entry.url)) == null) {
			return;
		}

		Page page;
		if ((page = this.pageProcessor.processPage(resource, entry.url, 2)) == null) {
			return;
		}

		int index;
		if ((index = entry.scrollPosition) < 0) {
			return;
		}

		if (stepForward) {
			if (index >= page.getLinkCount() - 1) {
				this.goBack();
				return;
			}

			++index;
		} else {
			if (index <= 0) {
				this.goBack();
				return;
			}
			--index;
		}

		MenuItem menuItem = page.getLink(index);
		if (menuItem.enabled && menuItem.onclick == null) {
			entry.scrollPosition = index;
			ExpressionContext context = new ExpressionContext(page, null, menuItem);
			String href = TemplateEngine.render(menuItem.href, context, true);
			MaxUrl target = new MaxUrl(entry.url, href);
			this.loadPage(target, false, 2, stepForward ? 101 : 102);
			this.history.currentEntry().url = target;
			return;
		} else {
			this.goBack();
			return;
		}
	}
	
	/**
	 * Needs a current page. The named query is filled from the context and resolved against
	 * loader.current; type codes 2 and 6 (update) write into the matching records, 3 (insert)
	 * stores one, 4 (delete) deletes entries, and any other code does nothing.
	 */
	private void runScriptQuery(String queryName, ExpressionContext context) {
		QueryRequest query;
		if ((query = currentPage.findAction(queryName)) == null) {
			view.handleMessage(2, "Script Error : query not found");
			return;
		}

		QueryRequest evaluated;
		if (!(evaluated = (QueryRequest) TemplateEngine.renderAll(query, context)).resolve(loader.current)) {
			return;
		}

		switch (query.getTypeCode()) {
			case 2:
			case 6:
				cache.write(evaluated);
				return;
			case 3:
				cache.storeRecord(evaluated);
				return;
			case 4:
				cache.deleteEntries(evaluated);
		}
	}
	
	private void openItemByName(String name) {
		MenuItem item;
		if ((item = currentPage.findItem(name)) == null) {
			return;
		}

		openItem(item);
	}

	/**
	 * An item that accepts text becomes the page's editItem and its plain text goes to the
	 * editor. Input types 3 and 4 change the value in place and redraw the page, and every other
	 * type is ignored.
	 */
	public final void openItem(MenuItem menuItem) {
		int inputType = menuItem.getInputType();
		if (menuItem.acceptsText()) {
			currentPage.editItem = menuItem;
			String text = HtmlConverter.htmlToText(menuItem.text);
			view.showEditor(menuItem.getLabelFormatter().extra, text, inputType);
			return;
		}
		else if (inputType == 3) {
			menuItem.selectNextOption();
		}
		else if (inputType == 4) {
			menuItem.toggleValue();
		}
		else {
			return;
		}

		view.showPage(currentPage, 100);
	}
	
	/**
	 * Only the values 0 and 1 are stored, and 1 also compacts the cache.
	 */
	public final void setMode(String value) {
		if (value == null) {
			return;
		}

		int mode = ParseUtil.parseInt(value);
		if (mode == 1 || mode == 0) {
			AppController.getSettings().setMode(mode);
			if (mode == 1) {
				cache.sync();
			}
		}
	}
	
	/**
	 * Accepts only the levels 0, 8 and 16; command 1 sets the list size and command 2 the text size.
	 */
	private static void setSize(int command, String value) {
		if (value == null) {
			return;
		}

		int level = ParseUtil.parseInt(value);
		if (level == 8 || level == 0 || level == 16) {
			if (command == 1) {
				AppController.getSettings().setListSize(level);
			}
			else if (command == 2) {
				AppController.getSettings().setTextSize(level);
			}
		}
	}
	
	/**
	 * The parsed number goes to setAnimation without a range check.
	 */
	private static void setAnimation(String value) {
		int size = ParseUtil.parseInt(value);
		AppController.getSettings().setAnimation(size);
	}
}
