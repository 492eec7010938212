// Part of the replacement of the app's backend server (stubs/server): the real one can't be had.
package budserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The server's state: tables of rows (maps of column to value) with increasing ids.
 */
public class Db {

    /** One table. Rows keep their insertion order; ids start at 1. */
    public static class Table {
        private final Map<Integer, Map<String, Object>> rows = new LinkedHashMap<>();
        private int nextId = 1;

        public synchronized Map<String, Object> insert(Map<String, Object> row) {
            row.put("id", nextId);
            rows.put(nextId, row);
            nextId++;
            return row;
        }

        public synchronized Map<String, Object> get(int id) {
            return rows.get(id);
        }

        public synchronized void remove(int id) {
            rows.remove(id);
        }

        /** All rows, oldest first. */
        public synchronized List<Map<String, Object>> all() {
            return new ArrayList<>(rows.values());
        }

        /** The rows whose column equals the value, oldest first. */
        public synchronized List<Map<String, Object>> where(String column, Object value) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> row : rows.values()) {
                if (value.equals(row.get(column))) {
                    out.add(row);
                }
            }
            return out;
        }

        public synchronized Map<String, Object> first(String column, Object value) {
            List<Map<String, Object>> found = where(column, value);
            return found.isEmpty() ? null : found.get(0);
        }
    }

    private final Map<String, Table> tables = new LinkedHashMap<>();
    public final Table users = table("users");

    /** The table of that name, made empty the first time it is asked for. */
    public synchronized Table table(String name) {
        Table t = tables.get(name);
        if (t == null) {
            t = new Table();
            tables.put(name, t);
        }
        return t;
    }

    /** A new row from column/value pairs. */
    public static Map<String, Object> row(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    public static int id(Map<String, Object> row) {
        return (Integer) row.get("id");
    }

    public static int intOf(Map<String, Object> row, String column) {
        Object v = row.get(column);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    /** A time as now() writes it, in milliseconds; 0 when it can't be read. */
    public static long parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Newest first. */
    public static <T> List<T> newestFirst(List<T> rows) {
        List<T> copy = new ArrayList<>(rows);
        Collections.reverse(copy);
        return copy;
    }
}
