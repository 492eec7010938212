/*
 * Drives the messaging screens through Host against the class's BudServer and the in-process IM
 * SDK, checking both what is shown and what the server's tables hold. Other users' devices are
 * played by logging TIMManager in as "bp" + id and sending; the user under test then starts with
 * startAs. Tests that switch users call Host.endAll and TIMManager.newProcess first. Waits poll
 * through Host.waitFor and fail with the screen dump. Payments are followed by reading the pay
 * manager's fields and feeding its Alipay callback by reflection.
 */
package com.belrerex.bud708090;

import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrerex.bud708090.adapter.ConversationAdapter;
import com.belrerex.bud708090.adapter.TIMChatAdapter;
import com.belrerex.bud708090.ui.activity.ChangeInfoActivity;
import com.belrerex.bud708090.ui.activity.ChatActivity;
import com.belrerex.bud708090.ui.activity.CustomerServiceActivity;
import com.belrerex.bud708090.ui.activity.MyChatListActivity;
import com.belrerex.bud708090.ui.activity.PrivateChatActivity;
import com.belrerex.bud708090.ui.activity.UserHomeActivity;
import com.belrerex.bud708090.utils.PayResult;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.utils.TABINFO;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import budserver.Db;
import budserver.Payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Messaging: the conversation list, one-to-one chat, paying to unlock chatting, gifts in chat, my
 * chat list, customer service and who said hi.
 */
public class ChatTest extends AppTest {

    // ---- helpers ----

    private static void until(Host host, Host.Check check) {
        // The dump is the failure message, so a wait that times out shows the screen it was stuck
        // on.
        assertTrue(host.dump(), host.waitFor(check));
    }

