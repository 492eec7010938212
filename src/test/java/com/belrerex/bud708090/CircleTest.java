/*
 * Drives the circle screens through Host against the class's BudServer, seeding users, circles,
 * members, questions and chat rows straight into its tables. Every test starts with the circles
 * table emptied, and users get phones from a counter shared by the whole class. Lists are found by
 * their adapter class and awaited until they hold an expected count, and items are read after
 * Host.laidOut. The review time in force when a circle is handed in decides whether it passes at
 * once or waits.
 */
package com.belrerex.bud708090;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belrerex.bud708090.adapter.CircleAdapter;
import com.belrerex.bud708090.adapter.CircleChatAdapter;
import com.belrerex.bud708090.adapter.CircleListAdapter;
import com.belrerex.bud708090.adapter.DynamicListAdapter2;
import com.belrerex.bud708090.adapter.MoreCircleAdapter;
import com.belrerex.bud708090.adapter.MyCircleAdapter;
import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.ui.activity.CircleEditerActivity;
import com.belrerex.bud708090.ui.activity.CircleHomeActivity2;
import com.belrerex.bud708090.ui.activity.CircleListActivity;
import com.belrerex.bud708090.ui.activity.CreateCircleActivity;
import com.belrerex.bud708090.ui.activity.MyCircleActivity;
import com.belrerex.bud708090.ui.activity.SearchUserActivity;
import com.belrerex.bud708090.ui.activity.UserHomeActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import budserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Circles: the circle tab, more circles and search, creating and editing a circle, a circle's
 * home with joining and leaving, its dynamics, chat and members, and my circles.
 */
public class CircleTest extends AppTest {

    /**
     * Static and never reset, so phones stay unique across the class: the first user gets
     * "13600000001", the twelfth "13600000012".
     */
    private static int phones = 0;

    /** Each test starts with no circles on the server, so the lists show only its own. */
    @Before
    public void noCircles() {
        // Only circles rows are removed; circleUsers, circleProblems, dynamics and users from
        // earlier tests stay.
        for (Map<String, Object> c : server.db.table("circles").all()) {
            server.db.table("circles").remove(Db.id(c));
        }
    }

    private int user(String name) {
        return Seeds.user(server, "1360000" + String.format("%04d", ++phones), name, 1);
    }

    private Host start(int id) {
        return startAs(id, server.db.users.get(id).get("phoneNumber").toString());
    }

    /** The app's process ends and starts again with another user logged in on the device. */
    private Host restartAs(int id) {
        Host.endAll();
        TIMManager.newProcess();
        return start(id);
    }

    /**
     * A circle handed in for review, its creator a member; with a question when answers are given.
     * The operator passes it at once, refuses it when its name holds a refused word ("广告"), and
     * lets it wait while a test gives the review time.
     */
    private int circle(int owner, String name, String... qa) {
        // Seeds.reviewed hands the row in under the review time in force at that moment. The logo
        // "files/" + name + ".png" is what the edit test checks is kept.
        int c = Seeds.reviewed(server, "circles", Db.row("name", name, "logo", "files/" + name + ".png",
                "brief", name + "简介", "explain", name + "说明", "userId", owner, "createTime", Db.now()));
        join(c, owner);
        for (int i = 0; i < qa.length; i++) {
            // qa[0] is the question (type 0), and only qa[1], the first answer, gets type 1, the
            // right one. For example, "一加一?", "二", "三", "四" makes "二" right.
            server.db.table("circleProblems").insert(Db.row("circleId", c, "type", i == 1 ? 1 : 0, "content", qa[i]));
        }
        return c;
    }

    private void join(int circleId, int userId) {
        server.db.table("circleUsers").insert(Db.row("circleId", circleId, "userId", userId));
    }

