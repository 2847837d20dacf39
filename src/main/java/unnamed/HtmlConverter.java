/*
 * Converts between a small HTML subset and wiki markup in which '' toggles bold, "* " starts a
 * list item and a newline breaks a line. htmlToText walks ContentLoader tokens, maps tags through
 * tagToText and appends text runs after collapsing '\r' and '\n'. wikiToHtml scans the text with
 * StringScanner for markup tokens and emits the matching tags, escaping <, > and &.
 */
package unnamed;

// Converts between simple html and wiki markup
public final class HtmlConverter {
    //Convert html to Wiki
    public static String htmlToText(String html) {
        final ContentLoader loader = new ContentLoader(false);
        final StringBuffer buffer = new StringBuffer();
        loader.load(html, 0);
        // The continue below skips the reset of firstToken, so every leading p or ul tag is
        // dropped. For "<p><ul><li>x" the p and ul vanish and the li becomes "* " without a
        // preceding newline.
        boolean firstToken = true;
        while(loader.hasMore()) {
            // Suspended and finished tokens are both treated as tags, the suspended state telling
            // tagToText that the tag is an opening one.
            if(loader.isStartTag() || loader.isEndTag()) {
                final String tag = loader.getToken().toLowerCase();
                // leading p and ul tags are skipped
                if(firstToken && (tag.equals("p") || tag.equals("ul"))) {
                    continue;
                }
                if(firstToken && tag.equals("li"))
                    buffer.append("* ");
                else
                    buffer.append(tagToText(tag, loader.isStartTag()));
            }
            else if(loader.isText()) {
                final String text;
                if((text = loader.getCurrentValue()) != null) {
                    buffer.append(StringUtil.removeChar(StringUtil.removeChar(text, '\r'), '\n'));
                }
            }
            firstToken = false;
        }
        return buffer.toString();
    }
    //Convert partial Wiki to a simpler subSet of Html
    public static String wikiToHtml(String wiki) {
        final StringBuffer buffer = new StringBuffer();
        String input = wiki;
        final String[] tokens = new String[] { "\n* ", "\n", "''", "<", ">", "&" };
        boolean beingBold = false;
        boolean beingList = false;
        // Check if wiki starts with a line "* "
        if(wiki.length() >= 2) {
            if(wiki.charAt(0) == '*' && wiki.charAt(1) == ' ') {
                beingList = true;
                buffer.append("<ul><li>");
                if(wiki.length() == 2)
                    input = "";
                else
                    input = wiki.substring(2);
            }
        }
        StringScanner scanner = new StringScanner(input, false);
        while(scanner.scanAny(tokens)) {
            // lastToken holds the plain text found before the matched token, and it is copied out
            // before the token itself is translated.
            buffer.append(scanner.lastToken);
            if(scanner.matchedText.equals("\n* ")) {
                if(beingList) 
                    buffer.append("<li>");
                else {
                    beingList = true;
                    buffer.append("<ul><li>");
                }
            }
            else if(scanner.matchedText.equals("\n")) {
                // A newline that ends a list closes it without adding <br>.
                if(beingList) {
                    buffer.append("</ul>");
                    beingList = false;
                }
                else
                    buffer.append("<br>");
            }
            else if(scanner.matchedText.equals("''")) {
                // Bold only toggles, so an odd number of '' leaves a <b> unclosed.
                if(beingBold) {
                    buffer.append("</b>");
                    beingBold = false;
                }
                else {
                    buffer.append("<b>");
                    beingBold = true;
                }
            }
            else if(scanner.matchedText.equals("<"))
                buffer.append("&lt;");
            else if(scanner.matchedText.equals(">"))
                buffer.append("&gt;");
            else if(scanner.matchedText.equals("&"))
                buffer.append("&amp;");
        }
        // Collects the text after the last token, which the loop never appends.
        scanner.scanEnd();
        buffer.append(scanner.lastToken);
        return buffer.toString();
    }
    /**
     * br and p give a newline whether opening or closing, ul only when closing and li only when
     * opening; any other tag gives "".
     */
    private static String tagToText(String tag, boolean opening) {
        String lctag = tag.toLowerCase();
        if(lctag.equals("br") || lctag.equals("p"))
            return "\n";
        if(lctag.equals("b") || lctag.equals("strong"))
            return "''";
        if(lctag.equals("ul") && !opening)
            return "\n";
        if(lctag.equals("li") && opening)
            return "\n* ";
        return "";
    }
}