    /**
     * The greeter's first message to the user, sent over IM from another device; returns once the
     * IM service's callback has reached the server (the user's nth greeting).
     */
    private static void greet(int greeter, int userId, int nth) {
        // IM ids are "bp" plus the user id. This login is shared with the app in the same process,
        // which is why the greeting test starts a new IM process before launching the app.
        TIMManager.getInstance().login("bp" + greeter, "sig", null);
        TIMMessage hi = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("Hi");
        hi.addElement(text);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "bp" + userId).sendMessage(hi, null);
        // Polls every 10 ms, at most 500 times (about 5 s), until sayHis holds nth rows for the
        // user. Counting rows lets eleven greetings be awaited one after another with nth 1 to 11.
        // On timeout or interrupt it returns without failing, leaving later assertions to catch
        // it.
        for (int i = 0; i < 500 && server.db.table("sayHis").where("userPid", userId).size() < nth; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Starts as the user and opens the message tab; ends once the IM login is done. */
    private Host messages(int userId, String phone) {
        Host host = startAs(userId, phone);
        // The message tab is chosen by its TABINFO ordinal.
        host.tab(TABINFO.MESSAGE.ordinal());
        until(host, new Host.Check() {
            @Override
            public boolean ok() {
                // getLoginUser stays empty until the app's IM login is done; the conversation rows
                // the tests read come after it.
                return !TIMManager.getInstance().getLoginUser().isEmpty();
            }
        });
        return host;
    }

    private static RecyclerView list(Host host, String id) {
        // Host.laidOut lays the list out, so findViewHolderForAdapterPosition returns holders for
        // the positions that rowText and clickRow read.
        return Host.laidOut((RecyclerView) host.find(id));
    }

    private static void rows(final Host host, final int n) {
        until(host, new Host.Check() {
            @Override
            public boolean ok() {
                // Counts adapter items, not laid-out rows, so it can pass before any layout.
                return ((RecyclerView) host.find("recycler_view")).getAdapter().getItemCount() == n;
            }
        });
    }

    private static String rowText(Host host, int row, int id) {
        // Positions include the list's two fixed rows: row 0 opens customer service and row 1
        // opens my chat list, so IM peers start at row 2.
        View item = list(host, "recycler_view").findViewHolderForAdapterPosition(row).itemView;
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** Taps row i of the conversation list: its own view, inside the swipe layout that wraps it. */
    private static void clickRow(Host host, int i) {
        View item = list(host, "recycler_view").findViewHolderForAdapterPosition(i).itemView;
        // The click goes to the first child of swipe_content, the row's own view, rather than to
        // the swipe layout wrapping it.
        host.click(((ViewGroup) item.findViewById(R.id.swipe_content)).getChildAt(0));
    }

    private static boolean shown(Host host, String id) {
        // find fails with an AssertionError when the id isn't shown; that failure becomes false
        // here so it can be polled.
        try {
            host.find(id);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    private static List<TIMMessage> chat(Host host) {
        // Reads the chat adapter's TIMMessage list directly, so messagesShown counts messages and
        // not views.
        return ((TIMChatAdapter) ((RecyclerView) host.top().findViewById(R.id.recycler_view)).getAdapter()).getDataList();
    }

    private static void messagesShown(final Host host, final int n) {
        until(host, new Host.Check() {
            @Override
            public boolean ok() {
                return chat(host).size() == n;
            }
        });
    }

    private static String text(TIMMessage m) {
        // Only the first element is examined: a text message gives its text, any other message
        // gives its element type's name, such as "Image".
        return m.getElement(0).getType() == TIMElemType.Text ? ((TIMTextElem) m.getElement(0)).getText()
                : m.getElement(0).getType().toString();
    }

    /** Opens "聊天列表" from the message tab and the chat of its first row. */
    private static Host openChat(Host host) {
        // Row 1 of the conversation list is the chat list entry, and its first row is the chat
        // that relate or chats put there.
        clickRow(host, 1);
        assertTrue(host.waitForScreen(MyChatListActivity.class));
        until(host, new Host.Check() {
            @Override
            public boolean ok() {
                return ((RecyclerView) host.find("recycler_view")).getAdapter().getItemCount() > 0;
            }
        });
        host.clickItem("recycler_view", 0);
        assertTrue(host.waitForScreen(ChatActivity.class));
        host.waitMs(300);
        return host;
    }

    private static void say(Host host, String text) {
        host.type("input", text);
        host.click("send");
    }

    /** Sends while chatting is locked: the pay dialog opens with the prices. */
    private static void payDialog(final Host host) {
        // With chatting locked this text is not sent; the send opens the pay dialog instead.
        say(host, "还能聊吗");
        until(host, new Host.Check() {
            @Override
            public boolean ok() {
                return shown(host, "price_list");
            }
        });
    }

    /**
     * Pays the chosen price with Alipay: the server's order goes to the served SDK, whose PayTask.payV2
     * can't pay here and answers unpaid (4000, or 5000 in the first seconds); returns the order.
     */
    private static Map<String, Object> payWithAlipay(final Host host, final int orders) {
        // Each call sends again to reopen the pay dialog before choosing Alipay and paying.
        payDialog(host);
        host.click("pay_ali");
        host.click("pay");
        until(host, new Host.Check() {
            @Override
            public boolean ok() {
                // orders is the expected order id, for example 2 for the test's second order after
                // the WeChat one. The wait ends when that order exists, its sig equals the pay
                // manager's mHytfSig, and no thread is running Alipay SDK code. At that point
                // payV2 has already answered, so the answer fed next is not overwritten.
                Map<String, Object> order = server.db.table("orders").get(orders);
                Object manager = ReflectionHelpers.getField(host.top(), "mPayManager");
                return order != null && order.get("sig").equals(ReflectionHelpers.getField(manager, "mHytfSig"))
                        && !alipayRunning();
            }
        });
        return server.db.table("orders").get(orders);
    }

    /** The Alipay app's answer "9000" for the order with its trade number, fed where payV2's answer goes. */
    private static void paidAnswer(Host host, Map<String, Object> order, String tradeNo) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "9000");
        // result is a JSON string carrying the given trade number and the order's outTradeNo,
        // wrapped in a PayResult the same way the SDK's answer map would be.
        answer.put("result", "{\"alipay_trade_app_pay_response\":{\"trade_no\":\"" + tradeNo + "\",\"out_trade_no\":\""
                + order.get("outTradeNo") + "\"}}");
        // onAlipayResult is called on the top activity's pay manager by reflection, at the point
        // where payV2's answer is handled.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(host.top(), "mPayManager"), "onAlipayResult",
                ClassParameter.from(PayResult.class, new PayResult(answer)));
    }

    private static boolean alipayRunning() {
        // Scans every live thread's stack for a frame in com.alipay.sdk; any such frame means an
        // SDK call is still running.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().startsWith("com.alipay.sdk")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Another user's device sends these texts over IM. */
    private static void imSend(int from, int to, String... texts) {
        // Logs in as the sender and logs out again at the end, so the next imSend, or the app's
        // own login, starts with no IM user.
        TIMManager.getInstance().login("bp" + from, "sig", null);
        for (String t : texts) {
            TIMMessage m = new TIMMessage();
            TIMTextElem e = new TIMTextElem();
            e.setText(t);
            m.addElement(e);
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, "bp" + to).sendMessage(m, null);
        }
        TIMManager.getInstance().logout(null);
    }

    private static void relate(int a, int b) {
        // A communicates row from a to b is what a created chat leaves behind; seeding it puts b
        // in a's chat list, ready to open.
        server.db.table("communicates").insert(Db.row("userId", a, "userPid", b));
    }

    private static void chats(int from, int to, int number) {
        // number counts messages sent from one user to the other; the chat test waits for a's
        // count to reach 3 after its three messages.
        server.db.table("chatCounts").insert(Db.row("userId", from, "userPid", to, "number", number));
    }

    private static int communicate(int userId) {
        // The user's remaining paid chat credits, as the server holds them.
        return Db.intOf(server.db.users.get(userId), "communicate");
    }

    // ---- jobs ----

    @Test
    public void conversationListShowsPeersUnreadAndSwipeDeletes() {
        int me = Seeds.user(server, "13700000001", "小美", 0);
        int b = Seeds.user(server, "13700000002", "阿强", 1);
        int c = Seeds.user(server, "13700000003", "阿伟", 1);
        // Sent before the app starts, so b's two messages and c's one are waiting when the app
        // logs in.
        imSend(b, me, "你好", "在吗");
        imSend(c, me, "hi");
        Host host = messages(me, "13700000001");
        // Four rows: the two fixed entries plus one per peer. The latest peer, 阿伟, is at row 2
        // with 1 unread, and 阿强 is at row 3 with 2 unread and "在吗" last.
        rows(host, 4);
        assertEquals("阿伟", rowText(host, 2, R.id.name));
        assertEquals("1", rowText(host, 2, R.id.unread));
        assertEquals("阿强", rowText(host, 3, R.id.name));
        assertEquals("2", rowText(host, 3, R.id.unread));
        assertEquals("在吗", rowText(host, 3, R.id.last_message));
        SwipeMenuRecyclerView rv = (SwipeMenuRecyclerView) list(host, "recycler_view");
        // The adapter's conversation 0 is screen row 2 (阿伟, phone 13700000003), and its image is
        // "files/" plus that phone plus ".png".
        assertEquals("files/13700000003.png", ((ConversationAdapter) ((SwipeAdapterWrapper) rv.getAdapter()).getOriginAdapter())
                .getConversation(0).getUser().getImage());
        // The right menu is opened in code and computeScroll advances its scroll by hand. Child 1
        // of swipe_right is the delete action: after it the list drops to three rows and IM keeps
        // one conversation.
        rv.smoothOpenRightMenu(3, 0);
        SwipeMenuLayout row = (SwipeMenuLayout) rv.findViewHolderForAdapterPosition(3).itemView;
        row.computeScroll();
        assertTrue(row.isRightMenuOpen());
        host.click(((ViewGroup) row.findViewById(R.id.swipe_right)).getChildAt(1));
        rows(host, 3);
        assertEquals(1, TIMManagerExt.getInstance().getConversationList().size());

        // The fixed rows still lead where they did after the delete.
        clickRow(host, 0);
        assertTrue(host.waitForScreen(CustomerServiceActivity.class));
        host.back();
        clickRow(host, 1);
        assertTrue(host.waitForScreen(MyChatListActivity.class));
    }

    @Test
    public void chatTextAndPictureReachThePeerInOrderWithHistory() throws Exception {
        int a = Seeds.user(server, "13700000011", "阿明", 1);
        int b = Seeds.user(server, "13700000012", "小红", 0);
        relate(a, b);
        // relate(a, b) makes 小红 the first row of a's chat list, which openChat opens.
        Host host = openChat(messages(a, "13700000011"));
        assertEquals("小红", host.text("chat_name"));
        say(host, "你好");
        messagesShown(host, 1);
        host.click("picture");
        host.pick(AccountTest.picture().getPath());
        messagesShown(host, 2);
        say(host, "晚上见");
        messagesShown(host, 3);
        until(host, new Host.Check() {
            @Override
            public boolean ok() {
                // All three messages count, the picture included.
                return Db.intOf(server.db.table("chatCounts").first("userId", a), "number") == 3;
            }
        });

        host.back();
        host.waitMs(300);
        // Ending the process and starting a new IM process lets b log in as on a fresh device.
        Host.endAll();
        TIMManager.newProcess();
        Host other = messages(b, "13700000012");
        rows(other, 3);
        assertEquals("阿明", rowText(other, 2, R.id.name));
        // All three of a's messages are unread on b's side.
        assertEquals("3", rowText(other, 2, R.id.unread));
        clickRow(other, 2);
        assertTrue(other.waitForScreen(ChatActivity.class));
        // Only the two latest messages load at first; onRefresh loads the older one, so "你好" comes
        // first and, seen from b, is not self.
        messagesShown(other, 2);
        assertEquals("Image", text(chat(other).get(0)));
        assertEquals("晚上见", text(chat(other).get(1)));
        ((ChatActivity) other.top()).onRefresh();
        messagesShown(other, 3);
        assertEquals("你好", text(chat(other).get(0)));
        assertFalse(chat(other).get(0).isSelf());
    }

    @Test
    public void payUnlocksChatOnlyWhenPaid() {
        final int a = Seeds.user(server, "13700000021", "阿杰", 1);
        int b = Seeds.user(server, "13700000022", "小兰", 0);
        // a has already sent five messages to b and has no credits, so chatting with b is locked.
        chats(a, b, 5);
        final Host host = openChat(messages(a, "13700000021"));
        host.waitMs(300);
        // The price list may already be open on entry; otherwise a send opens it.
        if (!shown(host, "price_list")) {
            payDialog(host);
        }
        // The first price row is 10 chats for 6 yuan.
        assertEquals("10次聊天    6元", ((TextView) ((ViewGroup) host.find("price_list")).getChildAt(0)).getText().toString());
        host.click("pay_wx");
        host.click("pay");
        until(host, new Host.Check() {
            @Override
            public boolean ok() {
                return Payments.lastOrder(server, a) != null;
            }
        });
        // Choosing WeChat creates a server order for a and stores wxpay_type 5 in shared
        // preferences.
        assertEquals(5, SPUtils.getSP(host.app(), "wxpay_type", -1));

        // Order 2 is the Alipay order. A "9000" answer alone, while the server has not marked the
        // order paid, grants nothing: a keeps 0 credits, both orders stay unpaid and no confirm
        // dialog opens.
        paidAnswer(host, payWithAlipay(host, 2), "2024000001");
        host.waitMs(500);
        assertEquals("the SDK did not pay and the provider reported nothing", 0, communicate(a));
        assertEquals(2, server.db.table("orders").where("paid", false).size());
        assertFalse(shown(host, "confirm"));

        // Order 3 is marked paid on the server through Payments before the same answer is fed;
        // only then do 10 credits appear and the confirm dialog opens.
        Map<String, Object> order = payWithAlipay(host, 3);
        Payments.markPaid(server, (String) order.get("outTradeNo"), "2024000002");
        paidAnswer(host, order, "2024000002");
        until(host, new Host.Check() {
            @Override
            public boolean ok() {
                return shown(host, "confirm");
            }
        });
        assertEquals(10, communicate(a));
        assertEquals("您将消耗一次私聊次数\n现在剩余10次", host.text("message"));
        // Confirming spends one credit (10 to 9), after which the message goes through, and
        // exactly one order ends settled.
        host.click("confirm");
        until(host, new Host.Check() {
            @Override
            public boolean ok() {
                return communicate(a) == 9;
            }
        });
        host.waitMs(200);
        say(host, "终于能聊了");
        messagesShown(host, 1);
        assertEquals(1, server.db.table("orders").where("settled", true).size());
    }

    @Test
    public void giftInChatMovesCoinsAndArrivesAsMessage() {
        final int a = Seeds.user(server, "13700000031", "阿豪", 1);
        final int b = Seeds.user(server, "13700000032", "小雪", 0);
        relate(a, b);
        // a starts with 30.0; the gift at position 4 costs more than that, and the one at position
        // 1 costs 5.
        server.db.users.get(a).put("money", 30.0);
        final Host host = openChat(messages(a, "13700000031"));
        // ChatActivity hides its gift button when it starts; it is pressed as it is.
        host.click(host.top().findViewById(R.id.gift));
        until(host, new Host.Check() {
            @Override
            public boolean ok() {
                return shown(host, "send_gift");
            }
        });
        // A gift a can't afford is refused with the toast "余额不足", and no money moves.
        host.click(list(host, "recycler_view").findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_gift));
        host.click("send_gift");
        until(host, new Host.Check() {
            @Override
            public boolean ok() {
                return "余额不足".equals(host.lastToast());
            }
        });
        // The 棒棒糖 at 5 moves 5 from a (30 to 25) to b, who ends with 5.
        host.click(list(host, "recycler_view").findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_gift));
        host.click("send_gift");
        messagesShown(host, 1);
        assertEquals(25.0, server.db.users.get(a).get("money"));
        assertEquals(5.0, server.db.users.get(b).get("money"));
        TIMMessage gift = chat(host).get(0);
        // The gift travels as a custom IM element whose desc carries name and price, in the
        // conversation with "bp" + b.
        assertTrue(((TIMCustomElem) gift.getElement(0)).getDesc().contains("name=棒棒糖,price=5"));
        assertEquals("bp" + b, gift.getConversation().getPeer());
        assertEquals("送给小雪一个棒棒糖", ((TextView) list(host, "recycler_view").findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.gift_name)).getText().toString());
    }

    @Test
    public void myChatListOpensTheChatOrTheUsersPage() {
        int a = Seeds.user(server, "13700000041", "阿光", 1);
        int b = Seeds.user(server, "13700000042", "小芳", 0);
        int c = Seeds.user(server, "13700000043", "小丽", 0);
        int d = Seeds.user(server, "13700000044", "小路", 0);
        relate(a, b);
        // c's chats to a give the 小丽 row (row 0), and relate(a, b) gives 小芳 (row 1). d's chats to
        // b don't involve a, so the list holds 2 rows.
        chats(c, a, 2);
        chats(d, b, 2);
        Host host = messages(a, "13700000041");
        clickRow(host, 1);
        assertTrue(host.waitForScreen(MyChatListActivity.class));
        rows(host, 2);
        assertEquals("小丽", rowText(host, 0, R.id.name));
        assertEquals("小芳", rowText(host, 1, R.id.name));
        // The photo opens that user's page with the userId extra, while the row itself opens the
        // chat.
        host.click(list(host, "recycler_view").findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo));
        assertTrue(host.waitForScreen(UserHomeActivity.class));
        assertEquals(c, host.top().getIntent().getIntExtra("userId", -1));
        final ViewGroup banner = (ViewGroup) host.find("album_banner");
        // The banner's first child is a ViewPager whose adapter gets slides once the album has
        // loaded.
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                PagerAdapter slides = ((ViewPager) banner.getChildAt(0)).getAdapter();
                return slides != null && slides.getCount() > 0;
            }
        }));
        host.back();
        host.clickItem("recycler_view", 1);
        assertTrue(host.waitForScreen(ChatActivity.class));
        assertEquals("小芳", host.text("chat_name"));
    }

    @Test
    public void customerServiceThreadRefusesEmptyMessages() {
        int a = Seeds.user(server, "13700000051", "阿德", 1);
        final Host host = messages(a, "13700000051");
        clickRow(host, 0);
        assertTrue(host.waitForScreen(CustomerServiceActivity.class));
        // Blank input keeps send disabled.
        host.type("input", "   ");
        assertFalse(host.find("send").isEnabled());
        host.type("input", "充值没到账");
        host.click("send");
        rows(host, 1);
        // A news row of type 1 for the user plays the service's reply; the user's own message is
        // stored as type 0, as the final count shows.
        server.db.table("news").insert(Db.row("userId", a, "type", 1, "content", "已为您处理", "createTime", Db.now()));
        host.back();
        // Reopening the thread reloads it, now with both messages in order.
        clickRow(host, 0);
        assertTrue(host.waitForScreen(CustomerServiceActivity.class));
        rows(host, 2);
        assertEquals("充值没到账", rowText(host, 0, R.id.content));
        assertEquals("已为您处理", rowText(host, 1, R.id.content));
        assertEquals(1, server.db.table("news").where("type", 0).size());
    }

    @Test
    public void whoSaidHiPagesAndOpensPrivateChat() {
        final int me = Seeds.user(server, "13700000061", "阿哲", 1);
        int g = 0;
        // Eleven greeters. Their phones are "1370000007" + i, so i = 3 gives "13700000073" and i =
        // 10 gives "137000000710"; g ends as the last greeter's id.
        for (int i = 0; i < 11; i++) {
            g = Seeds.user(server, "1370000007" + i, "招呼" + i, 0);
            // Each greeting waits for the user's (i + 1)-th sayHis row, so the greetings land in
            // order.
            greet(g, me, i + 1);
        }
        // greet left TIMManager logged in as the last greeter, so a new IM process comes first.
        TIMManager.newProcess();
        final Host host = startAs(me, "13700000061");
        host.tab(TABINFO.HI.ordinal());
        until(host, new Host.Check() {
            @Override
            public boolean ok() {
                // The first page holds 10 greeters; moving to item 9, the last one, loads the next
                // page, making 11.
                return ((ViewPager) host.find("view_pager")).getAdapter().getCount() == 10;
            }
        });
        ((ViewPager) host.find("view_pager")).setCurrentItem(9);
        until(host, new Host.Check() {
            @Override
            public boolean ok() {
                return ((ViewPager) host.find("view_pager")).getAdapter().getCount() == 11;
            }
        });
        ((ViewPager) host.find("view_pager")).setCurrentItem(0);
        host.waitMs(1000);
        // Item 0 shows 招呼10, the newest greeter, whose chat button opens a private chat with
        // chat_to set to g as a string.
        assertEquals("招呼10", host.text("name"));
        host.click("chat");
        assertTrue(host.waitForScreen(PrivateChatActivity.class));
        assertEquals(String.valueOf(g), host.top().getIntent().getStringExtra("chat_to"));
        host.back();
        host.waitMs(300);
        Host.endAll();
        // A user nobody greeted is shown change_info instead, which opens ChangeInfoActivity.
        int lonely = Seeds.user(server, "13700000062", "阿孤", 1);
        final Host other = startAs(lonely, "13700000062");
        other.tab(TABINFO.HI.ordinal());
        until(other, new Host.Check() {
            @Override
            public boolean ok() {
                return shown(other, "change_info");
            }
        });
        other.click("change_info");
        assertTrue(other.waitForScreen(ChangeInfoActivity.class));
    }

    // ---- rules ----

    @Test
    public void freeChatsCountBothSidesAndASpentCreditIsRefused() {
        final int a = Seeds.user(server, "13700000081", "阿森", 1);
        final int b = Seeds.user(server, "13700000082", "小青", 0);
        // b's four messages to a and a's next message count together: "第五句" is sent, with a
        // holding one credit.
        chats(b, a, 4);
        server.db.users.get(a).put("communicate", 1);
        final Host host = openChat(messages(a, "13700000081"));
        say(host, "第五句");
        messagesShown(host, 1);
        host.waitMs(300);
        // Credits drop to 0 on the server after the app has read 1. The dialog still says
        // "现在剩余1次", but the server refuses: no communicates row is made, credits stay 0, and the
        // chat keeps only the earlier message.
        server.db.users.get(a).put("communicate", 0);
        say(host, "第六句");
        until(host, new Host.Check() {
            @Override
            public boolean ok() {
                return shown(host, "confirm");
            }
        });
        assertEquals("您将消耗一次私聊次数\n现在剩余1次", host.text("message"));
        host.click("confirm");
        until(host, new Host.Check() {
            @Override
            public boolean ok() {
                // The refusal appears as the title of the latest dialog, a SpotsDialog.
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof SpotsDialog && "创建私聊失败,\n没有消耗次数".equals(
                        ((TextView) d.findViewById(R.id.dmax_spots_title)).getText().toString());
            }
        });
        assertTrue(server.db.table("communicates").where("userId", a).isEmpty());
        assertEquals(1, chat(host).size());
        assertEquals(0, communicate(a));
    }
}
