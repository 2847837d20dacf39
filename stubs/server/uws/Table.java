/*
 * Part of the web service stand-in (see WebService): one table of the service, its rows kept in
 * memory in the order they arrived, each row a map of lower-case column name to text. Rows are
 * matched by the key column (the datasrc's primarykey field, else "id"). A removed row that has a
 * key stays as a tombstone, which the feed reports with <_deleted>1</_deleted> so that a client
 * drops its copy.
 */
package uws;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Table {
    /** Column name in lower case -> name as first seen (used as the feed's element name). */
    private final Map<String, String> columns = new LinkedHashMap<>();
    private final List<Row> rows = new ArrayList<>();
    /** Columns of type integerlist, where "+n" and "-n" add and remove a member. */
    final Set<String> lists = new HashSet<>();
    String key = "id";
    long changed = System.currentTimeMillis();

    private static final class Row {
        final Map<String, String> values = new LinkedHashMap<>();
        boolean deleted;
    }

    void addColumn(String name) {
        columns.putIfAbsent(name.toLowerCase(), name);
    }

    /** Live rows matching every filter value, as copies. */
    List<Map<String, String>> select(Map<String, String> filter) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Row row : rows)
            if (!row.deleted && matches(row, filter))
                result.add(new LinkedHashMap<>(row.values));
        return result;
    }

    /** Updates the row with the key value of the params, or adds a new row. */
    void upsert(Map<String, String> params) {
        Row row = params.containsKey(key) ? find(params.get(key)) : null;
        if (row == null) {
            row = new Row();
            rows.add(row);
        }
        row.deleted = false;
        set(row, params);
    }

    /** Removes every live row that matches all params. */
    int delete(Map<String, String> params) {
        int count = 0;
        for (Iterator<Row> it = rows.iterator(); it.hasNext();) {
            Row row = it.next();
            if (row.deleted || !matches(row, params))
                continue;
            if (row.values.get(key) != null)
                row.deleted = true;
            else
                it.remove();
            count++;
        }
        changed = System.currentTimeMillis();
        return count;
    }

    /**
     * Sets the other params on every live row whose value of the match column equals the param's;
     * the match column is the key when it is given, else the first param (as the client decides).
     */
    int updateMultiple(Map<String, String> params) {
        if (params.isEmpty())
            return 0;
        String match = params.containsKey(key) ? key : params.keySet().iterator().next();
        Map<String, String> others = new LinkedHashMap<>(params);
        others.remove(match);
        int count = 0;
        for (Row row : rows) {
            if (!row.deleted && same(row.values.getOrDefault(match, ""), params.get(match))) {
                set(row, others);
                count++;
            }
        }
        return count;
    }

    /** The rows matching the filter as an RSS 2.0 document, tombstones included. */
    String toRss(String title, Map<String, String> filter, int ttl) {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>\n");
        out.append("<title>").append(escape(title)).append("</title>\n");
        out.append("<ttl>").append(ttl).append("</ttl>\n");
        out.append("<lastBuildDate>").append(WebService.httpDate(changed)).append("</lastBuildDate>\n");
        for (Row row : rows) {
            if (!matches(row, filter))
                continue;
            out.append("<item>");
            for (Map.Entry<String, String> value : row.values.entrySet()) {
                String name = columns.get(value.getKey());
                if (row.deleted && !value.getKey().equals(key) || !name.matches("[A-Za-z_][A-Za-z0-9_.-]*"))
                    continue;
                out.append('<').append(name).append('>').append(escape(value.getValue())).append("</").append(name).append('>');
            }
            if (row.deleted)
                out.append("<_deleted>1</_deleted>");
            out.append("</item>\n");
        }
        return out.append("</channel></rss>\n").toString();
    }

    private Row find(String keyValue) {
        for (Row row : rows)
            if (keyValue.equals(row.values.get(key)))
                return row;
        return null;
    }

    private void set(Row row, Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            String name = param.getKey().toLowerCase();
            String value = param.getValue();
            addColumn(param.getKey());
            if (lists.contains(name) && value.matches("[+-][0-9]+"))
                value = changeMember(row.values.getOrDefault(name, ""), value);
            row.values.put(name, value);
        }
        changed = System.currentTimeMillis();
    }

    /** "1:2" with "+3" gives "1:2:3", with "-1" gives "2". */
    private static String changeMember(String list, String change) {
        List<String> members = new ArrayList<>();
        for (String member : list.split(":"))
            if (member.length() > 0)
                members.add(member);
        String member = String.valueOf(Integer.parseInt(change.substring(1)));
        members.remove(member);
        if (change.charAt(0) == '+')
            members.add(member);
        return String.join(":", members);
    }

    /** Filter values on columns the table does not know are ignored. */
    private boolean matches(Row row, Map<String, String> filter) {
        for (Map.Entry<String, String> f : filter.entrySet()) {
            String name = f.getKey().toLowerCase();
            if (columns.containsKey(name) && !same(row.values.getOrDefault(name, ""), f.getValue()))
                return false;
        }
        return true;
    }

    /** Equal text, or equal numbers ("07" and "7"), as the client compares typed values. */
    private static boolean same(String a, String b) {
        if (a.equals(b))
            return true;
        try {
            return Long.parseLong(a.trim()) == Long.parseLong(b.trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
