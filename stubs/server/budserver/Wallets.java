// Part of the replacement of the app's backend server (stubs/server): the real one can't be had.
package budserver;

import java.util.Map;

/**
 * Users' balances (coins, column "money" of the user row; what others gave them, "income") and
 * the transactions that moved them (table "transactions": userId, type, money, content,
 * createTime; money is signed, e.g. "+10" or "-5").
 */
public class Wallets {

    static final int RECHARGE = 0;
    static final int GIFT_SENT = 1;
    static final int GIFT_RECEIVED = 2;
    static final int ATTEST_FEE = 3;
    static final int VIP = 4;
    static final int CHAT = 5;

    static double balance(Map<String, Object> user) {
        Object v = user.get("money");
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    public static synchronized void credit(BudServer s, int userId, double amount, int type, String content) {
        Map<String, Object> u = s.db.users.get(userId);
        u.put("money", balance(u) + amount);
        if (type == GIFT_RECEIVED) {
            Object income = u.get("income");
            u.put("income", (income instanceof Number ? ((Number) income).doubleValue() : 0) + amount);
        }
        s.db.table("transactions").insert(Db.row("userId", userId, "type", type, "money", "+" + format(amount),
                "content", content, "createTime", Db.now()));
    }

    /** Takes the amount from the balance; false (and nothing taken) when the balance is too low. */
    static synchronized boolean debit(BudServer s, int userId, double amount, int type, String content) {
        Map<String, Object> u = s.db.users.get(userId);
        if (balance(u) < amount) {
            return false;
        }
        u.put("money", balance(u) - amount);
        s.db.table("transactions").insert(Db.row("userId", userId, "type", type, "money", "-" + format(amount),
                "content", content, "createTime", Db.now()));
        return true;
    }

    static String format(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
    }
}
