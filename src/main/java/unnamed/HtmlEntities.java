/*
 * Decodes HTML character references and pulls plain text out of HTML-like markup. A static table
 * of name and character pairs is copied into a lazily built hashtable that all callers share. Both
 * lookupEntity and unescape call initEntityMap before reading that map, so any call order works.
 * stripTags removes tags, keeps the text of the first non-empty line up to a length limit, and
 * then passes that text through unescape. Names are matched case-sensitively, so "Agrave" and
 * "agrave" are distinct entries.
 */
package unnamed;

import java.util.Hashtable;

public final class HtmlEntities {
    /**
     * The map is built from this array on the first lookup. Array slots replaced after that are
     * not seen by lookups. If two entries shared a key, the later one would win, because
     * Hashtable.put overwrites.
     */
    public static KeySeparator[] ENTITIES = {
        new KeySeparator("nbsp", '\u00a0'),
        new KeySeparator("iexcl", '\u00a1'),
        new KeySeparator("cent", '\u00a2'),
        new KeySeparator("pound", '\u00a3'),
        new KeySeparator("curren", '\u00a4'),
        new KeySeparator("yen", '\u00a5'),
        new KeySeparator("brvbar", '\u00a6'),
        new KeySeparator("sect", '\u00a7'),
        new KeySeparator("uml", '\u00a8'),
        new KeySeparator("copy", '\u00a9'),
        new KeySeparator("ordf", '\u00aa'),
        new KeySeparator("laquo", '\u00ab'),
        new KeySeparator("not", '\u00ac'),
        new KeySeparator("shy", '\u00ad'),
        new KeySeparator("reg", '\u00ae'),
        new KeySeparator("macr", '\u00af'),
        new KeySeparator("deg", '\u00b0'),
        new KeySeparator("plusmn", '\u00b1'),
        new KeySeparator("sup2", '\u00b2'),
        new KeySeparator("sup3", '\u00b3'),
        new KeySeparator("acute", '\u00b4'),
        new KeySeparator("micro", '\u00b5'),
        new KeySeparator("para", '\u00b6'),
        new KeySeparator("middot", '\u00b7'),
        new KeySeparator("cedil", '\u00b8'),
        new KeySeparator("sup1", '\u00b9'),
        new KeySeparator("ordm", '\u00ba'),
        new KeySeparator("raquo", '\u00bb'),
        new KeySeparator("frac14", '\u00bc'),
        new KeySeparator("frac12", '\u00bd'),
        new KeySeparator("frac34", '\u00be'),
        new KeySeparator("iquest", '\u00bf'),
        new KeySeparator("Agrave", '\u00c0'),
        new KeySeparator("Aacute", '\u00c1'),
        new KeySeparator("Acirc", '\u00c2'),
        new KeySeparator("Atilde", '\u00c3'),
        new KeySeparator("Auml", '\u00c4'),
        new KeySeparator("Aring", '\u00c5'),
        new KeySeparator("AElig", '\u00c6'),
        new KeySeparator("Ccedil", '\u00c7'),
        new KeySeparator("Egrave", '\u00c8'),
        new KeySeparator("Eacute", '\u00c9'),
        new KeySeparator("Ecirc", '\u00ca'),
        new KeySeparator("Euml", '\u00cb'),
        new KeySeparator("Igrave", '\u00cc'),
        new KeySeparator("Iacute", '\u00cd'),
        new KeySeparator("Icirc", '\u00ce'),
        new KeySeparator("Iuml", '\u00cf'),
        new KeySeparator("ETH", '\u00d0'),
        new KeySeparator("Ntilde", '\u00d1'),
        new KeySeparator("Ograve", '\u00d2'),
        new KeySeparator("Oacute", '\u00d3'),
        new KeySeparator("Ocirc", '\u00d4'),
        new KeySeparator("Otilde", '\u00d5'),
        new KeySeparator("Ouml", '\u00d6'),
        new KeySeparator("times", '\u00d7'),
        new KeySeparator("Oslash", '\u00d8'),
        new KeySeparator("Ugrave", '\u00d9'),
        new KeySeparator("Uacute", '\u00da'),
        new KeySeparator("Ucirc", '\u00db'),
        new KeySeparator("Uuml", '\u00dc'),
        new KeySeparator("Yacute", '\u00dd'),
        new KeySeparator("THORN", '\u00de'),
        new KeySeparator("szlig", '\u00df'),
        new KeySeparator("agrave", '\u00e0'),
        new KeySeparator("aacute", '\u00e1'),
        new KeySeparator("acirc", '\u00e2'),
        new KeySeparator("atilde", '\u00e3'),
        new KeySeparator("auml", '\u00e4'),
        new KeySeparator("aring", '\u00e5'),
        new KeySeparator("aelig", '\u00e6'),
        new KeySeparator("ccedil", '\u00e7'),
        new KeySeparator("egrave", '\u00e8'),
        new KeySeparator("eacute", '\u00e9'),
        new KeySeparator("ecirc", '\u00ea'),
        new KeySeparator("euml", '\u00eb'),
        new KeySeparator("igrave", '\u00ec'),
        new KeySeparator("iacute", '\u00ed'),
        new KeySeparator("icirc", '\u00ee'),
        new KeySeparator("iuml", '\u00ef'),
        new KeySeparator("eth", '\u00f0'),
        new KeySeparator("ntilde", '\u00f1'),
        new KeySeparator("ograve", '\u00f2'),
        new KeySeparator("oacute", '\u00f3'),
        new KeySeparator("ocirc", '\u00f4'),
        new KeySeparator("otilde", '\u00f5'),
        new KeySeparator("ouml", '\u00f6'),
        new KeySeparator("divide", '\u00f7'),
        new KeySeparator("oslash", '\u00f8'),
        new KeySeparator("ugrave", '\u00f9'),
        new KeySeparator("uacute", '\u00fa'),
        new KeySeparator("ucirc", '\u00fb'),
        new KeySeparator("uuml", '\u00fc'),
        new KeySeparator("yacute", '\u00fd'),
        new KeySeparator("thorn", '\u00fe'),
        new KeySeparator("yuml", '\u00ff'),
        new KeySeparator("fnof", '\u0192'),
        new KeySeparator("Alpha", '\u0391'),
        new KeySeparator("Beta", '\u0392'),
        new KeySeparator("Gamma", '\u0393'),
        new KeySeparator("Delta", '\u0394'),
        new KeySeparator("Epsilon", '\u0395'),
        new KeySeparator("Zeta", '\u0396'),
        new KeySeparator("Eta", '\u0397'),
        new KeySeparator("Theta", '\u0398'),
        new KeySeparator("Iota", '\u0399'),
        new KeySeparator("Kappa", '\u039a'),
        new KeySeparator("Lambda", '\u039b'),
        new KeySeparator("Mu", '\u039c'),
        new KeySeparator("Nu", '\u039d'),
        new KeySeparator("Xi", '\u039e'),
        new KeySeparator("Omicron", '\u039f'),
        new KeySeparator("Pi", '\u03a0'),
        new KeySeparator("Rho", '\u03a1'),
        new KeySeparator("Sigma", '\u03a3'),
        new KeySeparator("Tau", '\u03a4'),
        new KeySeparator("Upsilon", '\u03a5'),
        new KeySeparator("Phi", '\u03a6'),
        new KeySeparator("Chi", '\u03a7'),
        new KeySeparator("Psi", '\u03a8'),
        new KeySeparator("Omega", '\u03a9'),
        new KeySeparator("alpha", '\u03b1'),
        new KeySeparator("beta", '\u03b2'),
        new KeySeparator("gamma", '\u03b3'),
        new KeySeparator("delta", '\u03b4'),
        new KeySeparator("epsilon", '\u03b5'),
        new KeySeparator("zeta", '\u03b6'),
        new KeySeparator("eta", '\u03b7'),
        new KeySeparator("theta", '\u03b8'),
        new KeySeparator("iota", '\u03b9'),
        new KeySeparator("kappa", '\u03ba'),
        new KeySeparator("lambda", '\u03bb'),
        new KeySeparator("mu", '\u03bc'),
        new KeySeparator("nu", '\u03bd'),
        new KeySeparator("xi", '\u03be'),
        new KeySeparator("omicron", '\u03bf'),
        new KeySeparator("pi", '\u03c0'),
        new KeySeparator("rho", '\u03c1'),
        new KeySeparator("sigmaf", '\u03c2'),
        new KeySeparator("sigma", '\u03c3'),
        new KeySeparator("tau", '\u03c4'),
        new KeySeparator("upsilon", '\u03c5'),
        new KeySeparator("phi", '\u03c6'),
        new KeySeparator("chi", '\u03c7'),
        new KeySeparator("psi", '\u03c8'),
        new KeySeparator("omega", '\u03c9'),
        new KeySeparator("thetasym", '\u03d1'),
        new KeySeparator("upsih", '\u03d2'),
        new KeySeparator("piv", '\u03d6'),
        new KeySeparator("bull", '\u2022'),
        new KeySeparator("hellip", '\u2026'),
        new KeySeparator("prime", '\u2032'),
        new KeySeparator("Prime", '\u2033'),
        new KeySeparator("oline", '\u203e'),
        new KeySeparator("frasl", '\u2044'),
        new KeySeparator("weierp", '\u2118'),
        new KeySeparator("image", '\u2111'),
        new KeySeparator("real", '\u211c'),
        new KeySeparator("trade", '\u2122'),
        new KeySeparator("alefsym", '\u2135'),
        new KeySeparator("larr", '\u2190'),
        new KeySeparator("uarr", '\u2191'),
        new KeySeparator("rarr", '\u2192'),
        new KeySeparator("darr", '\u2193'),
        new KeySeparator("harr", '\u2194'),
        new KeySeparator("crarr", '\u21b5'),
        new KeySeparator("lArr", '\u21d0'),
        new KeySeparator("uArr", '\u21d1'),
        new KeySeparator("rArr", '\u21d2'),
        new KeySeparator("dArr", '\u21d3'),
        new KeySeparator("hArr", '\u21d4'),
        new KeySeparator("forall", '\u2200'),
        new KeySeparator("part", '\u2202'),
        new KeySeparator("exist", '\u2203'),
        new KeySeparator("empty", '\u2205'),
        new KeySeparator("nabla", '\u2207'),
        new KeySeparator("isin", '\u2208'),
        new KeySeparator("notin", '\u2209'),
        new KeySeparator("ni", '\u220b'),
        new KeySeparator("prod", '\u220f'),
        new KeySeparator("sum", '\u2211'),
        new KeySeparator("minus", '\u2212'),
        new KeySeparator("lowast", '\u2217'),
        new KeySeparator("radic", '\u221a'),
        new KeySeparator("prop", '\u221d'),
        new KeySeparator("infin", '\u221e'),
        new KeySeparator("ang", '\u2220'),
        new KeySeparator("and", '\u2227'),
        new KeySeparator("or", '\u2228'),
        new KeySeparator("cap", '\u2229'),
        new KeySeparator("cup", '\u222a'),
        new KeySeparator("int", '\u222b'),
        new KeySeparator("there4", '\u2234'),
        new KeySeparator("sim", '\u223c'),
        new KeySeparator("cong", '\u2245'),
        new KeySeparator("asymp", '\u2248'),
        new KeySeparator("ne", '\u2260'),
        new KeySeparator("equiv", '\u2261'),
        new KeySeparator("le", '\u2264'),
        new KeySeparator("ge", '\u2265'),
        new KeySeparator("sub", '\u2282'),
        new KeySeparator("sup", '\u2283'),
        new KeySeparator("nsub", '\u2284'),
        new KeySeparator("sube", '\u2286'),
        new KeySeparator("supe", '\u2287'),
        new KeySeparator("oplus", '\u2295'),
        new KeySeparator("otimes", '\u2297'),
        new KeySeparator("perp", '\u22a5'),
        new KeySeparator("sdot", '\u22c5'),
        new KeySeparator("lceil", '\u2308'),
        new KeySeparator("rceil", '\u2309'),
        new KeySeparator("lfloor", '\u230a'),
        new KeySeparator("rfloor", '\u230b'),
        new KeySeparator("lang", '\u2329'),
        new KeySeparator("rang", '\u232a'),
        new KeySeparator("loz", '\u25ca'),
        new KeySeparator("spades", '\u2660'),
        new KeySeparator("clubs", '\u2663'),
        new KeySeparator("hearts", '\u2665'),
        new KeySeparator("diams", '\u2666'),
        new KeySeparator("quot", '\"'),
        new KeySeparator("amp", '&'),
        new KeySeparator("lt", '<'),
        new KeySeparator("gt", '>'),
        new KeySeparator("OElig", '\u0152'),
        new KeySeparator("oelig", '\u0153'),
        new KeySeparator("Scaron", '\u0160'),
        new KeySeparator("scaron", '\u0161'),
        new KeySeparator("Yuml", '\u0178'),
        new KeySeparator("circ", '\u02c6'),
        new KeySeparator("tilde", '\u02dc'),
        new KeySeparator("ensp", '\u2002'),
        new KeySeparator("emsp", '\u2003'),
        new KeySeparator("thinsp", '\u2009'),
        new KeySeparator("zwnj", '\u200c'),
        new KeySeparator("zwj", '\u200d'),
        new KeySeparator("lrm", '\u200e'),
        new KeySeparator("rlm", '\u200f'),
        new KeySeparator("ndash", '\u2013'),
        new KeySeparator("mdash", '\u2014'),
        new KeySeparator("lsquo", '\u2018'),
        new KeySeparator("rsquo", '\u2019'),
        new KeySeparator("sbquo", '\u201a'),
        new KeySeparator("ldquo", '\u201c'),
        new KeySeparator("rdquo", '\u201d'),
        new KeySeparator("bdquo", '\u201e'),
        new KeySeparator("dagger", '\u2020'),
        new KeySeparator("Dagger", '\u2021'),
        new KeySeparator("permil", '\u2030'),
        new KeySeparator("lsaquo", '\u2039'),
        new KeySeparator("rsaquo", '\u203a'),
        new KeySeparator("euro", '\u20ac')
    };
    /**
     * Stays null until the first initEntityMap call, then holds one entry per distinct key of
     * ENTITIES.
     */
    private static Hashtable entityMap;

