/*
 * Formatter whose getName and formatWithFlag return its fixed text whatever the data source or
 * flag; format returns null.
 */
package unnamed;

public final class TextNode extends Formatter {
    public String text;

    public TextNode(String text) {
        this.text = text;
    }

    public final String getName() {
        return this.text;
    }

    public final String formatWithFlag(ValueStore dataSource, boolean urlEncode) {
        return this.text;
    }

    public final String format(ValueStore dataSource) {
        return null;
    }
}
