// Part of the replacement of the app's backend server (stubs/server): the real one can't be had.
package budserver;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Messaging: chat rules and counts, chat payment, gifts to a user, chat list, customer service, who said hi.
 * Tables: chatCounts{userId, userPid, number} (messages userId sent to userPid), communicates{userId, userPid}
 * (a private-chat relation, bought with one of userId's "communicate" credits), news{userId, type (0 mine,
 * 1 the service's answer), content}, sayHis{userId (greeter), userPid (greeted)}: greetings go through IM only,
 * so rows come from the IM service's after-send callback (im/callback): the message that opens a
 * conversation between two users is the greeting.
 */
class ChatApi {

    static void register(final BudServer s) {
        s.on("appUser/vCommunicate", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return BudServer.ok(related(s, req.userId(), req.num("userPid", -1)));
            }
        });
        s.on("appUser/createCommunicate", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> me = req.user();
                int other = req.num("userPid", -1);
                if (s.db.users.get(other) == null || other == Db.id(me)) {
                    return BudServer.fail(2, "用户不存在");
                }
                synchronized (s) {
                    if (!related(s, Db.id(me), other)) {
                        if (Db.intOf(me, "communicate") <= 0) {
                            return BudServer.fail(1, "私聊次数不足");
                        }
                        me.put("communicate", Db.intOf(me, "communicate") - 1);
                        s.db.table("communicates").insert(Db.row("userId", Db.id(me), "userPid", other, "createTime", Db.now()));
                    }
                }
                return BudServer.ok(true);
            }
        });
        s.on("appUser/chatNumber", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                int other = req.num("userPid", -1);
                return BudServer.ok(Db.row("number", count(s, me, other) + count(s, other, me)));
            }
        });
        s.on("appUser/addChatNumber", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                int other = req.num("userPid", -1);
                if (s.db.users.get(other) == null || other == me) {
                    return BudServer.ok(false);
                }
                synchronized (s) {
                    Map<String, Object> row = countRow(s, me, other);
                    if (row == null) {
                        row = s.db.table("chatCounts").insert(Db.row("userId", me, "userPid", other, "number", 0));
                    }
                    row.put("number", Db.intOf(row, "number") + 1);
                }
                return BudServer.ok(true);
            }
        });
        s.on("appUser/communicateList", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return BudServer.ok(BudServer.page(partners(s, req.userId()), req.pageNumber()));
            }
        });
        s.on("appUser/getNewsUser", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> me = req.user();
                List<Map<String, Object>> out = new ArrayList<>();
                for (String id : req.str("userIds").split(",")) {
                    Map<String, Object> u = id.trim().matches("\\d+") ? s.db.users.get(Integer.parseInt(id.trim())) : null;
                    if (u != null) {
                        out.add(Users.view(s, u, me));
                    }
                }
                return BudServer.ok(out);
            }
        });
        s.on("appUser/userSayHi", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> me = req.user();
                List<Map<String, Object>> out = new ArrayList<>();
                List<Integer> seen = new ArrayList<>();
                for (Map<String, Object> hi : Db.newestFirst(s.db.table("sayHis").where("userPid", Db.id(me)))) {
                    Map<String, Object> u = s.db.users.get(Db.intOf(hi, "userId"));
                    if (u != null && !seen.contains(Db.id(u))) {
                        seen.add(Db.id(u));
                        out.add(greeter(s, u, me));
                    }
                }
                return BudServer.ok(BudServer.page(out, req.pageNumber()));
            }
        });
        s.on("im/callback", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> from = imUser(s, req.str("From_Account"));
                Map<String, Object> to = imUser(s, req.str("To_Account"));
                if ("C2C.CallbackAfterSendMsg".equals(req.str("CallbackCommand")) && from != null && to != null && from != to) {
                    synchronized (s) {
                        if (!greeted(s, Db.id(from), Db.id(to)) && !greeted(s, Db.id(to), Db.id(from))) {
                            s.db.table("sayHis").insert(Db.row("userId", Db.id(from), "userPid", Db.id(to), "createTime", Db.now()));
                        }
                    }
                }
                return Db.row("ActionStatus", "OK", "ErrorCode", 0, "ErrorInfo", "");
            }
        });
        s.on("appUser/userGift", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                int other = req.num("userPid", -1);
                Map<String, Object> gift = null;
                for (Map<String, Object> g : s.catalog.list("gifts")) {
                    if (((Number) g.get("id")).intValue() == req.num("giftId", -1)) {
                        gift = g;
                    }
                }
                if (s.db.users.get(other) == null || other == me || gift == null) {
                    return BudServer.fail(2, "用户或礼物不存在");
                }
                double price = Double.parseDouble((String) gift.get("price"));
                if (!Wallets.debit(s, me, price, Wallets.GIFT_SENT, "赠送" + gift.get("giftName"))) {
                    return BudServer.fail(1, "余额不足");
                }
                Wallets.credit(s, other, price, Wallets.GIFT_RECEIVED, "收到" + gift.get("giftName"));
                s.db.table("giftRecords").insert(Db.row("senderId", me, "receiverId", other, "giftId", gift.get("id"),
                        "giftName", gift.get("giftName"), "imageUrl", gift.get("imageUrl"), "price", gift.get("price"),
                        "createTime", Db.now()));
                return BudServer.ok(true);
            }
        });
        s.on("appNews/saveNews", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                if (req.str("content").trim().isEmpty()) {
                    return BudServer.fail(1, "内容不能为空");
                }
                s.db.table("news").insert(Db.row("userId", me, "type", 0, "content", req.str("content"), "createTime", Db.now()));
                return BudServer.ok(true);
            }
        });
        s.on("appNews/getNewsList", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return BudServer.ok(BudServer.page(Db.newestFirst(s.db.table("news").where("userId", req.userId())),
                        req.pageNumber()));
            }
        });
        registerPay(s);
    }

    private static void registerPay(final BudServer s) {
        s.on("pay/charges", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return BudServer.ok(s.catalog.list("chatPrices"));
            }
        });
        s.on("pay/aLiCN", new BudServer.Route() {
            @Override
            public Object handle(Req req) throws Exception {
                Map<String, Object> o = chatOrder(s, req);
                if (o == null) {
                    return BudServer.fail(1, "价格不存在");
                }
                String biz = "{\"out_trade_no\":\"" + o.get("outTradeNo") + "\",\"total_amount\":\"" + o.get("amount")
                        + "\",\"subject\":\"" + o.get("subject") + "\"}";
                String aliSig = "app_id=budserver&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                        + "&method=alipay.trade.app.pay&sign=" + o.get("sig");
                return BudServer.ok(Db.row("aliSig", aliSig, "hytfSig", o.get("sig")));
            }
        });
        s.on("pay/weiXinCN", new BudServer.Route() {
            @Override
            public Object handle(Req req) throws Exception {
                Map<String, Object> o = chatOrder(s, req);
                if (o == null) {
                    return BudServer.fail(1, "价格不存在");
                }
                o.put("channel", "wx");
                return BudServer.ok(Db.row("appid", "YOUR_WECHAT_APP_ID", "partnerId", "budserver",
                        "prepayId", o.get("outTradeNo"), "nonceStr", UUID.randomUUID().toString().substring(0, 16),
                        "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "packageValue", "Sign=WXPay",
                        "sign", o.get("sig")));
            }
        });
        s.on("pay/aLiC", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                Map<String, Object> o = Payments.settle(s, req.str("sig"), req.str("tradeNo"), req.str("outTradeNo"));
                if (o == null || Db.intOf(o, "userId") != me) {
                    return BudServer.fail(1, "订单未支付");
                }
                Map<String, Object> u = s.db.users.get(me);
                synchronized (s) {
                    u.put("communicate", Db.intOf(u, "communicate") + Db.intOf(o, "number"));
                }
                return BudServer.ok(true);
            }
        });
    }

    /** A pay order of the logged-in user for the chat price payTypeId, or null if there is no such price. */
    private static Map<String, Object> chatOrder(BudServer s, Req req) throws Exception {
        int me = req.userId();
        for (Map<String, Object> p : s.catalog.list("chatPrices")) {
            if (((Number) p.get("id")).intValue() == req.num("payTypeId", -1)) {
                Map<String, Object> o = Payments.order(s, me, Wallets.CHAT, Double.parseDouble((String) p.get("price")));
                o.put("number", ((Number) p.get("number")).intValue());
                o.put("subject", p.get("name"));
                return o;
            }
        }
        return null;
    }

    static boolean related(BudServer s, int a, int b) {
        for (Map<String, Object> c : s.db.table("communicates").all()) {
            int u = Db.intOf(c, "userId");
            int p = Db.intOf(c, "userPid");
            if (u == a && p == b || u == b && p == a) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> countRow(BudServer s, int from, int to) {
        for (Map<String, Object> c : s.db.table("chatCounts").where("userId", from)) {
            if (Db.intOf(c, "userPid") == to) {
                return c;
            }
        }
        return null;
    }

    private static int count(BudServer s, int from, int to) {
        Map<String, Object> row = countRow(s, from, to);
        return row == null ? 0 : Db.intOf(row, "number");
    }

    /** The users I have counted chats or a relation with, the latest first. */
    static List<Map<String, Object>> partners(BudServer s, int me) {
        Map<Integer, Map<String, Object>> found = new LinkedHashMap<>();
        List<Map<String, Object>> rows = new ArrayList<>(s.db.table("communicates").all());
        rows.addAll(s.db.table("chatCounts").all());
        for (Map<String, Object> r : Db.newestFirst(rows)) {
            int other = Db.intOf(r, "userId") == me ? Db.intOf(r, "userPid") : Db.intOf(r, "userPid") == me ? Db.intOf(r, "userId") : -1;
            Map<String, Object> u = s.db.users.get(other);
            if (u != null && !found.containsKey(other)) {
                found.put(other, Db.row("userPid", other, "userName", u.get("userName"), "image", u.get("image")));
            }
        }
        return new ArrayList<>(found.values());
    }

    /** A greeter as HiUserBean, seen by the greeted user: profile, distance and how well they match (total). */
    private static Map<String, Object> greeter(BudServer s, Map<String, Object> u, Map<String, Object> me) {
        String birth = (String) u.get("dateBrith");
        double km = HomeApi.distanceKm(me, u);
        Object area = u.get("location") != null ? u.get("location") : u.get("home");
        return Db.row("userId", Db.id(u), "userPid", Db.id(me), "userName", u.get("userName"), "userImage", u.get("image"),
                "sex", u.get("sex"), "dateBrith", birth, "age", age(birth), "area", area == null ? "" : area,
                "constellation", astro(birth), "beautifulValue", Db.intOf(u, "beautifulValue"),
                "gradeIntegra", Db.intOf(u, "gradeIntegra"), "distance", km == Double.MAX_VALUE ? 0 : km,
                "total", Users.conform(s, me, u));
    }

    static int age(String birth) {
        try {
            java.time.LocalDate b = java.time.LocalDate.parse(birth);
            return java.time.Period.between(b, java.time.LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String astro(String birth) {
        try {
            java.time.LocalDate b = java.time.LocalDate.parse(birth);
            int[] start = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
            String names = "摩羯水瓶双鱼白羊金牛双子巨蟹狮子处女天秤天蝎射手摩羯";
            int i = b.getDayOfMonth() < start[b.getMonthValue() - 1] ? b.getMonthValue() - 1 : b.getMonthValue();
            return names.substring(i * 2, i * 2 + 2) + "座";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The user of an IM identifier ("bp" and the user id), or null. */
    static Map<String, Object> imUser(BudServer s, String identifier) {
        return identifier.matches("bp\\d{1,9}") ? s.db.users.get(Integer.parseInt(identifier.substring(2))) : null;
    }

    static boolean greeted(BudServer s, int greeter, int greeted) {
        for (Map<String, Object> hi : s.db.table("sayHis").where("userId", greeter)) {
            if (Db.intOf(hi, "userPid") == greeted) {
                return true;
            }
        }
        return false;
    }
}
