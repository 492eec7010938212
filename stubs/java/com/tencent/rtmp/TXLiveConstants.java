/** Stand-in for the LiteAV SDK's TXLiveConstants (not served): the event codes and keys the app uses. */
package com.tencent.rtmp;

public final class TXLiveConstants {

    /** Playback has begun (the app also compares the raw value 2004). */
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    /** Periodic progress; the Bundle holds EVT_PLAY_PROGRESS and EVT_PLAY_DURATION in seconds. */
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    /** Playback reached the end (the app also compares the raw value 2006). */
    public static final int PLAY_EVT_PLAY_END = 2006;
    /** The source could not be reached (the app also compares the raw value -2301). */
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;

    public static final String EVT_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    public static final String EVT_PLAY_DURATION = "EVT_PLAY_DURATION";

    private TXLiveConstants() {
    }
}
