/**
 * Stand-in for the QQ open SDK's Tencent entry point (not served), reduced to sharing. Sharing
 * needs the QQ app; isQQInstalled asks the package manager for it (none on this machine), and
 * without it both share calls report onError. With QQ present the share text is handed to QQ
 * through an ACTION_SEND intent.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.share.QQShare;

public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int ERROR_NOT_INSTALLED = -6;
    private static final int ERROR_PARAM = -5;

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    /**
     * The context is not used here, unlike the SDK, which keeps it for its later calls.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    /**
     * A Qzone share takes the same path as a QQ share here, a plain-text ACTION_SEND to the QQ
     * app, unlike the SDK, which publishes to Qzone.
     */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    private void share(Activity activity, Bundle params, IUiListener listener) {
        if (params == null || TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TARGET_URL))) {
            fail(listener, ERROR_PARAM, "share params need a target URL");
            return;
        }
        if (!isQQInstalled(activity)) {
            fail(listener, ERROR_NOT_INSTALLED, "QQ is not installed");
            return;
        }
        StringBuilder text = new StringBuilder();
        appendLine(text, params.getString(QQShare.SHARE_TO_QQ_TITLE));
        appendLine(text, params.getString(QQShare.SHARE_TO_QQ_SUMMARY));
        appendLine(text, params.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.putExtra("appId", mAppId);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            fail(listener, ERROR_NOT_INSTALLED, "QQ cannot receive shares");
            return;
        }
        // onComplete fires as soon as QQ has been started, whether or not the user goes on to
        // share; the SDK reports the outcome later, through the activity result.
        if (listener != null) {
            listener.onComplete(params);
        }
    }

    private static void appendLine(StringBuilder text, String line) {
        if (!TextUtils.isEmpty(line)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line);
        }
    }

    private static void fail(IUiListener listener, int code, String message) {
        if (listener != null) {
            listener.onError(new UiError(code, message, null));
        }
    }
}
