// Part of the replacement of the app's backend server (stubs/server): the real one can't be had.
package budserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Circles: browse, search, create, edit, home, join and leave, dynamics, chat, members.
 * Tables: circles{name,logo,brief,explain,userId (creator),status (0 waits for review, 1 passed,
 * 2 refused: the Operator's decision on the new or edited circle),createTime}, circleUsers
 * {circleId,userId}, circleProblems{circleId,type (1 the right answer, else 0),content}: the
 * question first, then three answers, circleConversations{circleId,userId,content,picture,
 * createTime}. A circle's dynamics are its members' dynamics.
 */
class CircleApi {

    static void register(final BudServer s) {
        s.on("appUser/quanZi", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> me = req.user();
                List<Integer> ids = new ArrayList<>();
                for (Map<String, Object> mine : s.db.table("circleUsers").where("userId", Db.id(me))) {
                    if (s.db.table("circles").get(Db.intOf(mine, "circleId")) == null) {
                        continue;
                    }
                    for (Map<String, Object> m : Db.newestFirst(s.db.table("circleUsers").where("circleId", mine.get("circleId")))) {
                        Integer id = (Integer) m.get("userId");
                        if (id != Db.id(me) && !ids.contains(id) && s.db.users.get(id) != null) {
                            ids.add(id);
                        }
                    }
                }
                List<Map<String, Object>> users = new ArrayList<>();
                for (Integer id : ids) {
                    users.add(s.db.users.get(id));
                }
                return BudServer.ok(BudServer.page(Users.views(s, users, me), req.pageNumber()));
            }
        });
        s.on("circle/circleRandom", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                List<Map<String, Object>> all = passed(s, "");
                Collections.shuffle(all);
                return BudServer.ok(views(s, all.subList(0, Math.min(4, all.size())), req.userOrNull()));
            }
        });
        s.on("circle/searchCircle", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return BudServer.page(views(s, passed(s, req.str("circleName").trim()), req.userOrNull()), req.pageNumber());
            }
        });
        s.on("circle/iJoinCircle", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> m : Db.newestFirst(s.db.table("circleUsers").where("userId", me))) {
                    Map<String, Object> c = s.db.table("circles").get(Db.intOf(m, "circleId"));
                    if (c != null && Db.intOf(c, "userId") != me) {
                        out.add(c);
                    }
                }
                return BudServer.ok(BudServer.page(views(s, out, req.user()), req.pageNumber()));
            }
        });
        s.on("circle/iCreateCircle", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return BudServer.ok(BudServer.page(views(s, created(s, req.userId(), true), req.user()), req.pageNumber()));
            }
        });
        s.on("circle/reviewResult", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return views(s, created(s, req.userId(), false), req.user());
            }
        });
        s.on("circle/circleHome", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> c = s.db.table("circles").get(req.num("id", -1));
                return BudServer.ok(c == null ? null : view(s, c, req.userOrNull()));
            }
        });
        s.on("circle/addSocialCircle", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                String wrong = check(s, req, -1);
                if (wrong == null && req.file("file") == null) {
                    wrong = "请添加圈子标识";
                }
                if (wrong != null) {
                    return BudServer.fail(1, wrong);
                }
                Map<String, Object> c = s.db.table("circles").insert(Db.row("userId", me, "createTime", Db.now()));
                save(s, c, req);
                Operator.submit(c);
                s.db.table("circleUsers").insert(Db.row("circleId", Db.id(c), "userId", me));
                return BudServer.ok(true);
            }
        });
        s.on("circle/reviseCircle", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                Map<String, Object> c = s.db.table("circles").get(req.num("circleId", -1));
                if (c == null || Db.intOf(c, "userId") != me) {
                    return BudServer.fail(2, "只能修改自己创建的圈子");
                }
                String wrong = check(s, req, Db.id(c));
                if (wrong != null) {
                    return BudServer.fail(1, wrong);
                }
                save(s, c, req);
                Operator.submit(c);
                return BudServer.ok(true);
            }
        });
        s.on("circle/addCircleUser", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                Map<String, Object> c = s.db.table("circles").get(req.num("circleId", -1));
                if (c == null || Db.intOf(c, "status") != Operator.PASSED) {
                    return BudServer.fail(2, "圈子不存在或正在审核");
                }
                if (member(s, Db.id(c), me) != null) {
                    return BudServer.fail(3, "你已加入该圈子");
                }
                if (!s.db.table("circleProblems").where("circleId", Db.id(c)).isEmpty()) {
                    Map<String, Object> p = s.db.table("circleProblems").get(req.num("circleProblemId", -1));
                    if (p == null || Db.intOf(p, "circleId") != Db.id(c) || Db.intOf(p, "type") != 1) {
                        return BudServer.fail(4, "回答错误, 不能加入该圈子");
                    }
                }
                s.db.table("circleUsers").insert(Db.row("circleId", Db.id(c), "userId", me));
                return BudServer.ok(true);
            }
        });
        s.on("circle/withdrawCircle", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                Map<String, Object> c = s.db.table("circles").get(req.num("circleId", -1));
                Map<String, Object> m = c == null ? null : member(s, Db.id(c), me);
                if (m == null || Db.intOf(c, "userId") == me) {
                    return BudServer.fail(1, m == null ? "你不在该圈子中" : "圈主不能退出自己的圈子");
                }
                s.db.table("circleUsers").remove(Db.id(m));
                return BudServer.ok(true);
            }
        });
        s.on("circle/circleUser", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                List<Map<String, Object>> users = new ArrayList<>();
                for (Map<String, Object> m : s.db.table("circleUsers").where("circleId", req.num("id", -1))) {
                    if (s.db.users.get(Db.intOf(m, "userId")) != null) {
                        users.add(s.db.users.get(Db.intOf(m, "userId")));
                    }
                }
                return BudServer.ok(BudServer.page(Users.views(s, users, req.userOrNull()), req.pageNumber()));
            }
        });
        s.on("circle/circleDynamic", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                List<Map<String, Object>> out = new ArrayList<>();
                int circleId = req.num("circleId", -1);
                for (Map<String, Object> d : Db.newestFirst(s.db.table("dynamics").all())) {
                    if (member(s, circleId, Db.intOf(d, "userId")) != null) {
                        out.add(DynamicApi.show(s, d, req.userOrNull()));
                    }
                }
                return BudServer.page(out, req.pageNumber());
            }
        });
        s.on("circle/circleConversation", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> m : Db.newestFirst(s.db.table("circleConversations").where("circleId", req.num("circleId", -1)))) {
                    Map<String, Object> u = s.db.users.get(Db.intOf(m, "userId"));
                    Map<String, Object> v = new LinkedHashMap<>(m);
                    v.put("userName", u.get("userName"));
                    v.put("image", u.get("image"));
                    out.add(v);
                }
                return BudServer.page(out, req.pageNumber());
            }
        });
        s.on("circle/addConversation", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                int circleId = req.num("circleId", -1);
                String picture = req.num("type", 0) == 1 ? req.file("file") : null;
                String content = req.str("content").trim();
                if (member(s, circleId, me) == null || (picture == null && content.isEmpty())) {
                    Map<String, Object> no = BudServer.fail(1, "你不在该圈子中或消息为空");
                    no.put("data", false);
                    return no;
                }
                s.db.table("circleConversations").insert(Db.row("circleId", circleId, "userId", me,
                        "content", picture == null ? content : null, "picture", picture, "createTime", Db.now()));
                return BudServer.ok(true);
            }
        });
    }

    /** Why a new (id -1) or edited circle's fields are refused, or null when they are complete. */
    static String check(BudServer s, Req req, int id) {
        for (String key : new String[]{"name", "brief", "explain"}) {
            if (req.str(key).trim().isEmpty()) {
                return "圈子名称、简介和说明不能为空";
            }
        }
        for (Map<String, Object> c : s.db.table("circles").where("name", req.str("name").trim())) {
            if (Db.id(c) != id) {
                return "圈子名称已存在";
            }
        }
        if (req.has("question") && (!req.has("rightAnswer") || !req.has("answer1") || !req.has("answer2"))) {
            return "验证问题需要三个答案";
        }
        return null;
    }

    /** Stores the request's fields, logo and join question (none: anyone may join) into the circle. */
    static void save(BudServer s, Map<String, Object> c, Req req) {
        for (String key : new String[]{"name", "brief", "explain"}) {
            c.put(key, req.str(key).trim());
        }
        if (req.file("file") != null) {
            c.put("logo", req.file("file"));
        }
        for (Map<String, Object> p : s.db.table("circleProblems").where("circleId", Db.id(c))) {
            s.db.table("circleProblems").remove(Db.id(p));
        }
        if (req.has("question")) {
            List<Object[]> answers = new ArrayList<>();
            answers.add(new Object[]{1, req.str("rightAnswer")});
            answers.add(new Object[]{0, req.str("answer1")});
            answers.add(new Object[]{0, req.str("answer2")});
            Collections.shuffle(answers);
            answers.add(0, new Object[]{0, req.str("question")});
            for (Object[] a : answers) {
                s.db.table("circleProblems").insert(Db.row("circleId", Db.id(c), "type", a[0], "content", ((String) a[1]).trim()));
            }
        }
    }

    /** Circles that passed review whose name holds the text, newest first. */
    static List<Map<String, Object>> passed(BudServer s, String text) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : Db.newestFirst(s.db.table("circles").all())) {
            if (Db.intOf(c, "status") == Operator.PASSED && String.valueOf(c.get("name")).contains(text)) {
                out.add(c);
            }
        }
        return out;
    }

    /** The user's circles that passed review, or those waiting or refused, newest first. */
    static List<Map<String, Object>> created(BudServer s, int userId, boolean passed) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : Db.newestFirst(s.db.table("circles").where("userId", userId))) {
            if ((Db.intOf(c, "status") == Operator.PASSED) == passed) {
                out.add(c);
            }
        }
        return out;
    }

    static Map<String, Object> member(BudServer s, int circleId, int userId) {
        for (Map<String, Object> m : s.db.table("circleUsers").where("circleId", circleId)) {
            if (Db.intOf(m, "userId") == userId) {
                return m;
            }
        }
        return null;
    }

    static List<Map<String, Object>> views(BudServer s, List<Map<String, Object>> circles, Map<String, Object> viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : circles) {
            out.add(view(s, c, viewer));
        }
        return out;
    }

    /** A circle as the Circle bean: creator's name, members (newest first), whether the viewer is one, its question. */
    static Map<String, Object> view(BudServer s, Map<String, Object> c, Map<String, Object> viewer) {
        Map<String, Object> v = new LinkedHashMap<>(c);
        Map<String, Object> owner = s.db.users.get(Db.intOf(c, "userId"));
        v.put("userName", owner == null ? null : owner.get("userName"));
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> m : Db.newestFirst(s.db.table("circleUsers").where("circleId", Db.id(c)))) {
            Map<String, Object> u = s.db.users.get(Db.intOf(m, "userId"));
            if (u != null) {
                users.add(Db.row("id", Db.id(u), "userName", u.get("userName"), "image", u.get("image"), "sex", u.get("sex")));
            }
        }
        v.put("user", users);
        v.put("number", users.size());
        v.put("join", viewer != null && member(s, Db.id(c), Db.id(viewer)) != null);
        List<Map<String, Object>> problems = new ArrayList<>();
        for (Map<String, Object> p : s.db.table("circleProblems").where("circleId", Db.id(c))) {
            problems.add(Db.row("id", Db.id(p), "type", p.get("type"), "content", p.get("content")));
        }
        v.put("circleProblems", problems);
        return v;
    }
}
