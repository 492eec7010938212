/*
 * Drives the app's activities and services under Robolectric the way the system would on a device,
 * so a test can act through visible views alone. Every step (click, type, key, drag, pick, back)
 * ends in settle(), which runs the main looper. settle() then starts the activities and services
 * the app asked for and tears down finishing screens, passing their results to the screen below.
 * The private stack and callers lists are kept index for index, and the last entry is the screen
 * on top. The finders search only windows that belong to that top screen. dump() and screenshot()
 * report what a test step left on the screen.
 */
package com.belrerex.bud708090;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Android plays it on a device: starts the manifest's launcher activity,
 * starts each activity and service the app asks for, delivers results and back presses, and runs
 * the main looper. It holds no job logic: steps type, click and pick as a person would.
 */
public class Host {

    /** Hosts of the running test, whose screens end with it, as when the app's process ends. */
    static final List<Host> RUNNING = new ArrayList<>();

    /**
     * Each entry is a controller of a live screen, in start order, so the last entry is the screen
     * on top.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Kept at the same index as stack: the intent that started that screen for a result, or null
     * when none is awaited; finishAt() uses it to deliver the result.
     */
    private final List<Intent> callers = new ArrayList<>();
    /** Intents the app started that no activity of this app answers (picker, installer, share). */
    public final List<Intent> external = new ArrayList<>();
    /**
     * Services the app started, in start order; their count also gives each new start its startId.
     */
    public final List<Service> services = new ArrayList<>();
    /**
     * The picker request settle() last saw, held until answerPick() or pick() answers it; null
     * when nothing is waiting.
     */
    private Intent pendingPick;
    /**
     * How many of ShadowDialog's shown dialogs dump() has already looked at, so each one is
     * reported at most once across calls.
     */
    private int dialogsSeen;

    public Host() {
        // Registered so that endAll() can finish this host's screens when the test ends.
        RUNNING.add(this);
    }

