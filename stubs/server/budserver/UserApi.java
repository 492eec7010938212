// Part of the replacement of the app's backend server (stubs/server): the real one can't be had.
package budserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Other users: a user's home page, comments on a user, search.
 */
class UserApi {

    static void register(final BudServer s) {
        s.on("appUser/userHome", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> me = req.user();
                Map<String, Object> user = s.db.users.get(req.num("userId", -1));
                return user == null ? BudServer.fail(1, "用户不存在") : BudServer.ok(Users.view(s, user, me));
            }
        });
        s.on("appUser/addUserAssess", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                int other = req.num("userPid", -1);
                String content = req.str("content").trim();
                if (s.db.users.get(other) == null || other == me) {
                    return BudServer.fail(1, "用户不存在");
                }
                if (content.isEmpty() || content.length() > 200) {
                    return BudServer.fail(1, "评论内容不合规");
                }
                s.db.table("assesses").insert(Db.row("userId", me, "userPid", other, "content", content, "createTime", Db.now()));
                return BudServer.ok(true);
            }
        });
        s.on("appUser/userAssess", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> a : Db.newestFirst(s.db.table("assesses").where("userPid", req.num("userId", -1)))) {
                    Map<String, Object> author = s.db.users.get(Db.intOf(a, "userId"));
                    if (author != null) {
                        out.add(Db.row("id", a.get("id"), "userId", Db.id(author), "userName", author.get("userName"),
                                "image", author.get("image"), "content", a.get("content"), "createTime", a.get("createTime")));
                    }
                }
                return BudServer.page(out, req.pageNumber());
            }
        });
        s.on("appUser/userInquire", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> me = req.user();
                String key = req.str("userName").trim();
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> u : s.db.users.all()) {
                    if (key.isEmpty() || String.valueOf(u.get("userName")).contains(key) || key.equals(String.valueOf(u.get("id")))) {
                        found.add(u);
                    }
                }
                return BudServer.page(Users.views(s, found, me), req.pageNumber());
            }
        });
    }
}
