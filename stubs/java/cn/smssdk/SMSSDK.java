/**
 * Stand-in for the MobTech SMSSDK (not served): a local verification-code service. A random
 * 4-digit code is issued per phone number, written to the log (tag "SMSSDK") instead of being sent
 * by SMS, and checked on submit. Results reach the registered handlers on a background thread.
 */
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final String TAG = "SMSSDK";
    /** Status codes as the callers interpret them: 468 wrong code, 603 bad phone number. */
    private static final int STATUS_WRONG_CODE = 468;
    private static final int STATUS_BAD_PHONE = 603;

    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private SMSSDK() {
    }

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null && !HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    /** Issues a new code for the phone (replacing an older one) and logs it. */
    public static void getVerificationCode(String country, String phone) {
        if (!isPhone(phone)) {
            deliver(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR,
                    error(STATUS_BAD_PHONE, "invalid phone number: " + phone));
            return;
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        CODES.put(key(country, phone), code);
        Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
        deliver(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    /** Checks the code issued for the phone; a correct code is used up. */
    public static void submitVerificationCode(String country, String phone, String code) {
        String key = key(country, phone);
        // The check is a lookup in this local map; the real SMSSDK verifies submitted codes
        // through its online service instead.
        String expected = CODES.get(key);
        if (code == null || code.length() == 0 || expected == null || !expected.equals(code)) {
            deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    error(STATUS_WRONG_CODE, expected == null
                            ? "no verification code was requested for " + phone
                            : "wrong verification code"));
            return;
        }
        CODES.remove(key);
        HashMap<String, Object> data = new HashMap<>();
        data.put("country", country);
        data.put("phone", phone);
        deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
    }

    /** For tests: the code currently issued for the phone (any country), or null. */
    public static String lastCode(String phone) {
        for (Map.Entry<String, String> entry : CODES.entrySet()) {
            if (entry.getKey().endsWith("|" + phone)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static String key(String country, String phone) {
        return country + "|" + phone;
    }

    private static boolean isPhone(String phone) {
        if (phone == null || phone.length() == 0) {
            return false;
        }
        for (int i = 0; i < phone.length(); i++) {
            if (!Character.isDigit(phone.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static Throwable error(int status, String detail) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("detail", detail);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Throwable(json.toString());
    }

    private static void deliver(final int event, final int result, final Object data) {
        final List<EventHandler> handlers = HANDLERS;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        }, "SMSSDK-event");
        thread.start();
    }
}
