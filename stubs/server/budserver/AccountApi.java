// Part of the replacement of the app's backend server (stubs/server): the real one can't be had.
package budserver;

import java.security.MessageDigest;
import java.util.Map;

/**
 * Accounts and sessions: phone check, register, log in, password reset, the IM signature, and
 * the channel a first start reports.
 */
class AccountApi {

    static void register(final BudServer s) {
        s.on("applogin/phoneVerification", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                // RegisterBean: code 0 means the phone is free (go register), 1 that it is taken.
                boolean taken = s.db.users.first("phoneNumber", req.str("phoneNumber")) != null;
                return taken ? BudServer.fail(1, "该手机号已注册") : BudServer.fail(0, "该手机号未注册");
            }
        });
        s.on("applogin/registered1", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                String phone = req.str("phoneNumber");
                if (!phone.matches("1\\d{10}") || !req.has("password") || !req.has("userName")) {
                    return BudServer.fail(2, "注册信息不完整");
                }
                if (s.db.users.first("phoneNumber", phone) != null) {
                    return BudServer.fail(1, "该手机号已注册");
                }
                Map<String, Object> user = s.db.users.insert(Db.row("phoneNumber", phone,
                        "password", req.str("password"), "userName", req.str("userName"),
                        "sex", req.num("sex", 1), "dateBrith", req.str("dateBrith"), "idcard", req.str("idcard"),
                        "image", req.file("file"), "signature", "", "createTime", Db.now(), "roleId", 3,
                        "status", 0, "type", 0, "communicate", 0));
                return BudServer.fail(0, "注册成功 " + Db.id(user));
            }
        });
        s.on("applogin/login1", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> user = s.db.users.first("phoneNumber", req.str("phoneNumber"));
                if (user == null) {
                    return BudServer.fail(2, "用户不存在");
                }
                if (!req.str("password").equals(user.get("password"))) {
                    return BudServer.fail(1, "密码错误");
                }
                req.login(Db.id(user));
                return BudServer.ok(Users.view(s, user, user));
            }
        });
        s.on("applogin/updatePassword", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> user = s.db.users.first("phoneNumber", req.str("phoneNumber"));
                if (user == null || !req.has("password")) {
                    return BudServer.fail(1, "修改失败");
                }
                user.put("password", req.str("password"));
                return BudServer.ok(true);
            }
        });
        s.on("applogin/tencentToken", new BudServer.Route() {
            @Override
            public Object handle(Req req) throws Exception {
                return BudServer.ok(Db.row("sig", sign("bp" + req.userId())));
            }
        });
        s.on("downloadSource", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                if (!req.has("source")) {
                    return BudServer.ok(false);
                }
                s.db.table("sources").insert(Db.row("source", req.str("source"), "createTime", Db.now()));
                return BudServer.ok(true);
            }
        });
        s.on("updateIPackage", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return BudServer.ok(s.catalog.map("update"));
            }
        });
    }

    /** The IM signature of an identifier: a digest of it with the server's secret. */
    static String sign(String identifier) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] hash = md.digest(("budserver-im-secret:" + identifier).getBytes("UTF-8"));
        StringBuilder b = new StringBuilder();
        for (byte x : hash) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }
}
