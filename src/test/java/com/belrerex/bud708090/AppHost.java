/*
 * Runs the app inside a single JUnit test under Robolectric and drives it with the steps given in
 * system properties, printing the screen after each one. main sets the VM name before JUnitCore
 * runs the test, then turns the result into the exit code. run starts an in-process BudServer only
 * when no server URL is given, and publishes the URL through the system properties the app reads.
 * It then launches one Host and hands each step to doStep. A step that throws is printed and the
 * loop goes on, so one bad step never ends the run.
 */
package com.belrerex.bud708090;

import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import budserver.BudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as a device would, under Robolectric, against the server replacement
 * (or -Dserver=URL). -Dsteps="..." lists what a person does, separated by ';':
 * type:id=text, click:id, text:label (click a view by its text), item:listId=index,
 * tap:id (a finger's tap), swipe:id=dx,dy (a finger's drag from the view's middle), press:id
 * (a long press), key:id (the keyboard's action key on an input), back, relaunch (close the app
 * and open it again), wait:ms, pick:path,path (answer a picture/video pick), smscode:id=phone
 * (type the code the SMS service sent to that phone), location:lng,lat, shot:name (save a PNG).
 * An id or a label may be given as id#n, the n-th shown view with it. The top screen and its
 * windows are printed after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) {
        // Set before the runner loads any app class, so every read of java.vm.name during the run
        // sees "Dalvik".
        System.setProperty("java.vm.name", "Dalvik");
        Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        // Exit status is 0 only when the test passed, so a calling script can tell a failed run
        // apart.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static String prop(String key) {
        String v = System.getProperty(key, "");
        // An unexpanded build placeholder such as "${steps}" counts as not given, like a missing
        // property; any other value is trimmed.
        return v.startsWith("${") ? "" : v.trim();
    }

    @Test
    public void run() throws Exception {
        String url = prop("server");
        BudServer server = null;
        // The server is started here only without -Dserver; server stays null otherwise, so only a
        // server started here is stopped at the end.
        if (url.isEmpty()) {
            server = BudServer.start();
            url = server.url();
        }
        System.setProperty("bud.base_url", url);
        System.setProperty("im.callback_url", url + "im/callback");
        System.out.println("[host] server " + url);
        Host host = new Host();
        host.launch();
        System.out.println(host.dump());
        // A second dump after 1.5 s shows what launch-time work put on screen once it has had time
        // to finish.
        host.waitMs(1500);
        System.out.println(host.dump());
        // Empty segments, from a trailing ';' or from no steps at all, are skipped.
        for (String step : prop("steps").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            // Any Throwable is caught and at most eight stack frames are printed; later steps
            // still run against whatever screen is left.
            try {
                doStep(host, step);
            } catch (Throwable e) {
                System.out.println("[host] step failed: " + e);
                StackTraceElement[] trace = e.getStackTrace();
                for (int i = 0; i < Math.min(8, trace.length); i++) {
                    System.out.println("[host]     at " + trace[i]);
                }
            }
            host.waitMs(300);
            System.out.println(host.dump());
        }
        if (server != null) {
            server.stop();
        }
    }

    private static void doStep(Host host, String step) throws Exception {
        // Only the first ':' splits verb from argument, and only the first '=' splits key from
        // value, so "type:input=a=b" types "a=b" into input. text, wait, pick, location and shot
        // use the whole argument instead.
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        String key = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
        if (verb.equals("type")) {
            host.type(key, value);
        } else if (verb.equals("click")) {
            host.click(key);
        } else if (verb.equals("text")) {
            host.clickText(arg);
        } else if (verb.equals("item")) {
            host.clickItem(key, Integer.parseInt(value));
        } else if (verb.equals("swipe") || verb.equals("tap")) {
            // tap is a swipe with no distance. "swipe:list=0,-300" drags 300 px up from the middle
            // of the view.
            String[] d = value.isEmpty() ? new String[]{"0", "0"} : value.split(",");
            host.swipe(host.find(key), Float.parseFloat(d[0]), Float.parseFloat(d[1]));
        } else if (verb.equals("press")) {
            host.press(key);
        } else if (verb.equals("key")) {
            host.key(key);
        } else if (verb.equals("back")) {
            host.back();
        } else if (verb.equals("relaunch")) {
            host.relaunch();
        } else if (verb.equals("wait")) {
            host.waitMs(Long.parseLong(arg));
        } else if (verb.equals("pick")) {
            host.pick(arg.split(","));
        } else if (verb.equals("smscode")) {
            // The typed code is the one the SMS SDK recorded last for that phone.
            host.type(key, cn.smssdk.SMSSDK.lastCode(value));
        } else if (verb.equals("location")) {
            String[] ll = arg.split(",");
            // A GPS fix built from "lng,lat" in that order and stamped with the current time,
            // delivered to the app through Robolectric's LocationManager shadow.
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLongitude(Double.parseDouble(ll[0]));
            location.setLatitude(Double.parseDouble(ll[1]));
            location.setTime(System.currentTimeMillis());
            LocationManager lm = (LocationManager) host.app().getSystemService(android.content.Context.LOCATION_SERVICE);
            shadowOf(lm).simulateLocation(location);
        } else if (verb.equals("shot")) {
            System.out.println("[host] screenshot " + host.screenshot(arg).getAbsolutePath());
        } else {
            // Unknown verbs throw, and the run loop reports them as a failed step.
            throw new IllegalArgumentException("unknown step " + step);
        }
    }
}
