// Part of the replacement of the app's backend server (stubs/server): the real one can't be had.
package budserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How a user row is shown to a viewer (the fields of the app's User bean), with what other
 * tables know of them: whether the viewer follows them, their attestation, whom they follow,
 * their circles, and how well they match the viewer's mate preferences.
 */
class Users {

    /** Profile choices that are indexes into the app's option lists; -1 means not set. */
    static final String[] OPTIONS = {"education", "maritalStatus", "monthlyIncome", "isCar", "housing",
            "isChild", "whenMarried", "smoking", "drink", "bodyType"};

    static Map<String, Object> view(BudServer s, Map<String, Object> user, Map<String, Object> viewer) {
        Map<String, Object> v = new LinkedHashMap<>(user);
        v.remove("password");
        v.remove("idcard");
        for (String option : OPTIONS) {
            if (!v.containsKey(option)) {
                v.put(option, -1);
            }
        }
        int id = Db.id(user);
        v.put("attention", viewer != null && follows(s, Db.id(viewer), id));
        v.put("legalize", attested(s, id));
        List<Map<String, Object>> followed = new ArrayList<>();
        for (Map<String, Object> f : s.db.table("follows").where("userId", id)) {
            Map<String, Object> other = s.db.users.get(Db.intOf(f, "userPid"));
            if (other != null) {
                followed.add(Db.row("userId", Db.id(other), "image", other.get("image")));
            }
        }
        v.put("attentionNumber", followed.size());
        v.put("attentionUser", followed);
        List<Map<String, Object>> circles = new ArrayList<>();
        for (Map<String, Object> m : s.db.table("circleUsers").where("userId", id)) {
            Map<String, Object> c = s.db.table("circles").get(Db.intOf(m, "circleId"));
            if (c != null) {
                circles.add(new LinkedHashMap<>(c));
            }
        }
        v.put("circles", circles);
        v.put("conform", viewer == null || Db.id(viewer) == id ? 0 : conform(s, viewer, user));
        return v;
    }

    static List<Map<String, Object>> views(BudServer s, List<Map<String, Object>> users, Map<String, Object> viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : users) {
            out.add(view(s, u, viewer));
        }
        return out;
    }

    static boolean follows(BudServer s, int follower, int followed) {
        for (Map<String, Object> f : s.db.table("follows").where("userId", follower)) {
            if (Db.intOf(f, "userPid") == followed) {
                return true;
            }
        }
        return false;
    }

    /** Whether an attestation of the user has been approved (status 1). */
    static boolean attested(BudServer s, int userId) {
        for (Map<String, Object> a : s.db.table("attests").where("userId", userId)) {
            if (Db.intOf(a, "status") == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * How well the user fits the viewer's mate preferences, in percent: the share of the
     * preferences the viewer has set that the user's profile meets (50 when none is set).
     */
    static int conform(BudServer s, Map<String, Object> viewer, Map<String, Object> user) {
        Map<String, Object> mate = s.db.table("mates").first("userId", Db.id(viewer));
        if (mate == null) {
            return 50;
        }
        int set = 0;
        int met = 0;
        for (String key : new String[]{"education", "maritalStatus", "isChild", "smoking", "drink", "bodyType"}) {
            Object want = mate.get(key);
            if (want instanceof Number && ((Number) want).intValue() >= 0) {
                set++;
                if (user.get(key) instanceof Number && ((Number) user.get(key)).intValue() == ((Number) want).intValue()) {
                    met++;
                }
            }
        }
        return set == 0 ? 50 : 100 * met / set;
    }
}