    /**
     * Builds the map once. It is synchronized, so a second thread arriving first waits until the
     * map is filled.
     */
    private static synchronized void initEntityMap() {
        if(entityMap == null) {
			// The initial capacity is the table size, so filling the map does not start out from a
			// tiny default.
			entityMap = new Hashtable(ENTITIES.length);
            for(int i = 0; i < ENTITIES.length; i++) {
                KeySeparator entity = ENTITIES[i];
                // Keyed by the bare name, without '&' or ';'. The whole entry is stored so readers
                // can take its character field.
                entityMap.put(entity.key, entity);
            }
        }
    }

    /**
     * Expects a bare name such as "amp", which gives "&". Unknown names give null. A null name
     * throws, because Hashtable rejects null keys.
     */
    public static String lookupEntity(String name) {
        initEntityMap();
        KeySeparator entity = (KeySeparator)entityMap.get(name);
        return entity != null? String.valueOf(entity.character) : null;
    }

    /**
     * Decodes named references ("&amp;") and numeric ones in decimal ("&#65;") or hex ("&#x41;"),
     * with the closing ';' optional. Anything that does not decode is copied as is. Decoded output
     * is never rescanned, so "&amp;lt;" becomes "&lt;", not "<". Text with no '&' is returned as
     * the same instance.
     */
    public static String unescape(String text) {
        int i = 0;
        // 38 is the char code of '&'. Null text throws NullPointerException here.
        int amp = text.indexOf(38);
        if(amp == -1)
            return text;
        // The buffer is only built when at least one '&' exists. Input without one is returned
        // above as the same instance.
        StringBuffer buf = new StringBuffer();
        int len = text.length();
        // The named-reference branch reads entityMap directly, so the map must be filled before
        // the loop starts.
        initEntityMap();
        // Each pass copies plain text up to the '&' at amp and then tries to decode one reference.
        // Here i marks how far input has been consumed.
        do {
            while(i < amp)
                buf.append(text.charAt(i++));
            boolean isRef = false;
            // Steps past the '&'. If the '&' was the last char, neither branch runs and it is
            // copied literally below.
            i++;
            if(i < len) {
                char ch = text.charAt(i);
                if(ch == '#') {
                    // 'x' selects hex only before any digit; anywhere else it ends the number.
                    // Letters A-F count only in hex, so "&#x41" gives 4*16+1 = 65.
                    int num = 0;
                    // 0 means no digit and no 'x' seen yet. The first digit fixes decimal, a
                    // leading 'x' fixes hex.
                    int radix = 0;
                    boolean done = false;
                    i++;
                    // p scans ahead while i stays just after '#'. That way a failed number can be
                    // copied back as literal text from the '&'.
                    int p = i;
                    // The scan ends at ';' (which is consumed), at the first char that can't
                    // continue the number, or at the end of the text. So "&#65" at the end
                    // decodes, and "&#65z" gives "Az".
                    while(p < len && !done) {
                        ch = text.charAt(p);
                        switch(ch) {
                        case 48: // '0'
                        case 49: // '1'
                        case 50: // '2'
                        case 51: // '3'
                        case 52: // '4'
                        case 53: // '5'
                        case 54: // '6'
                        case 55: // '7'
                        case 56: // '8'
                        case 57: // '9'
                            if(radix == 0)
                                radix = 10;
                            // For decimal "&#65", this gives 0*10+6 = 6, then 6*10+5 = 65.
                            num = num * radix + (ch - 48);
                            break;

                        case 120: // 'x'
                        case 88: // 'X'
                            if(radix == 0)
                                radix = 16;
                            else
                                done = true;
                            break;

                        case 59: // ';'
                            done = true;
                            p++;
                            break;

                        case 65: // 'A'
                        case 66: // 'B'
                        case 67: // 'C'
                        case 68: // 'D'
                        case 69: // 'E'
                        case 70: // 'F'
                            // Uppercase hex digits are accepted only after 'x'. In a decimal
                            // number they end the scan, so "&#65A" gives "AA".
                            if(radix == 16)
                                num = num * radix + (ch - 65 + 10);
                            else
                                done = true;
                            break;

                        case 97: // 'a'
                        case 98: // 'b'
                        case 99: // 'c'
                        case 100: // 'd'
                        case 101: // 'e'
                        case 102: // 'f'
                            if(radix == 16)
                                num = num * radix + (ch - 97 + 10);
                            else
                                done = true;
                            break;

                        default:
                            done = true;
                            break;
                        }
                        // A stopping char leaves p on itself, so it is copied later as ordinary
                        // text. A ';' was already stepped over.
                        if(!done)
                            p++;
                    }

                    // A zero value, as from "&#0;", "&#;" or "&#x;", is not treated as a
                    // reference. The char cast keeps only the low 16 bits, so "&#65601;" (65536 +
                    // 65) gives 'A'. int overflow wraps without error.
                    if(num != 0) {
                        buf.append((char)num);
                        // Moves the consumed position past the digits and any ';'.
                        i = p;
                        isRef = true;
                    }
                } else
                if(Strings.isLetter(ch)) {
                    boolean done = false;
                    int q = i + 1;
                    // Defaulting to len lets a name that runs to the end of the text be taken
                    // whole.
                    int semicolon = len;
                    for(; q < len && !done; q++) {
                        ch = text.charAt(q);
                        if(ch == ';') {
                            done = true;
                            // Records where the ';' sits, so the name never includes it.
                            semicolon = q++;
                        } else
                        if(!Strings.isLetter(ch)) {
                            done = true;
                            semicolon = q;
                        }
                    }

                    // The candidate name runs from the first letter up to the stop position,
                    // whether that is a ';', a non-letter or the end.
                    String ref = Strings.slice(text, i, semicolon);
                    // The whole run must match exactly, so "&ampx;" is not decoded, while "&amp"
                    // without ';' is.
                    KeySeparator entity = (KeySeparator)entityMap.get(ref);
                    if(entity != null) {
                        buf.append(entity.character);
                        // Skips the name and consumes a ';' only when it comes right after it, so
                        // "&amp;x" and "&amp x" become "&x" and "& x".
                        i += ref.length();
                        if(i < len && text.charAt(i) == ';')
                            i++;
                        isRef = true;
                    }
                }
            }
            // Not a reference: copy the '&' (and '#') literally and rescan the rest as text
            if(isRef)
                amp = i;
            // On failure this copies from the '&' up to i, which is just after '&', or just after
            // '#' for a failed number. For example, "&#;" copies "&#", and the ';' is then
            // rescanned as text, so the input comes out unchanged.
            while(amp < i)
                buf.append(text.charAt(amp++));
        } while(i < len && (amp = text.indexOf(38, i)) != -1);
        // Copies whatever follows the last reference or failed attempt.
        while(i < len)
            buf.append(text.charAt(i++));
        return buf.toString();
    }

