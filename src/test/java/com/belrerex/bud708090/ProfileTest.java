/*
 * Exercises the Mine tab and the screens behind it against the in-process server: profile and
 * mate-preference editing, the album, likes, gift records and settings. Tests seed rows in
 * server.db, drive the app through Host, and check both the views and the stored rows; awaitRow
 * polls the very map the server keeps for a row. Picker dialogs are driven by finding their
 * AdapterView columns in the latest dialog's view tree, and paged screens by switching the
 * ViewPager and taking the page fragment's RecyclerView. Every wait fails with host.dump() as its
 * message, so a timeout shows what was on screen.
 */
package com.belrerex.bud708090;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerex.bud708090.bean.AttestResult;
import com.belrerex.bud708090.bean.UserStatus;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.presenter.impl.AlbumPresenterImpl;
import com.belrerex.bud708090.presenter.impl.LoginPresenter;
import com.belrerex.bud708090.presenter.impl.MinePresenterImpl;
import com.belrerex.bud708090.ui.activity.AboutActivity;
import com.belrerex.bud708090.ui.activity.AlbumActivity;
import com.belrerex.bud708090.ui.activity.AttestActivity;
import com.belrerex.bud708090.ui.activity.ChangeInfoActivity;
import com.belrerex.bud708090.ui.activity.GiftActivity;
import com.belrerex.bud708090.ui.activity.ILikeActicity2;
import com.belrerex.bud708090.ui.activity.InfoEditerActivity2;
import com.belrerex.bud708090.ui.activity.LoginActivity2;
import com.belrerex.bud708090.ui.activity.MainActivity;
import com.belrerex.bud708090.ui.activity.PhotoListActivity;
import com.belrerex.bud708090.ui.activity.SettingActivity;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.view.MineView;
import com.tencent.imsdk.TIMManager;
import com.wx.wheelview.widget.WheelView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import budserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My profile: the mine tab, editing my profile and mate preferences, album, likes, gift records
 * and settings.
 */
public class ProfileTest extends AppTest {

    /** Starts as the user and opens the mine tab (main tab 4). */
    private Host mine(int id, String phone) {
        Host host = startAs(id, phone);
        // tab(4) hands back the host, so the started host is returned already on Mine.
        return host.tab(4);
    }

    private static void await(Host host, Host.Check check) {
        // When the check never passes, the failure message is the host's dump of the current
        // screen.
        assertTrue(host.dump(), host.waitFor(check));
    }

