/*
 * Menu entry with ten string fields and an enabled flag. It derives an input type code from its
 * type string, formats its text for display and looks up option labels. Through getFieldValue,
 * getFieldName and setFieldValue it exposes its fields by index, with indexes 0 to 9 naming the same fields in all
 * three.
 */
package unnamed;

public final class MenuItem implements ListModel {
    public String text;

    public String href;

    public String onclick;

    public String id;

    public String selected;

    public String label;

    private String options;

    public String visible;

    public String icon;

    public String type;

    private KeyValueMap optionList;

    private DelimitedValue labelFormatter;

    public boolean enabled = true;

    /**
     * Null selected means false; otherwise ParseUtil.parseBoolean decides.
     */
    public final boolean isSelected() {
        return (this.selected != null) ? ParseUtil.parseBoolean(this.selected) : false;
    }

    /**
     * Prefixes are checked in order, so "textarea" already matches "text" and gives 2. "checkbox"
     * gives 4 and "date" gives 14. Null, empty or unknown types give 1.
     */
    public final int getInputType() {
        if (this.type == null || this.type.equals(""))
            return 1;
        if (this.type.startsWith("text"))
            return 2;
        if (this.type.startsWith("select"))
            return 3;
        if (this.type.startsWith("checkbox"))
            return 4;
        if (this.type.startsWith("textarea"))
            return 2;
        if (this.type.startsWith("numeric"))
            return 10;
        if (this.type.startsWith("decimal"))
            return 11;
        if (this.type.startsWith("phonenumber"))
            return 13;
        if (this.type.startsWith("date"))
            return 14;
        return 1;
    }

    /**
     * True for the text, numeric, decimal, phonenumber and date codes; select (3), checkbox (4)
     * and the default 1 give false.
     */
    public final boolean acceptsText() {
        int type = getInputType();
        if (type == 5 || type == 2 || type == 10 || type == 11 || type == 13 || type == 14)
            return true;
        return false;
    }

    public final String getDisplayText() {
        int type = getInputType();
        // Date items hold a number string that is parsed and formatted; all other types go through
        // HtmlEntities.stripTags.
        if (type == 14)
            return DateFormatter.formatDate(ParseUtil.parseLong(this.text));
        return HtmlEntities.stripTags(this.text, 40);
    }

    /**
     * The option map is built from options on the first call and cached, so later changes to
     * options are not seen.
     */
    public final String getOptionLabel() {
        if (this.optionList == null)
            this.optionList = new KeyValueMap(this.options);
        return this.optionList.valueFor(this.text);
    }

    public final DelimitedValue getLabelFormatter() {
        if (this.labelFormatter == null)
            this.labelFormatter = new DelimitedValue(this.label);
        return this.labelFormatter;
    }

    public final void selectNextOption() {
        if (this.optionList == null)
            this.optionList = new KeyValueMap(this.options);
        this.text = this.optionList.nextKey(this.text);
    }

    /**
     * "0" becomes "1" and any other value becomes "0"; null text throws.
     */
    public final void toggleValue() {
        this.text = (this.text.equals("0") ? "1" : "0");
    }

    public MenuItem() {
    }

    private MenuItem(String href, String onclick) {
        this.href = href;
        this.onclick = onclick;
    }

    /**
     * These factories build items that carry only an href or only an onclick string, with every
     * other field null and enabled true.
     */
    public static MenuItem systemHome() {
        return new MenuItem("max://system.home", null);
    }

    public static MenuItem systemSettings() {
        return new MenuItem("max://system.settings", null);
    }

    public static MenuItem historyBack() {
        return new MenuItem(null, "history.back()");
    }

    public static MenuItem historyForward() {
        return new MenuItem(null, "history.forward()");
    }

    public static MenuItem nextPage() {
        return new MenuItem(null, "next()");
    }

    public static MenuItem previousPage() {
        return new MenuItem(null, "previous()");
    }

    public static MenuItem reload(boolean hardReload) {
        return new MenuItem(null, hardReload ? "reload(1)" : "reload(0)");
    }

    /**
     * Only type is copied; every other field of the copy is null.
     */
    public final ListModel copy() {
        MenuItem copied = new MenuItem();
        copied.type = this.type;
        return copied;
    }

    public final int size() {
        return 10;
    }

    /**
     * Indexes outside 0 to 9 throw Error here, in getFieldName and in setFieldValue.
     */
    public final String getFieldValue(int fieldIndex) {
        switch (fieldIndex) {
            case 0:
                return this.text;

            case 1:
                return this.href;

            case 2:
                return this.onclick;

            case 3:
                return this.id;

            case 4:
                return this.selected;

            case 5:
                return this.label;

            case 6:
                return this.options;

            case 7:
                return this.visible;

            case 8:
                return this.icon;

            case 9:
                return this.type;
        }
        throw new Error("Invalid Dynamic Field Index");
    }

    /**
     * Gives the name of the field at each index; index 0 (text) gives null.
     */
    public final String getFieldName(int fieldIndex) {
        switch (fieldIndex) {
            case 0:
                return null;

            case 1:
                return "href";

            case 2:
                return "onclick";

            case 3:
                return "id";

            case 4:
                return "selected";

            case 5:
                return "label";

            case 6:
                return "options";

            case 7:
                return "visible";

            case 8:
                return "icon";

            case 9:
                return "type";
        }
        throw new Error("Invalid Dynamic Field Index");
    }

    public final void setFieldValue(int fieldIndex, String value) {
        switch (fieldIndex) {
            case 0:
                this.text = value;
                return;

            case 1:
                this.href = value;
                return;

            case 2:
                this.onclick = value;
                return;

            case 3:
                this.id = value;
                return;

            case 4:
                this.selected = value;
                return;

            case 5:
                this.label = value;
                return;

            case 6:
                this.options = value;
                return;

            case 7:
                this.visible = value;
                return;

            case 8:
                this.icon = value;
                return;

            case 9:
                this.type = value;
                return;
        }
        throw new Error("Invalid Dynamic Field Index");
    }

    public final boolean isComplete() {
        return true;
    }

    /**
     * True only for index 1, the href field.
     */
    public final boolean isUrlEncoded(int fieldIndex) {
        return (fieldIndex == 1);
    }
}
