/*
 * Drives the app against the in-process server replacement to check how one user sees others. Each
 * test seeds users and related rows directly into server.db, starts the app as one of them and
 * moves through screens by taps and touch events. Because screens load asynchronously, every
 * expectation is polled through Host.waitFor until either the UI or the server tables match, and
 * on a timeout the screen dump becomes the failure message. Lists are laid out after waiting, so
 * their rows' views exist before being read or tapped. Users are wiped before each test, so list
 * sizes depend only on that test's seeds.
 */
package com.belrerex.bud708090;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belrerex.bud708090.ui.activity.ChatActivity;
import com.belrerex.bud708090.ui.activity.PhotoListActivity;
import com.belrerex.bud708090.ui.activity.SearchUserActivity;
import com.belrerex.bud708090.ui.activity.UserAlbumActivity;
import com.belrerex.bud708090.ui.activity.UserHomeActivity;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.tencent.imsdk.ImStore;
import com.tencent.imsdk.TIMTextElem;
import com.varunest.sparkbutton.SparkButton;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import budserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Other users: a user's home page (from a home card, a comment or search), following, greeting
 * and chatting from it, comments on a user, a user's album, and searching users.
 */
public class UserPageTest extends AppTest {

    /**
     * On timeout the assertion message is host.dump(), so the failure report shows what the screen
     * held instead of a bare false.
     */
    private static void await(Host host, Host.Check check) {
        assertTrue(host.dump(), host.waitFor(check));
    }

