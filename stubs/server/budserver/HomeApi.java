// Part of the replacement of the app's backend server (stubs/server): the real one can't be had.
package budserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The home tab: recommended users by filter, following, and the reported location.
 */
class HomeApi {

    static final int NORMAL = 0;
    static final int SAME_CITY = 1;
    static final int NEW_USER = 2;
    static final int ATTESTED = 3;
    static final int HIGH_DEGREE = 4;
    static final int CAR_AND_HOUSE = 5;

    static void register(final BudServer s) {
        s.on("appUser/appHome1", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> me = req.user();
                return BudServer.ok(BudServer.page(Users.views(s, recommend(s, me, req.num("type", NORMAL)), me),
                        req.pageNumber()));
            }
        });
        s.on("appUser/attention", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                int other = req.num("userPid", -1);
                if (s.db.users.get(other) == null || other == me) {
                    return BudServer.fail(1, "用户不存在");
                }
                boolean follow = Boolean.parseBoolean(req.str("type"));
                Db.Table follows = s.db.table("follows");
                for (Map<String, Object> f : follows.where("userId", me)) {
                    if (Db.intOf(f, "userPid") == other) {
                        follows.remove(Db.id(f));
                    }
                }
                if (follow) {
                    follows.insert(Db.row("userId", me, "userPid", other, "createTime", Db.now()));
                }
                return BudServer.ok(true);
            }
        });
        s.on("appUser/updateLongitudeAndLatitude", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> me = req.user();
                String[] lp = req.str("lp").split(",");
                try {
                    me.put("longitude", Double.parseDouble(lp[0]));
                    me.put("latitude", Double.parseDouble(lp[1]));
                } catch (RuntimeException e) {
                    return BudServer.fail(1, "位置无效");
                }
                return BudServer.ok(true);
            }
        });
    }

    /** The other users that fit the filter, best first. */
    static List<Map<String, Object>> recommend(final BudServer s, final Map<String, Object> me, int type) {
        List<Map<String, Object>> out = new ArrayList<>();
        long weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        for (Map<String, Object> u : s.db.users.all()) {
            if (Db.id(u) == Db.id(me)) {
                continue;
            }
            boolean fits;
            if (type == SAME_CITY) {
                fits = distanceKm(me, u) <= 50;
            } else if (type == NEW_USER) {
                fits = Db.parseTime((String) u.get("createTime")) >= weekAgo;
            } else if (type == ATTESTED) {
                fits = Users.attested(s, Db.id(u));
            } else if (type == HIGH_DEGREE) {
                fits = Db.intOf(u, "education") >= 3;
            } else if (type == CAR_AND_HOUSE) {
                fits = u.get("isCar") != null && Db.intOf(u, "isCar") == 0 && Db.intOf(u, "housing") == 2;
            } else {
                fits = true;
            }
            if (fits) {
                out.add(u);
            }
        }
        if (type == NEW_USER) {
            Collections.reverse(out);
        } else {
            Collections.sort(out, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return Users.conform(s, me, b) - Users.conform(s, me, a);
                }
            });
        }
        return out;
    }

    /** Great-circle distance of two users' reported positions; unknown positions are far apart. */
    static double distanceKm(Map<String, Object> a, Map<String, Object> b) {
        if (!(a.get("latitude") instanceof Double) || !(b.get("latitude") instanceof Double)) {
            return Double.MAX_VALUE;
        }
        double lat1 = Math.toRadians((Double) a.get("latitude"));
        double lat2 = Math.toRadians((Double) b.get("latitude"));
        double dLng = Math.toRadians((Double) b.get("longitude") - (Double) a.get("longitude"));
        double c = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return 6371 * Math.acos(Math.max(-1, Math.min(1, c)));
    }
}
