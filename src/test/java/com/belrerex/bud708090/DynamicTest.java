/*
 * Dynamics are exercised through the UI and checked against the server's tables. Each test starts
 * from an empty dynamics table. It seeds authors and dynamics straight into the database or
 * publishes through the app's own network services, and logs in with startAs. It then drives lists
 * found by adapter class and checks counts, texts, toasts and stored rows. The helpers build on
 * each other. list waits for a shown RecyclerView with enough items, holder lays it out and
 * fetches an item view, and in and text look up views inside that item by id name.
 */
package com.belrerex.bud708090;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrerex.bud708090.adapter.CommentAdapter;
import com.belrerex.bud708090.adapter.DynamicListAdapter2;
import com.belrerex.bud708090.adapter.GiftAdapter;
import com.belrerex.bud708090.adapter.RecommendAdapter;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.net.UploadManager;
import com.belrerex.bud708090.ui.activity.DynamicDetailActivity2;
import com.belrerex.bud708090.ui.activity.FullScreenVideoActivity;
import com.belrerex.bud708090.ui.activity.PhotoListActivity;
import com.belrerex.bud708090.ui.activity.UserHomeActivity;
import com.belrerex.bud708090.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import budserver.Db;
import budserver.Wallets;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Dynamics: the feeds, a dynamic's detail with likes and comments, gifts, sharing, reports, a
 * user's dynamics and deleting one's own, the video and photo viewers.
 */
public class DynamicTest extends AppTest {

    /**
     * Counts users made by user(); JUnit creates a fresh instance per test, so numbering restarts
     * each test.
     */
    private int phones = 0;

    /** Each test starts with no dynamics on the server, so the feeds show only its own. */
    @Before
    public void noDynamics() {
        // Every dynamic row is removed by id before each test.
        for (Map<String, Object> d : server.db.table("dynamics").all()) {
            server.db.table("dynamics").remove(Db.id(d));
        }
    }

    private int user(String name) {
        // Phones are 1370000 plus the counter in four digits: the first call gives 13700000001,
        // the twelfth 13700000012.
        return Seeds.user(server, "1370000" + String.format("%04d", ++phones), name, 0);
    }

    /** Another user's video dynamic, as the publishing screen leaves it on the server. */
    private int video(int userId, String content) {
        // Type 3 marks a video here, as publishVideo also sends it. The id and both file URLs
        // derive from content, so d3 gets videoId vd3 and files d3.mp4 and d3.png.
        return Db.id(server.db.table("dynamics").insert(Db.row("userId", userId, "type", 3, "content", content,
                "videoId", "v" + content, "video", server.url() + "files/" + content + ".mp4",
                "videoImage", server.url() + "files/" + content + ".png", "createTime", Db.now())));
    }

    private Host start(String name) {
        int id = user(name);
        // The phone is read back from the users table, since the stored login needs it alongside
        // the id.
        return startAs(id, server.db.users.get(id).get("phoneNumber").toString());
    }

