/*
 * Builds the fixtures the UI tests start from. Users and reviewed submissions go straight into the
 * server replacement's tables, bypassing the app. A stored login goes into the app's own
 * preferences, so a test can launch already signed in without going through the SMS screens.
 */
package com.belrerex.bud708090;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import budserver.BudServer;
import budserver.Db;
import budserver.Operator;

/**
 * Test data: users that registered earlier (straight into the server replacement's state), what
 * they handed in for the operator's review, and a device on which one of them logged in before
 * (the app's stored login).
 */
public class Seeds {

    /** A registered user with the SMS login's password; returns its id. */
    public static int user(BudServer server, String phone, String name, int sex) {
        // Every seeded user gets the same birth date, 1995-06-15, so tests can compute the
        // expected age text with AppUserUtil.getAge on it. The avatar path comes from the phone,
        // e.g. 13600000001 gives files/13600000001.png.
        Map<String, Object> u = server.db.users.insert(Db.row("phoneNumber", phone, "password", "123456",
                "userName", name, "sex", sex, "dateBrith", "1995-06-15", "image", "files/" + phone + ".png",
                "signature", "", "createTime", Db.now(), "roleId", 3, "status", 0, "type", 0, "communicate", 0));
        return Db.id(u);
    }

    /** A circle or attestation handed in earlier and reviewed by now (the tests' review time is 0); returns its id. */
    public static int reviewed(BudServer server, String table, Map<String, Object> row) {
        server.db.table(table).insert(row);
        // The row is stored first and only then submitted and reviewed. The returned id is read
        // from the row map itself, not from insert's result.
        Operator.submit(row);
        Operator.review(server);
        return Db.id(row);
    }

    /** The app remembers this user as logged in, as after an earlier login on this device. */
    public static void storedLogin(int userId, String phone, String password) {
        // The preference file name and the keys below have to match what the app reads, or the app
        // starts as if nobody had logged in.
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("bud708090", Context.MODE_PRIVATE).edit();
        e.putInt("userId", userId);
        e.putString("userPhone", phone);
        e.putString("userPassword", password);
        e.putBoolean("first_start_app", false);
        // commit writes synchronously, unlike apply, so the values are there before the test
        // launches the first activity.
        e.commit();
    }
}
