/*
 * Holds plain mutable carriers for one upload: the caller fills a TXPublishParam, and TXUGCPublish
 * reads it and answers through the listener with a TXPublishResult.
 */
package com.belrerex.bud708090.videoupload;

/**
 * Parameter, result and listener types of a video upload through TXUGCPublish.
 */
public class TXUGCPublishTypeDef {

    /**
     * What to upload: the video file, its cover picture (optional) and the upload signature the
     * server handed out.
     */
    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        /**
         * May be empty or name no file, in which case the upload goes without a cover.
         */
        public String coverPath;
    }

    /**
     * Outcome of an upload. retCode 0 means the server stored the video; any other value is the
     * server's refusal code, or -1 when the server could not be reached or answered nothing usable.
     */
    public static class TXPublishResult {
        /**
         * TXUGCPublish also delivers -2 here when a parameter check fails before sending.
         */
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    /**
     * Upload callbacks, delivered on the main thread.
     */
    public interface ITXVideoPublishListener {
        /**
         * Gives the bytes sent so far and the body's total length; each whole percent is reported
         * at most once.
         */
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