    /** The shown list whose adapter is of that class, once it has at least n items. */
    private RecyclerView list(final Host host, final Class<?> adapter, final int n) {
        final RecyclerView[] found = new RecyclerView[1];
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                // The lookup repeats on each poll and found keeps the list that passed, so the
                // caller gets the list whose count was checked.
                found[0] = host.shownList(adapter);
                return found[0] != null && found[0].getAdapter().getItemCount() >= n;
            }
        }));
        return found[0];
    }

    /** The item view at that position, laid out on a full-size screen as Host.clickItem does. */
    private View holder(Host host, RecyclerView list, int position) {
        host.settle();
        // A holder is null while its position is not laid out; Host.laidOut lays the list out so
        // the second lookup finds it.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            Host.laidOut(list);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A view of the item at that position of a list. */
    private View in(Host host, RecyclerView list, int position, String id) {
        // The id name is resolved to a resource id at run time in the app's package, so tests can
        // name views as strings.
        return holder(host, list, position).findViewById(host.app().getResources().getIdentifier(id, "id", host.app().getPackageName()));
    }

    private String text(Host host, RecyclerView list, int position, String id) {
        return ((TextView) in(host, list, position, id)).getText().toString();
    }

    private boolean toast(final Host host, final String text) {
        return host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return text.equals(host.lastToast());
            }
        });
    }

    /**
     * Waits until the table holds exactly n rows, not at least n.
     */
    private boolean rows(Host host, final String table, final int n) {
        return host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return server.db.table(table).all().size() == n;
            }
        });
    }

    /** Main screen on the recommended feed with at least n dynamics. */
    private RecyclerView feed(Host host, int n) {
        // Tab 1 of the main screen holds the recommended feed.
        host.tab(1);
        return list(host, RecommendAdapter.class, n);
    }

    @Test
    public void recommendedFeedPagesLoadsMoreAndLeftFlingOpensTheAuthor() {
        final int[] authors = {user("双"), user("单")};
        // Eleven videos, d0 to d10. Even k goes to authors[0] and odd k to authors[1], and d10,
        // the newest, heads the feed.
        for (int k = 0; k <= 10; k++) {
            video(authors[k % 2], "d" + k);
        }
        final Host host = start("看客");
        final RecyclerView rv = feed(host, 10);
        // The first page holds ten, d10 down to d1, so d0 only arrives with a load-more.
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("d10", text(host, rv, 0, "tv_des"));
        // Each fling moves to position p, which shows d(10-p) by authors[(10-p)%2]. Since 10 is
        // even, that is authors[p%2], and the app must record that author as play_user_id. Before
        // position 10 the test waits for the eleventh item.
        for (int p = 1; p <= 10; p++) {
            if (p == 10) {
                list(host, RecommendAdapter.class, 11);
            }
            final int author = authors[p % 2];
            rv.fling(0, 8000);
            assertTrue(host.waitFor(new Host.Check() {
                @Override
                public boolean ok() {
                    return SPUtils.getSP(host.app(), "play_user_id", -1) == author;
                }
            }));
        }
        assertEquals("d0", text(host, rv, 10, "tv_des"));

        // A leftward drag from x 300 to x 20 over the playing video opens its author's page; d0 is
        // by authors[0].
        host.drag(host.find("gesture_view"), 300, 200, 20, 210, 4);
        assertTrue(host.waitForScreen(UserHomeActivity.class));
        assertEquals(authors[0], host.top().getIntent().getIntExtra("userId", -1));
        host.clickText("动态");
        // authors[0] wrote the six even dynamics d0 to d10, so their page list must reach six.
        list(host, DynamicListAdapter2.class, 6);
        dragTo(host, "d0");
        host.clickText("d0");
        assertTrue(host.waitForScreen(DynamicDetailActivity2.class));
    }

    /** Drags a user's page up as a finger does, the header first, until the row with that text shows. */
    private static void dragTo(Host host, String text) {
        // Fails if the row is already visible, so the helper is only used where scrolling is
        // needed.
        assertFalse("below the first screen", host.shownText(text));
        // The toolbar is swiped first to collapse the header. The list is then swiped up to ten
        // times, stopping once the text shows.
        host.swipe(host.find("tool_bar"), 0, -300);
        for (int i = 0; i < 10 && !host.shownText(text); i++) {
            host.swipe(host.find("swf"), 0, -200);
        }
        assertTrue(host.shownText(text));
    }

    private int me(Host host) {
        return SPUtils.getSP(host.app(), "userId", -1);
    }

    @Test
    public void newestAndFollowedFeedsShowTheirVideos() {
        int followed = user("关注的人");
        // The followed user has a video and a type 1 text dynamic; only the video may appear in
        // the feeds below.
        video(followed, "old");
        server.db.table("dynamics").insert(Db.row("userId", followed, "type", 1, "content", "文字", "createTime", Db.now()));
        video(user("路人"), "newest");
        Host host = start("粉丝");
        // The follow is stored after login but before the followed tab loads, so that tab sees it.
        server.db.table("follows").insert(Db.row("userId", me(host), "userPid", followed, "createTime", Db.now()));
        feed(host, 2);
        host.clickText("附近");
        RecyclerView newest = list(host, RecommendAdapter.class, 2);
        // The newest feed shows both videos but not the text dynamic, newest first.
        assertEquals(2, newest.getAdapter().getItemCount());
        assertEquals("newest", text(host, newest, 0, "tv_des"));
        host.clickText("关注");
        RecyclerView followedFeed = list(host, RecommendAdapter.class, 1);
        // The followed feed holds only the followed user's video.
        assertEquals(1, followedFeed.getAdapter().getItemCount());
        assertEquals("old", text(host, followedFeed, 0, "tv_des"));
    }

    @Test
    public void aLikeIsSentOnceWithinThirtySeconds() {
        final int dynamic = video(user("作者"), "like-me");
        final Host host = start("点赞者");
        final RecyclerView rv = feed(host, 1);
        // The first press must add a like row and show a count of 1 on the item.
        host.click(in(host, rv, 0, "iv_praise"));
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return "1".equals(text(host, rv, 0, "tv_praise"));
            }
        }));
        assertEquals(1, server.db.table("likes").where("dynamicId", dynamic).size());
        // Two more presses within thirty seconds must raise the rate toast and add no like, so the
        // count stays 1.
        host.click(in(host, rv, 0, "iv_praise"));
        host.click(in(host, rv, 0, "iv_praise"));
        assertTrue(toast(host, "多次点赞不得小于30S"));
        assertEquals(1, server.db.table("likes").where("dynamicId", dynamic).size());
    }

    private File picture() throws Exception {
        File f = File.createTempFile("pic", ".png");
        java.nio.file.Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        return f;
    }

    /** Publishes as the logged-in user, sent as the picture publishing presenter sends it. */
    private void publishPictures(Host host, String content, int count) throws Exception {
        // Each picture becomes a multipart part named files with an image type. The content is
        // Unicode-escaped by NetManager.getUnicode first.
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File f = picture();
            parts.add(MultipartBody.Part.createFormData("files", f.getName(), RequestBody.create(MediaType.parse("image/*"), f)));
        }
        Map<String, Object> args = new HashMap<>();
        args.put("content", NetManager.getUnicode(content));
        // The reply body's data must be true for the publish to count as done.
        assertTrue(UploadManager.service(host.app()).publishImageDynamic(args, parts).execute().body().getData());
    }

    /** Publishes a video as the publishing screen sends it once the upload is done. */
    private void publishVideo(String content) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("videoId", "vid-" + content);
        map.put("video", server.url() + "files/" + content + ".mp4");
        map.put("videoImage", server.url() + "files/" + content + ".png");
        map.put("type", 3);
        map.put("content", NetManager.getUnicode(content));
        assertTrue(NetManager.service().publishVideo(map).execute().body().getData());
    }

    /** The Mine tab's list of my dynamics, once it holds n. */
    private RecyclerView mine(Host host, int n) {
        // Tab 4 is the Mine tab, whose dynamics sub-tab lists the user's own posts.
        host.tab(4);
        host.clickText("动态");
        return list(host, DynamicListAdapter2.class, n);
    }

    @Test
    public void detailShowsPicturesLikesAndCommentsAndTakesAComment() throws Exception {
        final Host host = start("楼主");
        publishPictures(host, "两张照片", 2);
        // The user's only dynamic is the one just published.
        int dynamic = Db.id(server.db.table("dynamics").where("userId", me(host)).get(0));
        int fan = user("评论者");
        // Its id is kept to check later that a reply names this comment as pid.
        int first = Db.id(server.db.table("comments").insert(Db.row("dynamicId", dynamic, "userId", fan, "comment", "沙发", "createTime", Db.now())));
        server.db.table("likes").insert(Db.row("dynamicId", dynamic, "userId", fan, "createTime", Db.now()));
        host.click(holder(host, mine(host, 1), 0));
        assertTrue(host.waitForScreen(DynamicDetailActivity2.class));
        RecyclerView comments = list(host, CommentAdapter.class, 1);
        // the dynamic and its comments load by two requests, in either order
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return "两张照片".equals(host.text("content"));
            }
        }));
        // The detail shows one seeded like and one seeded comment.
        assertEquals("1赞", host.text("tv_praise_count"));
        assertEquals("1条评论", host.text("tv_comment_count"));
        assertEquals("沙发", text(host, comments, 0, "comment"));
        assertTrue(host.find("two_image").isShown());

        View praise = in(host, comments, 0, "iv_praise");
        // Pressing a comment's like marks the icon selected at once.
        host.click(praise);
        assertTrue(praise.isSelected());
        // Blank input keeps send disabled, so whitespace-only comments are not sent.
        host.type("input", "   ");
        assertFalse(host.find("send").isEnabled());
        // The text ends in a surrogate pair, an emoji, which must reach the server unchanged.
        host.type("input", "好看\uD83D\uDE00");
        host.click("send");
        assertTrue(toast(host, "评论成功"));
        assertEquals("好看\uD83D\uDE00", server.db.table("comments").where("userId", me(host)).get(0).get("comment"));
        comments = list(host, CommentAdapter.class, 2);
        assertEquals("2条评论", host.text("tv_comment_count"));
        // the new comment comes first, and the row that shows it is not marked praised
        assertFalse(in(host, comments, 0, "iv_praise").isSelected());

        // With the new comment first, position 1 is the seeded comment. Clicking it switches the
        // input to a reply, shown in the hint.
        host.click(holder(host, comments, 1));
        assertEquals("回复 评论者 :", ((TextView) host.find("input")).getHint().toString());
        host.type("input", "谢谢");
        host.click("send");
        list(host, CommentAdapter.class, 3);
        // The reply is stored with pid set to the seeded comment's id.
        assertEquals(first, server.db.table("comments").first("comment", "谢谢").get("pid"));

        host.click("image_container");
        assertTrue(host.waitForScreen(PhotoListActivity.class));
        // Two pictures, so the viewer opens on the first of two.
        assertEquals("1/2", host.text("indicator"));
    }

    @Test
    public void giftTakesTheSendersCoinsAndTooFewShowNoMoney() {
        int owner = user("主播");
        int dynamic = video(owner, "gift-me");
        final Host host = start("土豪");
        final int me = me(host);
        // The sender starts with 10. The gift at position 1 must leave 5 with the sender and give
        // 5 to the owner, with one record naming the dynamic and receiver.
        Wallets.credit(server, me, 10, 0, "充值"); // a recharge
        RecyclerView rv = feed(host, 1);
        host.click(in(host, rv, 0, "iv_reward"));
        host.click(in(host, list(host, GiftAdapter.class, 5), 1, "iv_gift"));
        assertTrue(rows(host, "giftRecords", 1));
        Map<String, Object> gift = server.db.table("giftRecords").all().get(0);
        assertEquals(dynamic, gift.get("dynamicId"));
        assertEquals(owner, gift.get("receiverId"));
        // Money reads back as a double, so the expected values are 5.0, not 5.
        assertEquals(5.0, server.db.users.get(me).get("money"));
        assertEquals(5.0, server.db.users.get(owner).get("money"));

        host.click(in(host, rv, 0, "iv_reward"));
        // The gift at position 2 must not be affordable with the 5 left, so a dialog with a charge
        // button appears instead of a new record.
        host.click(in(host, list(host, GiftAdapter.class, 5), 2, "iv_gift"));
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.charge) != null;
            }
        }));
        host.click("charge");
        // Charging is not open, and neither the balance nor the gift records change.
        assertEquals("充值功能暂未开放", host.lastToast());
        assertEquals(5.0, server.db.users.get(me).get("money"));
        assertEquals(1, server.db.table("giftRecords").all().size());
    }

    @Test
    public void shareGoesToWeChatAndQqWhenInstalledAndCopiesTheLink() {
        int dynamic = video(user("被分享"), "share-me");
        Host host = start("分享者");
        RecyclerView rv = feed(host, 1);
        host.click(in(host, rv, 0, "iv_share"));
        // With neither app installed, each of the two share targets only shows a not-installed
        // toast.
        host.click("wechat");
        assertEquals("您还没有安装微信", host.lastToast());
        host.click(in(host, rv, 0, "iv_share"));
        host.click("tencnet");
        assertEquals("您还没有安装QQ", host.lastToast());
        host.click(in(host, rv, 0, "iv_share"));
        // Copy places a share link ending in the dynamic's id on the clipboard.
        host.click("copy");
        assertEquals("复制成功", host.lastToast());
        ClipboardManager clipboard = (ClipboardManager) host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.app-host.example/appUserDynamics/dynamicShare?dynamicId=" + dynamic,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void reportFromTheShareDialogIsStored() {
        int dynamic = video(user("被举报"), "report-me");
        Host host = start("举报者");
        host.click(in(host, feed(host, 1), 0, "iv_share"));
        host.click("report");
        host.clickText("广告骚扰");
        assertTrue(toast(host, "举报成功"));
        // Type 1 marks a report on a dynamic here; reportId is the dynamic's id, and content is
        // the chosen reason.
        Map<String, Object> report = server.db.table("reports").first("type", 1);
        assertEquals(dynamic, report.get("reportId"));
        assertEquals(1, report.get("type"));
        assertEquals("广告骚扰", report.get("content"));
        assertEquals(me(host), report.get("userId"));
    }

    @Test
    public void myDynamicsListAndDeletingOne() throws Exception {
        Host host = start("作者本人");
        Map<String, Object> text = new HashMap<>();
        text.put("type", 1);
        text.put("content", NetManager.getUnicode("今天天气好"));
        // A text dynamic is published directly as type 1, with escaped content.
        assertTrue(NetManager.service().publishText(text).execute().body().getData());
        publishVideo("我的视频");
        // Another user's video, which must not appear in my list.
        video(user("别人"), "not-mine");
        RecyclerView rv = mine(host, 2);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("我的视频", text(host, rv, 0, "content"));
        assertEquals("今天天气好", text(host, rv, 1, "content"));
        // On one's own item delete shows and report is hidden.
        assertTrue(in(host, rv, 0, "delete").isShown());
        assertFalse(in(host, rv, 0, "report").isShown());

        host.click(in(host, rv, 0, "delete"));
        // The confirmation's positive button carries out the deletion.
        host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(toast(host, "删除成功"));
        // One of the two rows remains on the server, and the list drops the video item in place.
        assertEquals(1, server.db.table("dynamics").where("userId", me(host)).size());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("今天天气好", text(host, rv, 0, "content"));
    }

    @Test
    public void fullScreenVideoAndPhotoViewerOpenFromTheListAndTheDetail() throws Exception {
        final Host host = start("放映员");
        publishVideo("片子");
        publishPictures(host, "一张", 1);
        publishPictures(host, "又一张", 1);
        // Newest first: the second picture dynamic at 0, the first at 1 and the video at 2.
        RecyclerView rv = mine(host, 3);
        host.click(in(host, rv, 0, "image_container"));
        assertTrue(host.waitForScreen(PhotoListActivity.class));
        // A one-picture dynamic opens the viewer at 1/1.
        assertEquals("1/1", host.text("indicator"));
        host.back();

        // The video row is below the first screen, so the page is dragged until its text shows.
        dragTo(host, "片子");
        host.click(in(host, rv, 2, "play_status"));
        // A short pause after pressing play, before the video view itself is clicked.
        host.waitMs(100);
        host.click(in(host, rv, 2, "video_view"));
        assertTrue(host.waitForScreen(FullScreenVideoActivity.class));
        // The full-screen screen receives the dynamic's video URL as video_url.
        assertEquals(server.url() + "files/片子.mp4", host.top().getIntent().getStringExtra("video_url"));
        host.back();

        // The same path is then checked from the detail screen.
        host.click(holder(host, rv, 2));
        assertTrue(host.waitForScreen(DynamicDetailActivity2.class));
        host.click("play_status");
        host.waitMs(100);
        host.click("video_view");
        assertTrue(host.waitForScreen(FullScreenVideoActivity.class));
    }
}
