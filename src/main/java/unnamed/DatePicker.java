/*
 * Edits a date and time as five list rows (day, month, year, hour, minute), which the inherited
 * list draws with DefaultItemPainter and which this object also supplies as its own item model.
 * Values come in through setTimeMillis and go out through getTimeMillis. In between, handleKey
 * either steps the selected field or types digits into it, and each change passes through
 * stepField or typeDigit to refreshItems, which rebuilds the row strings and redraws. Month is
 * held zero-based, and any change to month or year clamps the day to the new month's length.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Provides a date and time picker with day, month, year, hour, and minute fields. 
 */
public final class DatePicker extends SelectableList implements ItemList {
    /**
     * Day of month, kept within 1 to daysInMonth() after every edit.
     */
    private int day;
    /**
     * Zero-based index into monthNames; daysInMonth relies on 1 meaning February.
     */
    private int month;
    private int year;
    private int hour;
    /**
     * Typing keeps this within 0 to 59, while stepping moves it by 10 and wraps past 50.
     */
    private int minute;
    /**
     * Rows returned by getItem; each entry's key equals its getItem index and the field index used
     * by stepField and typeDigit.
     */
    private CacheEntry dayItem;
    private CacheEntry monthItem;
    private CacheEntry yearItem;
    private CacheEntry hourItem;
    private CacheEntry minuteItem;
    private static String[] monthNames = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
    private static String[] dayNames = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

    /**
     * Creates the picker with its five toggling fields.
     * 
     * @param host view host
     */
    public DatePicker(ViewHost host) {
        super(host, null, new DefaultItemPainter());
        this.buildItems();
    }

    private void buildItems() {
        this.dayItem = new CacheEntry();
        this.monthItem = new CacheEntry();
        this.yearItem = new CacheEntry();
        this.hourItem = new CacheEntry();
        this.minuteItem = new CacheEntry();
        // Style 2 makes DefaultItemPainter draw the name on the left and the value right-aligned;
        // values are not set here but by the first refreshItems call.
        this.dayItem.key = 0;
        this.dayItem.style = 2;
        this.dayItem.name = "Day";
        this.monthItem.key = 1;
        this.monthItem.style = 2;
        this.monthItem.name = "Month";
        this.yearItem.key = 2;
        this.yearItem.style = 2;
        this.yearItem.name = "Year";
        this.hourItem.key = 3;
        this.hourItem.style = 2;
        this.hourItem.name = "Hour";
        this.minuteItem.key = 4;
        this.minuteItem.style = 2;
        this.minuteItem.name = "Minute";
        // Registers this picker as the model only after all five entries exist, since getItem
        // returns them.
        super.setModel(this);
    }

    /**
     * Seeds the picker from a time value.
     * 
     * @param when time to seed from
     */
    public final void setTimeMillis(long when) {
        // Copies all five fields, then refreshItems must run so the rows show them.
        DateFormatter date = new DateFormatter(when);
        this.month = date.getMonth();
        this.day = date.getDay();
        this.year = date.getYear();
        this.hour = date.getHour();
        this.minute = date.getMinute();
        this.refreshItems();
    }

    /**
     * Reports the seeded or edited time as a value.
     * 
     * @return time in milliseconds
     */
    public final long getTimeMillis() {
        return DateFormatter.toMillis(this.day, this.month, this.year, this.hour, this.minute);
    }

    private void refreshItems() {
        // Day row reads like "Monday 5": the weekday name from dayOfWeek, a space, then the
        // unpadded day.
        this.dayItem.value = new StringBuffer().append(dayNames[this.dayOfWeek()]).append(" ").append(this.day).toString();
        this.monthItem.value = monthNames[this.month];
        this.yearItem.value = ParseUtil.intToString(this.year);
        this.hourItem.value = ParseUtil.intToString(this.hour);
        // Pads one-digit values, so hour 7 shows as "07"; minutes get the same treatment below.
        if (this.hour < 10) {
            this.hourItem.value = new StringBuffer().append("0").append(this.hourItem.value).toString();
        }
        this.minuteItem.value = ParseUtil.intToString(this.minute);
        if (this.minute < 10) {
            this.minuteItem.value = new StringBuffer().append("0").append(this.minuteItem.value).toString();
        }
        this.refreshView();
    }

