// Part of the replacement of the app's backend server (stubs/server): the real one can't be had.
package budserver;

import java.util.List;
import java.util.Map;

/**
 * The operator who reviews what users hand in: circles (new or edited) and attestations. What
 * waits for review (status 0) gets the operator's result once the catalog's review time
 * ("review" "seconds") has passed since it was handed in: refused (2) when its text holds a word
 * of the catalog's "review" "refuse" list, else passed (1). An operator may change both while
 * the server runs.
 */
public class Operator {

    static final int WAITING = 0;
    static final int PASSED = 1;
    static final int REFUSED = 2;
    private static final String[] REVIEWED = {"circles", "attests"};

    /** Hands the row in for review: it waits from now. */
    public static void submit(Map<String, Object> row) {
        row.put("status", WAITING);
        row.put("submitted", System.currentTimeMillis());
    }

    /** Gives its result to everything whose review time has passed. */
    @SuppressWarnings("unchecked")
    public static synchronized void review(BudServer s) {
        Map<String, Object> review = s.catalog.map("review");
        long due = System.currentTimeMillis() - (long) (((Number) review.get("seconds")).doubleValue() * 1000);
        List<String> refuse = (List<String>) review.get("refuse");
        for (String table : REVIEWED) {
            for (Map<String, Object> row : s.db.table(table).where("status", WAITING)) {
                Object at = row.get("submitted");
                if (at instanceof Long && (Long) at <= due) {
                    row.put("status", refused(row, refuse) ? REFUSED : PASSED);
                }
            }
        }
    }

    private static boolean refused(Map<String, Object> row, List<String> words) {
        for (Object value : row.values()) {
            for (String word : words) {
                if (value instanceof String && ((String) value).contains(word)) {
                    return true;
                }
            }
        }
        return false;
    }
}
