/** Stand-in for the LiteAV SDK's TXVideoEditConstants (not served): editor constants and value types. */
package com.tencent.ugc;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVideoEditConstants {

    public static final int VIDEO_COMPRESSED_480P = 1;
    public static final int VIDEO_COMPRESSED_540P = 2;
    public static final int VIDEO_COMPRESSED_720P = 3;

    public static final int PREVIEW_RENDER_MODE_FILL_EDGE = 2;

    public static final int GENERATE_RESULT_OK = 0;

    public static class TXPreviewParam {
        public TXCloudVideoView videoView;
        public int renderMode;
    }

    public static class TXGenerateResult {
        /** GENERATE_RESULT_OK, or negative on failure. */
        public int retCode;
        public String descMsg;
    }

    /**
     * In this stub only duration is kept; LiteAV's TXVideoInfo also has width, height, fps,
     * bitrate and a cover.
     */
    public static class TXVideoInfo {
        /** Length in milliseconds. */
        public long duration;
    }
}