    private int dayOfWeek() {
        return DateFormatter.dayOfWeek(this.day, this.month, this.year);
    }

    private int daysInMonth() {
        // Month 1 is February; the Gregorian leap rule gives 29 for 2024 and 2000 but 28 for 1900.
        if (this.month == 1) {
            return (this.year % 4 == 0 && this.year % 100 != 0) || this.year % 400 == 0 ? 29 : 28;
        } else if (!(this.month == 0 || this.month == 2 || this.month == 4 || this.month == 6 || this.month == 7 || this.month == 9 || this.month == 11)) {
            return 30;
        }
        return 31;
    }

    /**
     * Rolls the day field within the current month.
     * 
     * @param forward true to increment, false to decrement
     */
    private void stepDay(boolean forward) {
        if (forward) {
            ++this.day;
        } else {
            --this.day;
        }
        // Wraps both ways: stepping back from day 1 in April gives 30.
        if (this.day > this.daysInMonth()) {
            this.day = 1;
        } else if (this.day < 1) {
            this.day = this.daysInMonth();
        }
    }

    /**
     * Rolls the month field.
     * 
     * @param forward true to increment, false to decrement
     */
    private void stepMonth(boolean forward) {
        if (forward) {
            ++this.month;
        } else {
            --this.month;
        }
        if (this.month < 0) {
            this.month = 11;
        } else if (this.month > 11) {
            this.month = 0;
        }
        // Clamps the day instead of wrapping it, so January 31 stepped forward becomes February
        // 28, or 29 in a leap year.
        if (this.day > this.daysInMonth()) {
            this.day = this.daysInMonth();
        }
    }

    /**
     * Rolls the year field.
     * 
     * @param forward true to increment, false to decrement
     */
    private void stepYear(boolean forward) {
        if (forward) {
            ++this.year;
        } else {
            --this.year;
        }
        // Only February 29 can overflow here, becoming 28 when the new year is not a leap year.
        if (this.day > this.daysInMonth()) {
            this.day = this.daysInMonth();
        }
    }

    /**
     * Rolls the hour field.
     * 
     * @param forward true to increment, false to decrement
     */
    private void stepHour(boolean forward) {
        if (forward) {
            ++this.hour;
        } else {
            --this.hour;
        }
        if (this.hour > 23) {
            this.hour = 0;
        } else if (this.hour < 0) {
            this.hour = 23;
        }
    }

    /**
     * Rolls the minute field in steps of 10.
     * 
     * @param forward true to increment, false to decrement
     */
    private void stepMinute(boolean forward) {
        // A minute that is not a multiple of 10 keeps its offset until it wraps: 45 goes to 55,
        // which is over 50, so it becomes 0.
        if (forward) {
            this.minute += 10;
        } else {
            this.minute -= 10;
        }
        if (this.minute > 50) {
            this.minute = 0;
        } else if (this.minute < 0) {
            this.minute = 50;
        }
    }

    /**
     * Indexes outside 0 to 4 change nothing but still refresh the rows.
     */
    private void stepField(int index, boolean forward) {
        if (index == 0) {
            this.stepDay(forward);
        } else if (index == 1) {
            this.stepMonth(forward);
        } else if (index == 2) {
            this.stepYear(forward);
        } else if (index == 3) {
            this.stepHour(forward);
        } else if (index == 4) {
            this.stepMinute(forward);
        }
        this.refreshItems();
    }

    private void typeDigit(int index, int digit) {
        if (index == 0) {
            this.typeDay(digit);
        } else if (index == 1) {
            this.typeMonth(digit);
        } else if (index == 2) {
            this.typeYear(digit);
        } else if (index == 3) {
            this.typeHour(digit);
        } else if (index == 4) {
            this.typeMinute(digit);
        }
        this.refreshItems();
    }

    /**
     * Removes the leading digit through a string round trip: 312 gives 12, and 20241 gives 241
     * because the parse drops the zero.
     */
    private static int dropFirstDigit(int value) {
        String str = ParseUtil.intToString(value);
        str = str.substring(1);
        return ParseUtil.parseInt(str);
    }

    /**
     * Shifts a digit in on the right, so 2 with 5 gives 25.
     */
    private static int appendDigit(int value, int digit) {
        value *= 10;
        value += digit;
        return value;
    }

