package com.belrerex.bud708090;

import com.belrerex.bud708090.ui.activity.LoginActivity2;
import com.belrerex.bud708090.ui.activity.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import budserver.BudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The program's start: the launcher screen routes a new user to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static BudServer server;

    @BeforeClass
    public static void startServer() {
        server = BudServer.start();
        System.setProperty("bud.base_url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void splashWithoutUserOpensLogin() {
        Host host = new Host().launch();
        assertEquals(SplashActivity.class, host.top().getClass());
        assertTrue(host.waitForScreen(LoginActivity2.class));
        host.find("phone_number");
        host.find("get_code");
        host.find("agreement");
    }
}
