/*
 * Pull parser for definition documents, RSS and item HTML. nextEvent returns 1 at the end of the
 * document, 2 for a start tag, 3 for an end tag and 4 for text; name and token hold the tag name,
 * depth the element depth (the root is 1, an end tag keeps its element's depth), and cursor
 * the number of chars taken from the reader, so a caller can resume exactly after the last event.
 * The prolog, comments, processing instructions and doctype are skipped; CDATA comes as text;
 * entity references are resolved in text and attribute values, and unknown ones stay literal.
 * "<a/>" gives a start and an end tag. In relaxed mode (setOptions) unclosed and mismatched tags,
 * unquoted and valueless attributes and a '<' that opens no tag are accepted, and no end tag is
 * made up for an unclosed one. In word mode (setOptions' second flag) each text event is one
 * word with the whitespace before it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class XmlParser {
    public String name;
    public String token;
    public int state;
    public int depth;
    public int cursor;

    private Reader reader;
    private boolean relaxed;
    private boolean words;
    /** One char looked at but not yet taken, or -2. */
    private int peeked = -2;
    private String text;
    private ObjectList attributes = new ObjectList();
    private ObjectList openTags = new ObjectList();
    private boolean emptyTag;

    /**
     * With words set, text comes one word per event, as TextLayouter wraps it.
     */
    public final void setOptions(boolean relaxed, boolean words) {
        this.relaxed = relaxed;
        this.words = words;
    }

    /**
     * Without an encoding, a byte order mark or the XML declaration's encoding is used, else UTF-8.
     */
    public final void parse(InputStream input, String encoding) throws LoadException {
        try {
            if (encoding == null) {
                encoding = "UTF-8";
                if (input.markSupported()) {
                    byte[] head = new byte[100];
                    input.mark(head.length);
                    int length = Math.max(input.read(head), 0);
                    input.reset();
                    String declaration = new String(head, 0, length, "ISO-8859-1");
                    if (declaration.startsWith("\u00ef\u00bb\u00bf")) {
                        input.skip(3);
                    } else if (declaration.startsWith("<?xml")) {
                        int end = declaration.indexOf("?>");
                        int start = declaration.indexOf("encoding");
                        if (start > 0 && (end < 0 || start < end)) {
                            String rest = declaration.substring(start + 8).trim();
                            if (rest.startsWith("=")) {
                                rest = rest.substring(1).trim();
                                int close = rest.length() > 0 ? rest.indexOf(rest.charAt(0), 1) : -1;
                                if (close > 0) {
                                    encoding = rest.substring(1, close);
                                }
                            }
                        }
                    }
                }
            }
            feed(new InputStreamReader(input, encoding));
        } catch (IOException e) {
            throw new LoadException(e.getMessage(), this);
        }
    }

    public final void feed(Reader input) {
        reader = input;
        peeked = -2;
        cursor = 0;
        depth = 0;
        state = 0;
        name = null;
        token = null;
        text = null;
        emptyTag = false;
        attributes.clear();
        openTags.clear();
    }

    public final int nextEvent() throws LoadException, IOException {
        if (emptyTag) {
            emptyTag = false;
            return state = 3;
        }
        if (state == 3) {
            // the element of the last end tag is left now
            if (openTags.count > 0) {
                openTags.removeAt(openTags.count - 1);
            }
            depth = openTags.count;
        }
        attributes.clear();
        text = null;
        while (true) {
            int c = peek();
            if (c == -1) {
                if (!relaxed && openTags.count > 0) {
                    throw new LoadException("unexpected end of document", this);
                }
                name = null;
                token = null;
                return state = 1;
            }
            if (c != '<') {
                name = null;
                token = null;
                readCharacters("");
                return state = 4;
            }
            read();
            c = peek();
            if (c == '/') {
                read();
                readEndTag();
                return state = 3;
            } else if (c == '!') {
                read();
                if (skipDeclaration()) {
                    name = null;
                    token = null;
                    return state = 4;
                }
            } else if (c == '?') {
                skipUntil("?>");
            } else if (relaxed && !Character.isLetter((char) c)) {
                // a '<' that opens no tag is text
                name = null;
                token = null;
                readCharacters("<");
                return state = 4;
            } else {
                readStartTag();
                return state = 2;
            }
        }
    }

    /**
     * Moves to the next start or end tag, passing over whitespace text.
     */
    public final int nextTag() throws LoadException, IOException {
        int event = nextEvent();
        while (event == 4 && text.trim().length() == 0) {
            event = nextEvent();
        }
        if (event != 2 && event != 3) {
            throw new LoadException("start or end tag expected", this);
        }
        return event;
    }

    /**
     * On a start tag, returns the element's text and stops on its end tag; "" for an empty
     * element. Nested tags are an error.
     */
    public final String readText() throws LoadException, IOException {
        if (state != 2) {
            throw new LoadException("start tag expected", this);
        }
        StringBuffer buffer = new StringBuffer();
        int event = nextEvent();
        while (event == 4) {
            buffer.append(text);
            event = nextEvent();
        }
        if (event != 3) {
            throw new LoadException("end tag expected", this);
        }
        return buffer.toString();
    }

    public final String getAttribute(String key) {
        for (int i = 0; i + 1 < attributes.count; i += 2) {
            if (key.equals(attributes.get(i))) {
                return (String) attributes.get(i + 1);
            }
        }
        return null;
    }

    public final String findValue(String key) {
        return getAttribute(key);
    }

    /**
     * The text of a text event, null on tags.
     */
    public final String currentValue() {
        return text;
    }

    private int peek() throws IOException {
        if (peeked == -2) {
            peeked = reader.read();
        }
        return peeked;
    }

    private int read() throws IOException {
        int c = peek();
        peeked = -2;
        if (c != -1) {
            cursor++;
        }
        return c;
    }

    private void readCharacters(String start) throws IOException {
        StringBuffer buffer = new StringBuffer(start);
        int c;
        boolean word = start.length() > 0;
        while ((c = peek()) != -1 && c != '<' && !(words && word && isWhitespace(c))) {
            read();
            word |= !isWhitespace(c);
            if (c == '&') {
                readEntity(buffer);
            } else {
                buffer.append((char) c);
            }
        }
        text = buffer.toString();
    }

    /**
     * After '&': appends the referenced char, or the reference as written when it is unknown or
     * has no ';'.
     */
    private void readEntity(StringBuffer buffer) throws IOException {
        StringBuffer reference = new StringBuffer();
        int c;
        while (reference.length() < 10 && (c = peek()) != -1
                && (Character.isLetterOrDigit((char) c) || (c == '#' && reference.length() == 0))) {
            reference.append((char) read());
        }
        String entity = "&" + reference;
        if (peek() == ';') {
            read();
            entity = entity.equals("&apos") ? "'" : HtmlEntities.unescape(entity + ";");
        }
        buffer.append(entity);
    }

    private void readStartTag() throws LoadException, IOException {
        name = readName();
        token = name;
        if (name.length() == 0) {
            throw new LoadException("tag name expected", this);
        }
        while (true) {
            skipWhitespace();
            int c = peek();
            if (c == -1) {
                throw new LoadException("unexpected end of tag", this);
            } else if (c == '>') {
                read();
                break;
            } else if (c == '/') {
                read();
                if (peek() == '>') {
                    read();
                    emptyTag = true;
                    break;
                }
                if (!relaxed) {
                    throw new LoadException("'>' expected", this);
                }
            } else {
                readAttribute();
            }
        }
        openTags.add(name);
        depth = openTags.count;
    }

    private void readAttribute() throws LoadException, IOException {
        String key = readName();
        if (key.length() == 0) {
            if (!relaxed) {
                throw new LoadException("attribute name expected", this);
            }
            read();
            return;
        }
        skipWhitespace();
        String value = key;
        if (peek() == '=') {
            read();
            skipWhitespace();
            int quote = peek();
            StringBuffer buffer = new StringBuffer();
            int c;
            if (quote == '"' || quote == '\'') {
                read();
                while ((c = read()) != quote) {
                    if (c == -1) {
                        throw new LoadException("unterminated attribute value", this);
                    }
                    if (c == '&') {
                        readEntity(buffer);
                    } else {
                        buffer.append((char) c);
                    }
                }
            } else if (relaxed) {
                while ((c = peek()) != -1 && c != '>' && !isWhitespace(c)) {
                    read();
                    if (c == '&') {
                        readEntity(buffer);
                    } else {
                        buffer.append((char) c);
                    }
                }
            } else {
                throw new LoadException("quoted attribute value expected", this);
            }
            value = buffer.toString();
        } else if (!relaxed) {
            throw new LoadException("'=' expected", this);
        }
        attributes.add(key);
        attributes.add(value);
    }

    private void readEndTag() throws LoadException, IOException {
        name = readName();
        token = name;
        skipWhitespace();
        if (read() != '>' && !relaxed) {
            throw new LoadException("'>' expected", this);
        }
        int open = openTags.count - 1;
        if (relaxed) {
            while (open >= 0 && !StringUtil.equalsIgnoreCase((String) openTags.get(open), name)) {
                open--;
            }
            if (open < 0) {
                // a stray end tag closes nothing
                openTags.add(name);
                open = openTags.count - 1;
            }
            while (openTags.count > open + 1) {
                openTags.removeAt(openTags.count - 1);
            }
        } else if (open < 0 || !name.equals(openTags.get(open))) {
            throw new LoadException("unexpected end tag " + name, this);
        }
        depth = openTags.count;
    }

    /**
     * After "<!": reads a CDATA section into text and returns true, or skips a comment or a
     * declaration and returns false.
     */
    private boolean skipDeclaration() throws LoadException, IOException {
        if (peek() == '-') {
            skipUntil("-->");
            return false;
        }
        if (peek() == '[') {
            StringBuffer buffer = new StringBuffer();
            while (buffer.length() < 7 && peek() != -1) {
                buffer.append((char) read());
            }
            if (!buffer.toString().equals("[CDATA[")) {
                throw new LoadException("CDATA expected", this);
            }
            buffer.setLength(0);
            int c;
            while ((c = read()) != -1) {
                buffer.append((char) c);
                int length = buffer.length();
                if (c == '>' && length >= 3 && buffer.charAt(length - 2) == ']' && buffer.charAt(length - 3) == ']') {
                    buffer.setLength(length - 3);
                    text = buffer.toString();
                    return true;
                }
            }
            throw new LoadException("unterminated CDATA", this);
        }
        int nesting = 0;
        int c;
        while ((c = read()) != -1) {
            if (c == '[') {
                nesting++;
            } else if (c == ']') {
                nesting--;
            } else if (c == '>' && nesting <= 0) {
                return false;
            }
        }
        throw new LoadException("unterminated declaration", this);
    }

    private void skipUntil(String end) throws LoadException, IOException {
        StringBuffer tail = new StringBuffer();
        int c;
        while ((c = read()) != -1) {
            tail.append((char) c);
            if (tail.length() > end.length()) {
                tail.deleteCharAt(0);
            }
            if (tail.toString().equals(end)) {
                return;
            }
        }
        throw new LoadException("unexpected end of document", this);
    }

    private String readName() throws IOException {
        StringBuffer buffer = new StringBuffer();
        int c;
        while ((c = peek()) != -1 && !isWhitespace(c) && c != '>' && c != '/' && c != '=' && c != '<') {
            buffer.append((char) read());
        }
        return buffer.toString();
    }

    private void skipWhitespace() throws IOException {
        while (isWhitespace(peek())) {
            read();
        }
    }

    private static boolean isWhitespace(int c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }
}
