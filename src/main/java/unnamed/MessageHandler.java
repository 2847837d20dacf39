package unnamed;

/**
 * Routes screen messages and UI events to the controller; activeScreen is whichever screen
 * loadItem or showInput last filled.
 */
public final class MessageHandler {
   private MainScreen core;
   private TextInputDialog browser;
   private MainScreen root;
   private SignInScreen input;
   private Display2 activeScreen;
   public AppController2 controller;

   /**
    * Registers itself with every screen and the dialog so each reports back here. The public
    * controller field must be set before any event that reaches it.
    */
   public MessageHandler(MainScreen core, TextInputDialog browser, MainScreen root, SignInScreen input) {
      this.core = core;
      this.browser = browser;
      this.root = root;
      this.input = input;
      core.show(this);
      browser.setListener(this);
      root.show(this);
      input.show(this);
   }

   /**
    * The icon comes from the primary item: "star" gives 2, "new" gives 3, and any other icon or no
    * primary item gives 0.
    */
   public final void loadItem(PageState state) {
      int iconType = 0;
      if (state.primaryItem != null) {
         if ("star".equals(state.primaryItem.icon)) {
            iconType = 2;
         } else if ("new".equals(state.primaryItem.icon)) {
            iconType = 3;
         }
      }

      MenuItem item;
      // A page with a main item goes to root; otherwise its list goes to core, and hasContent
      // tells the controls whether the filtered list has any rows.
      if ((item = state.mainItem) != null) {
         this.root.showMessage(state.getPrimaryText(), iconType);
         this.root.showSearch(item.text);
         this.fillControls(this.root, state, false);
         this.root.hide();
         this.activeScreen = this.root;
      } else {
         this.core.showMessage(state.getPrimaryText(), iconType);
         FilteredList filteredList = new FilteredList(state);
         this.core.showPage(filteredList);
         boolean hasContent = filteredList.size() > 0;
         this.fillControls(this.core, state, hasContent);
         this.core.hide();
         this.activeScreen = this.core;
      }
   }

   public final void handleMessage(int what, String text) {
      // Messages that arrive before any screen is active are dropped. Unknown codes throw an
      // Error.
      if (activeScreen == null) {
         return;
      }

      switch (what) {
         case 1:
            activeScreen.setStatus(text, true);
            break;
         case 2:
            activeScreen.setBusy(false);
            activeScreen.setTitle(text);
            break;
         case 4:
            activeScreen.setBusy(false);
            activeScreen.refresh();
            break;
         case 10:
            activeScreen.setBusy(true);
            activeScreen.setStatus("Connecting....", false);
            activeScreen.setEnabled(true);
            break;
         case 12:
            activeScreen.setBusy(false);
            activeScreen.setEnabled(false);
            activeScreen.refresh();
            break;
         case 13:
            activeScreen.setEnabled(true);
            break;
         case 14:
            activeScreen.setEnabled(false);
            break;
         case 15:
            controller.reloadPage(false);
            break;
         case 16:
            activeScreen.setStatus("Sync complete", true);
            break;
         case 20:
            controller.goHome();
            break;
         case 21:
            input.startSignIn();
            break;
         default:
            throw new Error("Message type invalid");
      }
   }

   public final void showStatus(String url, String title) {
      browser.show(url, title);
   }

   public final void showInput() {
      input.refresh3();
      input.hide();
      activeScreen = input;
   }

   /**
    * Labels and ids cover enabled children only, in child order. Each id is 1000 plus the index
    * among all children, so handleEvent can map it straight back. Example: children A (disabled),
    * B, C give ids 1001 and 1002. With none enabled, both arrays stay null.
    */
   private void fillControls(Display2 screen, PageState state, boolean hasContent) {
      int childCount = state.countChildren();
      int enabledCount = 0;

      for(int i = 0; i < childCount; ++i) {
         MenuItem item;
         if ((item = state.getChild(i)).enabled) {
            ++enabledCount;
         }
      }

      String[] labels = null;
      int[] ids = null;
      if (enabledCount > 0) {
         labels = new String[enabledCount];
         ids = new int[enabledCount];
         int idx = 0;

         for(int i = 0; i < childCount; ++i) {
            MenuItem item;
            if ((item = state.getChild(i)).enabled) {
               // An empty or null text falls back to the second part of the localized label.
               labels[idx] = item.text != null && item.text.length() > 0 ? item.text : item.getLocalized().second;
               ids[idx] = 1000 + i;
               ++idx;
            }
         }
      }

      screen.setItems(labels, ids, this.controller.isNavigating(), hasContent, state.flagged);
   }

   public final void handleEvent(int eventType, Object data) {
      // Ids built by fillControls; this range admits child indices 0 to 100.
      if (eventType >= 1000 && eventType <= 1100) {
         controller.openItemAt(eventType - 1000);
         return;
      }

      switch (eventType) {
         case 1:
            controller.goBack();
            break;
         case 2:
            controller.goForward();
            break;
         case 3:
            controller.reloadPage(true);
            break;
         case 4:
            controller.goHome();
            break;
         case 5:
            controller.goNext();
            break;
         case 6:
            controller.goPrevious();
            break;
         case 7:
            controller.shutdown();
            break;
         case 8:
            controller.openSettings();
            break;
         case 9:
            toggleSetting(1);
            break;
         case 10:
            toggleSetting(2);
            break;
         case 20:
            // Selection acts only on core; on other screens this case does nothing.
            if (activeScreen == core) {
               int currentIdx;
               if ((currentIdx = core.getSelectedKey()) > -1) {
                  controller.selectItem(currentIdx);
               }
               return;
            }
            break;
         case 21:
            if (activeScreen == core) {
               int currentIdx;
               if ((currentIdx = core.getSelectedKey()) > -1) {
                  controller.checkEditItem(currentIdx);
               }
               return;
            }
            break;
         case 22:
            controller.setSelectedLink((String) data);
            break;
         case 100:
            controller.flushData();
            // Data is flushed first, then the busy state is cleared on the active screen.
            if (activeScreen != null) {
               activeScreen.setBusy(false);
               activeScreen.refresh();
            }
            return;
         case 101:
            activeScreen.setVisible(controller.isNavigating());
            return;

         case 200:
            controller.submitEdit((String) data);
            return;

         case 201:
            controller.submitEdit((String) null);
            return;
         case 300:
            // The PIN is passed on only while the sign-in screen is active; a null title sends
            // nothing.
            if (activeScreen == input) {
               String pinCode;
               if ((pinCode = input.getTitle()) != null) {
                  controller.showMessage(pinCode);
               }
               return;
            }
            break;
         case 301:
            controller.goHome();
      }

   }

   // Cycles the setting through 0 -> 16 -> 8 -> 0
   private void toggleSetting(int type) {
      Settings settings = AppController2.getSettings();
      // Type 1 selects points; any other type selects rating.
      int currentValue = type == 1 ? settings.points : settings.rating;

      // Values outside the cycle reset to 0.
      int newValue = switch(currentValue) {
         case 0 -> 16;
         case 8 -> 0;
         case 16 -> 8;
         default -> 0;
      };

      if (type == 1) {
         settings.setPoints(newValue);
      } else {
         settings.setRating(newValue);
      }

      // A soft reload shows the new setting value.
      controller.reloadPage(false);
   }
}
