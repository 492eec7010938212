/*
 * Drives the app's content-creation screens in Robolectric tests. Each test seeds a new user on
 * the in-process server and opens the camera. It then moves forward with clicks, drags and
 * advances of the main looper's clock. Helpers find views by id, by adapter class or by text, and
 * poll Host checks until a screen, list or toast appears. Results are read from three places: the
 * top screen's intent extras, the text of the made video file, and rows of the server's videos and
 * dynamics tables. The field me links camera to dynamic, so camera must run first in each test.
 */
package com.belrerex.bud708090;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrerex.bud708090.adapter.BGMAdapter;
import com.belrerex.bud708090.adapter.BGMServiceAdapter;
import com.belrerex.bud708090.adapter.FilterListAdapter;
import com.belrerex.bud708090.adapter.JoinVideoListAdapter;
import com.belrerex.bud708090.adapter.LocalVideoAdapter;
import com.belrerex.bud708090.adapter.PublishImageAdapter;
import com.belrerex.bud708090.adapter.RecommendAdapter;
import com.belrerex.bud708090.ui.activity.CameraActivity;
import com.belrerex.bud708090.ui.activity.JoinVideoActivity;
import com.belrerex.bud708090.ui.activity.LocalVideosActivity;
import com.belrerex.bud708090.ui.activity.MainActivity;
import com.belrerex.bud708090.ui.activity.PreviewVideoActivity;
import com.belrerex.bud708090.ui.activity.PublishActivity;
import com.belrerex.bud708090.ui.activity.PublishContentActivity;
import com.belrerex.bud708090.ui.activity.PublishImageActivity;
import com.belrerex.bud708090.ui.activity.SelectBgmActivity;
import com.belrerex.bud708090.ui.activity.VideoEditerActivity2;
import com.belrerex.bud708090.utils.TimeUtils;
import com.tencent.ugc.TXVideoInfoReader;
import com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper;
import com.yanzhenjie.recyclerview.swipe.touch.DefaultItemTouchHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import budserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating content from the dynamics tab's publish entry: recording, background music, editing,
 * joining clips, publishing video, picture and text dynamics, and the local videos of the mine tab.
 */
public class CreateTest extends AppTest {

    /**
     * Id of the user seeded by the latest camera call; dynamic filters the dynamics table by it,
     * so it only has meaning after camera has run.
     */
    private int me;

    /** Starts as a new user and opens the camera through the dynamics tab's publish entry. */
    private Host camera(String phone) {
        // The id is stored before the app starts because later assertions look up rows that belong
        // to this user.
        me = Seeds.user(server, phone, "拍客", 1);
        Host host = startAs(me, phone);
        // Tab index 1 is the dynamics tab named in the class comment; its publish button must lead
        // to CameraActivity or the assertion fails.
        host.tab(1);
        host.click("publish");
        assertTrue(host.waitForScreen(CameraActivity.class));
        return host;
    }

