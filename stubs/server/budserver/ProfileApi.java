// Part of the replacement of the app's backend server (stubs/server): the real one can't be had.
package budserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My profile: statistics, signature, picture, name, body data, details, mate preferences, album, likes, gift records.
 */
class ProfileApi {

    /** Profile fields updateUser takes: numbers, then texts. */
    static final String[] NUMBERS = {"sex", "height", "weight", "education", "monthlyIncome", "isCar",
            "housing", "isChild", "whenMarried", "smoking", "drink", "bodyType"};
    static final String[] TEXTS = {"dateBrith", "home", "job", "school", "location", "bloodType", "ethnic"};
    /** Mate preference choices with the index of their trailing "不限" (stored as unset). */
    static final Object[] MATE_CHOICES = {"money", 7, "education", 6, "maritalStatus", 3, "bodyType", 5, "isChild", 3,
            "wantChild", 3, "smoking", 3, "drink", 3};
    /** reviseRestrictionData: type 0 work area (once in 90 days), type 1 marital status (once in 180 days). */
    static final String[] LIMITED = {"location", "maritalStatus"};
    static final int[] LIMIT_DAYS = {90, 180};
    static final long DAY = 24L * 3600 * 1000;

    static void register(final BudServer s) {
        s.on("appUser/UserStatistics", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int id = req.num("userId", req.userId());
                Map<String, Object> st = new LinkedHashMap<>();
                st.put("attentionNumber", s.db.table("follows").where("userId", id).size());
                st.put("fansNumber", s.db.table("follows").where("userPid", id).size());
                st.put("dynamicNumber", s.db.table("dynamics").where("userId", id).size());
                st.put("giftNumber", s.db.table("giftRecords").where("receiverId", id).size());
                st.put("albumNumber", s.db.table("albums").where("userId", id).size());
                return BudServer.ok(st);
            }
        });
        s.on("appUser/inquiryLegalize", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                req.user();
                Map<Object, Map<String, Object>> latest = new LinkedHashMap<>();
                for (Map<String, Object> a : s.db.table("attests").where("userId", req.num("userId", -1))) {
                    latest.put(a.get("type"), Db.row("type", a.get("type"), "status", a.get("status")));
                }
                return BudServer.ok(new ArrayList<>(latest.values()));
            }
        });
        s.on("appUser/updateUserSignature", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> me = req.user();
                if (req.str("signature").length() > 40) {
                    return BudServer.fail(1, "签名过长");
                }
                me.put("signature", req.str("signature"));
                return BudServer.ok(true);
            }
        });
        s.on("appUser/reviseUserName", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> me = req.user();
                String name = req.str("name").trim();
                if (name.isEmpty() || name.length() > 10) {
                    return BudServer.ok(false);
                }
                me.put("userName", name);
                return BudServer.ok(true);
            }
        });
        BudServer.Route picture = new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> me = req.user();
                String path = req.file("file");
                if (path == null) {
                    return BudServer.fail(1, "没有图片");
                }
                me.put("image", path);
                return BudServer.ok(path);
            }
        };
        s.on("appUser/updateUserImage", picture);
        s.on("appUser/reviseCoverImage", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> me = req.user();
                String path = req.file("file");
                if (path == null) {
                    return BudServer.fail(1, "没有图片");
                }
                me.put("coverImage", path);
                return BudServer.ok(Db.row("coverImage", path));
            }
        });
        s.on("appUser/reviseRestrictionData", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> me = req.user();
                int type = req.num("type", -1);
                if (type < 0 || type > 1 || !req.has("parameter")
                        || type == 1 && (req.num("parameter", -1) < 0 || req.num("parameter", -1) > 2)) {
                    return BudServer.fail(1, "参数错误");
                }
                String stamp = LIMITED[type] + "Changed";
                long waited = System.currentTimeMillis() - (me.get(stamp) == null ? 0 : (Long) me.get(stamp));
                if (waited < LIMIT_DAYS[type] * DAY) {
                    return BudServer.ok(Db.row("result", false, "day", (int) ((LIMIT_DAYS[type] * DAY - waited + DAY - 1) / DAY)));
                }
                me.put(LIMITED[type], type == 0 ? req.str("parameter") : (Object) req.num("parameter", -1));
                me.put(stamp, System.currentTimeMillis());
                return BudServer.ok(Db.row("result", true, "day", 0));
            }
        });
        s.on("appUser/updateUser", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> me = req.user();
                if (req.params.containsKey("userName") && (!req.has("userName") || req.str("userName").length() > 10)) {
                    return BudServer.fail(1, "昵称不合规");
                }
                for (String key : NUMBERS) {
                    if (req.has(key) && req.num(key, Integer.MIN_VALUE) == Integer.MIN_VALUE) {
                        return BudServer.fail(1, "参数错误 " + key);
                    }
                }
                if (req.has("userName")) {
                    me.put("userName", req.str("userName"));
                }
                for (String key : NUMBERS) {
                    if (req.has(key)) {
                        me.put(key, req.num(key, 0));
                    }
                }
                for (String key : TEXTS) {
                    if (req.params.containsKey(key)) {
                        me.put(key, req.str(key));
                    }
                }
                return BudServer.ok(Users.view(s, me, me));
            }
        });
        s.on("appUser/mateSelection", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                req.user();
                Map<String, Object> mate = s.db.table("mates").first("userId", req.num("userId", -1));
                return BudServer.ok(mate == null ? new LinkedHashMap<String, Object>() : mate);
            }
        });
        s.on("appUser/reviseMate", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                Map<String, Object> wanted = Db.row("userId", me);
                for (String key : new String[]{"age", "height"}) {
                    if (!req.str(key).matches("\\d+,\\d+")) {
                        return BudServer.fail(1, "参数错误 " + key);
                    }
                    wanted.put(key, req.str(key));
                }
                for (int i = 0; i < MATE_CHOICES.length; i += 2) {
                    String key = (String) MATE_CHOICES[i];
                    int v = req.num(key, -1);
                    if (v < 0 || v > (Integer) MATE_CHOICES[i + 1]) {
                        return BudServer.fail(1, "参数错误 " + key);
                    }
                    wanted.put(key, v == (Integer) MATE_CHOICES[i + 1] ? null : (Object) v);
                }
                wanted.put("location", req.str("location"));
                Db.Table mates = s.db.table("mates");
                Map<String, Object> old = mates.first("userId", me);
                if (old == null) {
                    mates.insert(wanted);
                } else {
                    old.putAll(wanted);
                }
                return BudServer.ok(true);
            }
        });
        s.on("appUser/album", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                req.user();
                List<Map<String, Object>> albums = Db.newestFirst(s.db.table("albums").where("userId", req.num("userId", -1)));
                return BudServer.ok(BudServer.page(albums, req.pageNumber()));
            }
        });
        s.on("appUser/addAlbum", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                if (req.fileList("file").isEmpty()) {
                    return BudServer.fail(1, "没有图片");
                }
                for (String path : req.fileList("file")) {
                    s.db.table("albums").insert(Db.row("userId", me, "image", path, "createTime", Db.now()));
                }
                return BudServer.ok(true);
            }
        });
        s.on("appUser/deleteAlbum", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                Db.Table albums = s.db.table("albums");
                List<Integer> ids = new ArrayList<>();
                for (String part : req.str("albumIds").split(",")) {
                    Map<String, Object> a = part.trim().matches("\\d+") ? albums.get(Integer.parseInt(part.trim())) : null;
                    if (a == null || Db.intOf(a, "userId") != me) {
                        return BudServer.fail(1, "相册不存在");
                    }
                    ids.add(Db.id(a));
                }
                for (int id : ids) {
                    albums.remove(id);
                }
                return BudServer.ok(true);
            }
        });
        s.on("appUser/attentionList", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return likes(s, req, true, false);
            }
        });
        s.on("appUser/concernedMine", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return likes(s, req, false, true);
            }
        });
        s.on("appUser/likeEachOther", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return likes(s, req, true, true);
            }
        });
        s.on("appUser/giftDails", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                boolean received = req.num("type", 1) == 1;
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> g : Db.newestFirst(s.db.table("giftRecords").where(received ? "receiverId" : "senderId", me))) {
                    Map<String, Object> other = s.db.users.get(Db.intOf(g, received ? "senderId" : "receiverId"));
                    out.add(Db.row("id", g.get("id"), "userId", other == null ? 0 : Db.id(other),
                            "userName", other == null ? "" : other.get("userName"), "image", other == null ? "" : other.get("image"),
                            "giftName", g.get("giftName"), "imageUrl", g.get("imageUrl"), "price", String.valueOf(g.get("price")),
                            "createTime", g.get("createTime")));
                }
                return BudServer.ok(BudServer.page(out, req.pageNumber()));
            }
        });
    }

    /** Users I follow, that follow me, or both (newest follow first), as I see them. */
    static Object likes(BudServer s, Req req, boolean iFollow, boolean followsMe) {
        Map<String, Object> me = req.user();
        int id = Db.id(me);
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> f : Db.newestFirst(s.db.table("follows").where(iFollow ? "userId" : "userPid", id))) {
            Map<String, Object> other = s.db.users.get(Db.intOf(f, iFollow ? "userPid" : "userId"));
            if (other != null && (!iFollow || !followsMe || Users.follows(s, Db.id(other), id))) {
                users.add(other);
            }
        }
        return BudServer.ok(BudServer.page(Users.views(s, users, me), req.pageNumber()));
    }
}