    /**
     * The app's process ends: every screen is destroyed, and answers still on their way reach
     * nobody (a dead screen's late callback may fail: the process is gone).
     */
    static void endAll() {
        // Finishes every screen first, so that work still queued finds its screens already
        // destroyed.
        for (Host host : RUNNING) {
            host.finishAll();
        }
        RUNNING.clear();
        // Ten rounds of 30 ms sleep plus a looper idle let late callbacks from other threads run
        // out; their failures are printed rather than thrown.
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable e) {
                System.out.println("[host] after the end: " + e);
            }
        }
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the manifest's launcher activity (then settle() or waitFor... follows it). The
     * person using the device has granted the permissions the app asks for.
     */
    public Host launch() {
        try {
            // Grants exactly the permissions the manifest requests, read back from the app's own
            // package info.
            shadowOf(app()).grantPermissions(app().getPackageManager().getPackageInfo(app().getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // Takes the first resolved launcher activity; the code needs at least one, or get(0)
        // throws.
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app(), found.get(0).activityInfo.name);
        // A null caller means the launcher screen awaits no result.
        startActivity(main, null);
        return this;
    }

    /**
     * The app is closed and opened again in the same process: every screen ends and the
     * launcher activity starts anew; stored preferences stay, as on a device.
     */
    public Host relaunch() {
        finishAll();
        return launch();
    }

    /** Opens a screen of the app on top, as another app or a notification would. */
    public Host open(Intent intent) {
        startActivity(intent, null);
        settle();
        return this;
    }

    public Activity top() {
        // Null once every screen has finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent, Intent caller) {
        try {
            // The intent must name a component, because the class is loaded from that name.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                // The old top is paused before the new screen is built, as on a device; setup()
                // then creates, starts, resumes and shows the new screen.
                stack.get(stack.size() - 1).pause();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            stack.add(c);
            // The caller is added right after the controller so both lists keep the same index.
            callers.add(caller);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, then follows what the app asked for, until nothing is left to do. */
    public void settle() {
        // At most 50 rounds; a round that starts, opens or finishes nothing ends the loop, since
        // no new work can follow from it.
        for (int round = 0; round < 50; round++) {
            // Threads named "SMSSDK-event" are waited for first, so the screens they start are
            // already queued when the queues are read below.
            awaitSdkThreads();
            shadowOf(Looper.getMainLooper()).idle();
            for (View root : roots()) {
                // Runs pending scroll work in every shown window before the queued starts are
                // read.
                computeScroll(root);
            }
            boolean changed = false;
            ShadowActivity.IntentForResult next;
            // Reads every recorded start with its request code, which is below 0 for a start that
            // awaits no result. The plain started-activity queue is popped with it so the two
            // queues stay in step.
            while ((next = shadowOf(app()).getNextStartedActivityForResult()) != null) {
                shadowOf(app()).getNextStartedActivity();
                Intent intent = next.intent;
                // An intent with no component, or one aimed at another package, is only recorded,
                // since no screen of this app answers it.
                if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app().getPackageName())) {
                    if ("com.luck.picture.lib.PICK".equals(intent.getAction())) {
                        pendingPick = intent;
                    }
                    external.add(intent);
                    System.out.println("[host] intent for another app: " + intent);
                    continue;
                }
                // A clear-task start finishes every screen first, so the new screen ends up alone
                // on the stack.
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    finishAll();
                }
                // A caller is kept only for a start that awaits a result: startActivity gives -1,
                // so its caller is null and no result is delivered later.
                startActivity(intent, next.requestCode >= 0 ? intent : null);
                changed = true;
            }
            Intent service;
            while ((service = shadowOf(app()).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            // Walks from the top down, so removing index i does not shift the lower indices still
            // to be checked. For example, if B finishes on top of A, it is removed, its result
            // goes to A, and A is resumed within the same round.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing()) {
                    finishAt(i);
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    /**
     * A frame's scrolling, as the display's frame does before it draws (Robolectric draws no
     * frames): a scroller moves on only there, such as a pager turning to a tab's page.
     */
    private static void computeScroll(View v) {
        // Depth first: the view itself, then each child in order.
        v.computeScroll();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            computeScroll(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * An SDK's callback thread (the SMS service answers on its own thread, and the app starts
     * screens from there) runs to its end before the host looks at what the app asked for.
     */
    private static void awaitSdkThreads() {
        // Waits at most 3 s, polling every 5 ms. It returns as soon as no live thread carries that
        // name, or when interrupted.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            boolean busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.isAlive() && t.getName().equals("SMSSDK-event")) {
                    busy = true;
                }
            }
            if (!busy) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void finishAt(int i) {
        // Controller and caller are removed at the same index so the two lists stay aligned.
        ActivityController<? extends Activity> c = stack.remove(i);
        Intent request = callers.remove(i);
        Activity a = c.get();
        c.pause().stop().destroy();
        // A result is delivered only to a screen that asked for one and only if a screen lies
        // below; it goes to the screen directly beneath, with whatever code and data the finished
        // screen set.
        if (request != null && i > 0) {
            ShadowActivity sa = shadowOf(a);
            shadowOf(stack.get(i - 1).get()).receiveResult(request, sa.getResultCode(), sa.getResultIntent());
        }
        // After the removal, i equals the size only when the removed screen was the top one, so
        // only then does a screen become top and get resumed. Removing B from [A,B,C] leaves C on
        // top untouched.
        if (i == stack.size() && !stack.isEmpty()) {
            stack.get(stack.size() - 1).resume();
        }
    }

    private void finishAll() {
        while (!stack.isEmpty()) {
            // Goes top down, so each screen below is resumed briefly and then finished in its
            // turn.
            finishAt(stack.size() - 1);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // The service is created and then gets onStartCommand with flags 0 and startId equal
            // to its position from 1: the first service gets 1, the second 2.
            services.add(Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1).get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets time pass: the network has ms of real time to answer, and the main looper's clock
     * keeps up with the real time that passed (Robolectric's frames move it on their own too).
     */
    public void waitMs(long ms) {
        long start = System.currentTimeMillis();
        long appStart = android.os.SystemClock.uptimeMillis();
        // Advances in steps of about 10 ms of real time, settling after each step.
        while (System.currentTimeMillis() < start + ms) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
            // The looper is moved on only by real time not already covered by its own clock: if 30
            // ms passed and the looper clock moved 10 ms by itself, it idles 20 ms more. The
            // max(0, ...) keeps a looper that ran ahead from being moved backwards.
            long passed = Math.min(System.currentTimeMillis() - start, ms);
            long appPassed = android.os.SystemClock.uptimeMillis() - appStart;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, passed - appPassed)));
            settle();
        }
    }

    /** Waits (up to 10 s) until the condition holds. */
    public boolean waitFor(Check check) {
        // 500 tries of settle plus about 20 ms make the 10 s. It returns false instead of
        // throwing, so the test decides what a timeout means.
        for (int i = 0; i < 500; i++) {
            settle();
            if (check.ok()) {
                return true;
            }
            waitMs(20);
        }
        return false;
    }

    public interface Check {
        boolean ok();
    }

    /** Waits until the top screen is of the given class. */
    public boolean waitForScreen(final Class<? extends Activity> cls) {
        return waitFor(new Check() {
            @Override
            public boolean ok() {
                // The class must match exactly; a subclass of cls does not count.
                return top() != null && top().getClass() == cls;
            }
        });
    }

    // ---- finding views ----

    /**
     * The top screen's shown windows, each once: its dialogs and popups, the latest first, then
     * the screen itself.
     */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (top() == null) {
            return roots;
        }
        View screen = top().getWindow().getDecorView();
        // Reads the window manager's list of every attached window root through reflection. The
        // list is walked from its end so that the latest window comes first.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = windows.size() - 1; i >= 0; i--) {
            View w = windows.get(i);
            // Keeps only shown windows whose context leads back to the top screen, so a dialog
            // left over from a screen below is skipped.
            if (w != screen && w.isShown() && activityOf(w.getContext()) == top()) {
                roots.add(w);
            }
        }
        roots.add(screen);
        return roots;
    }

    private static Activity activityOf(Context context) {
        // Unwraps wrapper contexts, such as a dialog's themed context, until it reaches an
        // Activity. It gives null when the chain ends at something else.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The shown view with that id; "name#n" aims at the n-th one shown (from 1). */
    public View find(String idName) {
        String name = withoutNth(idName);
        // getIdentifier gives 0 for an unknown name, which is what triggers the lookup among the
        // platform's ids.
        int id = app().getResources().getIdentifier(name, "id", app().getPackageName());
        if (id == 0) {
            // a platform dialog's views (button1, message, ...)
            id = app().getResources().getIdentifier(name, "id", "android");
        }
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            // Roots are searched latest window first, so "#1" prefers a view in a dialog over one
            // on the screen behind it.
            findShown(root, id, found);
        }
        return nthOf(found, idName, "view");
    }

    private static void findShown(View v, int id, List<View> found) {
        // isShown() is false for any view without a parent, so a parentless root is still
        // searched. Any other hidden view is skipped together with its whole subtree.
        if (!v.isShown() && v.getParent() != null) {
            return;
        }
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                findShown(g.getChildAt(i), id, found);
            }
        }
    }

    /** Whether a view with that id is shown. */
    public boolean shown(String idName) {
        try {
            // find() reports a missing view with an AssertionError; here that becomes false, while
            // any other exception still propagates.
            find(idName);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Whether a view with that text is shown. */
    public boolean shownText(String text) {
        try {
            findText(text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The shown view with that text; "text#n" aims at the n-th one shown (from 1). */
    public View findText(String text) {
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            findText(root, withoutNth(text), found);
        }
        return nthOf(found, text, "text");
    }

    /** The n of a "name#n", or 0 when it has none. */
    private static int nth(String name) {
        // "ok#2" gives 2. "ok" gives 0, because lastIndexOf is -1 and the name has no '#'. "a#b"
        // and "x#0" also give 0, so withoutNth() leaves those names whole.
        String n = name.substring(name.lastIndexOf('#') + 1);
        return name.contains("#") && n.matches("[0-9]+") ? Integer.parseInt(n) : 0;
    }

    /** The name of a "name#n" without its "#n". */
    private static String withoutNth(String name) {
        return nth(name) > 0 ? name.substring(0, name.lastIndexOf('#')) : name;
    }

    /** The view a "name#n" aims at among those found (the first when it has no "#n"). */
    private View nthOf(List<View> found, String name, String what) {
        // A name without "#n" counts as n = 1. "save#3" with only two matches fails, and the
        // failure names the top screen.
        int n = Math.max(nth(name), 1);
        if (found.size() < n) {
            throw new AssertionError("no shown " + what + " " + name + " on " + top());
        }
        return found.get(n - 1);
    }

    private static void findText(View v, String text, List<View> found) {
        // Unlike findShown(), this skips every view that isShown() rejects, the root included.
        if (!v.isShown()) {
            return;
        }
        // Only an exact match of the whole text counts; a view that merely contains the text does
        // not.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                findText(g.getChildAt(i), text, found);
            }
        }
    }

    public String text(String idName) {
        // The view found must be a TextView, or the cast fails.
        return ((TextView) find(idName)).getText().toString();
    }

    // ---- steps ----

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        // setText replaces the whole content at once, with no key events; text watchers still run
        // before settle().
        settle();
    }

    public void click(String idName) {
        click(find(idName));
    }

    /** A long press on the view. */
    public void press(String idName) {
        find(idName).performLongClick();
        settle();
    }

    /** The keyboard's action key (search, send, done) on an input, handed on as the keyboard does. */
    public void key(String idName) {
        TextView v = (TextView) find(idName);
        // The action configured in the view's imeOptions is sent; when none is set, DONE is sent
        // instead, which is what the keyboard falls back to.
        int action = v.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        v.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        settle();
    }

    /** Clicks the view as a finger would: a disabled view takes no click. */
    public void click(View v) {
        // A disabled view is only reported; the method returns without settling.
        if (!v.isEnabled()) {
            System.out.println("[host] not enabled: " + v);
            return;
        }
        // A TabHost child without its own click listener is taken for a tab indicator and selects
        // its tab; every other view gets performClick().
        if (v.getParent() instanceof TabHost && !v.hasOnClickListeners()) {
            selectTab((TabHost) v.getParent(), v);
        } else {
            v.performClick();
        }
        settle();
    }

    /**
     * Robolectric's TabHost keeps the tab indicators itself and gives them no tap handling; as
     * TabWidget does on a device, a tap on an indicator selects its tab.
     */
    private static void selectTab(TabHost tabs, View indicator) {
        // Reads the shadow's tab specs by reflection and selects the tab whose indicator is this
        // exact view object.
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(tabs), "tabSpecs");
        for (int i = 0; i < specs.size(); i++) {
            if (shadowOf(specs.get(i)).getIndicatorAsView() == indicator) {
                tabs.setCurrentTab(i);
            }
        }
    }

    public void clickText(String text) {
        View v = findText(text);
        // Climbs to the nearest clickable ancestor, as a touch on the label would reach it. It
        // stops below a TabHost so the indicator gets the click, or at the root, which is then
        // clicked even if it is not clickable.
        while (!v.isClickable() && !(v.getParent() instanceof TabHost) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        click(v);
    }

    /** The view measured and laid out on a full-size screen, so that a list binds its rows. */
    public static <T extends View> T laidOut(T v) {
        // An exact size of 1080 by 1920 px, placed at the origin; only rows that fit that height
        // get bound.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    /** Shows main tab `index` (Robolectric's TabHost keeps the tab views without their click handling). */
    public Host tab(int index) {
        ((TabHost) find("tab_host")).setCurrentTab(index);
        settle();
        return this;
    }

    /** The first shown list, in any window, whose adapter is of that class; null if none. */
    public RecyclerView shownList(Class<?> adapter) {
        for (View root : roots()) {
            RecyclerView found = shownList(root, adapter);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RecyclerView shownList(View v, Class<?> adapter) {
        if (!v.isShown()) {
            return null;
        }
        // isInstance is false for a list with no adapter, so such a list never matches.
        if (v instanceof RecyclerView && adapter.isInstance(((RecyclerView) v).getAdapter())) {
            return (RecyclerView) v;
        }
        // Depth first: the first match in child order wins, and windows are tried latest first.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = shownList(((ViewGroup) v).getChildAt(i), adapter);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** Clicks item i of a list (RecyclerView or AdapterView). */
    public void clickItem(String listId, int i) {
        View list = find(listId);
        if (list instanceof RecyclerView) {
            // The list is laid out first so its view holders exist; item i must be among the rows
            // bound in that 1920 px height.
            click(laidOut((RecyclerView) list).findViewHolderForAdapterPosition(i).itemView);
        } else {
            AdapterView<?> av = (AdapterView<?>) list;
            // getChildAt(i) is the child in place i, so it stands for item i only while the list
            // shows from its first item.
            av.performItemClick(av.getChildAt(i), i, av.getItemIdAtPosition(i));
            settle();
        }
    }

    /**
     * A finger drags on the view from one point to another (in the view's coordinates) in the
     * given number of moves, 10 ms apart, then lifts; a drag of 0 is a tap.
     */
    public void drag(View v, float fromX, float fromY, float toX, float toY, int moves) {
        long t = android.os.SystemClock.uptimeMillis();
        // All events share the down time t and are spaced 10 ms apart. With 4 moves from (0,0) to
        // (100,40), the moves go to (25,10), (50,20), (75,30) and (100,40) at t+10 to t+40, and
        // the lift comes at t+50.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= moves; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / moves, fromY + (toY - fromY) * i / moves, 0));
        }
        // With 0 moves the lift follows the press 10 ms later at the end point.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * (moves + 1), MotionEvent.ACTION_UP, toX, toY, 0));
        settle();
    }

    /**
     * A finger on the screen: it presses at the middle of the view's part on the screen, moves by
     * dx,dy and lifts; the window hands the touch on as a device does, so a list or row around the
     * view may take it.
     */
    public void swipe(View v, float dx, float dy) {
        android.graphics.Rect seen = new android.graphics.Rect();
        // false when no part of the view is on the screen.
        if (!v.getGlobalVisibleRect(seen)) {
            throw new AssertionError("not on the screen: " + v);
        }
        // The touch is sent from the root view, whose coordinates match the on-screen ones used
        // for the centre. It goes in 4 moves, so any view under that point may take it.
        drag(v.getRootView(), seen.exactCenterX(), seen.exactCenterY(), seen.exactCenterX() + dx, seen.exactCenterY() + dy, 4);
    }

    public void back() {
        // A screen that finishes on back is removed by settle(), and its result goes to the screen
        // below.
        top().onBackPressed();
        settle();
    }

    /** Answers the app's pending picture/video pick with the given result intent. */
    public void answerPick(int resultCode, Intent data) {
        if (pendingPick == null) {
            throw new AssertionError("nothing asked for a pick");
        }
        Intent pick = pendingPick;
        pendingPick = null;
        // The answer goes to the current top screen; receiveResult matches the intent to the
        // request code the app used when it started the picker.
        shadowOf(top()).receiveResult(pick, resultCode, data);
        settle();
    }

    /**
     * A person picks these files in the picker: the picked media carry the compressed or cropped
     * path when the app asked for it, as the picker hands them back.
     */
    public void pick(String... paths) {
        if (pendingPick == null) {
            throw new AssertionError("nothing asked for a pick");
        }
        List<LocalMedia> media = new ArrayList<>();
        for (String path : paths) {
            LocalMedia m = new LocalMedia();
            m.setPath(path);
            // The media type comes from the request's "mimeType" extra, 1 when the request has
            // none.
            m.setMimeType(pendingPick.getIntExtra("mimeType", 1));
            // The compressed and cropped paths are simply the picked path itself.
            if (pendingPick.getBooleanExtra("compress", false)) {
                m.setCompressed(true);
                m.setCompressPath(path);
            }
            if (pendingPick.getBooleanExtra("enableCrop", false)) {
                m.setCut(true);
                m.setCutPath(path);
            }
            media.add(m);
        }
        // The result intent is built the way the picker library builds its own answer.
        answerPick(Activity.RESULT_OK, PictureSelector.putIntentResult(media));
    }

    public String lastToast() {
        // The latest toast of the whole test, not only of the last step; null when none was shown.
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    // ---- showing the screen ----

    private String stackNames() {
        StringBuilder b = new StringBuilder("[");
        for (ActivityController<? extends Activity> c : stack) {
            // Screens already finishing but not yet removed are marked, which shows what settle()
            // has not handled yet.
            b.append(c.get().getClass().getSimpleName()).append(c.get().isFinishing() ? "(finishing) " : " ");
        }
        return b.append("]").toString();
    }

    /** The top screen and its shown views with their ids and texts. */
    public String dump() {
        StringBuilder b = new StringBuilder();
        b.append("== ").append(top() == null ? "(no screen)" : top().getClass().getSimpleName());
        b.append("  ").append(stackNames());
        if (lastToast() != null) {
            b.append("   [toast: ").append(lastToast()).append("]");
        }
        b.append('\n');
        for (View root : roots()) {
            dump(root, 1, b);
        }
        // A dialog that came and went within the step (a result dialog's few seconds: its
        // spinner runs the main looper until it closes).
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The counter moves forward across calls, so each dialog is looked at once. A dialog that
        // is no longer showing is reported only at its last entry in the list and only if it still
        // has a window.
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog d = dialogs.get(dialogsSeen);
            if (!d.isShowing() && d.getWindow() != null && dialogs.lastIndexOf(d) == dialogsSeen) {
                b.append("  (shown during the step)\n");
                dump(d.getWindow().getDecorView(), 2, b);
            }
        }
        return b.toString();
    }

    private void dump(View v, int depth, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = null;
        // Ids from resources only: a generated id has no entry name, and the lookup's exception is
        // turned into no id.
        if (v.getId() != View.NO_ID && v.getId() > 0) {
            try {
                id = app().getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = null;
            }
        }
        String text = null;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            text = tv.getText().toString();
            // An empty field shows its hint in parentheses, so empty inputs can still be told
            // apart.
            if (text.isEmpty() && tv.getHint() != null) {
                text = "(" + tv.getHint() + ")";
            }
        }
        // A view with neither id nor text is not printed, and its children keep the same indent.
        boolean show = id != null || (text != null && !text.isEmpty());
        if (show) {
            for (int i = 0; i < depth; i++) {
                b.append("  ");
            }
            b.append(v.getClass().getSimpleName());
            if (id != null) {
                b.append(" #").append(id);
            }
            if (text != null && !text.isEmpty()) {
                b.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            b.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), show ? depth + 1 : depth, b);
            }
        }
    }

    /** Saves the top screen as a PNG (real pixels with -Drobolectric.graphicsMode=NATIVE). */
    public File screenshot(String name) throws Exception {
        View root = top().getWindow().getDecorView();
        // At least 1 by 1, since a bitmap needs a positive size; a root not yet laid out gives a 1
        // by 1 image.
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory; a file with the same name is overwritten.
        File dir = new File("target/shots");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
