/*
 * Screen that shows a DatePicker with an OK soft key and reports the picked date through the
 * listener. setDate should be called before showing, because the OK handler compares the picker's
 * time with that stored value.
 */
package unnamed;

import javax.microedition.lcdui.Display;

public final class DateSetScreen extends BaseCanvas {
   private DatePicker dateCalendar;
   private long currentDate;

   public DateSetScreen(Display display) {
      super(display);
      this.dateCalendar = new DatePicker(this);
      super.mainPanel = this.dateCalendar;
      super.softKeys.setLeftAction("OK", 1);
      super.messageBar.setMessage("Set Date", 0, true);
   }

   public final void setDate(long date) {
      this.currentDate = date;
      this.dateCalendar.setTimeMillis(date);
   }

   public final void onAction(Object source, int action) {
      // Action 1 is the OK key set up in the constructor; the chosen time goes out as its decimal
      // millisecond string.
      if(source instanceof ListField && action == 1) {
         long chosen;
         int command;
         String value;
         // 200 reports a changed date, 201 an unchanged one
         if((chosen = this.dateCalendar.getTimeMillis()) != this.currentDate) {
            command = 200;
            value = String.valueOf(chosen);
         } else {
            command = 201;
            value = null;
         }

         super.listener.handleCommand(command, value);
      }

   }

   public final void onSelectionChanged(Object source) {
   }
}
