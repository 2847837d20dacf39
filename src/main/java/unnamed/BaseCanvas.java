/*
 * Base full-screen canvas that stacks a message bar on top, a main panel in the middle and soft
 * keys at the bottom. Sizes come from GridLayout on each draw. Painting either runs a
 * SlideTransition or draws the three parts directly. Keys go to the soft keys before the main
 * panel, and pointer taps go to the message bar, then the soft keys, then the main panel.
 * Subclasses supply the widget callbacks (ViewHost.onAction), and listener receives the
 * messages they send.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public abstract class BaseCanvas extends Canvas implements ViewCallback, ViewHost {
   public Display display;
   private SlideTransition transition;
   private int canvasHeight;
   public MessageView messageBar;
   public ListField softKeys;
   public Widget mainPanel;
   public MessageRouter listener;
   public boolean nextPrevious;
   private int reportedHeight;

   public BaseCanvas(Display display) {
      this.display = display;
      this.messageBar = new MessageView(this);
      this.softKeys = new ListField(this);
      this.transition = new SlideTransition(this);
   }

   /**
    * Only the reported height is kept; paint uses the larger of it and getHeight().
    */
   public void sizeChanged(int width, int height) {
      this.reportedHeight = height;
   }

   public final void drawScreen(Painter painter) {
      int width = super.getWidth();
      // Must run before the sizing below, since the GridLayout fields read next are computed here.
      GridLayout.setDimensions(this.canvasHeight, AppController.getSettings().listSize, true);
      this.softKeys.setSize(width, GridLayout.softKeyHeight);
      this.softKeys.font = GridLayout.smallFont;
      this.softKeys.menuFont = GridLayout.mainFont;
      this.softKeys.itemHeight = GridLayout.menuItemHeight;
      this.messageBar.setSize(width, GridLayout.messageBarHeight);
      this.messageBar.font = GridLayout.mainFont;
      this.mainPanel.setSize(width, GridLayout.contentHeight);

      SelectableList list;
      if(this.mainPanel instanceof SelectableList) {
         (list = (SelectableList)this.mainPanel).font = GridLayout.mainFont;
         list.itemHeight = GridLayout.rowHeight;
      } else if(this.mainPanel instanceof TextBox2) {
         ((TextBox2)this.mainPanel).setTextSize(AppController.getSettings().textSize);
      }

      this.messageBar.paint(painter, 0, 0);
      // The panel starts right below the message bar and the soft keys are anchored to the bottom
      // edge.
      this.mainPanel.paint(painter, 0, this.messageBar.height);
      this.softKeys.paint(painter, 0, this.canvasHeight - this.softKeys.height);
   }

   public synchronized void paint(Graphics graphics) {
      int width = super.getWidth();
      this.canvasHeight = Math.max(this.reportedHeight, super.getHeight());
      if(SlideTransition.isTransitionEnabled()) {
         this.transition.paintTransition(graphics, width, this.canvasHeight);
      } else {
         this.drawScreen(new Painter(graphics));
      }
   }

   /**
    * Keys that mapGameAction maps to 0 are dropped.
    */
   public void keyPressed(int keyCode) {
      int action;
      if((action = KeyMapper.mapGameAction(keyCode, this)) != 0) {
         this.handleKey(action, false);
      }

   }

   public void keyRepeated(int keyCode) {
      int action;
      if((action = KeyMapper.mapGameAction(keyCode, this)) != 0) {
         this.handleKey(action, true);
      }

   }

   public void handleKey(int action, boolean repeated) {
      if(this.softKeys.handleKey(action, repeated)) {
         return;
      } else if(this.mainPanel.handleKey(action, repeated)) {
         return;
      }
   }

   public void pointerPressed(int x, int y) {
      // this platform reports pointer positions shifted by 56 pixels
      if(DeviceDetector.getPlatformCode() == 3) {
         y += 56;
      }

      if(this.messageBar.handlePointer(x, y)) {
         return;
      } else if(this.softKeys.handlePointer(x, y)) {
         return;
      } else {
         this.mainPanel.handlePointer(x, y);
      }
   }

   public final synchronized void setLoading(boolean loading) {
      this.softKeys.setBusy(loading);
   }

   public final synchronized void setListener(MessageRouter listener) {
      this.listener = listener;
   }

   /**
    * Brings this canvas to the front in full-screen mode if another screen is showing; when
    * already current, the state is passed to the transition instead.
    */
   public final synchronized void showScreen(int state) {
      if(this.display.getCurrent() != this) {
         this.setFullScreenMode(true);
         this.display.setCurrent(this);
      } else {
         this.transition.setTransitionState(state);
      }
   }

   public final void repaintScreen() {
      super.repaint();
   }

   public final synchronized void showMessage(String message, int type) {
      if(this.messageBar != null && message != null) {
         this.messageBar.setMessage(message, type, AppController.getSettings().isModeOne());
      }

   }

   public final synchronized void showMenu(String[] labels, int[] actions, boolean hasBack, boolean showOpen, boolean nextPrevious) {
      this.nextPrevious = nextPrevious;
      String label;
      int action;
      // A screen with a back target gets "Back" with action 1; otherwise the right key becomes
      // "Exit" with action 7.
      if(hasBack) {
         label = "Back";
         action = 1;
      } else {
         label = "Exit";
         action = 7;
      }

      this.softKeys.setRightAction(label, action);
      this.softKeys.setItems(labels, actions, showOpen, nextPrevious);
   }

   public final synchronized void setTitle(String message) {
      this.messageBar.resetMessage();

      Alert alert;
      (alert = new Alert("Datapad", message, null, AlertType.ERROR)).setTimeout(Alert.FOREVER);
      this.display.setCurrent(alert);
   }

   public final synchronized void showPrompt(String message, boolean timed) {
      this.messageBar.showMessage(message, timed);
   }

   public final synchronized void refresh() {
      this.messageBar.resetMessage();
   }

   public final synchronized void showActivity(boolean active) {
      this.messageBar.setBusy(active);
   }

   public final int nextSize(int size) {
      return GridLayout.nextFontSize(size);
   }
}