    /**
     * Builds the day from the right and drops leading digits until it fits the month: 3 then 1
     * gives 31, while 31 then 5 gives 315, cut to 15.
     */
    private void typeDay(int digit) {
        int value = this.day;
        this.day = DatePicker.appendDigit(this.day, digit);
        while (this.day > this.daysInMonth()) {
            this.day = DatePicker.dropFirstDigit(this.day);
        }
        // If cutting brought back the old value, one more digit goes, so 11 then 1 gives 111, then
        // 11, then 1.
        if (this.day == value) {
            this.day = DatePicker.dropFirstDigit(this.day);
        }
        // Catches a typed zero that leaves 0: day 3 in February then 0 gives 30, cut to 0, then
        // raised to 1.
        if (this.day < 1) {
            this.day = 1;
        }
    }

    private void typeMonth(int digit) {
        if (digit == 0) {
            return;
        }
        // Works one-based: January (0) with 2 gives 12, stored as 11 for December; past December
        // the digit alone wins, so March with 4 gives 34, then April.
        this.month += 1;
        this.month *= 10;
        this.month += digit;
        this.month -= 1;
        if (this.month > 11) {
            this.month = digit - 1;
        }
        if (this.day > this.daysInMonth()) {
            this.day = this.daysInMonth();
        }
    }

    private void typeYear(int digit) {
        int value = this.year;
        this.year = DatePicker.appendDigit(this.year, digit);
        // Keeps at most four digits: 2024 then 1 gives 20241, cut to 241, so four presses enter a
        // whole year.
        while (this.year > 9999) {
            this.year = DatePicker.dropFirstDigit(this.year);
        }
        if (this.year == value) {
            this.year = DatePicker.dropFirstDigit(this.year);
        }
        if (this.day > this.daysInMonth()) {
            this.day = this.daysInMonth();
        }
    }

    private void typeHour(int digit) {
        int value = this.hour;
        this.hour = DatePicker.appendDigit(this.hour, digit);
        // Same scheme capped at 23: hour 15 then 7 gives 157, then 57, then 7.
        while (this.hour > 23) {
            this.hour = DatePicker.dropFirstDigit(this.hour);
        }
        if (this.hour == value) {
            this.hour = DatePicker.dropFirstDigit(this.hour);
        }
    }

    private void typeMinute(int digit) {
        int value = this.minute;
        this.minute = DatePicker.appendDigit(this.minute, digit);
        // Capped at 59: minute 45 then 3 gives 453, cut to 53.
        while (this.minute > 59) {
            this.minute = DatePicker.dropFirstDigit(this.minute);
        }
        if (this.minute == value) {
            this.minute = DatePicker.dropFirstDigit(this.minute);
        }
    }

    /**
     * Ignores pointer input; fields are key-driven.
     * 
     * @param x X position (ignored)
     * @param y Y position (ignored)
     * @return always false
     */
    public final boolean handlePointer(int x, int y) {
        return false;
    }

    public final boolean handleKey(int key, boolean repeat) {
        // Repeats are consumed without effect, so a held key changes a field only once.
        if (repeat) {
            return true;
        }
        switch (key) {
        // Codes -5 and -3 step the selected field forward, and -2 steps it back.
        case -5:
        case -3:
            this.stepField(super.selectedIndex, true);
            return true;
        case -2:
            this.stepField(super.selectedIndex, false);
            return true;
        }
        // KEY_NUM0 to KEY_NUM9 are consecutive codes, so subtracting KEY_NUM0 yields the digit.
        if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
            this.typeDigit(super.selectedIndex, key - Canvas.KEY_NUM0);
            return true;
        }
        return super.handleKey(key, repeat);
    }

    public final int getCount() {
        return 5;
    }

    public final Object getItem(int index) {
        switch (index) {
        case 0:
            return this.dayItem;
        case 1:
            return this.monthItem;
        case 2:
            return this.yearItem;
        case 3:
            return this.hourItem;
        case 4:
            return this.minuteItem;
        }
        // Any index outside 0 to 4 fails with an Error.
        throw new Error();
    }

    public final int getSelectedIndex() {
        return 0;
    }

    public final void setFilter(String text) {
    }
}
