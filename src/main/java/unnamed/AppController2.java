package unnamed;

/**
 * Builds and wires the subsystems. Settings and platform are static, so a second instance replaces
 * them for every caller.
 */
public final class AppController2 {
   public MessageHandler pageHandler;
   public NavigationStack store;
   public WikiController navigator;
   public CacheManager database;
   public ModuleLoader menu;
   public LoginCommand updater;
   public UpdateChecker network;
   public static Settings settings;
   public static PlatformBridge platform;

   /**
    * Order matters: database is created before menu and updater, which take it, and resolver
    * before navigator. Settings are created last, so getSettings returns null until this finishes.
    */
   public AppController2(PlatformBridge platform, MessageHandler pageHandler) {
      AppController2.platform = platform;
      this.pageHandler = pageHandler;
      this.store = new NavigationStack();
      this.database = new CacheManager(platform, this.pageHandler);
      this.menu = new ModuleLoader(platform, this.database, this.pageHandler);
      PageResolver resolver = new PageResolver(this.database, this.menu);
      this.updater = new LoginCommand(this.pageHandler, this.database);
      this.network = new UpdateChecker(platform, this.pageHandler);
      this.navigator = new WikiController(platform, this.store, this.pageHandler, this.menu, resolver, this.database, this.updater, this.network);
      settings = new Settings(platform);
   }

   public static Settings getSettings() {
      return settings;
   }

   public static PlatformBridge getPlatform() {
      return platform;
   }

   /**
    * A pending update wins, then home once login is ready; otherwise login is asked to get ready.
    */
   public final void refresh() {
      if (this.network.needsUpdate()) {
         this.showHomePage();
      } else if (LoginCommand.isReady()) {
         this.goHome();
      } else {
         this.updater.ensureReady();
      }
   }

   private void openLink(MenuItem item) {
      platform.openItem(this.navigator, item);
   }

   public final void goHome() {
      // The navigator's history is cleared before the home link opens.
      this.navigator.clear();
      this.openLink(MenuItem.createHomeLink());
   }

   public final void goBack() {
      this.openLink(MenuItem.createBackLink());
   }

   public final void goForward() {
      this.openLink(MenuItem.createForwardLink());
   }

   public final void goNext() {
      this.openLink(MenuItem.createNextLink());
   }

   public final void goPrevious() {
      this.openLink(MenuItem.createPreviousLink());
   }

   public final void reloadPage(boolean hardReload) {
      // Reloads only when a current page exists and has no pending edit item.
      if ((this.navigator.currentPage == null || !this.navigator.currentPage.hasEditItem()) && this.navigator.currentPage != null) {
         this.openLink(MenuItem.createReloadLink(hardReload));
      }
   }

   public final void flushData() {
      this.database.cancelLoad();
   }

   private void showHomePage() {
      // A home history entry is pushed before the update check page opens.
      this.store.push(new HistoryEntry(null, MenuItem.createHomeLink().href), "Home page");
      MenuItem item;
      (item = new MenuItem()).href = "max://system.settings/checkforupdate";
      this.openLink(item);
   }

   public final void shutdown() {
      // Settings are flushed before the cache is cleared and the database closed; exit comes last.
      this.settings.flushIfDirty();
      this.menu.clearCache();
      this.database.close();
      this.platform.exit();
   }

   public final void openSettings() {
      this.openLink(MenuItem.createSettingsLink());
   }

   public final boolean isNavigating() {
      return this.navigator.canGoBack();
   }

   /**
    * The index counts children, as sent by fillControls, not items. A null child is ignored.
    */
   public final void openItemAt(int idx) {
      PageState state;
      MenuItem item;
      if ((state = this.navigator.currentPage) == null || (item = state.getChild(idx)) == null) {
         return;
      }

      this.activateItem(item);
   }

   public final void selectItem(int idx) {
      PageState state;
      if ((state = this.navigator.currentPage) == null) {
         return;
      }

      state.selectIndex(idx);
      MenuItem item;
      if ((item = state.getItem(idx)) == null) {
         return;
      }

      this.activateItem(item);
   }

   /**
    * Any item that is not a plain link goes to the navigator first. Kind 2 stops there; the others
    * also open as links.
    */
   private void activateItem(MenuItem item) {
      if (item.getInputKind() != 1) {
         this.navigator.openItem(item);
      }

      if (item.getInputKind() == 2) {
         return;
      }

      this.openLink(item);
   }

   /**
    * A null text means the edit was cancelled, so the page is only reloaded. The edit item is
    * taken and cleared first, and a missing one throws. With an href the page reloads before the
    * text changes; without one it reloads after, so the new text shows.
    */
   public final void submitEdit(String text) {
      PageState state;
      if ((state = this.navigator.currentPage) == null) {
         return;
      }

      MenuItem item;
      if ((item = state.takeEditItem()) == null) {
         throw new Error("editingItem is not valid, after ShowEditBox is called, you must call OnShowEditBoxFinished");
      }

      if (text == null) {
         this.pageHandler.loadItem(state);
      } else {
         if (item.href != null) {
            this.pageHandler.loadItem(state);
         }

         item.text = MarkupConverter.toHtml(text);
         if (item.href == null) {
            this.pageHandler.loadItem(state);
         }

         this.openLink(item);
      }
   }

   public final void checkEditItem(int idx) {
      PageState state;
      if ((state = this.navigator.currentPage) == null) {
         return;
      }

      // The page is reloaded only if its conditions hold after the selection moves.
      state.selectIndex(idx);
      if (PageResolver.evaluateConditions(state)) {
         this.pageHandler.loadItem(state);
      }
   }

   public final void setSelectedLink(String link) {
      PageState state;
      if ((state = this.navigator.currentPage) == null) {
         return;
      }

      // Stores the link, then reopens the main item so it takes effect.
      state.selectedLink = link;
      this.openLink(state.mainItem);
   }

   public final void showMessage(String text) {
      this.platform.showMessage(this.updater, text);
   }
}
