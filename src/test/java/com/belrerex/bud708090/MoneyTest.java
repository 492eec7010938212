/*
 * Drives the app's wallet, recharge, attestation and VIP flows against the in-process server, then
 * checks both the screens and the server's rows. Each test seeds a user in server.db, starts the
 * app as that user, and reaches a screen through fromMine, which taps the Mine tab and then one of
 * its entries. Payments never finish by themselves: alipayPaid and weChatPaid play the payment
 * app's part and can first mark the latest order paid on the server, so a test can show that
 * credit follows only a server-confirmed order. Waits poll Host.Check conditions, and fixed waits
 * are used only where a test must show that nothing happens.
 */
package com.belrerex.bud708090;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.belrerex.bud708090.bean.BpAlipayResult;
import com.belrerex.bud708090.bean.PayPrice;
import com.belrerex.bud708090.presenter.impl.PayManagerPresenterImpl;
import com.belrerex.bud708090.presenter.interf.PayManagerPresenter;
import com.belrerex.bud708090.ui.activity.AttestActivity;
import com.belrerex.bud708090.ui.activity.AttestActivity2;
import com.belrerex.bud708090.ui.activity.AttestActivity3;
import com.belrerex.bud708090.ui.activity.AttestActivity4;
import com.belrerex.bud708090.ui.activity.ChargeActivity;
import com.belrerex.bud708090.ui.activity.WalletActivity;
import com.belrerex.bud708090.utils.PayResult;
import com.belrerex.bud708090.wxapi.WXPayEntryActivity;
import com.belrerex.bud708090.view.PayManagerView;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import budserver.Db;
import budserver.Payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Money: the wallet, recharging it, ID and video attestation, the attestation fee and VIP. No
 * payment app is here: WeChat's SDK finds no WeChat and Alipay's served SDK answers unpaid; only a
 * test answers as the payment app that a payment was made.
 */
public class MoneyTest extends AppTest {

    /**
     * The Alipay app reports the order paid (to the server, and to the code as PayTask.payV2's
     * answer, which the code's pay thread hands to its handler). The served PayTask can't be
     * intercepted here (Robolectric fails to instrument it), so the answer goes where payV2's goes.
     */
    private static void alipayPaid(Object payer, int userId, String tradeNo, boolean told) throws Exception {
        // The answer names the merchant order number of the user's newest order, so the app's pay
        // flow must already have created that order on the server.
        String out = (String) Payments.lastOrder(server, userId).get("outTradeNo");
        // With told false the server never records the payment, so the app gets a success answer
        // that the server cannot confirm; the recharge test uses this to check that no money is
        // credited.
        if (told) {
            Payments.markPaid(server, out, tradeNo);
        }
        Map<String, String> answer = new HashMap<>();
        // The answer imitates payV2's paid result: status 9000, and a result JSON naming both the
        // Alipay trade number and the order's outTradeNo.
        answer.put("resultStatus", "9000");
        answer.put("result", "{\"alipay_trade_app_pay_response\":{\"trade_no\":\"" + tradeNo
                + "\",\"out_trade_no\":\"" + out + "\"}}");
        // getDeclaredField looks only at the payer's own class, so the payer passed in must itself
        // declare mHandler; the tests pass either the activity on top or a
        // PayManagerPresenterImpl.
        Field f = payer.getClass().getDeclaredField("mHandler");
        f.setAccessible(true);
        Handler handler = (Handler) f.get(payer);
        // Message 1 carrying a PayResult is what this method sends to the payer's handler; it runs
        // on that handler's looper, so callers wait before asserting.
        handler.sendMessage(handler.obtainMessage(1, new PayResult(answer)));
    }

    /** WeChat answers the app that the order was paid (the server heard it from WeChat first). */
    private void weChatPaid(Host host, int userId) {
        Map<String, Object> order = Payments.lastOrder(server, userId);
        // The server is marked paid before the app hears back, following the javadoc's order; the
        // trade number is WX plus the order id, e.g. WX7 for order 7.
        Payments.markPaid(server, (String) order.get("outTradeNo"), "WX" + order.get("id"));
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.prepayId = (String) order.get("prepayId");
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The PayResp is packed into a bundle addressed to the app's WXPayEntryActivity and sent
        // from a context that reports the package com.tencent.mm, so it arrives as a message from
        // the WeChat app.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = host.app().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(new ContextWrapper(host.app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // settle lets the entry activity handle the response before the caller's assertions run.
        host.settle();
    }

