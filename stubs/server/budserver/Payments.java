// Part of the replacement of the app's backend server (stubs/server): the real one can't be had.
package budserver;

import java.util.Map;
import java.util.UUID;

/**
 * Pay orders (table "orders": userId, purpose, amount, outTradeNo, sig, paid, settled). An order
 * is signed by the server; it counts only once the payment provider has reported it paid
 * (markPaid, which stands for the provider's notification: only a test's own call makes an
 * order paid here), and it is settled once.
 */
public class Payments {

    static Map<String, Object> order(BudServer s, int userId, int purpose, double amount) throws Exception {
        String outTradeNo = UUID.randomUUID().toString().replace("-", "");
        return s.db.table("orders").insert(Db.row("userId", userId, "purpose", purpose, "amount", amount,
                "outTradeNo", outTradeNo, "sig", AccountApi.sign("order:" + outTradeNo), "paid", false,
                "settled", false, "createTime", Db.now()));
    }

    /** The payment provider reports the order paid, with its own trade number. */
    public static synchronized boolean markPaid(BudServer s, String outTradeNo, String tradeNo) {
        Map<String, Object> o = s.db.table("orders").first("outTradeNo", outTradeNo);
        if (o == null) {
            return false;
        }
        o.put("paid", true);
        o.put("tradeNo", tradeNo);
        // WeChat's notification is the only word the server gets of a WeChat payment.
        if ("wx".equals(o.get("channel")) && !Boolean.TRUE.equals(o.get("settled"))) {
            o.put("settled", true);
            PayApi.paid(s, o);
        }
        return true;
    }

    /** The newest order of a user, for a test that answers a payment as the provider. */
    public static Map<String, Object> lastOrder(BudServer s, int userId) {
        Map<String, Object> last = null;
        for (Map<String, Object> o : s.db.table("orders").where("userId", userId)) {
            last = o;
        }
        return last;
    }

    /**
     * The order that the app reports paid, if its signature is the server's, the provider has
     * reported it paid with that trade number, and it was not settled before; it is then settled.
     */
    static synchronized Map<String, Object> settle(BudServer s, String sig, String tradeNo, String outTradeNo) {
        Map<String, Object> o = s.db.table("orders").first("outTradeNo", outTradeNo);
        if (o == null || !sig.equals(o.get("sig")) || !Boolean.TRUE.equals(o.get("paid"))
                || !tradeNo.equals(o.get("tradeNo")) || Boolean.TRUE.equals(o.get("settled"))) {
            return null;
        }
        o.put("settled", true);
        return o;
    }
}
