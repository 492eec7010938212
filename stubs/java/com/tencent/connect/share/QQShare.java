/** Stand-in for the QQ SDK's QQ-share bundle keys (not served). */
package com.tencent.connect.share;

public final class QQShare {

    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    /** A single image URL (String). */
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    /** Plain link share: title, summary, target URL and optional image. */
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;

    private QQShare() {
    }
}
