/*
 * Checks a cold start with no stored login. The first activity is the splash screen, which then
 * hands over to the SMS login screen. There the phone field, the get-code button and the agreement
 * must all be present by id.
 */
package com.belrerex.bud708090;

import com.belrerex.bud708090.ui.activity.LoginActivity2;
import com.belrerex.bud708090.ui.activity.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The program's start: the launcher screen routes a new user to the login screen.
 */
public class StartTest extends AppTest {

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