    /**
     * Returns the text outside tags of the first non-empty line, cut to at most maxLength chars
     * and then entity-decoded. Tags are removed before decoding, so "&lt;b&gt;" survives as the
     * text "<b>". The cut also happens before decoding, so the result can be shorter than
     * maxLength, and a reference split by the cut, like "&am", stays literal.
     */
    public static String stripTags(String text, int maxLength) {
        // maxLength sets the capacity. A negative value throws NegativeArraySizeException, and 0
        // yields "".
        StringBuffer buf = new StringBuffer(maxLength);
        boolean inTag = false;
        boolean isBlockTag = false;
        // Collection stops once maxLength chars are kept, before any later text or tags are looked
        // at.
        for(int i = 0; i < text.length() && buf.length() < maxLength; i++) {
            char ch = text.charAt(i);
            // There is no quote handling, so the first '>' ends a tag even inside an attribute
            // value. A '<' inside a tag simply restarts it.
            if(ch == '<') {
                inTag = true;
                // Whether the tag becomes a space is decided here, but the space is only added
                // when its '>' is reached.
                isBlockTag = isBlockTagAt(i, text);
                continue;
            }
            if(ch == '>') {
                inTag = false;
                // The space is added only once some text exists, so leading block tags add
                // nothing. For example, "a<br>b" gives "a b". Closing tags such as "</p>" start
                // with '/', so "a</p>b" gives "ab".
                if(isBlockTag && buf.length() > 0) {
                    buf.append(' ');
                    isBlockTag = false;
                }
                continue;
            }
            // Line breaks before any text are skipped, and the first one after text ends the scan.
            // This holds even inside a tag, which yields the first non-empty line.
            if(ch == '\r' || ch == '\n') {
                if(buf.length() > 0)
                    break;
                continue;
            }
            // Chars between '<' and '>' are dropped. Everything else, spaces included, is kept as
            // written.
            if(!inTag)
                buf.append(ch);
        }

        return unescape(buf.toString());
    }

    /**
     * Skips spaces after '<', then tests case-insensitively whether the name starts with "br", "p"
     * or "li". Each test first checks the bounds before taking its substring. This is a prefix
     * match, so "< BR/>", "<pre>" and "<link>" all count.
     */
    private static boolean isBlockTagAt(int startIdx, String text) {
        int tagStart;
        for(tagStart = startIdx + 1; tagStart < text.length() && text.charAt(tagStart) == ' '; tagStart++);
        return tagStart + 1 < text.length() && text.substring(tagStart, tagStart + 2).toLowerCase().equals("br") || tagStart < text.length() && text.substring(tagStart, tagStart + 1).toLowerCase().equals("p") || tagStart + 1 < text.length() && text.substring(tagStart, tagStart + 2).toLowerCase().equals("li");
    }
}
