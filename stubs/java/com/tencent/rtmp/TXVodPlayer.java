/**
 * Stand-in for the LiteAV SDK's TXVodPlayer (not served). It decodes nothing: it runs a playback
 * clock over the source's duration (read from a local file when possible, else a nominal length)
 * and reports begin / progress / end events to its listener on the main thread.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;

public class TXVodPlayer {

    /** Length assumed for sources whose duration cannot be read (remote URLs). */
    private static final long NOMINAL_DURATION_MS = 10 * 1000;
    private static final long TICK_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXCloudVideoView playerView;
    private TXVodPlayConfig config;
    private int renderMode, renderRotation;

    private boolean started, playing;
    private long durationMs, positionMs, lastTickAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            advanceClock();
            Bundle bundle = new Bundle();
            bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, (int) (positionMs / 1000));
            bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION, (int) (durationMs / 1000));
            if (positionMs >= durationMs) {
                playing = false;
                deliver(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, bundle);
                deliver(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
            } else {
                deliver(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, bundle);
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    /**
     * The context is ignored and no decoder or surface is made, so nothing is ever drawn into the
     * player view, unlike the SDK player, which renders the video there.
     */
    public TXVodPlayer(Context context) {
        // the stand-in needs no device resources
    }

    /**
     * The cache folder and item limit are kept but never read here; the SDK player caches
     * downloaded video under them.
     */
    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /**
     * Render mode and rotation are only stored; the SDK player applies them to the picture it
     * draws, and this one draws nothing.
     */
    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    /** Returns 0 when playback starts, -1 for an empty URL; a missing local file is reported as PLAY_ERR_NET_DISCONNECT. */
    public int startPlay(String playUrl) {
        stopPlay(false);
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        String localPath = localPath(playUrl);
        if (localPath != null && !new File(localPath).isFile()) {
            deliverLater(TXLiveConstants.PLAY_ERR_NET_DISCONNECT);
            return 0;
        }
        long known = localPath == null ? 0 : TXVideoInfoReader.getInstance().getVideoFileInfo(localPath).duration;
        durationMs = known > 0 ? known : NOMINAL_DURATION_MS;
        positionMs = 0;
        started = true;
        playing = true;
        lastTickAt = SystemClock.uptimeMillis();
        deliverLater(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
        handler.postDelayed(tick, TICK_MS);
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        started = false;
        playing = false;
        positionMs = 0;
        if (clearLastFrame && playerView != null) {
            playerView.invalidate();
        }
        return 0;
    }

    public void pause() {
        if (playing) {
            advanceClock();
            playing = false;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (started && !playing && positionMs < durationMs) {
            playing = true;
            lastTickAt = SystemClock.uptimeMillis();
            handler.postDelayed(tick, TICK_MS);
        }
    }

    /** Moves the playback position, in seconds. */
    public void seek(float seconds) {
        if (!started) {
            return;
        }
        advanceClock();
        positionMs = Math.max(0, Math.min(durationMs, (long) (seconds * 1000)));
    }

    public boolean isPlaying() {
        return playing;
    }

    private void advanceClock() {
        long now = SystemClock.uptimeMillis();
        if (playing) {
            positionMs = Math.min(durationMs, positionMs + (now - lastTickAt));
        }
        lastTickAt = now;
    }

    /** The file path for a local source, or null for a network URL. */
    private static String localPath(String playUrl) {
        Uri uri = Uri.parse(playUrl);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return playUrl;
        }
        return "file".equals(scheme) ? uri.getPath() : null;
    }

    private void deliverLater(final int event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event, new Bundle());
            }
        });
    }

    private void deliver(int event, Bundle bundle) {
        if (listener != null) {
            listener.onPlayEvent(event, bundle);
        }
    }
}
