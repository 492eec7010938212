/*
 * Account flows are driven end to end against the server inherited from AppTest. Each test seeds
 * users with Seeds and starts or opens screens through Host. It types into and clicks views by
 * their id names. It then checks which activity is on top, what reached the server's tables, and
 * what the app stored in shared preferences. SMS codes are read back with SMSSDK.lastCode, and
 * Host.waitFor polls a Check until it holds, so network replies are awaited rather than timed.
 * Session expiry is simulated with server.forgetSessions.
 */
package com.belrerex.bud708090;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.belrerex.bud708090.presenter.impl.LoginPresenter;
import com.belrerex.bud708090.ui.activity.AgreementActivity;
import com.belrerex.bud708090.ui.activity.ForgetActivity;
import com.belrerex.bud708090.ui.activity.ForgetActivity3;
import com.belrerex.bud708090.ui.activity.LoginActivity2;
import com.belrerex.bud708090.ui.activity.MainActivity;
import com.belrerex.bud708090.ui.activity.RegisterActivity2;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.view.LoginView;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import budserver.Db;
import cn.smssdk.SMSSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Accounts: SMS login, registering, the silent login at start, session expiry, the IM login,
 * password reset and the agreement.
 */
public class AccountTest extends AppTest {

    /**
     * Launches the app with no stored login and fails the test unless the SMS login screen comes
     * up.
     */
    private Host toLogin() {
        Host host = new Host().launch();
        assertTrue(host.waitForScreen(LoginActivity2.class));
        return host;
    }

    /**
     * Fills the login form with the phone and the code issued for it; nothing is submitted here.
     */
    private void smsCode(Host host, String phone) {
        host.type("phone_number", phone);
        host.click("get_code");
        // The pause gives the code request time to be handled before lastCode reads the issued
        // code.
        host.waitMs(200);
        host.type("code", SMSSDK.lastCode(phone));
    }

    @Test
    public void registeredPhoneLogsInWithSmsCode() {
        Seeds.user(server, "13900000001", "阿花", 0);
        Host host = toLogin();
        smsCode(host, "13900000001");
        host.click("login");
        assertTrue(host.waitForScreen(MainActivity.class));
        // A successful login leaves the phone in shared preferences under userPhone.
        assertEquals("13900000001", SPUtils.getSP(host.app(), "userPhone", ""));
    }

