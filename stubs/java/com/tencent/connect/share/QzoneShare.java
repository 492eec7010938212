/** Stand-in for the QQ SDK's Qzone-share bundle keys (not served). */
package com.tencent.connect.share;

public final class QzoneShare {

    public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
    /** Image-and-text share: title, summary, target URL and image URLs. */
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    /** The image URLs, as an ArrayList<String> (putStringArrayList). */
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";

    private QzoneShare() {
    }
}
