// Part of the replacement of the app's backend server (stubs/server): the real one can't be had.
package budserver;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Money: wallet and transactions, recharge, attestation and its fee, VIP. A pay order's purpose is
 * the app's pay type (0 recharge, 1 super VIP, 2 VIP, 3 VIP upgrade, 4 attestation fee); the
 * amount of a recharge is what the user asked for, any other is the catalog's "payPrices". A
 * WeChat order takes effect when the provider reports it paid (its notification to the server);
 * an Alipay order when the app hands in the provider's paid answer (rechargePay, legalizePay,
 * vipPay). An attestation of a kind the user already has costs one paid attestation fee.
 */
class PayApi {

    static final int RECHARGE = 0;
    static final int ATTEST_FEE = 4;
    static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    static final String WX_PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";

    static void register(final BudServer s) {
        s.on("appUser/wallet", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> me = req.user();
                Object income = me.get("income");
                return BudServer.ok(Db.row("money", Wallets.format(Wallets.balance(me)),
                        "income", Wallets.format(income instanceof Number ? ((Number) income).doubleValue() : 0)));
            }
        });
        s.on("appUser/getAccountetDails", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return BudServer.page(Db.newestFirst(s.db.table("transactions").where("userId", req.userId())),
                        req.pageNumber());
            }
        });
        s.on("pay/vipPrice", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return BudServer.ok(s.catalog.list("payPrices"));
            }
        });
        s.on("pay/weChatPaySignature", new BudServer.Route() {
            @Override
            public Object handle(Req req) throws Exception {
                Map<String, Object> o = order(s, req.userId(), req.num("type", -1), req.str("money"), "wx");
                if (o == null) {
                    return BudServer.fail(1, "订单无效");
                }
                String nonce = Integer.toHexString(o.get("outTradeNo").hashCode());
                return BudServer.ok(Db.row("appid", WX_APP_ID, "partnerId", WX_PARTNER_ID,
                        "prepayId", o.get("prepayId"), "nonceStr", nonce,
                        "timeStamp", String.valueOf(System.currentTimeMillis() / 1000),
                        "packageValue", "Sign=WXPay", "sign", o.get("sig")));
            }
        });
        s.on("pay/alipaySignature", new BudServer.Route() {
            @Override
            public Object handle(Req req) throws Exception {
                Map<String, Object> o = order(s, req.userId(), req.num("type", -1), req.str("totalAmount"), "ali");
                if (o == null) {
                    return BudServer.fail(1, "订单无效");
                }
                String biz = "{\"out_trade_no\":\"" + o.get("outTradeNo") + "\",\"total_amount\":\""
                        + Wallets.format((Double) o.get("amount")) + "\",\"subject\":\"bud" + o.get("purpose") + "\"}";
                String orderInfo = "app_id=bud708090&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                        + URLEncoder.encode(biz, "UTF-8") + "&sign=" + o.get("sig");
                return BudServer.ok(Db.row("aliSig", orderInfo, "hytfSig", o.get("sig")));
            }
        });
        s.on("pay/payResult", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> o = s.db.table("orders").first("outTradeNo", req.str("outTradeNo"));
                if (o == null || Db.intOf(o, "userId") != req.userId()) {
                    return BudServer.fail(1, "订单不存在");
                }
                boolean paid = Boolean.TRUE.equals(o.get("paid"));
                return BudServer.ok(Db.row("transactionId", paid ? o.get("tradeNo") : null, "status", paid ? 1 : 0));
            }
        });
        s.on("pay/rechargePay", settleRoute(s, RECHARGE, RECHARGE));
        s.on("pay/legalizePay", settleRoute(s, ATTEST_FEE, ATTEST_FEE));
        s.on("pay/vipPay", settleRoute(s, 1, 3));
        s.on("appUser/saveLegalize", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int type = req.num("type", -1);
                String photo = req.file("file");
                boolean complete = photo != null && (type == 2
                        || type == 0 && req.has("name") && req.str("idcard").matches("\\d{17}[0-9Xx]|\\d{15}")
                        || type == 3 && req.num("degree", -1) >= 0);
                if (!complete) {
                    return BudServer.fail(1, "认证信息不完整");
                }
                return attest(s, req.user(), type, Db.row("realName", req.str("name"), "idCard", req.str("idcard"),
                        "degree", req.num("degree", -1), "image", photo));
            }
        });
        s.on("appUser/attestFace", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> me = req.user();
                Map<String, Object> video = s.db.table("videos").first("videoURL", req.str("material"));
                int code = req.num("random", -1);
                if (video == null || Db.intOf(video, "userId") != Db.id(me) || code < 1000 || code > 9999) {
                    return BudServer.fail(1, "认证视频无效");
                }
                return attest(s, me, 1, Db.row("video", video.get("videoURL"), "image", video.get("coverURL"),
                        "code", code));
            }
        });
    }

    /**
     * A new order of the user, or null when the purpose is unknown, a recharge amount is not
     * positive, or the user can't upgrade.
     */
    static Map<String, Object> order(BudServer s, int userId, int purpose, String money, String channel)
            throws Exception {
        double amount = -1;
        if (purpose == RECHARGE) {
            try {
                amount = Double.parseDouble(money.trim());
            } catch (NumberFormatException e) {
                amount = -1;
            }
        } else {
            for (Map<String, Object> p : s.catalog.list("payPrices")) {
                if (((Number) p.get("type")).intValue() == purpose) {
                    amount = Double.parseDouble(String.valueOf(p.get("price")));
                }
            }
        }
        // An upgrade is from VIP (type 1) to super VIP only.
        if (amount <= 0 || purpose == 3 && Db.intOf(s.db.users.get(userId), "type") != 1) {
            return null;
        }
        Map<String, Object> o = Payments.order(s, userId, purpose, amount);
        o.put("channel", channel);
        o.put("prepayId", "wx" + o.get("outTradeNo"));
        return o;
    }

    /** Settles an Alipay order of a purpose in [from, to] that the app hands in with the provider's answer. */
    static BudServer.Route settleRoute(final BudServer s, final int from, final int to) {
        return new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                Map<String, Object> o = s.db.table("orders").first("outTradeNo", req.str("outTradeNo"));
                if (o == null || Db.intOf(o, "userId") != me || Db.intOf(o, "purpose") < from
                        || Db.intOf(o, "purpose") > to) {
                    return BudServer.ok(false);
                }
                if (Payments.settle(s, req.str("sig"), req.str("tradeNo"), req.str("outTradeNo")) == null) {
                    return BudServer.fail(1, "支付未确认");
                }
                paid(s, o);
                return BudServer.ok(true);
            }
        };
    }

    /** What a settled order buys: coins, an attestation fee, or the VIP level. */
    static void paid(BudServer s, Map<String, Object> o) {
        int userId = Db.intOf(o, "userId");
        int purpose = Db.intOf(o, "purpose");
        double amount = (Double) o.get("amount");
        String how = "wx".equals(o.get("channel")) ? "(微信支付)" : "(支付宝)";
        if (purpose == RECHARGE) {
            Wallets.credit(s, userId, amount, Wallets.RECHARGE, "充值" + how);
            return;
        }
        Map<String, Object> u = s.db.users.get(userId);
        if (purpose == Wallets.CHAT) {
            u.put("communicate", Db.intOf(u, "communicate") + Db.intOf(o, "number"));
            return;
        }
        if (purpose == ATTEST_FEE) {
            u.put("attestFees", Db.intOf(u, "attestFees") + 1);
        } else {
            u.put("type", purpose == 2 ? 1 : 2);
        }
        s.db.table("transactions").insert(Db.row("userId", userId, "type",
                purpose == ATTEST_FEE ? Wallets.ATTEST_FEE : Wallets.VIP, "money", "-" + Wallets.format(amount),
                "content", (purpose == ATTEST_FEE ? "认证费" : "会员") + how, "createTime", Db.now()));
    }

    /**
     * Records an attestation of the kind as under review (the Operator's). The first of a kind is free; a new one
     * of a kind the user has costs a paid attestation fee, and none is taken while one is under
     * review.
     */
    static synchronized Object attest(BudServer s, Map<String, Object> me, int type, Map<String, Object> data) {
        Map<String, Object> old = null;
        for (Map<String, Object> a : s.db.table("attests").where("userId", Db.id(me))) {
            if (Db.intOf(a, "type") == type) {
                old = a;
            }
        }
        if (old != null && Db.intOf(old, "status") == Operator.WAITING) {
            return BudServer.fail(2, "认证审核中");
        }
        if (old != null) {
            if (Db.intOf(me, "attestFees") < 1) {
                return BudServer.fail(3, "请先支付认证费");
            }
            me.put("attestFees", Db.intOf(me, "attestFees") - 1);
        } else {
            old = s.db.table("attests").insert(Db.row("userId", Db.id(me), "type", type));
        }
        old.putAll(data);
        Operator.submit(old);
        old.put("createTime", Db.now());
        return BudServer.ok(true);
    }
}
