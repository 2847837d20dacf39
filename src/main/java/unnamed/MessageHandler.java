/*
 * Sits between the screens and AppController2. showPage picks a screen for a PageState, fills its
 * text and menu, and remembers it as activeScreen. handleMessage updates that screen for numbered
 * status codes, and handleEvent turns key, menu and screen events into controller calls. The
 * controller field must be set before a page is shown or an event arrives, since showMenu and most
 * event cases call it.
 */
package unnamed;

/**
 * Routes screen messages and UI events to the controller; activeScreen is whichever screen
 * showPage or showSignIn last filled.
 */
public final class MessageHandler {
   private MainScreen listScreen;
   private TextInputDialog inputScreen;
   private MainScreen searchScreen;
   private SignInScreen signInScreen;
   private Display2 activeScreen;
   /**
    * Not set by the constructor; every controller call in this class goes through it.
    */
   public AppController2 controller;

   public MessageHandler(MainScreen listScreen, TextInputDialog inputScreen, MainScreen searchScreen, SignInScreen signInScreen) {
      this.listScreen = listScreen;
      this.inputScreen = inputScreen;
      this.searchScreen = searchScreen;
      this.signInScreen = signInScreen;
      listScreen.show(this);
      inputScreen.setListener(this);
      searchScreen.show(this);
      signInScreen.show(this);
   }

   public final void showPage(PageState state) {
      // The primary item's icon picks the message icon: "star" gives 2, "new" gives 3, and
      // anything else, or no primary item, gives 0.
      int iconType = 0;
      if (state.primaryItem != null) {
         if ("star".equals(state.primaryItem.icon)) {
            iconType = 2;
         } else if ("new".equals(state.primaryItem.icon)) {
            iconType = 3;
         }
      }

      MenuItem item;
      // A page with a main item goes to searchScreen; otherwise its list goes to listScreen, and
      // hasContent tells the controls whether the filtered list has any rows.
      if ((item = state.mainItem) != null) {
         this.searchScreen.showMessage(state.getPrimaryText(), iconType);
         this.searchScreen.showSearch(item.text);
         this.showMenu(this.searchScreen, state, false);
         this.searchScreen.hide();
         this.activeScreen = this.searchScreen;
      } else {
         this.listScreen.showMessage(state.getPrimaryText(), iconType);
         FilteredList filteredList = new FilteredList(state);
         this.listScreen.showPage(filteredList);
         boolean hasContent = filteredList.size() > 0;
         this.showMenu(this.listScreen, state, hasContent);
         this.listScreen.hide();
         this.activeScreen = this.listScreen;
      }
   }

   public final void handleMessage(int what, String text) {
      // Messages arriving before any page or sign-in screen is shown are dropped.
      if (activeScreen == null) {
         return;
      }

      // Codes not listed below throw an Error, so senders must use only these values; 15 and 20 go
      // back to the controller instead of the screen.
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
            controller.openMainMenu();
            break;
         case 21:
            signInScreen.startSignIn();
            break;
         default:
            throw new Error("Message type invalid");
      }
   }

   public final void showEditor(String title, String text) {
      inputScreen.show(title, text);
   }

   public final void showSignIn() {
      signInScreen.refresh3();
      signInScreen.hide();
      activeScreen = signInScreen;
   }

   private void showMenu(Display2 screen, PageState state, boolean hasContent) {
      // Two passes over the children: the first counts enabled ones to size the arrays, the second
      // fills them. Ids keep each child's own index, so with children A (disabled), B and C the
      // ids are 1001 and 1002, not 1000 and 1001.
      int childCount = state.countChildren();
      int enabledCount = 0;

      for(int i = 0; i < childCount; ++i) {
         MenuItem item;
         if ((item = state.getChild(i)).enabled) {
            ++enabledCount;
         }
      }

      // With no enabled children both arrays stay null, not empty.
      String[] labels = null;
      int[] ids = null;
      if (enabledCount > 0) {
         labels = new String[enabledCount];
         ids = new int[enabledCount];
         int idx = 0;

         for(int i = 0; i < childCount; ++i) {
            MenuItem item;
            if ((item = state.getChild(i)).enabled) {
               // Empty or null text falls back to the second value of the item's localized pair.
               labels[idx] = item.text != null && item.text.length() > 0 ? item.text : item.getLocalized().second;
               ids[idx] = 1000 + i;
               ++idx;
            }
         }
      }

      screen.setItems(labels, ids, this.controller.canGoBack(), hasContent, state.nextPrevious);
   }

   public final void handleEvent(int eventType, Object data) {
      // Ids built by showMenu; this range admits child indices 0 to 100.
      if (eventType >= 1000 && eventType <= 1100) {
         // Subtracting 1000 undoes the offset added in showMenu, giving the child index that
         // openItem looks up.
         controller.openItem(eventType - 1000);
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
            controller.openMainMenu();
            break;
         case 5:
            controller.goNext();
            break;
         case 6:
            controller.goPrevious();
            break;
         case 7:
            controller.onExit();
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
            // Selection acts only on listScreen; on other screens this case does nothing.
            if (activeScreen == listScreen) {
               int currentIdx;
               if ((currentIdx = listScreen.getSelectedKey()) > -1) {
                  controller.selectItemAt(currentIdx);
               }
               return;
            }
            break;
         case 21:
            // Marking, like selection, reads the list's selected key and skips when it is -1 or
            // below.
            if (activeScreen == listScreen) {
               int currentIdx;
               if ((currentIdx = listScreen.getSelectedKey()) > -1) {
                  controller.markItem(currentIdx);
               }
               return;
            }
            break;
         case 22:
            controller.setSelectedLink((String) data);
            break;
         case 100:
            // Pausing cancels any cache load and clears the busy state that the load may have set.
            controller.onPause();
            if (activeScreen != null) {
               activeScreen.setBusy(false);
               activeScreen.refresh();
            }
            return;
         case 101:
            activeScreen.setVisible(controller.canGoBack());
            return;

         case 200:
            // 200 carries the edited text and 201 a cancel; both end in submitEdit, which needs a
            // pending edit item.
            controller.submitEdit((String) data);
            return;

         case 201:
            controller.submitEdit(null);
            return;
         case 300:
            // Only the sign-in screen submits a PIN, and nothing is sent when its title is null.
            if (activeScreen == signInScreen) {
               String pinCode;
               if ((pinCode = signInScreen.getTitle()) != null) {
                  controller.signIn(pinCode);
               }
               return;
            }
            break;
         case 301:
            controller.openMainMenu();
      }

   }

   // Cycles the setting through 0 -> 16 -> 8 -> 0
   private void toggleSetting(int type) {
      Settings settings = AppController2.getSettings();
      // Type 1 cycles points and type 2 cycles rating; any value other than 0, 8 or 16 resets to
      // 0, and the page reloads afterwards to reflect the new value.
      int currentValue = type == 1 ? settings.points : settings.rating;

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

      controller.reloadPage(false);
   }
}