    /** The shown list whose adapter is of that class, once it has n items. */
    private RecyclerView list(final Host host, final Class<?> adapter, final int n) {
        // A one-element array lets the anonymous Check hand back the list it found.
        final RecyclerView[] found = new RecyclerView[1];
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                // Looked up on every poll, since the screen can change while waiting.
                found[0] = host.shownList(adapter);
                return found[0] != null && found[0].getAdapter().getItemCount() == n;
            }
        }));
        return found[0];
    }

    /** A view (by id name) of the item at that position, laid out on a full-size screen. */
    private View in(Host host, RecyclerView list, int position, String id) {
        // Settles pending work before reading. The id name is resolved through the app's
        // resources, and a null id returns the whole item view.
        host.settle();
        View item = Host.laidOut(list).findViewHolderForAdapterPosition(position).itemView;
        return id == null ? item : item.findViewById(host.app().getResources().getIdentifier(id, "id", host.app().getPackageName()));
    }

    private String text(Host host, RecyclerView list, int position, String id) {
        return ((TextView) in(host, list, position, id)).getText().toString();
    }

    /** From the circle tab through more circles to the home of the newest circle. */
    private Host home(Host host) {
        host.tab(2);
        host.click("more_circle");
        assertTrue(host.waitForScreen(CircleListActivity.class));
        // Expects as many items as circles with status 1, that is, passed ones; item 0 is the
        // newest, as 足球 is ahead of 篮球 in the listing test.
        host.click(in(host, list(host, MoreCircleAdapter.class, server.db.table("circles").where("status", 1).size()), 0, null));
        assertTrue(host.waitForScreen(CircleHomeActivity2.class));
        return host;
    }

    private boolean toast(final Host host, final String text) {
        return host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return text.equals(host.lastToast());
            }
        });
    }

    private boolean rows(Host host, final String table, final String column, final Object value, final int n) {
        return host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                // Waits until exactly n rows of the table have column equal to value.
                return server.db.table(table).where(column, value).size() == n;
            }
        });
    }

    private File picture() throws Exception {
        // A small temporary .png file handed to the app's picture pick.
        File f = File.createTempFile("pic", ".png");
        java.nio.file.Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        return f;
    }

    @Test
    public void circleTabShowsMyCirclesMembersAndRandomCircles() {
        int me = user("我");
        int friend = user("圈友");
        // me joins friend's 摄影, so the tab lists friend as a member (name 圈友, title 摄影) and two
        // circles in the random list.
        join(circle(friend, "摄影"), me);
        circle(user("别人"), "登山");
        Host host = start(me).tab(2);
        RecyclerView members = list(host, CircleAdapter.class, 1);
        assertEquals("圈友", text(host, members, 0, "name"));
        assertEquals("摄影", text(host, members, 0, "title"));
        list(host, CircleListAdapter.class, 2);
        host.click("search_layout");
        assertTrue(host.waitForScreen(SearchUserActivity.class));
        host.back();
        // more_circle, filter and create_layout each open CircleListActivity.
        for (String id : new String[]{"more_circle", "filter", "create_layout"}) {
            host.click(id);
            assertTrue(host.waitForScreen(CircleListActivity.class));
            host.back();
        }
    }

    @Test
    public void moreCirclesListPassedOnesAndSearchByName() {
        int owner = user("圈主");
        circle(owner, "篮球");
        circle(owner, "足球");
        // From here on circles wait for review, so 审核中的球 is not listed: more circles shows 2,
        // newest (足球) first.
        reviewTime(3600);
        circle(owner, "审核中的球");
        Host host = start(user("找圈子")).tab(2);
        host.click("more_circle");
        RecyclerView rv = list(host, MoreCircleAdapter.class, 2);
        assertEquals("足球", text(host, rv, 0, "name"));
        EditText search = (EditText) host.find("et_search");
        // Search runs on the keyboard's search action: "篮" matches only 篮球 and "排球" matches
        // nothing. Clearing the text brings both back without an action.
        search.setText("篮");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        rv = list(host, MoreCircleAdapter.class, 1);
        assertEquals("篮球", text(host, rv, 0, "name"));
        search.setText("排球");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        list(host, MoreCircleAdapter.class, 0);
        search.setText("");
        list(host, MoreCircleAdapter.class, 2);
    }

    @Test
    public void createCirclesJoinedByAnsweringOrByAnyoneThatWaitForReview() throws Exception {
        // Both circles made here stay at status 0 (waiting) for the whole test.
        reviewTime(3600);
        int me = user("创建者");
        Host host = start(me).tab(2);
        host.click("more_circle");
        host.click("create");
        assertTrue(host.waitForScreen(CreateCircleActivity.class));
        host.type("name", "读书会");
        host.type("introduction", "一起读书");
        // confirm stays disabled until the description is typed as well.
        assertFalse(host.find("confirm").isEnabled());
        host.type("description", "每周一本");
        host.click("confirm");
        // Without a logo the circle is refused with "请添加圈子标识!".
        assertTrue(toast(host, "请添加圈子标识!"));
        host.click("image");
        host.pick(picture().getPath());
        host.click("join_question");
        host.click("confirm");
        host.type("question", "最爱的书?");
        host.click("confirm");
        // A question without answers is refused, then answers with none chosen; im_answer2 marks
        // 水浒传 as right.
        assertTrue(toast(host, "问题或答案还没设置"));
        host.type("et_answer1", "红楼梦");
        host.type("et_answer2", "水浒传");
        host.type("et_answer3", "西游记");
        host.click("confirm");
        assertTrue(toast(host, "请选择一个正确答案"));
        host.click("im_answer2");
        host.click("confirm");
        assertTrue(host.waitForScreen(CircleListActivity.class));
        Map<String, Object> c = server.db.table("circles").first("name", "读书会");
        assertEquals(0, c.get("status"));
        assertEquals(me, c.get("userId"));
        assertEquals("每周一本", c.get("explain"));
        assertTrue(((String) c.get("logo")).startsWith("files/"));
        List<Map<String, Object>> problems = server.db.table("circleProblems").where("circleId", Db.id(c));
        assertEquals("最爱的书?", problems.get(0).get("content"));
        // Stored as the question plus three answers, four rows, with type 1 only on 水浒传.
        assertEquals(4, problems.size());
        for (Map<String, Object> p : problems) {
            assertEquals(p.get("content").equals("水浒传") ? 1 : 0, p.get("type"));
        }
        host.click("create");
        host.type("name", "跑团");
        host.type("introduction", "晨跑");
        host.type("description", "谁都能来");
        host.click("image");
        host.pick(picture().getPath());
        host.click("confirm");
        assertTrue(host.waitForScreen(CircleListActivity.class));
        // A circle made without join_question gets no problems rows.
        assertTrue(server.db.table("circleProblems").where("circleId", Db.id(server.db.table("circles").first("name", "跑团"))).isEmpty());
        // Asks the app's network service directly: both circles are in review, and the second
        // still has status 0.
        List<Circle> review = NetManager.service().getReviewCircle().execute().body();
        assertEquals(2, review.size());
        assertEquals(0, review.get(1).getStatus());
        // More circles lists none, since neither has passed.
        list(host, MoreCircleAdapter.class, 0);
    }

    @Test
    public void editMyCircleWithAndWithoutANewLogo() throws Exception {
        int me = user("圈主");
        final int c = circle(me, "旧名字");
        final Host host = start(me).tab(4);
        host.click("my_circle");
        assertTrue(host.waitForScreen(MyCircleActivity.class));
        host.click(in(host, list(host, MyCircleAdapter.class, 1), 0, "editer"));
        assertTrue(host.waitForScreen(CircleEditerActivity.class));
        assertEquals("旧名字", host.text("name"));
        host.type("name", "新名字");
        // The review time is raised after typing but before confirm, so the edit waits: the name
        // changes, the logo is kept, and the row shows "审核中".
        reviewTime(3600);
        host.click("confirm");
        assertTrue(toast(host, "修改成功,等待审核"));
        assertTrue(host.waitForScreen(MyCircleActivity.class));
        assertEquals("新名字", server.db.table("circles").get(c).get("name"));
        assertEquals("files/旧名字.png", server.db.table("circles").get(c).get("logo"));
        final RecyclerView waiting = list(host, MyCircleAdapter.class, 1);
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return "审核中".equals(text(host, waiting, 0, "review_state"));
            }
        }));
        // With the review time back at 0, reopening shows the new name with its editer button
        // again.
        reviewTime(0);
        host.back();
        host.click("my_circle");
        final RecyclerView rv = list(host, MyCircleAdapter.class, 1);
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return "新名字".equals(text(host, rv, 0, "name")) && in(host, rv, 0, "editer").isShown();
            }
        }));
        host.click(in(host, rv, 0, "editer"));
        assertTrue(host.waitForScreen(CircleEditerActivity.class));
        // A second edit with a new picture replaces "files/旧名字.png" and keeps the name.
        host.click("image");
        host.pick(picture().getPath());
        host.click("confirm");
        assertTrue(host.waitForScreen(MyCircleActivity.class));
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return !"files/旧名字.png".equals(server.db.table("circles").get(c).get("logo"));
            }
        }));
        assertEquals("新名字", server.db.table("circles").get(c).get("name"));
    }

    @Test
    public void joinACircleByAnsweringItsQuestionThenLeaveIt() {
        // Answers 二 (right), 三 and 四 show in that order, 二 in et_answer1.
        int c = circle(user("出题人"), "猜谜", "一加一?", "二", "三", "四");
        int me = user("答题人");
        Host host = home(start(me));
        assertEquals("猜谜", host.text("circle_name"));
        assertEquals("+加入", host.text("join"));
        host.click("join");
        assertEquals("二", host.text("et_answer1"));
        // im_answer2 is 三, a wrong answer, so joining is refused.
        host.click("im_answer2");
        host.click("confirm");
        assertTrue(toast(host, "回答错误, 不能加入该圈子"));
        host.click("join");
        host.click("im_answer1");
        host.click("confirm");
        assertTrue(toast(host, "加入成功"));
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return "已加入".equals(host.text("join"));
            }
        }));
        // Two members: the creator and me.
        assertEquals("2", host.text("user_count"));
        // Pressing join while joined asks to leave; confirming leaves, returns to the circle list,
        // and leaves only the creator.
        host.click("join");
        host.click("confirm");
        assertTrue(toast(host, "退出成功"));
        assertTrue(host.waitForScreen(CircleListActivity.class));
        assertEquals(1, server.db.table("circleUsers").where("circleId", c).size());
    }

    @Test
    public void joinAnOpenCircleAndLikeOneOfItsDynamics() {
        int friend = user("发动态");
        int c = circle(friend, "跑步");
        // A dynamic by a non-member stays out of the circle's list, which holds just friend's one.
        server.db.table("dynamics").insert(Db.row("userId", user("圈外人"), "type", 1, "content", "圈外动态", "createTime", Db.now()));
        // The inserted row's id is kept so the like can be checked by dynamicId.
        int d = Db.id(server.db.table("dynamics").insert(Db.row("userId", friend, "type", 1, "content", "今天跑了十公里",
                "createTime", Db.now())));
        Host host = home(start(user("点赞者")));
        host.click("join");
        assertTrue(toast(host, "加入成功"));
        assertTrue(rows(host, "circleUsers", "circleId", c, 2));
        host.clickText("圈子动态");
        RecyclerView rv = list(host, DynamicListAdapter2.class, 1);
        assertEquals("今天跑了十公里", text(host, rv, 0, "content"));
        host.click(in(host, rv, 0, "iv_praise"));
        assertTrue(rows(host, "likes", "dynamicId", d, 1));
    }

    @Test
    public void circleChatSendsTextAndPictureTheOtherMemberSeesThemOlderPagesByPull() throws Exception {
        int friend = user("老成员");
        int c = circle(friend, "聊天圈");
        // Eleven old messages, 旧1 to 旧11, all by friend.
        for (int i = 1; i <= 11; i++) {
            server.db.table("circleConversations").insert(Db.row("circleId", c, "userId", friend, "content", "旧" + i, "createTime", Db.now()));
        }
        int me = user("新成员");
        join(c, me);
        Host host = home(start(me));
        host.clickText("圈子群聊");
        // The first page shows the latest ten, oldest first (旧2 to 旧11); pulling down at the top
        // adds 旧1 at position 0.
        RecyclerView rv = list(host, CircleChatAdapter.class, 10);
        assertEquals("旧2", text(host, rv, 0, "content"));
        assertEquals("旧11", text(host, rv, 9, "content"));
        rv.scrollToPosition(0);
        pull(host, (ViewGroup) host.find("swf"));
        rv = list(host, CircleChatAdapter.class, 11);
        assertEquals("旧1", text(host, rv, 0, "content"));
        host.type("input", "大家好");
        host.click("send");
        assertTrue(rows(host, "circleConversations", "userId", me, 1));
        host.click("picture");
        host.pick(picture().getPath());
        assertTrue(rows(host, "circleConversations", "userId", me, 2));
        // friend then opens the chat on a fresh process; the ten latest end with me's text at
        // position 8 and picture at 9.
        host = home(restartAs(friend));
        host.clickText("圈子群聊");
        rv = list(host, CircleChatAdapter.class, 10);
        assertEquals("大家好", text(host, rv, 8, "content"));
        assertEquals("新成员", text(host, rv, 8, "name"));
        assertTrue(in(host, rv, 9, "picture").isShown());
    }

    /**
     * Pulls the list down as a finger does. Robolectric draws no frames, so the spinner's
     * animation that the pull starts is ended here as the screen's next frames would end it.
     */
    private void pull(Host host, ViewGroup v) throws Exception {
        // Finger down at y = 10, then ten moves 80 px apart down to y = 810, lifted there 120 ms
        // after the start.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, 10 + 80 * i, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 810, 0));
        // View.onAnimationEnd is not public, so it is called by reflection on each child that
        // holds an animation.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i).getAnimation() != null) {
                end.invoke(v.getChildAt(i));
            }
        }
        host.settle();
    }

    @Test
    public void circleMembersListOpensAMembersPage() {
        int owner = user("群主");
        int c = circle(owner, "钓鱼");
        int me = user("成员");
        join(c, me);
        Host host = home(start(me));
        // Two members, owner first.
        RecyclerView rv = list(host, CircleAdapter.class, 2);
        assertEquals("群主", text(host, rv, 0, "name"));
        host.click(in(host, rv, 0, "photo"));
        assertTrue(host.waitForScreen(UserHomeActivity.class));
        assertEquals(owner, host.top().getIntent().getIntExtra("userId", -1));
    }

    @Test
    public void circleMembersBeyondTheFirstPageLoadAtTheListsEnd() {
        int c = circle(user("群主"), "跑步");
        int me = user("成员");
        join(c, me);
        for (int i = 0; i < 10; i++) {
            join(c, user("跑友" + i));
        }
        Host host = home(start(me));
        // Twelve members (owner, me and ten runners) with ten on the first page; four 300 px
        // upward drags reach the list's end and load the last two.
        RecyclerView rv = list(host, CircleAdapter.class, 10);
        for (int i = 0; i < 4; i++) {
            host.swipe(rv, 0, -300);
        }
        list(host, CircleAdapter.class, 12);
    }

    @Test
    public void myCirclesShowCreatedOnesWithTheirReviewStateAndJoinedOnes() {
        int me = user("我的圈子");
        // "广告圈" holds the refused word and ends "审核未通过", "已通过" passes, and "待审核", handed in after
        // the review time is raised, waits.
        circle(me, "广告圈");
        circle(me, "已通过");
        join(circle(user("别人的"), "别人的圈"), me);
        reviewTime(3600);
        circle(me, "待审核");
        final Host host = start(me).tab(4);
        host.click("my_circle");
        assertTrue(host.waitForScreen(MyCircleActivity.class));
        RecyclerView rv = list(host, MyCircleAdapter.class, 3);
        // Three created circles, newest first: 待审核 ("审核中"), 广告圈 ("审核未通过"), then 已通过 with its
        // editer button shown; the joined circle is not among them.
        assertEquals("审核中", text(host, rv, 0, "review_state"));
        assertEquals("审核未通过", text(host, rv, 1, "review_state"));
        assertEquals("已通过", text(host, rv, 2, "name"));
        assertTrue(in(host, rv, 2, "editer").isShown());
        // With the review time back at 0, the list reloaded after back shows 待审核 at row 1 without
        // a review state.
        reviewTime(0);
        host.click(in(host, rv, 2, null));
        assertTrue(host.waitForScreen(CircleHomeActivity2.class));
        host.back();
        final RecyclerView again = list(host, MyCircleAdapter.class, 3);
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return "待审核".equals(text(host, again, 1, "name"));
            }
        }));
        assertFalse(in(host, again, 1, "review_state").isShown());
        // The "我加入的" tab lists joined circles through MoreCircleAdapter: only 别人的圈.
        host.clickText("我加入的");
        assertEquals("别人的圈", text(host, list(host, MoreCircleAdapter.class, 1), 0, "name"));
    }
}