    /** Starts as the user and opens an entry of the Mine tab. */
    private Host fromMine(int userId, String phone, String entry) {
        Host host = startAs(userId, phone);
        // Robolectric's TabHost shadow holds the tab indicators but not their clicks: a tap on 我的.
        host.tab(4);
        host.click(entry);
        return host;
    }

    private Host toWallet(int userId, String phone) {
        // Fails the test at once if the wallet screen never appears.
        Host host = fromMine(userId, phone, "wallet");
        assertTrue(host.waitForScreen(WalletActivity.class));
        return host;
    }

    /** Waits until the user has made that many pay orders. */
    private boolean ordered(Host host, final int userId, final int n) {
        // Counts every row in the server's orders table for the user, paid or not, so n is
        // cumulative within a test, e.g. 3 after three taps on pay.
        return host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return server.db.table("orders").where("userId", userId).size() == n;
            }
        });
    }

    private boolean showsText(final Host host, final String text) {
        return host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return host.shownText(text);
            }
        });
    }

    /**
     * Compares the view's whole text including line breaks; the balance view, for example, holds a
     * label, a newline and the amount.
     */
    private boolean shows(final Host host, final String id, final String text) {
        return host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return host.text(id).equals(text);
            }
        });
    }

    @Test
    public void walletShowsBalanceAndRecordedTransactions() {
        // The balance, income and three transactions are written straight into the server's
        // tables; the list must show all three rows and the header the stored figures without
        // decimals, so 75.0 is shown as 75.
        int id = Seeds.user(server, "13700000001", "钱多多", 1);
        Map<String, Object> u = server.db.users.get(id);
        u.put("money", 75.0);
        u.put("income", 20.0);
        server.db.table("transactions").insert(Db.row("userId", id, "type", 0, "money", "+100",
                "content", "充值(支付宝)", "createTime", "2024-05-01 10:00:00"));
        server.db.table("transactions").insert(Db.row("userId", id, "type", 1, "money", "-45",
                "content", "送出礼物 钻戒", "createTime", "2024-05-02 10:00:00"));
        server.db.table("transactions").insert(Db.row("userId", id, "type", 2, "money", "+20",
                "content", "收到礼物 玫瑰", "createTime", "2024-05-03 10:00:00"));
        Host host = toWallet(id, "13700000001");
        final RecyclerView list = (RecyclerView) host.find("recycler_view");
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return list.getAdapter().getItemCount() == 3;
            }
        }));
        assertTrue(shows(host, "money", "余额\n75"));
        assertEquals("收益\n20", host.text("income"));
        host.findText("收到礼物 玫瑰");
        host.findText("+20");
    }

    @Test
    public void weChatRechargeCreditsOnlyWhenWeChatReportsPaid() {
        int id = Seeds.user(server, "13700000002", "小钱", 1);
        Host host = toWallet(id, "13700000002");
        host.click("charge");
        assertTrue(host.waitForScreen(ChargeActivity.class));
        // Pay starts disabled until an amount is typed.
        assertFalse(host.find("pay").isEnabled());
        host.type("number", "50");
        host.click("pay");
        // One order proves the charge request reached the server; after 300 ms the app must still
        // be on the charge screen with no money, because no WeChat app answers.
        assertTrue(ordered(host, id, 1));
        host.waitMs(300);
        assertEquals(ChargeActivity.class, host.top().getClass());
        assertEquals(0, money(id), 0);
        // Only after the server marks the order paid and WeChat's answer arrives does the app
        // return to the wallet showing 50 and a WeChat recharge record.
        weChatPaid(host, id);
        assertTrue(host.waitForScreen(WalletActivity.class));
        assertTrue(shows(host, "money", "余额\n50"));
        assertTrue(showsText(host, "充值(微信支付)"));
    }

    private boolean enabled(final Host host, final String id) {
        return host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return host.find(id).isEnabled();
            }
        });
    }

    private static double money(int userId) {
        Object m = server.db.users.get(userId).get("money");
        // A user with no money value counts as 0; a stored value must be a Double, as the seeded
        // 75.0 is.
        return m == null ? 0 : (Double) m;
    }

    @Test
    public void alipayRechargeUnpaidHereAndCreditedOnlyForAConfirmedPayment() throws Exception {
        // The served Alipay SDK answers unpaid, so pay re-enables with a failure toast; then an
        // answer for a payment the server never recorded must leave money at 0, and only a
        // confirmed one returns to the wallet with 30.
        int id = Seeds.user(server, "13700000003", "阿宝", 0);
        Host host = toWallet(id, "13700000003");
        host.click("charge");
        host.click("pay_method2");
        host.type("number", "30");
        host.click("pay");
        assertTrue(enabled(host, "pay"));
        assertEquals("支付失败", host.lastToast());
        // host.top() is the charge activity, whose own mHandler receives the answer.
        alipayPaid(host.top(), id, "ALI-FORGED", false);
        host.waitMs(500);
        assertEquals(0, money(id), 0);
        alipayPaid(host.top(), id, "ALI-1", true);
        assertTrue(host.waitForScreen(WalletActivity.class));
        assertTrue(shows(host, "money", "余额\n30"));
        assertTrue(showsText(host, "充值(支付宝)"));
    }

    private Host toAttest(int userId, String phone) {
        // Waits until name_attest is enabled before returning, so callers can tap it straight
        // away.
        Host host = fromMine(userId, phone, "attest");
        assertTrue(host.waitForScreen(AttestActivity.class));
        assertTrue(enabled(host, "name_attest"));
        return host;
    }

    /**
     * Returns the user's first attests row of the given type (0 follows the ID attestation and 1
     * the video one in these tests), or null when there is none.
     */
    private static Map<String, Object> attestOf(int userId, int type) {
        for (Map<String, Object> a : server.db.table("attests").where("userId", userId)) {
            if (Db.intOf(a, "type") == type) {
                return a;
            }
        }
        return null;
    }

    /** Picks a photo and fills in a real name and ID number; a wrong check digit keeps submit off. */
    private void fillName(Host host) throws Exception {
        assertTrue(host.waitForScreen(AttestActivity2.class));
        host.pick(AccountTest.picture().getPath());
        host.type("name", "张三");
        // The two ID numbers differ only in their last character: submit stays off for the first
        // and turns on for the one ending in X.
        host.type("idcard", "110105194912310021");
        assertFalse(host.find("submit").isEnabled());
        host.type("idcard", "11010519491231002X");
        assertTrue(host.find("submit").isEnabled());
    }

    @Test
    public void idAttestationIsRecordedUnderReviewThenPasses() throws Exception {
        // With a review time of 3600 the submission is still under review when checked; setting it
        // to 0 later makes the reopened screen report it passed.
        reviewTime(3600);
        int id = Seeds.user(server, "13700000004", "张三", 1);
        Host host = toAttest(id, "13700000004");
        host.click("name_attest");
        fillName(host);
        host.click("submit");
        assertTrue(host.waitForScreen(AttestActivity.class));
        assertTrue(shows(host, "name_result", "实名认证(审核中)"));
        Map<String, Object> a = attestOf(id, 0);
        // Status 0 in the attests table goes with the under-review text shown on screen.
        assertEquals(0, a.get("status"));
        assertEquals("张三", a.get("realName"));
        assertEquals("11010519491231002X", a.get("idCard"));
        assertNotNull(a.get("image"));
        // While the attestation is under review, tapping the entry again opens nothing, and the
        // attestation screen stays on top.
        host.click("name_attest");
        assertEquals(AttestActivity.class, host.top().getClass());
        reviewTime(0);
        // The screen is left and reopened from Mine so that it loads the attestation status again.
        host.back();
        host.click("attest");
        assertTrue(host.waitForScreen(AttestActivity.class));
        assertTrue(shows(host, "name_result", "实名认证(已认证)"));
    }

    @Test
    public void videoAttestationUploadsTheRecordedClip() {
        reviewTime(3600);
        int id = Seeds.user(server, "13700000005", "李四", 1);
        Host host = toAttest(id, "13700000005");
        host.click("video_attest");
        assertTrue(host.waitForScreen(AttestActivity3.class));
        String shown = host.text("code");
        host.click("compose_record_btn");
        // idleFor runs the main looper's tasks due within 11 seconds, which ends the recording
        // here without a second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(host.waitForScreen(AttestActivity2.class));
        host.click("submit");
        assertTrue(host.waitForScreen(AttestActivity.class));
        assertTrue(shows(host, "video_result", "视频认证(审核中)"));
        Map<String, Object> a = attestOf(id, 1);
        assertEquals(0, a.get("status"));
        // The code shown to the user must end with a space and the code the server stored, which
        // ties the clip to the code on screen.
        assertTrue(shown.endsWith(" " + a.get("code")));
        Map<String, Object> video = server.db.table("videos").first("userId", id);
        // The attestation refers to the same URL as the uploaded video row, and a cover was
        // uploaded too.
        assertEquals(video.get("videoURL"), a.get("video"));
        assertNotNull(video.get("coverURL"));
    }

    @Test
    public void newAttestationWaitsForAPaidFee() throws Exception {
        int id = Seeds.user(server, "13700000006", "王五", 1);
        // A reviewed ID attestation is seeded that the screen reports as failed; after it,
        // submitting again leads to the fee screen instead of straight to review.
        Seeds.reviewed(server, "attests", Db.row("userId", id, "type", 0, "realName", "广告"));
        reviewTime(3600);
        Host host = toAttest(id, "13700000006");
        assertTrue(shows(host, "name_result", "实名认证(认证失败)"));
        host.click("name_attest");
        host.clickText("去认证");
        fillName(host);
        host.click("submit");
        assertTrue(host.waitForScreen(AttestActivity4.class));
        assertTrue(shows(host, "attest_price", "30"));
        host.click("pay");
        assertTrue(ordered(host, id, 1));
        host.waitMs(300);
        // No WeChat app answers, so the first order stays unpaid and the fee screen stays on top.
        assertEquals("no WeChat answers here", AttestActivity4.class, host.top().getClass());
        // The Alipay SDK answers unpaid here; the app goes back to the form, and the stored
        // attestation has status 2.
        host.click("pay_method2");
        host.click("pay");
        assertTrue(host.waitForScreen(AttestActivity2.class));
        assertEquals(2, attestOf(id, 0).get("status"));
        host.click("submit");
        assertTrue(host.waitForScreen(AttestActivity4.class));
        assertTrue(enabled(host, "pay"));
        host.click("pay");
        // Three orders in all: the first WeChat one, the Alipay one and this one; weChatPaid
        // confirms the newest.
        assertTrue(ordered(host, id, 3));
        weChatPaid(host, id);
        assertTrue(host.waitForScreen(AttestActivity.class));
        // After payment the attestation is under review again with the new name, a fee transaction
        // is recorded as paid by WeChat, and attestFees reads 0.
        assertEquals(0, attestOf(id, 0).get("status"));
        assertEquals("张三", attestOf(id, 0).get("realName"));
        assertEquals("认证费(微信支付)", server.db.table("transactions").first("userId", id).get("content"));
        assertEquals(0, Db.intOf(server.db.users.get(id), "attestFees"));
    }

    @Test
    public void vipIsBoughtOnlyWithAPaidAlipayAnswer() throws Exception {
        // PayManagerPresenterImpl is driven directly with a view that records each callback as one
        // string, so waits can look for an exact message.
        int id = Seeds.user(server, "13700000007", "赵六", 0);
        Host host = startAs(id, "13700000007");
        final List<String> heard = new ArrayList<>();
        PayManagerPresenterImpl presenter = new PayManagerPresenterImpl(host.top(), new PayManagerView() {
            @Override
            public void onNetError(String e) {
                heard.add("net " + e);
            }

            @Override
            public void onFailed(String e) {
                heard.add("failed " + e);
            }

            @Override
            public void getAliSigSucc(BpAlipayResult res) {
            }

            @Override
            public void onPriceInfoSucc(List<PayPrice> prices) {
            }

            @Override
            public void onPayFailed(String e) {
                heard.add("payFailed " + e);
            }

            @Override
            public void paySucc(boolean ok, int type) {
                heard.add("paid " + ok + " " + type);
            }
        });
        // An upgrade order fails at the server with the order-info message before any payment
        // starts, while a normal VIP order reaches Alipay, which answers unpaid; the user's type
        // stays 0.
        presenter.payOrder(PayManagerPresenter.VIP_UPGRADE, PayManagerPresenter.METHED_ALI_PAY);
        assertTrue(heardSay(host, heard, "failed 后台支付服务失败: 获取订单信息失败"));
        presenter.payOrder(PayManagerPresenter.VIP_NORMAL, PayManagerPresenter.METHED_ALI_PAY);
        assertTrue(heardSay(host, heard, "payFailed 支付宝支付失败"));
        assertEquals(0, server.db.users.get(id).get("type"));
        // The presenter owns mHandler itself, so the confirmed answer goes to it; paySucc then
        // reports true with type 2, the user becomes type 1, and the newest transaction is a debit
        // of 98.
        alipayPaid(presenter, id, "ALI-VIP", true);
        assertTrue(heardSay(host, heard, "paid true 2"));
        assertEquals(1, server.db.users.get(id).get("type"));
        assertEquals("-98", Db.newestFirst(server.db.table("transactions").where("userId", id)).get(0).get("money"));
    }

    /**
     * Polls until the view recorded exactly that message; other wording never satisfies it.
     */
    private static boolean heardSay(Host host, final List<String> heard, final String what) {
        return host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return heard.contains(what);
            }
        });
    }
}