    private static void time(long ms) {
        // idleFor moves the main looper's clock forward by ms and runs every task that falls due,
        // so recording timers reach their lengths without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** One take of that length, then the next step: the editor. Returns the recorded file. */
    private static String record(Host host, long ms) {
        // The record button is pressed only once; the take runs for the advanced time, and then
        // Next is clicked.
        host.click("compose_record_btn");
        time(ms);
        host.click("next");
        assertTrue(host.waitForScreen(VideoEditerActivity2.class));
        // The editor receives the recorded path in its "video" extra, and that path is what the
        // helper returns.
        return host.top().getIntent().getStringExtra("video");
    }

    private static String read(String path) throws Exception {
        // Made videos are read as UTF-8 text so assertions can search them for settings such as
        // part=, bgm= and cut=.
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    private File file(String name, String text) throws Exception {
        // Files go in the app's external cache dir; Files.write creates or truncates, so a second
        // call with the same name replaces the content.
        File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** A finger drags across the view from one point to another (fractions of its width). */
    private static View drag(Host host, View v, float from, float to) {
        // A view that was never laid out has width 0, which would make every drag run from 0 to 0.
        // Measuring it at exactly 1000 px wide gives real coordinates: from 0.9 to 0.1 becomes 900
        // to 100.
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, 1000, v.getMeasuredHeight());
        }
        // Both ends sit at half the view's height, so the drag is purely horizontal.
        host.drag(v, from * v.getWidth(), v.getHeight() / 2f, to * v.getWidth(), v.getHeight() / 2f, 3);
        return v;
    }

    /** A tap outside the open bottom dialog closes it. */
    private static void tapOutside(Host host) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // cancel rather than dismiss, so any cancel listener runs as it would on a touch
            // outside.
            d.cancel();
        }
        host.settle();
    }

    /** The shown list whose adapter is of that class, once it holds at least n items. */
    private static RecyclerView list(final Host host, final Class<?> adapter, final int n) {
        // A one-element array lets the anonymous Check store its result, because it can only
        // capture effectively final locals.
        final RecyclerView[] found = new RecyclerView[1];
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                for (View root : host.roots()) {
                    // Once a list is found it is never overwritten, so the first match across the
                    // roots wins on this poll and on every later poll.
                    found[0] = found[0] != null ? found[0] : find(root, adapter, n);
                }
                return found[0] != null;
            }
        }));
        return found[0];
    }

    private static RecyclerView find(View v, Class<?> adapter, int n) {
        // Subtrees that are invisible or gone are skipped whole, so a list on a hidden page never
        // matches.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        RecyclerView.Adapter<?> a = v instanceof RecyclerView ? ((RecyclerView) v).getAdapter() : null;
        // Swipe lists wrap their adapter in SwipeAdapterWrapper, so the wrapped adapter is
        // unwrapped before its class is checked. For a view that isn't a RecyclerView, a stays
        // null, and isInstance(null) is false, so getItemCount is never called on null.
        a = a instanceof SwipeAdapterWrapper ? ((SwipeAdapterWrapper) a).getOriginAdapter() : a;
        if (adapter.isInstance(a) && a.getItemCount() >= n) {
            return (RecyclerView) v;
        }
        // Depth-first search through children in order; for a view that isn't a ViewGroup, the
        // loop runs zero times.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = find(((ViewGroup) v).getChildAt(i), adapter, n);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** The item view at that position, laid out on a full-size screen. */
    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null when no holder is bound at that position,
        // so asking for a position the layout doesn't show ends in a NullPointerException.
        return Host.laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** What a finger on that text inside an item presses (e.g. a swipe menu button). */
    private static View text(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            // The search climbs from the matching label to the nearest ancestor with a click
            // listener, so the returned view is the one whose click is handled.
            while (!v.hasOnClickListeners()) {
                v = (View) v.getParent();
            }
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean toast(final Host host, final String text) {
        return host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                // Only the latest toast is compared, so a matching toast that another toast has
                // replaced does not count.
                return text.equals(host.lastToast());
            }
        });
    }

    private Map<String, Object> dynamic(int type) {
        Map<String, Object> found = null;
        for (Map<String, Object> d : server.db.table("dynamics").where("userId", me)) {
            // The last matching row in table order wins, and the result is null if none matches.
            // For rows of types 1, 3, 3 and a search for 3, the second 3 is returned.
            found = Db.intOf(d, "type") == type ? d : found;
        }
        return found;
    }

    /** The device's media library: the songs on it, as MediaStore answers for them. */
    public static class MediaLibrary extends ContentProvider {
        /**
         * Rows are kept in insertion order, and each built provider has its own list.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every row is returned whatever the selection, args or sort order are; a projected
            // column that a row has no value for comes out null.
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues v : rows) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = v.get(projection[i]);
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the row count after the add, so the first insert returns the uri with /1
            // appended.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A song on the device, known to its media library. */
    private File song(String name, long ms) throws Exception {
        File f = file(name, "ID3 song");
        // The provider is registered under the authority "media", which MediaStore uris use, so
        // both this insert and the app's later audio queries reach it.
        Robolectric.buildContentProvider(MediaLibrary.class).create("media");
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.TITLE, name);
        v.put(MediaStore.Audio.Media.ARTIST, "歌手");
        v.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Audio.Media.DATA, f.getPath());
        // Duration is in milliseconds; 30000 is a 30 s song.
        v.put(MediaStore.Audio.Media.DURATION, ms);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        return f;
    }

    @Test
    public void recordingInTakesWithBeautyAndFilterEndsInTheEditor() throws Exception {
        Host host = camera("13600000001");
        host.click("btn_beauty");
        host.click("beauty_style_2");
        drag(host, host.find("beauty_bar"), 0f, 0.5f);
        tapOutside(host);
        host.click("btn_filter");
        host.click("langman");
        tapOutside(host);
        // Two 2 s takes. After the first, Next stays disabled because 2000 ms is under the 3 s
        // minimum; the second take brings the total to about 4 s.
        host.click("compose_record_btn");
        time(2000);
        host.click("compose_record_btn");
        assertFalse("under the 3 s minimum", host.find("next").isEnabled());
        host.click("compose_record_btn");
        time(2000);
        host.click("compose_record_btn");
        host.click("next");
        assertTrue(host.waitForScreen(VideoEditerActivity2.class));
        String video = host.top().getIntent().getStringExtra("video");
        // The duration extra must equal the duration TXVideoInfoReader reads back from the made
        // file.
        assertEquals(host.top().getIntent().getIntExtra("duration", 0), TXVideoInfoReader.getInstance().getVideoFileInfo(video).duration);
        String made = read(video);
        // Two parts; the second runs a little past 2 s (Robolectric's clock moves on while Next pulses).
        assertTrue(made, made.split("part=").length == 3 && made.contains("part=2000"));
        // Beauty style 2 with the bar dragged from 0 to half its width is expected to give level
        // 50 in the second slot.
        assertTrue(made, made.contains("aspect=1") && made.contains("beauty=[2, 50, 0, 0]") && !made.contains("filter=none"));
        // The editor also gets a cover image path, and that file must be non-empty.
        assertTrue(new File(host.top().getIntent().getStringExtra("image")).length() > 0);
    }

    @Test
    public void aTakeEndsByItselfAtTenSeconds() {
        Host host = camera("13600000002");
        host.click("compose_record_btn");
        // 12 s of clock passes the 10 s limit, so the take has to stop and open the editor without
        // Next, leaving exactly 10000 ms.
        time(12000);
        assertTrue(host.waitForScreen(VideoEditerActivity2.class));
        assertEquals(10000, TXVideoInfoReader.getInstance().getVideoFileInfo(host.top().getIntent().getStringExtra("video")).duration);
    }

    @Test
    public void serverMusicIsDownloadedThenRecordedWith() throws Exception {
        Host host = camera("13600000003");
        host.click("btn_bgm");
        assertTrue(host.waitForScreen(SelectBgmActivity.class));
        // Waits for at least three server songs. The first click on item 0 downloads it into
        // bpMusic under the files dir, and the second click, once its state reads 使用, selects it.
        final RecyclerView songs = list(host, BGMServiceAdapter.class, 3);
        assertEquals("清晨", ((TextView) item(songs, 0).findViewById(R.id.bgm_item_name)).getText().toString());
        host.click(item(songs, 0));
        final File mp3 = new File(host.app().getFilesDir(), "bpMusic/清晨.mp3");
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                // item is fetched again on each poll, because the holder at position 0 may be
                // rebound while the download state changes.
                return mp3.isFile() && "使用".equals(((TextView) item(songs, 0).findViewById(R.id.bgm_item_state)).getText().toString());
            }
        }));
        host.click(item(songs, 0));
        host.click("comfirm");
        assertTrue(host.waitForScreen(CameraActivity.class));
        assertTrue(host.find("btn_bgm").isSelected());
        assertTrue(read(record(host, 3500)).contains("bgm=" + mp3.getPath()));
    }

    @Test
    public void editingCutsAddsALocalSongAndAFilterThenOpensPublishing() throws Exception {
        // The song is registered before the camera opens so that the local song list finds it.
        File song = song("海边.mp3", 30000);
        Host host = camera("13600000004");
        // The take's real length is read from the file rather than assumed to be 4000, because the
        // recorded length can differ from the clock advance.
        long ms = TXVideoInfoReader.getInstance().getVideoFileInfo(record(host, 4000)).duration;
        drag(host, host.find("cut_progress"), 0f, 0.5f);
        // Dragging the cut bar from 0 to half moves the start to ms/2; with ms = 4000, the label
        // reads from 2000 to 4000 and the file must contain cut=2000-4000.
        assertEquals("已选取 " + TimeUtils.getTimeOfMS(ms / 2) + " - " + TimeUtils.getTimeOfMS(ms), host.text("cut_time"));
        host.click("rb_2");
        // Waits for at least nine filters and picks position 1, which the made file must record as
        // the filter=64x64 line.
        host.click(item(list(host, FilterListAdapter.class, 9), 1));
        host.click("rb_3");
        assertTrue(host.waitForScreen(SelectBgmActivity.class));
        host.clickText("本地歌曲");
        host.click(item(list(host, BGMAdapter.class, 1), 0));
        host.click("comfirm");
        assertTrue(host.waitForScreen(VideoEditerActivity2.class));
        assertTrue(host.text("bgm_name").startsWith("海边.mp3"));
        host.click("btn_done");
        assertTrue(host.waitForScreen(PublishActivity.class));
        String made = read(host.top().getIntent().getStringExtra("video"));
        assertTrue(made, made.contains("cut=" + ms / 2 + "-" + ms) && made.contains("bgm=" + song.getPath()) && made.contains("\nfilter=64x64\n"));
        // From the publish screen, the editer button must lead back to the editor.
        host.click("editer");
        assertTrue(host.waitForScreen(VideoEditerActivity2.class));
    }

    @Test
    public void anAlbumClipOverTenSecondsMustBeCut() throws Exception {
        Host host = camera("13600000010");
        File clip = file("long.mp4", "clip");
        // Reports 15000 ms for the clip's path, over the 10 s limit, so the editor opens on the
        // clip itself with 00:00 - 00:10 selected.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        host.click("video_list");
        host.pick(clip.getPath());
        assertTrue(host.waitForScreen(VideoEditerActivity2.class));
        assertEquals(clip.getPath(), host.top().getIntent().getStringExtra("video"));
        assertEquals("已选取 00:00 - 00:10", host.text("cut_time"));
        drag(host, host.find("cut_progress"), 0.66f, 1f);
        // After the drag across the cut bar, Done is refused with the cut toast and the editor
        // stays on top.
        host.click("btn_done");
        assertEquals("请剪裁视频到10秒内", host.lastToast());
        assertEquals(VideoEditerActivity2.class, host.top().getClass());
    }

    @Test
    public void albumClipsAreReorderedForJoining() throws Exception {
        Host host = camera("13600000005");
        File a = file("a.mp4", "clip a");
        File b = file("b.mp4", "clip b");
        host.click("video_list");
        // Picking two clips opens the join screen instead of the editor.
        host.pick(a.getPath(), b.getPath());
        assertTrue(host.waitForScreen(JoinVideoActivity.class));
        RecyclerView clips = list(host, JoinVideoListAdapter.class, 2);
        // A long-press drag of the first clip onto the second, as the list's touch helper reports it.
        Field helper = clips.getClass().getDeclaredField("mDefaultItemTouchHelper");
        helper.setAccessible(true);
        ((DefaultItemTouchHelper) helper.get(clips)).getOnItemMoveListener().onItemMove(
                clips.findViewHolderForAdapterPosition(0), clips.findViewHolderForAdapterPosition(1));
        host.settle();
        assertEquals("b.mp4", ((TextView) item(clips, 0).findViewById(R.id.join_video_title)).getText().toString());
        assertEquals("a.mp4", ((TextView) item(clips, 1).findViewById(R.id.join_video_title)).getText().toString());
        // Joining is expected to leave a b.jpg thumbnail next to the clips.
        assertTrue(new File(a.getParent(), "b.jpg").isFile());
        host.click("segment_preview");
        assertEquals("选择完成", host.lastToast());
    }

    @Test
    public void aPublishedVideoIsUploadedAndLeadsTheNewestFeed() throws Exception {
        Host host = camera("13600000006");
        record(host, 3500);
        host.click("btn_done");
        assertTrue(host.waitForScreen(PublishActivity.class));
        String video = host.top().getIntent().getStringExtra("video");
        host.type("content", "第一条视频");
        host.click("publish");
        assertTrue(host.waitForScreen(MainActivity.class));
        assertEquals("发布成功", host.lastToast());
        // Once publishing succeeds, the recorded file must be gone.
        assertFalse(new File(video).exists());
        Map<String, Object> uploaded = server.db.table("videos").first("userId", me);
        // The video address in the type 3 dynamic must equal the uploaded row's videoURL.
        assertEquals(uploaded.get("videoURL"), dynamic(3).get("video"));
        assertTrue("a full address the players take", ((String) dynamic(3).get("video")).startsWith(server.url() + "files/"));
        host.clickText("附近");
        // The newest feed must show the new dynamic at position 0.
        RecyclerView feed = list(host, RecommendAdapter.class, 1);
        assertEquals("第一条视频", ((TextView) item(feed, 0).findViewById(R.id.tv_des)).getText().toString());
    }

    @Test
    public void aPictureDynamicNeedsAPicture() throws Exception {
        Host host = camera("13600000007");
        host.click("picture_list");
        assertTrue(host.waitForScreen(PublishImageActivity.class));
        // The picker opened with the screen is cancelled, so no picture is chosen and publishing
        // is refused with a toast.
        host.answerPick(Activity.RESULT_CANCELED, null);
        host.type("input", "两张图");
        host.click("publish");
        assertEquals("请至少选择一张图片", host.lastToast());
        // Tapping item 0 opens the picker again, this time answering with two files.
        host.click(item(list(host, PublishImageAdapter.class, 1), 0));
        host.pick(file("p1.jpg", "jpeg 1").getPath(), file("p2.jpg", "jpeg 2").getPath());
        host.click("publish");
        assertTrue(toast(host, "发布成功"));
        assertTrue(host.waitForScreen(MainActivity.class));
        assertEquals("两张图", dynamic(2).get("content"));
        // The image field holds comma-separated entries, one for each picked file.
        assertEquals(2, ((String) dynamic(2).get("image")).split(",").length);
    }

    @Test
    public void aTextDynamicNeedsText() {
        Host host = camera("13600000008");
        host.click("text_publish");
        assertTrue(host.waitForScreen(PublishContentActivity.class));
        // Input that is only whitespace must keep publish disabled.
        host.type("input", "   ");
        assertFalse(host.find("publish").isEnabled());
        host.type("input", "今天天气不错");
        host.click("publish");
        assertTrue(host.waitForScreen(CameraActivity.class));
        assertEquals("发布成功", host.lastToast());
        // Across the three publish tests, type 1 is a text dynamic, 2 a picture dynamic and 3 a
        // video dynamic.
        assertEquals("今天天气不错", dynamic(1).get("content"));
    }

    @Test
    public void localVideosArePreviewedEditedDeletedAndPublished() throws Exception {
        Host host = camera("13600000009");
        List<String> made = new ArrayList<>();
        // Each pass records a take, backs out of the editor and confirms cancel, so the recorded
        // files stay on disk for the local videos list.
        for (int i = 0; i < 2; i++) {
            made.add(record(host, 3500));
            host.click("back");
            host.clickText("取消");
            assertTrue(host.waitForScreen(CameraActivity.class));
        }
        host.click("back");
        // Tab index 4 is the mine tab named in the class comment.
        host.tab(4);
        host.click("local_video");
        assertTrue(host.waitForScreen(LocalVideosActivity.class));
        RecyclerView videos = list(host, LocalVideoAdapter.class, 2);
        String first = ((TextView) item(videos, 0).findViewById(R.id.local_video_name)).getText().toString();
        // The list order isn't assumed; kept is whichever made file is named in the first item.
        String kept = first.equals(new File(made.get(0)).getName()) ? made.get(0) : made.get(1);
        host.click(text(item(videos, 0), first));
        assertTrue(host.waitForScreen(PreviewVideoActivity.class));
        assertEquals(kept, host.top().getIntent().getStringExtra("video"));
        host.back();
        // Dragging left from 90% to 10% of the item opens its swipe menu, and text then returns
        // the clickable button behind the label.
        host.click(text(drag(host, item(videos, 0), 0.9f, 0.1f), "编辑"));
        assertTrue(host.waitForScreen(VideoEditerActivity2.class));
        assertEquals(kept, host.top().getIntent().getStringExtra("video"));
        host.back();
        host.click(text(drag(host, item(videos, 1), 0.9f, 0.1f), "删除"));
        // Deleting position 1 removes the other video's file and leaves one item in the list.
        assertFalse(new File(made.get(0).equals(kept) ? made.get(1) : made.get(0)).exists());
        assertEquals(1, videos.getAdapter().getItemCount());
        host.click(text(drag(host, item(videos, 0), 0.9f, 0.1f), "发布"));
        assertTrue(host.waitForScreen(PublishActivity.class));
        host.click("publish");
        assertTrue(toast(host, "发布成功"));
        assertTrue(host.waitForScreen(MainActivity.class));
        assertNotNull(dynamic(3));
        // Publishing from local videos must also delete the kept file.
        assertFalse(new File(kept).exists());
    }
}
