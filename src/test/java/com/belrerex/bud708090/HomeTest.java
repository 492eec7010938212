/*
 * Exercises the main screen under Robolectric with the test server. Each test registers users
 * through Seeds, logs in through startAs, and waits in home until the refresh view shows. The card
 * deck is read from the swipCardsView children, driven by simulated touches and narrowed through
 * the filter panel, while assertions read the server's users, follows and mates rows. Location
 * goes through Robolectric's location manager and the AMap listener. The update flow goes through
 * a changed catalog record and the nested download manager shadow.
 */
package com.belrerex.bud708090;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.belrerex.bud708090.ui.activity.MainActivity;
import com.belrerex.bud708090.ui.fragment.ConversationFragment;
import com.belrerex.bud708090.ui.fragment.HomeFragment2;
import com.belrerex.bud708090.ui.fragment.MineFragment;
import com.belrerex.bud708090.utils.TABINFO;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import budserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: tabs and leaving, the home tab's swipe cards with their filters, following and
 * saying hi from a card, the reported location, and the app update.
 */
@Config(shadows = HomeTest.DeviceDownloads.class)
public class HomeTest extends AppTest {

    /**
     * The device's download manager: Robolectric's, whose cursor also answers the sizes through
     * getInt, as the download database's cursor does.
     */
    @Implements(DownloadManager.class)
    public static class DeviceDownloads extends ShadowDownloadManager {
        /**
         * Wraps Robolectric's cursor so the app can read the two size columns with getInt. Their
         * long values are narrowed to int, and every other column is unchanged.
         */
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    boolean size = column == getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                            || column == getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    return size ? (int) getLong(column) : super.getInt(column);
                }
            };
        }
    }

    /**
     * Static, so it keeps counting across every test in the class and each user gets a distinct
     * phone; the first is 13600000001.
     */
    private static int seq;

    /** A registered user with a fresh phone and the given name. */
    private static int user(String name) {
        return Seeds.user(server, "136" + String.format("%08d", ++seq), name, 0);
    }

    private Host home(String name) {
        int me = user(name);
        // Logs in as a new user and waits until the home tab's refresh view shows, which means the
        // main screen is up.
        final Host host = startAs(me, (String) server.db.users.get(me).get("phoneNumber"));
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return host.top().findViewById(R.id.refresh).isShown();
            }
        }));
        return host;
    }

    /** Names on the cards of the deck, the top card first. */
    private static List<String> cards(Host host) {
        ViewGroup deck = (ViewGroup) host.find("swipCardsView");
        List<String> names = new ArrayList<>();
        // Children are read from last to first, so the child drawn last, on top, comes first.
        for (int i = deck.getChildCount() - 1; i >= 0; i--) {
            names.add(((TextView) deck.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static void waitForTop(final Host host, final String name) {
        // Fails with the awaited name as its message if that card never reaches the top.
        assertTrue(name, host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return cards(host).get(0).equals(name);
            }
        }));
    }

    /** A finger on the view's middle, moved by dx (0: a tap), then lifted. */
    private static void touch(Host host, View v, float dx) {
        // A dx of 0 drags in 0 steps, which is a tap; otherwise two steps make a swipe, followed
        // by a 400 ms wait instead of 50 ms.
        host.drag(v, v.getWidth() / 2f, v.getHeight() / 2f, v.getWidth() / 2f + dx, v.getHeight() / 2f, dx == 0 ? 0 : 2);
        host.waitMs(dx != 0 ? 400 : 50);
    }

    private static void filter(Host host, String tab) {
        // Opens the filter panel, then picks the option whose view id is tab; each step gets 300
        // ms to settle.
        host.click("filter");
        host.waitMs(300);
        host.click(tab);
        host.waitMs(300);
    }

    @Test
    public void tabsShowTheirFragmentsAndBackTwiceLeaves() {
        user("甲二");
        Host host = home("甲一");
        // Each title's parent is its tab view, and every tab_image must have a drawable set.
        for (String title : new String[]{"首页", "动态", "圈子", "消息", "我的", "打招呼"}) {
            View tab = (View) host.findText(title).getParent();
            assertNotNull(((ImageView) tab.findViewById(R.id.tab_image)).getDrawable());
        }
        host.waitMs(300);
        // The catalog's update record matches this version by default, so no dialog shows.
        assertTrue("the stored record is this version: no update dialog", ShadowDialog.getShownDialogs().isEmpty());

        host.clickText("我的");
        // Fragments are tagged by tab index, so "4" is Mine and "0" is the home tab. Switching
        // hides the home fragment rather than removing it.
        Fragment mine = ((MainActivity) host.top()).getSupportFragmentManager().findFragmentByTag("4");
        Fragment first = ((MainActivity) host.top()).getSupportFragmentManager().findFragmentByTag("0");
        assertTrue(mine instanceof MineFragment && mine.isVisible());
        assertTrue(first instanceof HomeFragment2 && first.isHidden());

        // The first back only toasts. A second back finishes the main screen, leaving no top
        // activity.
        host.back();
        assertEquals("再按一次退出", host.lastToast());
        assertFalse(host.top().isFinishing());
        host.back();
        assertNull("the main screen finished", host.top());
    }

    @Test
    public void cardsPageRefreshAndDoubleTapReload() {
        // Eleven other users, one more than a page.
        for (int i = 0; i < 11; i++) {
            user("乙" + i);
        }
        Host host = home("乙我");
        Set<String> seen = new HashSet<>();
        // Each left swipe removes the top card. Eleven distinct names show that after ten cards
        // the next page was fetched.
        for (int i = 0; i < 11; i++) {
            seen.add(cards(host).get(0));
            touch(host, host.find("swipCardsView"), -300);
        }
        assertEquals("ten cards a page, then the next page", 11, seen.size());

        filter(host, "new_user");
        // new_user puts the newest first, so the last other user registered, 乙10, leads; the
        // viewer's own account is not among the cards.
        waitForTop(host, "乙10");
        user("乙新");
        // The refresh must pick up both the new user 乙新 and a mates row for me with education 5.
        // The card is then expected to show 缘分 0.
        server.db.table("mates").insert(Db.row("userId", myId(host), "education", 5));
        host.click("refresh");
        waitForTop(host, "乙新");
        host.findText("缘分 0");
        user("乙更新");
        // The first tab_image found is the home tab. Two quick taps on it reload the deck,
        // bringing 乙更新 to the top.
        View homeIcon = host.find("tab_image");
        touch(host, homeIcon, 0);
        touch(host, homeIcon, 0);
        waitForTop(host, "乙更新");
    }

    @Test
    public void filtersAreComputedByTheServer() {
        Map<String, Object> attested = server.db.users.get(user("丙证"));
        // An attest of type 0, marked reviewed through Seeds, makes 丙证 match attest_user.
        Seeds.reviewed(server, "attests", Db.row("userId", Db.id(attested), "type", 0));
        server.db.users.get(user("丙博")).put("education", 5);
        final Host host = home("丙我");

        host.click("filter");
        host.waitMs(300);
        assertTrue(host.find("filter_layout").isShown());
        // Tapping outside closes the panel: filter is no longer selected, and the panel is
        // INVISIBLE.
        host.click("outside");
        host.waitMs(300);
        assertFalse(host.find("filter").isSelected());
        assertEquals(View.INVISIBLE, host.top().findViewById(R.id.filter_layout).getVisibility());

        filter(host, "attest_user");
        waitForTop(host, "丙证");
        // Only one user matches, so every card in the deck is that user.
        assertEquals("one user fills the deck", 1, new HashSet<>(cards(host)).size());
        filter(host, "hight_degree");
        waitForTop(host, "丙博");
        // No user matches car_and_house yet, so a toast shows and the previous deck, led by 丙博,
        // stays.
        filter(host, "car_and_house");
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return "没有符合要求的用户".equals(host.lastToast());
            }
        }));
        assertEquals("丙博", cards(host).get(0));
        Map<String, Object> rich = server.db.users.get(user("丙车"));
        // These values make 丙车 match car_and_house once the deck is refreshed.
        rich.put("isCar", 0);
        rich.put("housing", 2);
        host.click("refresh");
        waitForTop(host, "丙车");
        // normal drops the filter, and the deck again holds several users.
        filter(host, "normal");
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return new HashSet<>(cards(host)).size() > 1;
            }
        }));
    }

    @Test
    public void followAndUnfollowFromCard() {
        Host host = home("丁我");
        int me = myId(host);
        // Follows whoever is on the top card.
        int other = Db.id(server.db.users.first("userName", cards(host).get(0)));
        host.click("like");
        assertTrue(host.waitFor(follows(me, other, true)));
        host.waitMs(100);
        // The second tap must remove the follow row again.
        host.click("like");
        assertTrue(host.waitFor(follows(me, other, false)));
    }

    private static int myId(Host host) {
        // Reads the userId the app saved in its bud708090 preferences; -1 if absent.
        return host.app().getSharedPreferences("bud708090", Context.MODE_PRIVATE).getInt("userId", -1);
    }

    private static Host.Check follows(final int me, final int other, final boolean yes) {
        return new Host.Check() {
            @Override
            public boolean ok() {
                boolean found = false;
                for (Map<String, Object> f : server.db.table("follows").where("userId", me)) {
                    // Scans all of me's follow rows, so any row naming other counts as following.
                    found |= Db.intOf(f, "userPid") == other;
                }
                // Works both ways: yes waits for a follow to appear, and false waits for it to be
                // gone.
                return found == yes;
            }
        };
    }

    @Test
    public void sayHiReachesTheOtherUser() {
        final Host host = home("戊我");
        final int me = myId(host);
        final Map<String, Object> other = server.db.users.first("userName", cards(host).get(0));
        host.click("say_hi");
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return "打招呼成功".equals(host.lastToast());
            }
        }));

        // Starts a new IM process and ends every screen, so the other user logs in as if on a
        // fresh device.
        TIMManager.newProcess();
        Host.endAll();
        final Host theirs = startAs(Db.id(other), (String) other.get("phoneNumber"));
        theirs.clickText("消息");
        // Tag "3" is the messages tab's fragment.
        assertTrue(((MainActivity) theirs.top()).getSupportFragmentManager().findFragmentByTag("3") instanceof ConversationFragment);
        assertTrue(theirs.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                // The IM identifier is bp followed by the user id. Messages are read only after
                // that login completes.
                return TIMManager.getInstance().getLoginUser().equals("bp" + Db.id(other));
            }
        }));
        final List<String> texts = new ArrayList<>();
        // Fetches up to ten messages of the C2C conversation with the sender. The callback adds
        // each message's first element text, and settle runs it before the check.
        new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "bp" + me))
                .getMessage(10, null, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> msgs) {
                        for (TIMMessage m : msgs) {
                            texts.add(((TIMTextElem) m.getElement(0)).getText());
                        }
                    }
                });
        theirs.settle();
        assertEquals("[Hi,嗨!很高兴认识你]", texts.toString());
        // The HI tab lists the sender by name.
        theirs.tab(TABINFO.HI.ordinal());
        assertTrue(theirs.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return theirs.shown("name") && "戊我".equals(theirs.text("name"));
            }
        }));
    }

    /**
     * AMap's GPS module takes the fix from the device's location service. In a later test of the
     * JVM its client often passes no fix on (the SDK's process-wide state outlives a test under
     * Robolectric); then the test hands AMap's own location of that fix, in AMap's coordinates, to
     * the listener the app gave the client, as the client does.
     */
    @Test
    public void locationIsReportedAndSameCityUsesIt() throws Exception {
        // 己近 lies close to the location reported below and 己远 far from it, so same_city later
        // matches only 己近.
        Map<String, Object> near = server.db.users.get(user("己近"));
        near.put("longitude", 113.30);
        near.put("latitude", 23.10);
        Map<String, Object> far = server.db.users.get(user("己远"));
        far.put("longitude", 121.47);
        far.put("latitude", 31.23);
        final Host host = home("己我");
        final Map<String, Object> me = server.db.users.get(myId(host));
        LocationManager lm = (LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE);
        // The app must have asked the location manager for GPS updates.
        assertFalse(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // The top activity is the listener the app handed to the AMap client.
        AMapLocationListener client = (AMapLocationListener) host.top();

        AMapLocation failed = new AMapLocation("lbs");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
        client.onLocationChanged(failed);
        host.waitMs(200);
        // A location carrying an error code leaves the server row without a longitude.
        assertNull("a failed location is not reported", me.get("longitude"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(113.2644);
        fix.setLatitude(23.1291);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        // Robolectric delivers the location to the GPS listeners; 300 ms gives the AMap client
        // time to pass it on.
        shadowOf(lm).simulateLocation(fix);
        host.waitMs(300);
        // With still no Double on the server, the GPS coordinates are converted to AMap's and sent
        // to the listener directly.
        if (!(me.get("longitude") instanceof Double)) {
            AMapLocation located = new AMapLocation(fix);
            DPoint p = new CoordinateConverter(host.app()).from(CoordinateConverter.CoordType.GPS)
                    .coord(new DPoint(fix.getLatitude(), fix.getLongitude())).convert();
            located.setLatitude(p.getLatitude());
            located.setLongitude(p.getLongitude());
            client.onLocationChanged(located);
        }
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return me.get("longitude") instanceof Double;
            }
        }));
        // The 0.02-degree tolerance covers the gap between the raw GPS values and the converted
        // ones.
        assertEquals(113.2644, (Double) me.get("longitude"), 0.02);
        assertEquals(23.1291, (Double) me.get("latitude"), 0.02);

        filter(host, "same_city");
        waitForTop(host, "己近");
        assertEquals(1, new HashSet<>(cards(host)).size());
    }

    private static void waitForDialog(Host host) {
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return !ShadowDialog.getShownDialogs().isEmpty();
            }
        }));
    }

    private void updateRecord(int versionCode, int type) {
        // The catalog's update record decides what the app sees at start. Version 1 shows nothing,
        // while version 2 shows the dialog; type 1 is the forced case here and type 0 the optional
        // one.
        server.catalog.map("update").put("versionCode", versionCode);
        server.catalog.map("update").put("type", type);
    }

    @Test
    public void forcedUpdateDownloadsAndPromptsInstall() {
        // Version 2 with type 1. The finally block restores version 1, type 0, so later tests see
        // no dialog.
        updateRecord(2, 1);
        try {
            user("庚邻");
            final Host host = home("庚我");
            waitForDialog(host);
            assertEquals("发现新版本", host.text("title"));
            host.click("confirm");
            DownloadManager dm = (DownloadManager) host.app().getSystemService(Context.DOWNLOAD_SERVICE);
            // Confirming queues exactly one download request for the update file.
            assertEquals(1, shadowOf(dm).getRequestCount());
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
            assertEquals("http://www.app-host.example/files/bp_v1.0.apk", request.getUri().toString());
            assertTrue(host.find("progress_layout").isShown());

            // The system's download manager: part of the file has come, then all of it.
            request.setTotalSize(1000);
            // 400 of 1000 bytes with RUNNING must show as 40%, read through the getInt override
            // above.
            request.setBytesSoFar(400);
            request.setStatus(DownloadManager.STATUS_RUNNING);
            assertTrue(host.waitFor(new Host.Check() {
                @Override
                public boolean ok() {
                    return host.text("tv_progress").equals("40%");
                }
            }));
            request.setBytesSoFar(1000);
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // The completion broadcast is sent with download id 0, then settle lets the app handle
            // it before the text is read.
            host.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
            host.settle();
            assertEquals("下载完成", host.text("tv_progress"));
            // After completion, tapping no_click_layout only shows a message instead of acting.
            host.click("no_click_layout");
            assertEquals("请下拉通知栏点击安装", host.text("message"));
        } finally {
            updateRecord(1, 0);
        }
    }

    @Test
    public void optionalUpdateShowsTheDialogToo() {
        // Type 0 shows the same dialog, but cancel dismisses it, leaving the main screen up with
        // no progress layout.
        updateRecord(2, 0);
        try {
            user("辛邻");
            Host host = home("辛我");
            waitForDialog(host);
            assertEquals("发现新版本", host.text("title"));
            host.click("cancel");
            assertTrue("an optional update leaves the main screen open", host.top() instanceof MainActivity);
            assertFalse(host.shown("no_click_layout"));
        } finally {
            updateRecord(1, 0);
        }
    }
}