    private static void awaitText(final Host host, final String id, final String text) {
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                // host.text fails with AssertionError while the view is not there yet, e.g. during
                // the screen's opening; that is caught and counts as not ready.
                try {
                    return text.equals(host.text(id));
                } catch (AssertionError e) {
                    return false;
                }
            }
        });
    }

    /**
     * Polls the server's row map itself, so value must match the stored type: an Integer 60 never
     * equals 60.0 or "60".
     */
    private static void awaitRow(Host host, final Map<String, Object> row, final String key, final Object value) {
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                return value.equals(row.get(key));
            }
        });
    }

    /** In the picker on top, taps row `position` of column `column`, then its confirm button. */
    private static void pick(final Host host, int column, int position, String confirm) {
        // The picker opens after the tap, so a showing dialog is awaited first; ShadowDialog
        // reports only the latest dialog, so an older one still open is never used.
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        // performItemClick selects the row as a tap would; settle lets dependent columns, such as
        // cities after a province, refill before the next pick or the confirm.
        lists(root, column).performItemClick(null, position, position);
        host.settle();
        // A null confirm leaves the picker open so that a later call can pick in another column,
        // as the two-column place pickers need.
        if (confirm != null) {
            host.clickText(confirm);
        }
    }

    /**
     * Columns are numbered in the depth-first order collect finds them; an n past the last column
     * throws IndexOutOfBoundsException.
     */
    private static AdapterView<?> lists(View root, int n) {
        List<AdapterView<?>> found = new ArrayList<>();
        collect(root, found);
        return found.get(n);
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose text equals text exactly;
     * returns null when none does.
     */
    private static View button(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = button(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Once an AdapterView is found its children are not searched, so nested AdapterViews are never
     * collected.
     */
    private static void collect(View v, List<AdapterView<?>> out) {
        if (v instanceof AdapterView) {
            out.add((AdapterView<?>) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The list of page `page` of the screen's view pager. */
    private static RecyclerView page(Host host, int page) {
        ViewPager pager = (ViewPager) host.find("view_pager");
        // Selecting the page and settling first makes the pager create that page; instantiateItem
        // is then expected to hand back its fragment with the view already built.
        pager.setCurrentItem(page);
        host.settle();
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        // The list goes through Host.laidOut before use so that rows can be looked up by position.
        return Host.laidOut((RecyclerView) f.getView().findViewById(R.id.recycler_view));
    }

    private static View row(RecyclerView rv, int i, int id) {
        // findViewHolderForAdapterPosition returns null for a row with no bound holder, e.g. one
        // not laid out yet, and this line then throws NullPointerException.
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    private static void awaitCount(Host host, final RecyclerView rv, final int n) {
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                // The adapter count is awaited first, and only then is the list laid out, so rows
                // at those positions have holders.
                return rv.getAdapter().getItemCount() == n;
            }
        });
        Host.laidOut(rv);
    }

    private static String text(RecyclerView rv, int i, int id) {
        return ((TextView) row(rv, i, id)).getText().toString();
    }

    @Test
    public void mineTabShowsMeAndEditsSignature() {
        // The seeded user type 2 and the reviewed ID attestation are what the super VIP badge and
        // the passed attestation on the Mine screens are checked against.
        int id = Seeds.user(server, "13700000001", "小美", 0);
        Map<String, Object> me = server.db.users.get(id);
        me.put("type", 2);
        Seeds.reviewed(server, "attests", Db.row("userId", id, "type", 0));
        Host host = mine(id, "13700000001");
        assertEquals("小美", host.text("name"));
        // The age comes from AppUserUtil.getAge, so the expected text follows the current date
        // rather than a fixed number.
        host.findText("女" + AppUserUtil.getAge("1995-06-15") + "岁");
        assertEquals(R.mipmap.vip_super, shadowOf(((ImageView) host.find("vip")).getDrawable()).getCreatedFromResId());
        host.click("attest");
        assertTrue(host.waitForScreen(AttestActivity.class));
        awaitText(host, "name_result", "实名认证(已认证)");
        host.back();

        host.click("edit_signatur");
        assertTrue(host.waitForScreen(InfoEditerActivity2.class));
        host.click("introduction");
        // An empty signature is saved as an empty string, and the introduction row stays enabled
        // for another edit.
        host.type("input", "");
        host.click("complete");
        host.waitMs(300);
        assertEquals("", me.get("signature"));
        assertTrue(host.find("introduction").isEnabled());
        host.click("introduction");
        host.type("input", "今天天气不错");
        host.click("complete");
        // The server row changes first, then the editor's row, and after going back the Mine tab's
        // signature view.
        awaitRow(host, me, "signature", "今天天气不错");
        awaitText(host, "introduction", "今天天气不错");
        host.back();
        awaitText(host, "singatur", "今天天气不错");
    }

    @Test
    public void editMyProfile() throws Exception {
        int id = Seeds.user(server, "13700000002", "阿明", 1);
        final Map<String, Object> me = server.db.users.get(id);
        final Host host = mine(id, "13700000002");
        host.click("edit_signatur");
        assertTrue(host.waitForScreen(InfoEditerActivity2.class));
        host.click("photo");
        host.clickText("从相册选择");
        host.pick(AccountTest.picture().getPath());
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                // The head image counts as changed once the server's image is no longer the seeded
                // path and equals the userHead value kept locally, so the upload and the local
                // copy agree.
                return !"files/13700000002.png".equals(me.get("image"))
                        && me.get("image").equals(SPUtils.getSP(host.app(), "userHead", ""));
            }
        });

        host.click("name");
        host.type("input", "明哥");
        host.click("complete");
        awaitRow(host, me, "userName", "明哥");
        host.click("job");
        // Every pick is followed by a poll on the server row: job row 2 gives the stored job,
        // weight row 20 is stored as 60 and height row 40 as 170.
        pick(host, 0, 2, "确定");
        awaitRow(host, me, "job", "医疗/护理/制药");
        host.click("weight");
        pick(host, 0, 20, "确定");
        awaitRow(host, me, "weight", 60);
        host.click("height");
        // Height, and work below, first show a dialog that needs its confirm button before the
        // picker opens.
        host.clickText("确定");
        pick(host, 0, 40, "确定");
        awaitRow(host, me, "height", 170);
        assertEquals("明哥", me.get("userName"));
        host.click("smoke");
        pick(host, 0, 1, "确定");
        awaitRow(host, me, "smoking", 1);
        host.click("origin");
        // Place pickers have two columns: the first pick stays open and the second chooses the
        // city and confirms, e.g. column 0 row 2 then column 1 row 1 gives 深圳市.
        pick(host, 0, 2, null);
        pick(host, 1, 1, "确定");
        awaitRow(host, me, "home", "深圳市");
        host.click("work");
        host.clickText("确定");
        pick(host, 0, 3, null);
        pick(host, 1, 0, "确定");
        awaitRow(host, me, "location", "杭州市");
        awaitText(host, "work", "杭州市");

        host.back();
        awaitText(host, "name", "明哥");
        // the profile rows below are built again when the reloaded preferences arrive
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                return host.shownText("杭州市") && host.shownText("医疗/护理/制药") && host.shownText("170cm");
            }
        });
    }

    @Test
    public void completeProfileFromEvent() {
        int id = Seeds.user(server, "13700000003", "小刚", 1);
        Map<String, Object> me = server.db.users.get(id);
        Host host = startAs(id, "13700000003");
        // Posting EVENT_CHANGE_INFO on the default EventBus is what opens ChangeInfoActivity here,
        // with no tap.
        EventBus.getDefault().post(new MyEvent(MyEvent.EVENT_CHANGE_INFO));
        assertTrue(host.waitForScreen(ChangeInfoActivity.class));
        host.click("hometown");
        pick(host, 0, 0, "确定");
        host.click("stay");
        pick(host, 0, 2, null);
        pick(host, 1, 2, "确定");
        assertEquals("广东省", host.text("stay"));
        host.click("job");
        pick(host, 0, 5, "确定");
        host.click("birthday");
        // The birthday picker is a PopupWindow, not a dialog, so its content view comes from the
        // application's shadow and its first column is driven directly; row 30 gives 1990-1-1
        // here.
        View popup = shadowOf(host.app()).getLatestPopupWindow().getContentView();
        lists(popup, 0).performItemClick(null, 30, 30);
        host.click(button(popup, "确认"));
        // The date is unpadded, and the same string goes to the server's dateBrith and to the
        // userBirth preference.
        assertEquals("1990-1-1", host.text("birthday"));
        host.type("height", "178");
        host.type("weight", "70");
        host.click("complete");
        assertTrue(host.waitForScreen(MainActivity.class));
        assertEquals("北京市", me.get("home"));
        assertEquals("广东省", me.get("location"));
        assertEquals("程序员", me.get("job"));
        assertEquals("1990-1-1", me.get("dateBrith"));
        // Typed height and weight are stored as Integers, 178 and 70.
        assertEquals(178, me.get("height"));
        assertEquals(70, me.get("weight"));
        assertEquals("1990-1-1", SPUtils.getSP(host.app(), "userBirth", ""));
    }

    @Test
    public void matePreferences() {
        int id = Seeds.user(server, "13700000004", "小红", 0);
        Host host = mine(id, "13700000004");
        host.click("edit_signatur");
        assertTrue(host.waitForScreen(InfoEditerActivity2.class));
        ((ViewPager) host.find("view_pager")).setCurrentItem(1);
        host.settle();
        awaitText(host, "re_degree", "不限");
        host.click("re_degree");
        pick(host, 0, 3, "确定");
        // A one-element array lets the anonymous check hand the found row out; the mates row
        // exists only after the first change.
        final Map<String, Object>[] mate = new Map[1];
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                mate[0] = server.db.table("mates").first("userId", id);
                return mate[0] != null;
            }
        });
        assertEquals(3, mate[0].get("education"));
        // Fields never set are absent from the row, and the screen later shows them as 不限.
        assertEquals(null, mate[0].get("drink"));
        // Wheel selections 5 and 14 are stored as the range 26,35 and shown later as 26-35.
        host.click("re_age");
        ((WheelView<?>) host.find("left_view")).setSelection(5);
        ((WheelView<?>) host.find("right_view")).setSelection(14);
        host.settle();
        host.click("confirm");
        awaitRow(host, mate[0], "age", "26,35");
        host.click("re_work");
        pick(host, 0, 4, null);
        pick(host, 1, 0, "确定");
        awaitRow(host, mate[0], "location", "成都市");
        // Leaving and reopening the editor loads the preferences from the server again, which
        // proves they were stored.
        host.back();

        host.click("edit_signatur");
        assertTrue(host.waitForScreen(InfoEditerActivity2.class));
        ((ViewPager) host.find("view_pager")).setCurrentItem(1);
        host.settle();
        awaitText(host, "re_degree", "本科");
        assertEquals("26-35", host.text("re_age"));
        assertEquals("成都市", host.text("re_work"));
        assertEquals("不限", host.text("re_drink"));
    }

    @Test
    public void albumUploadViewAndDelete() throws Exception {
        final int id = Seeds.user(server, "13700000005", "小兰", 0);
        Host host = mine(id, "13700000005");
        host.click("album");
        assertTrue(host.waitForScreen(AlbumActivity.class));
        host.click("upload");
        // Upload needs a confirm step before the picker; picking the same picture twice makes two
        // album rows.
        host.click("confirm");
        host.pick(AccountTest.picture().getPath(), AccountTest.picture().getPath());
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                return server.db.table("albums").where("userId", id).size() == 2;
            }
        });
        RecyclerView rv = (RecyclerView) host.find("recycler_view");
        awaitCount(host, rv, 2);
        host.click(row(rv, 0, R.id.album_image));
        assertTrue(host.waitForScreen(PhotoListActivity.class));
        host.back();
        // After the long press, the taps on both rows select them for the delete below instead of
        // opening the viewer.
        row(rv, 0, R.id.album_image).performLongClick();
        host.settle();
        host.click(row(rv, 0, R.id.album_image));
        host.click(row(rv, 1, R.id.album_image));
        host.click("delete");
        // The confirmation message counts the selected pictures, here 2.
        awaitText(host, "message", "删除之后无法回复,\n是否删除这[2]张图片?");
        host.click("confirm");
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                return server.db.table("albums").where("userId", id).isEmpty();
            }
        });
        awaitCount(host, rv, 0);
    }

    private static void follow(int follower, int followed) {
        // A follows row means userId follows userPid.
        server.db.table("follows").insert(Db.row("userId", follower, "userPid", followed, "createTime", Db.now()));
    }

    @Test
    public void likesListsAndUnfollow() {
        final int me = Seeds.user(server, "13700000006", "阿强", 1);
        final int b = Seeds.user(server, "13700000007", "小B", 0);
        final int c = Seeds.user(server, "13700000008", "小C", 0);
        follow(me, b);
        follow(b, me);
        follow(c, me);
        Host host = mine(me, "13700000006");
        host.click("i_like");
        assertTrue(host.waitForScreen(ILikeActicity2.class));
        RecyclerView mutual = page(host, 2);
        awaitCount(host, mutual, 1);
        assertEquals("小B", text(mutual, 0, R.id.name));
        RecyclerView likeMe = page(host, 1);
        awaitCount(host, likeMe, 2);
        assertEquals("小C", text(likeMe, 0, R.id.name));
        assertEquals("喜欢", text(likeMe, 0, R.id.un_like));
        assertEquals("已喜欢", text(likeMe, 1, R.id.un_like));
        host.click(row(likeMe, 0, R.id.un_like));
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                return budserverFollows(me, c);
            }
        });
        RecyclerView iLike = page(host, 0);
        awaitCount(host, iLike, 1);
        assertEquals("小B", text(iLike, 0, R.id.name));
        // Unliking B on page 0 empties that list and removes the follow row.
        host.click(row(iLike, 0, R.id.un_like));
        awaitCount(host, iLike, 0);
        assertFalse(budserverFollows(me, b));
    }

    private static boolean budserverFollows(int follower, int followed) {
        // True if any follows row has this follower and this followed user; duplicate rows still
        // give true.
        for (Map<String, Object> f : server.db.table("follows").where("userId", follower)) {
            if (Db.intOf(f, "userPid") == followed) {
                return true;
            }
        }
        return false;
    }

    private void rose(int sender, int receiver) {
        // Inserts one rose record, price 1, from sender to receiver.
        server.db.table("giftRecords").insert(Db.row("senderId", sender, "receiverId", receiver, "giftId", 1, "giftName", "玫瑰",
                "imageUrl", "gifts/rose.png", "price", "1", "createTime", Db.now()));
    }

    /** The gift records screen, opened from the mine tab. */
    private Host gifts(int id, String phone) {
        Host host = mine(id, phone);
        host.click("gift");
        assertTrue(host.waitForScreen(GiftActivity.class));
        return host;
    }

    @Test
    public void giftRecordsReceivedAndSent() {
        int me = Seeds.user(server, "13700000009", "阿丽", 0);
        int b = Seeds.user(server, "13700000010", "送花人", 1);
        int c = Seeds.user(server, "13700000011", "收戒人", 1);
        rose(b, me);
        server.db.table("giftRecords").insert(Db.row("senderId", me, "receiverId", c, "giftId", 4, "giftName", "钻戒",
                "imageUrl", "gifts/ring.png", "price", "99", "createTime", Db.now()));
        Host host = gifts(me, "13700000009");
        // Page 0 lists gifts received and page 1 gifts sent; a sent row names the receiver and
        // shows the price followed by 币.
        RecyclerView got = page(host, 0);
        awaitCount(host, got, 1);
        assertEquals("玫瑰", text(got, 0, R.id.gift_name));
        assertEquals("送花人 送给你", text(got, 0, R.id.gift_user));
        RecyclerView sent = page(host, 1);
        awaitCount(host, sent, 1);
        assertEquals("钻戒", text(sent, 0, R.id.gift_name));
        assertEquals("送给 收戒人", text(sent, 0, R.id.gift_user));
        assertEquals("99币", text(sent, 0, R.id.gift_price));
    }

    @Test
    public void sentGiftsKeepTheFirstPageWhenTheNextLoads() {
        int me = Seeds.user(server, "13700000015", "阿送", 0);
        int c = Seeds.user(server, "13700000016", "阿收", 1);
        // Twelve sent roses load as a first page of 10; swiping three times loads the other 2, and
        // a count of 12 shows the first page was kept and not replaced.
        for (int i = 0; i < 12; i++) {
            rose(me, c);
        }
        Host host = gifts(me, "13700000015");
        RecyclerView sent = page(host, 1);
        awaitCount(host, sent, 10);
        host.waitMs(1000);
        for (int i = 0; i < 3; i++) {
            host.swipe(sent, 0, -300);
        }
        awaitCount(host, sent, 12);
    }

    @Test
    public void settingsCleanVersionAboutAndLogOut() throws Exception {
        int id = Seeds.user(server, "13700000012", "小静", 0);
        // The shared update entry is set to version code 2 and restored in finally, so other tests
        // see version 1.0 again.
        Map<String, Object> update = server.catalog.map("update");
        Object code = update.get("versionCode");
        update.put("versionCode", 2);
        update.put("versionName", "2.0");
        try {
            final Host host = mine(id, "13700000012");
            // A full login runs through LoginPresenter, and the wait needs both a logged-in IM
            // user and new_version_code 2 saved locally.
            new LoginPresenter(new AccountTest.Logins(new boolean[1]), host.app()).login("13700000012", "123456");
            await(host, new Host.Check() {
                @Override
                public boolean ok() {
                    return !TIMManager.getInstance().getLoginUser().isEmpty()
                            && SPUtils.getSP(host.app(), "new_version_code", 0) == 2;
                }
            });
            // The settings screen reports these files: 2048 bytes in the cache dir, 2048 / 1024
            // giving 2.00KB, and 100 bytes under files/videos, shown as 100B.
            write(new File(host.app().getCacheDir(), "a.img"), 2048);
            write(new File(host.app().getFilesDir(), "videos/v.mp4"), 100);
            host.click("edit_info");
            assertTrue(host.waitForScreen(SettingActivity.class));
            assertEquals("2.00KB", host.text("cache_size"));
            assertEquals("100B", host.text("data_size"));
            assertEquals("V1.0", host.text("version"));
            assertEquals("V2.0", host.text("new_version"));
            host.click("clean_cache");
            host.clickText("清除");
            // Each clear drops the size to 0B at once, read without a wait.
            assertEquals("0B", host.text("cache_size"));
            host.click("clean_data");
            host.clickText("清除");
            assertEquals("0B", host.text("data_size"));
            host.click("about");
            assertTrue(host.waitForScreen(AboutActivity.class));
            assertEquals("V1.0", host.text("version"));
            host.back();
            host.click("btn_loginout");
            assertTrue(host.waitForScreen(LoginActivity2.class));
            // Logging out clears the IM user and sets the saved userId to -1.
            assertEquals("", TIMManager.getInstance().getLoginUser());
            assertEquals(-1, SPUtils.getSP(host.app(), "userId", 0));
        } finally {
            update.put("versionCode", code);
            update.put("versionName", "1.0");
        }
    }

    @Test
    public void restrictedChangesAndRefusals() {
        final int id = Seeds.user(server, "13700000013", "小周", 0);
        int other = Seeds.user(server, "13700000014", "别人", 1);
        final int album = Db.id(server.db.table("albums").insert(Db.row("userId", other, "image", "files/x.png")));
        follow(other, id);
        final Map<String, Object> me = server.db.users.get(id);
        final Host host = mine(id, "13700000013");
        final UserStatus[] counts = new UserStatus[1];
        // MinePresenterImpl is asked for the other user's counts: one follow, no fans and one
        // album, matching the rows seeded for that user.
        new MinePresenterImpl(new MineView() {
            public void onNetError(String e) {
            }

            public void onFailed(String e) {
            }

            public void onAttestInfoSucc(List<AttestResult> list) {
            }

            public void onUserStatuSuccess(UserStatus s) {
                counts[0] = s;
            }

            public void onUpdateSignatureSuccess(String sign) {
            }
        }).getUserStatus(other);
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                return counts[0] != null;
            }
        });
        assertEquals(1, counts[0].getAttentionNumber());
        assertEquals(0, counts[0].getFansNumber());
        assertEquals(1, counts[0].getAlbumNumber());

        host.click("edit_signatur");
        assertTrue(host.waitForScreen(InfoEditerActivity2.class));
        host.click("introduction");
        // A 41-character signature is refused with a 签名过长 toast.
        host.type("input", "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        host.click("complete");
        assertEquals("签名过长", host.lastToast());
        host.click("marital");
        host.clickText("确定");
        // The first marital change is stored as 1 and shown as 离婚; a second attempt brings up the
        // 180-day notice and leaves the row at 1.
        pick(host, 0, 1, "确定");
        awaitRow(host, me, "maritalStatus", 1);
        awaitText(host, "marital", "离婚");
        host.click("marital");
        host.clickText("确定");
        pick(host, 0, 2, "确定");
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                try {
                    // findText fails with AssertionError until the notice appears, which counts as
                    // not yet.
                    return host.findText("您已经修改过了,下次修改时间为180天后") != null;
                } catch (AssertionError e) {
                    return false;
                }
            }
        });
        assertEquals(1, me.get("maritalStatus"));
        host.clickText("确定");
        host.back();

        host.click("album");
        assertTrue(host.waitForScreen(AlbumActivity.class));
        // Deleting another user's album row through the presenter gets a 删除失败 toast, and the row
        // stays on the server.
        new AlbumPresenterImpl((AlbumActivity) host.top()).deleteAlbums(String.valueOf(album));
        await(host, new Host.Check() {
            @Override
            public boolean ok() {
                return "删除失败".equals(host.lastToast());
            }
        });
        assertTrue(server.db.table("albums").get(album) != null);
    }

    private static void write(File f, int size) throws Exception {
        // Creates the parent directories, then writes size zero bytes.
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
    }
}
