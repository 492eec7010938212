// Part of the replacement of the app's backend server (stubs/server): the real one can't be had.
package budserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Dynamics: feeds, detail, comments, likes, gifts on dynamics, reports, publishing, a user's dynamics.
 * Tables: dynamics{userId,type(1 text,2 images,3 video),content,image,videoId,video,videoImage,recommend,
 * createTime}, comments{dynamicId,userId,comment,pid,createTime}, likes{dynamicId,userId,createTime},
 * giftRecords{dynamicId,senderId,receiverId,giftId,giftName,imageUrl,price,createTime},
 * reports{userId,reportId,type(0 user,1 dynamic),content,createTime}.
 */
class DynamicApi {

    static final int TEXT = 1;
    static final int IMAGES = 2;
    static final int VIDEO = 3;

    static void register(final BudServer s) {
        s.on("appUserDynamics/recommendDynamic", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                List<Map<String, Object>> videos = videos(s, null);
                Collections.sort(videos, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> a, Map<String, Object> b) {
                        int r = Db.intOf(b, "recommend") - Db.intOf(a, "recommend");
                        return r != 0 ? r : heat(s, b) - heat(s, a);
                    }
                });
                return feed(s, videos, req);
            }
        });
        s.on("appUserDynamics/recentlyDynamicData", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return feed(s, videos(s, null), req);
            }
        });
        s.on("appUserDynamics/attentionDynamicData", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return feed(s, videos(s, req.user()), req);
            }
        });
        s.on("appUser/userDynamic", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return feed(s, Db.newestFirst(s.db.table("dynamics").where("userId", req.num("userId", -1))), req);
            }
        });
        s.on("appUserDynamics/dynamicDetail", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> d = s.db.table("dynamics").get(req.num("dynamicId", -1));
                if (d == null) {
                    return null;
                }
                Map<String, Object> author = s.db.users.get(Db.intOf(d, "userId"));
                List<Map<String, Object>> praises = new ArrayList<>();
                for (Map<String, Object> like : Db.newestFirst(s.db.table("likes").where("dynamicId", Db.id(d)))) {
                    praises.add(detail(s, like, null));
                }
                return Db.row("id", Db.id(author), "dynamicId", Db.id(d), "name", author.get("userName"),
                        "userImage", author.get("image"), "content", d.get("content"), "image", d.get("image"),
                        "videoId", d.get("videoId"), "videoImage", d.get("videoImage"),
                        "praiseNumber", praises.size(), "praises", praises);
            }
        });
        s.on("appUserDynamics/getComment", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> c : comments(s, req.num("dynamicId", -1))) {
                    Map<String, Object> answered = c.get("pid") == null ? null : s.db.table("comments").get(Db.intOf(c, "pid"));
                    out.add(detail(s, c, answered == null ? null : detail(s, answered, null)));
                }
                return BudServer.ok(BudServer.page(out, req.pageNumber()));
            }
        });
        s.on("appUserDynamics/commentDynamic", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                Map<String, Object> d = s.db.table("dynamics").get(req.num("dynamicId", -1));
                if (d == null) {
                    return BudServer.fail(2, "动态不存在或者已经删除");
                }
                if (req.str("comment").trim().isEmpty()) {
                    return BudServer.fail(1, "评论不能为空");
                }
                Map<String, Object> answered = s.db.table("comments").get(req.num("pid", -1));
                Integer pid = answered != null && Db.intOf(answered, "dynamicId") == Db.id(d) ? Db.id(answered) : null;
                s.db.table("comments").insert(Db.row("dynamicId", Db.id(d), "userId", me,
                        "comment", req.str("comment").trim(), "pid", pid, "createTime", Db.now()));
                return BudServer.ok(true);
            }
        });
        s.on("appUserDynamics/likeDynamic", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                Map<String, Object> d = s.db.table("dynamics").get(req.num("dynamicId", -1));
                if (d == null) {
                    return BudServer.fail(2, "动态不存在或者已经删除");
                }
                Map<String, Object> like = likeOf(s, Db.id(d), me);
                if (req.num("type", 0) == 1) {
                    if (like != null) {
                        s.db.table("likes").remove(Db.id(like));
                    }
                    return BudServer.ok(like != null);
                }
                if (like == null) {
                    s.db.table("likes").insert(Db.row("dynamicId", Db.id(d), "userId", me, "createTime", Db.now()));
                }
                return BudServer.ok(like == null);
            }
        });
        s.on("appUserDynamics/getGifts", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return BudServer.ok(s.catalog.list("gifts"));
            }
        });
        s.on("appUserDynamics/giftDynamic", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                Map<String, Object> d = s.db.table("dynamics").get(req.num("dynamicId", -1));
                Map<String, Object> gift = null;
                for (Map<String, Object> g : s.catalog.list("gifts")) {
                    if (((Number) g.get("id")).intValue() == req.num("giftId", -1)) {
                        gift = g;
                    }
                }
                if (d == null || gift == null) {
                    return BudServer.fail(2, "动态或礼物不存在");
                }
                int owner = Db.intOf(d, "userId");
                if (owner == me) {
                    return BudServer.fail(3, "不能给自己送礼物");
                }
                double price = Double.parseDouble((String) gift.get("price"));
                if (!Wallets.debit(s, me, price, Wallets.GIFT_SENT, "赠送" + gift.get("giftName"))) {
                    return BudServer.fail(1, "余额不足");
                }
                Wallets.credit(s, owner, price, Wallets.GIFT_RECEIVED, "收到" + gift.get("giftName"));
                s.db.table("giftRecords").insert(Db.row("dynamicId", Db.id(d), "senderId", me, "receiverId", owner,
                        "giftId", req.num("giftId", -1), "giftName", gift.get("giftName"), "imageUrl", gift.get("imageUrl"),
                        "price", gift.get("price"), "createTime", Db.now()));
                return BudServer.ok(true);
            }
        });
        s.on("appUserDynamics/report", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                int type = req.num("type", -1);
                int id = req.num("reportId", -1);
                boolean found = type == 1 ? s.db.table("dynamics").get(id) != null : type == 0 && s.db.users.get(id) != null;
                if (!found || !req.has("content")) {
                    return BudServer.fail(1, "举报对象不存在");
                }
                s.db.table("reports").insert(Db.row("userId", me, "reportId", id, "type", type,
                        "content", req.str("content"), "createTime", Db.now()));
                return BudServer.ok(true);
            }
        });
        s.on("appUserDynamics/deleteDynamic", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                Map<String, Object> d = s.db.table("dynamics").get(req.num("dynamicId", -1));
                if (d == null || Db.intOf(d, "userId") != me) {
                    return BudServer.fail(1, "只能删除自己的动态");
                }
                for (String t : new String[]{"comments", "likes"}) {
                    for (Map<String, Object> row : s.db.table(t).where("dynamicId", Db.id(d))) {
                        s.db.table(t).remove(Db.id(row));
                    }
                }
                s.db.table("dynamics").remove(Db.id(d));
                return BudServer.ok(true);
            }
        });
        s.on("appUserDynamics/textDynamic", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return publish(s, req.userId(), TEXT, req, null, null);
            }
        });
        s.on("appUserDynamics/imageDynamic", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                List<String> images = new ArrayList<>(req.fileList("files"));
                images.addAll(req.fileList("file"));
                return publish(s, req.userId(), IMAGES, req, images.isEmpty() ? null : String.join(",", images), null);
            }
        });
        s.on("appUserDynamics/publishDynamic", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return publish(s, req.userId(), VIDEO, req, null, req.has("video") ? req.str("video") : null);
            }
        });
    }

    /** Stores a dynamic: a text needs content, pictures their files, a video its URL. */
    static Map<String, Object> publish(BudServer s, int me, int type, Req req, String image, String video) {
        String content = req.str("content").trim();
        if ((type == TEXT && content.isEmpty()) || (type == IMAGES && image == null) || (type == VIDEO && video == null)) {
            return BudServer.fail(1, "发布内容不完整");
        }
        s.db.table("dynamics").insert(Db.row("userId", me, "type", type, "content", content, "image", image,
                "videoId", type == VIDEO ? req.str("videoId") : null, "video", video,
                "videoImage", type == VIDEO ? req.str("videoImage") : null, "recommend", 0, "createTime", Db.now()));
        return BudServer.ok(true);
    }

    /** Video dynamics, newest first; of the users the follower follows when one is given. */
    static List<Map<String, Object>> videos(BudServer s, Map<String, Object> follower) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : Db.newestFirst(s.db.table("dynamics").all())) {
            if (d.get("video") != null && (follower == null || Users.follows(s, Db.id(follower), Db.intOf(d, "userId")))) {
                out.add(d);
            }
        }
        return out;
    }

    static int heat(BudServer s, Map<String, Object> d) {
        return s.db.table("likes").where("dynamicId", Db.id(d)).size() + comments(s, Db.id(d)).size();
    }

    static List<Map<String, Object>> comments(BudServer s, int dynamicId) {
        return Db.newestFirst(s.db.table("comments").where("dynamicId", dynamicId));
    }

    static Map<String, Object> likeOf(BudServer s, int dynamicId, int userId) {
        for (Map<String, Object> like : s.db.table("likes").where("dynamicId", dynamicId)) {
            if (Db.intOf(like, "userId") == userId) {
                return like;
            }
        }
        return null;
    }

    /** One page of dynamics as ShowDynamic beans for the session's user. */
    static Map<String, Object> feed(BudServer s, List<Map<String, Object>> dynamics, Req req) {
        Map<String, Object> viewer = req.userOrNull();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : dynamics) {
            out.add(show(s, d, viewer));
        }
        return BudServer.ok(BudServer.page(out, req.pageNumber()));
    }

    static Map<String, Object> show(BudServer s, Map<String, Object> d, Map<String, Object> viewer) {
        Map<String, Object> author = s.db.users.get(Db.intOf(d, "userId"));
        Map<String, Object> v = Db.row("dynamicId", Db.id(d), "userId", Db.id(author), "userName", author.get("userName"),
                "userImage", author.get("image"), "sex", author.get("sex"), "dateBrith", author.get("dateBrith"),
                "home", author.get("home"), "gradeIntegra", Db.intOf(author, "gradeIntegra"));
        for (String key : new String[]{"content", "image", "video", "videoId", "videoImage", "createTime", "recommend"}) {
            v.put(key, d.get(key));
        }
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> c : comments(s, Db.id(d))) {
            if (comments.size() < 3) {
                comments.add(detail(s, c, null));
            }
        }
        v.put("praiseNumber", s.db.table("likes").where("dynamicId", Db.id(d)).size());
        v.put("commentNumber", comments(s, Db.id(d)).size());
        v.put("forwardNumber", 0);
        v.put("praise", viewer != null && likeOf(s, Db.id(d), Db.id(viewer)) != null);
        v.put("attention", viewer != null && Users.follows(s, Db.id(viewer), Db.id(author)));
        v.put("comments", comments);
        return v;
    }

    /** A comment or like as the DynamicDetails bean: who, what, when (ms), and what it answers. */
    static Map<String, Object> detail(BudServer s, Map<String, Object> row, Map<String, Object> answered) {
        Map<String, Object> u = s.db.users.get(Db.intOf(row, "userId"));
        return Db.row("id", Db.id(row), "userId", Db.id(u), "userName", u.get("userName"), "image", u.get("image"),
                "comment", row.get("comment"), "createTime", Db.parseTime((String) row.get("createTime")),
                "praise", 0, "dynamicDetails", answered);
    }
}
