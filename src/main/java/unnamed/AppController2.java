/*
 * Wires the app's parts together and turns user actions into navigation. The constructor builds
 * the cache, loader, resolver, login, update checker and navigator, and stores platform and
 * settings in static fields that other code reads through getSettings and getPlatform. Most
 * actions build a MenuItem link and hand it to the platform together with the navigator. Actions
 * on the current page read navigator.currentPage and return quietly when no page is shown. onStart
 * picks the first screen: the update check, then the main menu, then sign-in, in that order of
 * priority.
 */
package unnamed;

public final class AppController2 {
   public MessageHandler router;
   public NavigationStack history;
   public WikiController navigator;
   public CacheManager cache;
   public ModuleLoader loader;
   public LoginCommand login;
   public UpdateChecker updateChecker;
   /**
    * Static, so other classes reach it through getSettings without holding a controller.
    */
   public static Settings settings;
   public static PlatformBridge platform;

   /**
    * Order matters: cache is created before loader and login, which take it, and resolver
    * before navigator. Settings are created last, so getSettings returns null until this finishes.
    */
   public AppController2(PlatformBridge platform, MessageHandler router) {
      AppController2.platform = platform;
      this.router = router;
      this.history = new NavigationStack();
      this.cache = new CacheManager(platform, this.router);
      this.loader = new ModuleLoader(platform, this.cache, this.router);
      PageResolver resolver = new PageResolver(this.cache, this.loader);
      this.login = new LoginCommand(this.router, this.cache);
      this.updateChecker = new UpdateChecker(platform, this.router);
      this.navigator = new WikiController(platform, this.history, this.router, this.loader, resolver, this.cache, this.login, this.updateChecker);
      settings = new Settings(platform);
   }

   public static Settings getSettings() {
      return settings;
   }

   public static PlatformBridge getPlatform() {
      return platform;
   }

   public final void onStart() {
      if (this.updateChecker.needsUpdate()) {
         this.showUpdateCheck();
      } else if (LoginCommand.isReady()) {
         this.openMainMenu();
      } else {
         this.login.ensureReady();
      }
   }

   private void navigate(MenuItem item) {
      // Every navigation action goes through here, letting the platform open the item in the
      // navigator.
      platform.openItem(this.navigator, item);
   }

   public final void openMainMenu() {
      // The navigator's history is cleared before the home link opens.
      this.navigator.clear();
      this.navigate(MenuItem.createHomeLink());
   }

   public final void goBack() {
      this.navigate(MenuItem.createBackLink());
   }

   public final void goForward() {
      this.navigate(MenuItem.createForwardLink());
   }

   public final void goNext() {
      this.navigate(MenuItem.createNextLink());
   }

   public final void goPrevious() {
      this.navigate(MenuItem.createPreviousLink());
   }

   public final void reloadPage(boolean hardReload) {
      // Reloads only when a page is shown and it holds no pending edit item; with no page, or
      // while an edit is open, the call does nothing.
      if ((this.navigator.currentPage == null || !this.navigator.currentPage.hasEditItem()) && this.navigator.currentPage != null) {
         this.navigate(MenuItem.createReloadLink(hardReload));
      }
   }

   public final void onPause() {
      this.cache.cancelLoad();
   }

   private void showUpdateCheck() {
      // A home-page entry goes into history before the update-check item opens, so the history is
      // not empty under that screen.
      this.history.push(new HistoryEntry(null, MenuItem.createHomeLink().href), "Home page");
      MenuItem item;
      (item = new MenuItem()).href = "max://system.settings/checkforupdate";
      this.navigate(item);
   }

   public final void onExit() {
      // Settings are flushed before the loader and cache are torn down, and platform.exit runs
      // last once everything is closed.
      settings.flushIfDirty();
      this.loader.clearCache();
      this.cache.close();
      platform.exit();
   }

   public final void openSettings() {
      this.navigate(MenuItem.createSettingsLink());
   }

   public final boolean canGoBack() {
      return this.navigator.canGoBack();
   }

   /**
    * The index counts children, as sent by showMenu, not items. A null child is ignored.
    */
   public final void openItem(int idx) {
      PageState state;
      MenuItem item;
      if ((state = this.navigator.currentPage) == null || (item = state.getChild(idx)) == null) {
         return;
      }

      this.selectItem(item);
   }

   public final void selectItemAt(int idx) {
      PageState state;
      if ((state = this.navigator.currentPage) == null) {
         return;
      }

      // selectIndex clamps idx, so the stored selection can differ from idx; the item lookup still
      // uses the raw idx and returns null when it is out of range.
      state.selectIndex(idx);
      MenuItem item;
      if ((item = state.getItem(idx)) == null) {
         return;
      }

      this.selectItem(item);
   }

   private void selectItem(MenuItem item) {
      // Input kind decides the path: kind 1 goes only to navigate, kind 2 only to
      // navigator.openItem, and any other kind goes to both, navigator first.
      if (item.getInputKind() != 1) {
         this.navigator.openItem(item);
      }

      if (item.getInputKind() == 2) {
         return;
      }

      this.navigate(item);
   }

   public final void submitEdit(String text) {
      PageState state;
      if ((state = this.navigator.currentPage) == null) {
         return;
      }

      MenuItem item;
      // takeEditItem clears the edit item, so each edit box must be answered exactly once; a
      // second call here throws.
      if ((item = state.takeEditItem()) == null) {
         throw new Error("editingItem is not valid, after ShowEditBox is called, you must call OnShowEditBoxFinished");
      }

      // A null text means the edit was cancelled, and the page is only shown again.
      if (text == null) {
         this.router.showPage(state);
      } else {
         // Items with an href show the page before the new text is set; items without one show it
         // after, so the converted text appears on screen.
         if (item.href != null) {
            this.router.showPage(state);
         }

         item.text = MarkupConverter.toHtml(text);
         if (item.href == null) {
            this.router.showPage(state);
         }

         this.navigate(item);
      }
   }

   public final void markItem(int idx) {
      PageState state;
      if ((state = this.navigator.currentPage) == null) {
         return;
      }

      state.selectIndex(idx);
      // The page is redrawn only if the conditions, re-evaluated against the new selection, return
      // true.
      if (PageResolver.evaluateConditions(state)) {
         this.router.showPage(state);
      }
   }

   public final void setSelectedLink(String link) {
      PageState state;
      if ((state = this.navigator.currentPage) == null) {
         return;
      }

      state.selectedLink = link;
      // The link is stored on the page before its main item opens, so scripts can read it as
      // page.selectedlink through ScriptScope.
      this.navigate(state.mainItem);
   }

   public final void signIn(String pin) {
      platform.showMessage(this.login, pin);
   }
}
