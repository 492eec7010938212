/*
 * Static helpers that hand a dynamic's link to the WeChat and QQ SDKs, reading fields from a map
 * the caller builds. WeChat uses title_url and description; QQ uses title, summary, title_url and
 * image_url. Each helper first checks that the target app is installed and shows a toast if it
 * isn't. WeChat results are not handled here, while the QQ share reports success or failure by
 * toast and ignores a cancel.
 */
package com.belrerex.bud708090.business;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shares a dynamic's link to WeChat (friend or moments) and to QQ (friend or Qzone).
 */
public class ShareManager {

    /**
     * @param toFriend true for a WeChat friend, false for the moments
     */
    public static void shareToWX(Activity activity, IWXAPI api, Map<String, Object> map, boolean toFriend) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        // Map values are cast to String, so an entry of another type throws ClassCastException; a
        // missing key gives null.
        webpage.webpageUrl = (String) map.get("title_url");
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The WeChat title is fixed; only the description comes from the map.
        msg.title = "哔辟";
        msg.description = (String) map.get("description");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A tag built from the current time, so requests made in different milliseconds carry
        // different ids.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends to a chat, and WXSceneTimeline posts to the moments.
        req.scene = toFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * @param toFriend true for a QQ friend, false for Qzone
     */
    public static void shareToQQ(final Activity activity, Tencent tencent, Map<String, Object> map, boolean toFriend) {
        if (!tencent.isQQInstalled(activity)) {
            Toast.makeText(activity, "您还没有安装QQ", Toast.LENGTH_SHORT).show();
            return;
        }
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }
        };
        Bundle params = new Bundle();
        if (toFriend) {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, (String) map.get("title"));
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, (String) map.get("summary"));
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, (String) map.get("title_url"));
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, (String) map.get("image_url"));
            tencent.shareToQQ(activity, params, listener);
        } else {
            // Qzone takes a list of image urls, here with a single entry, while a QQ friend share
            // takes one url string.
            ArrayList<String> images = new ArrayList<>();
            images.add((String) map.get("image_url"));
            // The Qzone keys reuse QzoneShare's SHARE_TO_QQ_ names for the title, summary and
            // target.
            params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
            params.putString(QzoneShare.SHARE_TO_QQ_TITLE, (String) map.get("title"));
            params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, (String) map.get("summary"));
            params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, (String) map.get("title_url"));
            params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
            tencent.shareToQzone(activity, params, listener);
        }
    }
}