    @Test
    public void wrongOrEmptyCodeIsRefused() {
        Seeds.user(server, "13900000002", "阿草", 0);
        Host host = toLogin();
        host.type("phone_number", "13900000002");
        host.click("get_code");
        // With the code field empty the login button must stay disabled, so an empty code is never
        // sent.
        host.type("code", "");
        assertFalse(host.find("login").isEnabled());
        String right = SMSSDK.lastCode("13900000002");
        // Any code other than the issued one is wrong: if the server issued 1111 the test sends
        // 2222, otherwise 1111, so the two never match.
        host.type("code", right.equals("1111") ? "2222" : "1111");
        host.click("login");
        host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return "校验的验证码错误".equals(host.lastToast());
            }
        });
        assertEquals("校验的验证码错误", host.lastToast());
        // Waiting 1.5 s after the toast checks that the app does not move on later; the login
        // screen must still be on top.
        host.waitMs(1500);
        assertEquals(LoginActivity2.class, host.top().getClass());
    }

    @Test
    public void newPhoneRegistersAndLogsIn() throws Exception {
        Host host = toLogin();
        // Kept so that, after registering, the test can check that this screen was finished and
        // not left under the main screen.
        Activity login = host.top();
        smsCode(host, "13900000003");
        host.click("login");
        assertTrue(host.waitForScreen(RegisterActivity2.class));
        host.type("name", "小明");
        // The birth date asserted later, 1949-12-31, matches digits seven to fourteen of this
        // number, 19491231.
        host.type("id_card", "11010519491231002X");
        assertFalse("no picture yet", host.find("register").isEnabled());
        // The photo comes from the gallery option of the photo sheet and the picked temp file;
        // only after that may register enable.
        host.click("photo");
        host.clickText("从相册选择");
        host.pick(picture().getPath());
        assertTrue(host.find("register").isEnabled());
        host.click("register");
        assertTrue(host.waitForScreen(MainActivity.class));
        assertTrue("no login screen left under the main screen", login.isFinishing());
        // The server row for the new phone must hold what the form sent, and its id must equal the
        // userId the app stored.
        Map<String, Object> user = server.db.users.first("phoneNumber", "13900000003");
        assertEquals("小明", user.get("userName"));
        assertEquals(0, user.get("sex"));
        assertEquals("1949-12-31", user.get("dateBrith"));
        assertNotNull(user.get("image"));
        assertEquals(Db.id(user), SPUtils.getSP(host.app(), "userId", -1));
    }

    /**
     * Writes seven bytes to a new temp file with a .png name, enough for the picker to accept as a
     * photo.
     */
    static File picture() throws Exception {
        File f = File.createTempFile("face", ".png");
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        out.close();
        return f;
    }

    @Test
    public void storedUserLogsInSilentlyAndFirstStartReportsChannel() {
        int id = Seeds.user(server, "13900000004", "老王", 1);
        // The seeded user starts from a stored login, and the main screen, not the login screen,
        // must be on top.
        Host host = startAs(id, "13900000004");
        assertEquals(MainActivity.class, host.top().getClass());
        // Setting first_start_app back to true makes the next launch count as a first start, which
        // must add exactly one row to sources.
        SPUtils.setSP(host.app(), "first_start_app", true);
        // Counting rows before the second launch lets the new row be found by index: with before =
        // 3 the report is row 3, zero-based.
        int before = server.db.table("sources").all().size();
        Host again = new Host().launch();
        again.waitForScreen(MainActivity.class);
        assertEquals(before + 1, server.db.table("sources").all().size());
        assertEquals("official", server.db.table("sources").all().get(before).get("source"));
        // The flag must be false after the report; the default of true means a missing key would
        // also fail this check.
        assertFalse(SPUtils.getSP(host.app(), "first_start_app", true));
    }

    @Test
    public void wrongStoredPasswordGoesToLogin() {
        int id = Seeds.user(server, "13900000005", "小李", 1);
        // The stored password does not match, so the silent login at launch is refused and the app
        // falls back to the login screen.
        Seeds.storedLogin(id, "13900000005", "000000");
        Host host = new Host().launch();
        assertTrue(host.waitForScreen(LoginActivity2.class));
    }

    /**
     * Starts a stored login plus one other user, then waits until the refresh view shows, so a
     * refresh can be triggered.
     */
    private Host loggedInWithCards(String phone) {
        int id = Seeds.user(server, phone, "小赵", 1);
        // The second phone keeps digits one to nine of the first and ends in 9: 13900000006 gives
        // 1 + 390000000 + 9 = 13900000009.
        Seeds.user(server, "1" + phone.substring(1, 10) + "9", "卡片", 0);
        Host host = startAs(id, phone);
        host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return host.shown("refresh");
            }
        });
        return host;
    }

    @Test
    public void expiredSessionLogsInAgain() {
        final Host host = loggedInWithCards("13900000006");
        // Read before sessions are dropped, so the check below can count this user's new sessions.
        final int id = SPUtils.getSP(host.app(), "userId", -1);
        // the stored password is the one sent again, not the one new logins use
        server.db.users.first("phoneNumber", "13900000006").put("password", "abcdef");
        SPUtils.setSP(host.app(), "userPassword", "abcdef");
        // Dropping all server sessions makes the next request fail as expired, which must trigger
        // a login with the stored phone and password.
        server.forgetSessions();
        host.click("refresh");
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                // One new session for this user shows the app logged in again, and the main screen
                // must still be on top.
                return server.sessionsOf(id) == 1;
            }
        }));
        assertEquals(MainActivity.class, host.top().getClass());
    }

    @Test
    public void expiredSessionThatCantLogInOpensLogin() {
        Host host = loggedInWithCards("13900000007");
        server.forgetSessions();
        // The password changes after sessions are dropped, so the login with the stored password
        // is refused and the login screen opens.
        server.db.users.first("phoneNumber", "13900000007").put("password", "654321");
        host.click("refresh");
        assertTrue(host.waitForScreen(LoginActivity2.class));
    }

    @Test
    public void imLoginAfterForcedOffline() {
        int id = Seeds.user(server, "13900000008", "小孙", 1);
        Host host = toLogin();
        final LoginActivity2 screen = (LoginActivity2) host.top();
        // Marking this user's IM account offline first makes the presenter report a forced
        // offline: the dialog must show that message and no IM user may stay logged in.
        TIMManager.kickOffline("bp" + id);
        new LoginPresenter(screen, screen).login("13900000008", "123456");
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.message) != null;
            }
        }));
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(screen.getString(R.string.force_other_off_line), message.getText().toString());
        assertEquals("", TIMManager.getInstance().getLoginUser());

        // A second attempt must then complete both logins, opening the main screen with the IM
        // user set.
        new LoginPresenter(screen, screen).login("13900000008", "123456");
        assertTrue(host.waitForScreen(MainActivity.class));
        assertEquals("bp" + id, TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void resetPasswordThenItLogsIn() {
        Seeds.user(server, "13900000009", "小周", 1);
        final Host host = new Host();
        // Opens the first reset screen directly; the wait below only checks that ForgetActivity
        // has left the top.
        host.open(new android.content.Intent(host.app(), ForgetActivity.class));
        host.type("phone_number", "13900000009");
        host.click("next");
        host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return host.top().getClass() != ForgetActivity.class;
            }
        });
        host.waitMs(200);
        // On the code screen the field with id phone_number takes the SMS code, read after a short
        // pause.
        host.type("phone_number", SMSSDK.lastCode("13900000009"));
        host.click("next");
        assertTrue(host.waitForScreen(ForgetActivity3.class));
        host.type("password", "abcdef");
        host.type("password2", "abcdef");
        host.click("next");
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return "修改成功".equals(host.lastToast());
            }
        }));
        // A one-element array is a mutable flag that both Logins and the anonymous Check can
        // reach, since captured locals must be effectively final.
        final boolean[] ok = new boolean[1];
        // Logging in through the service step alone with the new password proves that the reset
        // reached the server; success sets ok[0].
        new LoginPresenter(new Logins(ok), host.app()).loginOnlyService("13900000009", "abcdef");
        assertTrue(host.waitFor(new Host.Check() {
            @Override
            public boolean ok() {
                return ok[0];
            }
        }));
    }

    /** A login caller that only notes success. */
    static class Logins implements LoginView {
        /**
         * Shared with the test that made it and written only by onLoginSuccess.
         */
        private final boolean[] ok;

        Logins(boolean[] ok) {
            this.ok = ok;
        }

        @Override
        public void onFailed(String e) {
        }

        @Override
        public void onNetError(String e) {
        }

        @Override
        public void onLoginSuccess() {
            ok[0] = true;
        }

        @Override
        public void onWrongPassword() {
        }

        @Override
        public void onForceOffLine() {
        }
    }

    @Test
    public void agreementOpensFromLogin() {
        Host host = toLogin();
        host.click("agreement");
        assertTrue(host.waitForScreen(AgreementActivity.class));
        // The agreement screen must show the app's agreement text resource.
        host.findText(host.app().getString(R.string.agreement_text));
    }
}