    private static void awaitText(final Host host, final String text) {
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                // findText signals absence by throwing AssertionError, so catching it turns the
                // lookup into a yes/no poll that can be retried.
                try {
                    return host.findText(text) != null;
                } catch (AssertionError e) {
                    return false;
                }
            }
        });
    }

    private static void awaitCount(Host host, final RecyclerView rv, final int n) {
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                return rv.getAdapter().getItemCount() == n;
            }
        });
        // After the count matches, the list is laid out so that view holders exist for the visible
        // rows; otherwise row() would find none.
        Host.laidOut(rv);
    }

    /**
     * Works only for positions that are laid out. findViewHolderForAdapterPosition gives null for
     * others, and the call on itemView would then throw.
     */
    private static View row(RecyclerView rv, int i, int id) {
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    /** Starts as the user and taps the top card of the home tab, which opens that user's page. */
    private Host homeOfTopCard(int me, String phone) {
        Host host = startAs(me, phone);
        // The cards are touched only after this text appears on the home tab; a touch before the
        // tab has loaded would land on an empty view.
        awaitText(host, "缘分 50");
        View root = host.top().getWindow().getDecorView();
        // Layout first, so getLocationInWindow, getWidth and getHeight return real values rather
        // than zeros.
        Host.laidOut(root);
        int[] at = new int[2];
        View cards = host.find("swipCardsView");
        cards.getLocationInWindow(at);
        // The touch point is the card's center in window coordinates. For example, a card at (0,
        // 200) sized 600×800 is touched at (300, 600).
        float x = at[0] + cards.getWidth() / 2f;
        float y = at[1] + cards.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap rather than a drag, so the card
        // opens instead of moving.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(host.waitForScreen(UserHomeActivity.class));
        return host;
    }

    private static RecyclerView page(Host host, int page) {
        ViewPager pager = (ViewPager) host.find("view_pager");
        pager.setCurrentItem(page);
        // settle comes before instantiateItem so the page's fragment exists and has a view;
        // f.getView() would otherwise be null.
        host.settle();
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        return Host.laidOut(f.getView().findViewById(R.id.recycler_view));
    }

    /** Each test sees only the users it registers, whatever ran before it. */
    @Before
    public void onlyOwnUsers() {
        for (Map<String, Object> u : server.db.users.all()) {
            server.db.users.remove(Db.id(u));
        }
    }

    @Test
    public void homePageFromCardFollowSayHiAndChat() {
        // Sex 1 and 0 decide the gender text. b has 0, which shows as 女 below.
        final int me = Seeds.user(server, "13600000001", "阿东", 1);
        final int b = Seeds.user(server, "13600000002", "小西", 0);
        int c = Seeds.user(server, "13600000003", "小北", 1);
        server.db.users.get(b).put("signature", "爱旅行");
        server.db.table("albums").insert(Db.row("userId", b, "image", "files/a1.png", "createTime", Db.now()));
        server.db.table("albums").insert(Db.row("userId", b, "image", "files/a2.png", "createTime", Db.now()));
        Seeds.reviewed(server, "attests", Db.row("userId", b, "type", 2));
        int circle = Db.id(server.db.table("circles").insert(Db.row("name", "爬山小队")));
        server.db.table("circleUsers").insert(Db.row("circleId", circle, "userId", b));
        // b follows c, which is why b's page later shows 1人 for the people b follows.
        server.db.table("follows").insert(Db.row("userId", b, "userPid", c, "createTime", Db.now()));
        // The stored range 25,35 is shown as 25-35岁 further down the info list.
        server.db.table("mates").insert(Db.row("userId", b, "age", "25,35", "education", 3));
        final Host host = homeOfTopCard(me, "13600000001");
        awaitText(host, "爱旅行");
        assertEquals("小西", host.text("name"));
        // The age comes from the same helper the app uses, applied to the birth date every seeded
        // user shares.
        host.findText("女" + AppUserUtil.getAge("1995-06-15") + "岁");
        host.findText("爬山小队");
        assertEquals("1人", host.text("attention_user_count"));
        // The banner's first child is the ViewPager. Its adapter is polled until it exists and
        // holds three slides, with two album rows seeded for b.
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                ViewPager slides = (ViewPager) ((ViewGroup) host.find("album_banner")).getChildAt(0);
                return slides.getAdapter() != null && slides.getAdapter().getCount() == 3;
            }
        });
        // The attestation reviewed above has type 2. It lights attest_job, while attest_name must
        // stay unselected.
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                return host.find("attest_job").isSelected();
            }
        });
        assertFalse(host.find("attest_name").isSelected());
        final RecyclerView info = page(host, 0);
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                // The info list fills in over time. Waiting for more than 20 rows means the
                // section at its end is present before scrolling there.
                return info.getAdapter().getItemCount() > 20;
            }
        });
        // findText sees only rows that are laid out, so the list is scrolled to its end before
        // looking for the mate-criteria section.
        info.scrollToPosition(info.getAdapter().getItemCount() - 1);
        Host.laidOut(info);
        host.findText("择偶条件");
        host.findText("25-35岁");

        host.click("iv_like");
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                Map<String, Object> f = server.db.table("follows").first("userId", me);
                // Waiting on the button being enabled as well as on the follows row means the app
                // has finished handling the follow, not just the server.
                return f != null && Db.intOf(f, "userPid") == b && host.find("iv_like").isEnabled();
            }
        });
        host.click("hi");
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                return "打招呼成功".equals(host.lastToast());
            }
        });
        // The greeting travels through the IM store, where accounts are named bp plus the user id;
        // user 2, for example, is bp2.
        assertEquals("Hi,嗨!很高兴认识你", ((TIMTextElem) ImStore.last("bp" + b, "bp" + me).getElement(0)).getText());
        host.click("chat");
        assertTrue(host.waitForScreen(ChatActivity.class));
        assertEquals("小西", host.text("chat_name"));
    }

    @Test
    public void commentOnUserThenOpenCommenter() {
        int me = Seeds.user(server, "13600000011", "阿南", 1);
        final int b = Seeds.user(server, "13600000012", "小雪", 0);
        int c = Seeds.user(server, "13600000013", "老王", 1);
        // c has already commented on b, so b's comment page starts with one row.
        server.db.table("assesses").insert(Db.row("userId", c, "userPid", b, "content", "人很好", "createTime", Db.now()));
        final Host host = homeOfTopCard(me, "13600000011");
        // Page 2 of the user page's pager is the comment list, and the comment input shows with
        // it.
        RecyclerView comments = page(host, 2);
        assertTrue(host.find("comment_layout").isShown());
        awaitCount(host, comments, 1);
        // Sending with nothing typed yields the failure toast rather than a new row.
        host.click("send");
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                return "评论失败".equals(host.lastToast());
            }
        });
        // Input of only spaces leaves send disabled.
        host.type("input", "  ");
        assertFalse(host.find("send").isEnabled());
        host.type("input", "很有趣的人");
        host.click("send");
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                // Both the toast and the list's growth to two rows are waited on, because the list
                // reloads after the toast.
                return "评论成功".equals(host.lastToast()) && comments.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals(2, server.db.table("assesses").where("userPid", b).size());
        Host.laidOut(comments);
        // The new comment comes first and carries the commenter's own name, so newer comments are
        // listed above older ones.
        assertEquals("很有趣的人", ((TextView) row(comments, 0, R.id.comment)).getText().toString());
        assertEquals("阿南", ((TextView) row(comments, 0, R.id.name)).getText().toString());
        // Row 1 is c's earlier comment. Tapping its photo opens c's page, which is known by c's
        // name appearing.
        host.click(row(comments, 1, R.id.photo));
        assertTrue(host.waitForScreen(UserHomeActivity.class));
        awaitText(host, "老王");
    }

    @Test
    public void userAlbumAndPhotoViewer() {
        int me = Seeds.user(server, "13600000021", "阿北", 1);
        int b = Seeds.user(server, "13600000022", "小云", 0);
        server.db.table("albums").insert(Db.row("userId", b, "image", "files/old.png", "createTime", Db.now()));
        server.db.table("albums").insert(Db.row("userId", b, "image", "files/new.png", "createTime", Db.now()));
        Host host = homeOfTopCard(me, "13600000021");
        // b has the empty signature Seeds gives every user, so the page shows the placeholder text
        // instead.
        awaitText(host, "TA还没有个人介绍哦～");
        host.click("open_album");
        assertTrue(host.waitForScreen(UserAlbumActivity.class));
        // The upload button is hidden, not removed, on another user's album.
        assertEquals(View.INVISIBLE, host.top().findViewById(R.id.upload).getVisibility());
        RecyclerView rv = (RecyclerView) host.find("recycler_view");
        awaitCount(host, rv, 2);
        // Row 0 is new.png, the album row inserted last, so the album lists newest first.
        host.click(row(rv, 0, R.id.image));
        assertTrue(host.waitForScreen(PhotoListActivity.class));
        // The viewer gets full URLs: the server base is put in front of the stored path
        // files/new.png.
        assertEquals("http://www.photo-server.example/files/new.png",
                host.top().getIntent().getStringArrayListExtra("data").get(0));
        host.back();
        assertTrue(host.waitForScreen(UserAlbumActivity.class));
    }

    @Test
    public void searchUsersByNameOrIdFromCircleTab() {
        int me = Seeds.user(server, "13600000031", "阿西", 1);
        Seeds.user(server, "13600000032", "林小月", 0);
        int c = Seeds.user(server, "13600000033", "林大山", 1);
        Seeds.user(server, "13600000034", "王五", 1);
        final Host host = startAs(me, "13600000031");
        // Tab index 2 is the tab with the search entry, the circle tab by this test's name.
        host.tab(2);
        host.click("search_layout");
        assertTrue(host.waitForScreen(SearchUserActivity.class));
        final RecyclerView rv = (RecyclerView) host.find("recycler_view");
        // Before any search the list holds every user, the searcher included: four here.
        awaitCount(host, rv, server.db.users.all().size());
        // 林 matches 林小月 and 林大山, with 林小月 expected first.
        search(host, "林");
        awaitCount(host, rv, 2);
        assertEquals("林小月", ((TextView) row(rv, 0, R.id.name)).getText().toString());
        // A search by numeric id matches exactly that user, here 林大山.
        search(host, String.valueOf(c));
        awaitCount(host, rv, 1);
        assertEquals("林大山", ((TextView) row(rv, 0, R.id.name)).getText().toString());
        search(host, "没有这个人");
        awaitCount(host, rv, 0);
        // An empty result also raises this toast.
        assertEquals("没有符合搜索条件的用户", host.lastToast());
        // 王 matches only 王五 among the four names.
        search(host, "王");
        awaitCount(host, rv, 1);
        host.click(row(rv, 0, R.id.photo));
        assertTrue(host.waitForScreen(UserHomeActivity.class));
        awaitText(host, "王五");
    }

    @Test
    public void ownRowOpensNothingAndFollowedUserIsUnfollowed() {
        final int me = Seeds.user(server, "13600000041", "阿中", 1);
        int b = Seeds.user(server, "13600000042", "小秋", 0);
        server.db.table("follows").insert(Db.row("userId", me, "userPid", b, "createTime", Db.now()));
        final Host host = startAs(me, "13600000041");
        host.tab(2);
        host.click("search_layout");
        assertTrue(host.waitForScreen(SearchUserActivity.class));
        RecyclerView rv = (RecyclerView) host.find("recycler_view");
        // The list holds the searcher and b. Row 0 is the searcher's own row, and tapping it
        // leaves the search screen in place.
        awaitCount(host, rv, 2);
        host.click(row(rv, 0, R.id.photo));
        assertEquals(SearchUserActivity.class, host.top().getClass());
        host.click(row(rv, 1, R.id.photo));
        assertTrue(host.waitForScreen(UserHomeActivity.class));
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                // An existing follow shows as a checked like button. Waiting for it to be enabled
                // too means the page has loaded before it is tapped.
                return ((SparkButton) host.find("iv_like")).isChecked() && host.find("iv_like").isEnabled();
            }
        });
        // Tapping an already-followed user's button unfollows, which removes the follows row on
        // the server.
        host.click("iv_like");
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                return server.db.table("follows").where("userId", me).isEmpty();
            }
        });
    }

    private static void search(Host host, String text) {
        EditText field = (EditText) host.find("et_search");
        field.setText(text);
        // Fires the keyboard's search action directly, as the search key would, instead of typing
        // and pressing a key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle();
    }
}
