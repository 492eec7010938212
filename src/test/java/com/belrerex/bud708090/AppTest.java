/*
 * Gives each test class one in-process BudServer, whose URL the app reads from system properties.
 * Each test gets a new IM process and a review delay of zero, and every Host is ended after the
 * test. startAs stores a login before launching, so the app opens straight onto its main screen.
 */
package com.belrerex.bud708090;

import com.belrerex.bud708090.ui.activity.MainActivity;
import com.tencent.imsdk.ImStore;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import budserver.BudServer;

import static org.junit.Assert.assertTrue;

/**
 * Base of the app's tests: a fresh server replacement (and IM service) for each test class, and a
 * fresh app process for each test, started from its launcher as the device starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BudServer server;

    @BeforeClass
    public static void startServer() {
        server = BudServer.start();
        System.setProperty("bud.base_url", server.url());
        System.setProperty("im.callback_url", server.url() + "im/callback");
        // IM state is cleared together with the new server, so messages from an earlier test class
        // don't show up in this one.
        ImStore.clear();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The operator reviews what is handed in at once, unless a test gives it time. */
    @Before
    public void newProcess() {
        // Reset before every test, because the server is shared by the whole class and a test that
        // set 3600 would otherwise leave it for the next.
        reviewTime(0);
        TIMManager.newProcess();
    }

    @After
    public void endProcess() {
        Host.endAll();
    }

    protected static void reviewTime(int seconds) {
        // The delay is the "seconds" entry of the server's "review" catalog map.
        server.catalog.map("review").put("seconds", seconds);
    }

    /** Starts the app on a device where this registered user logged in before; ends on the main screen. */
    protected Host startAs(int userId, String phone) {
        // The stored login uses the password "123456". The test fails here if launch does not
        // reach MainActivity.
        Seeds.storedLogin(userId, phone, "123456");
        Host host = new Host().launch();
        assertTrue(host.waitForScreen(MainActivity.class));
        return host;
    }
}
