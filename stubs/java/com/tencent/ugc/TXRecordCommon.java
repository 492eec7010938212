/** Stand-in for the LiteAV SDK's TXRecordCommon (not served): recorder constants, config, result and listener types. */
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {

    public static final int VIDEO_RESOLUTION_720_1280 = 2;

    public static final int RECORD_RESULT_OK = 0;
    public static final int RECORD_RESULT_OK_LESS_THAN_MINDURATION = 1;
    public static final int RECORD_RESULT_OK_REACHED_MAXDURATION = 2;

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);
        /** Recorded length so far, in milliseconds. */
        void onRecordProgress(long milliSecond);
        void onRecordComplete(TXRecordResult result);
    }

    public interface ITXBGMNotify {
        void onBGMStart();
        void onBGMProgress(long progress, long duration);
        void onBGMComplete(int errCode);
    }

    public static class TXRecordResult {
        /** One of the RECORD_RESULT_* codes, or negative on failure. */
        public int retCode;
        public String videoPath;
        public String coverPath;
    }

    public static class TXUGCCustomConfig {
        /** 0 = 360x640, 1 = 540x960, 2 = 720x1280. */
        public int videoResolution;
        public int minDuration;
        public int maxDuration;
        public int videoBitrate;
        public int videoFps;
        public boolean isFront;
        public int mHomeOriention;
    }
}
