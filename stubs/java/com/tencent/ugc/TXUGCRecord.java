/**
 * Stand-in for the LiteAV SDK's TXUGCRecord (not served). There is no camera: the "recording" is a
 * clock. Each resume/pause span becomes a part (a small text file describing the settings in
 * effect), and stopRecord writes the session as a stand-in video file (see TXVideoInfoReader) plus
 * a plain JPEG cover, then reports onRecordComplete on the main thread. Background music is
 * tracked as state and written into the record; no audio is played.
 */
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TXUGCRecord {

    /** Output milliseconds per captured millisecond for record speeds 0 (slowest) to 4 (fastest). */
    private static final float[] SPEED_FACTORS = {2f, 1.5f, 1f, 1f / 1.5f, 0.5f};
    private static final long TICK_MS = 100;
    private static TXUGCRecord sInstance;

    private final Context appContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener listener;

    private TXRecordCommon.TXUGCCustomConfig config;
    private boolean previewing;
    private boolean front = true;
    private int aspectRatio;
    private int recordSpeed = 2;
    private int[] beauty = new int[4];
    private Bitmap filter;
    private float specialRatio;

    private String bgmPath;
    private long bgmStart, bgmEnd;
    private boolean bgmPlaying;

    private boolean inSession, recording;
    private String videoPath, coverPath;
    private long partStartedAt;
    private float partFactor;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long total = partsManager.getDuration() + currentPartMs();
            int max = config == null ? 0 : config.maxDuration;
            if (max > 0 && total >= max) {
                closePart(max - partsManager.getDuration());
                finishSession(TXRecordCommon.RECORD_RESULT_OK_REACHED_MAXDURATION);
                return;
            }
            if (listener != null) {
                listener.onRecordProgress(total);
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    private TXUGCRecord(Context context) {
        appContext = context;
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.appContext != app) {
            sInstance = new TXUGCRecord(app);
        }
        return sInstance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener recordListener) {
        listener = recordListener;
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    /**
     * The view argument is ignored in this stub, so nothing is drawn into it; the LiteAV recorder
     * renders the camera preview into that view.
     */
    public void startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig customConfig, TXCloudVideoView view) {
        config = customConfig;
        front = customConfig == null || customConfig.isFront;
        previewing = true;
    }

    /** Ends the preview; a running take is paused first, since no frames arrive without it. */
    public void stopCameraPreview() {
        pauseRecord();
        previewing = false;
    }

    public void switchCamera(boolean isFront) {
        front = isFront;
    }

    public void setAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    public void setRecordSpeed(int speed) {
        recordSpeed = Math.max(0, Math.min(SPEED_FACTORS.length - 1, speed));
    }

    /**
     * In this stub the levels are only stored and written into each part's description. The LiteAV
     * recorder applies them to the camera image.
     */
    public void setBeautyDepth(int style, int beautyDepth, int whiteningDepth, int ruddyDepth) {
        beauty = new int[] {style, beautyDepth, whiteningDepth, ruddyDepth};
    }

    public void setFilter(Bitmap filterImage) {
        filter = filterImage;
    }

    public void setSpecialRatio(float ratio) {
        specialRatio = ratio;
    }

    /** Returns 0 when started; -1 while a session is open, -2 for an empty path, -4 without a preview. */
    public int startRecord(String videoFilePath, String coverFilePath) {
        if (inSession) {
            return -1;
        }
        if (TextUtils.isEmpty(videoFilePath) || TextUtils.isEmpty(coverFilePath)) {
            return -2;
        }
        if (!previewing) {
            return -4;
        }
        videoPath = videoFilePath;
        coverPath = coverFilePath;
        inSession = true;
        openPart();
        return 0;
    }

    public void pauseRecord() {
        if (recording) {
            closePart(currentPartMs());
        }
    }

    public void resumeRecord() {
        if (inSession && !recording && previewing) {
            openPart();
        }
    }

    /** Closes the take and reports it through onRecordComplete; returns -1 when nothing was being recorded. */
    public int stopRecord() {
        if (!inSession) {
            return -1;
        }
        pauseRecord();
        int min = config == null ? 0 : config.minDuration;
        finishSession(partsManager.getDuration() < min
                ? TXRecordCommon.RECORD_RESULT_OK_LESS_THAN_MINDURATION : TXRecordCommon.RECORD_RESULT_OK);
        return 0;
    }

    /** Stops the preview, any take in progress and the music; the parts stay until deleted. */
    public void release() {
        stopCameraPreview();
        stopBGM();
    }

    /** Selects (or with null clears) the background music; returns its length in ms. */
    public int setBGM(String path) {
        bgmPath = TextUtils.isEmpty(path) ? null : path;
        bgmPlaying = false;
        return getMusicDuration(bgmPath);
    }

    public int getMusicDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        if (!path.startsWith("http://") && !path.startsWith("https://") && !new File(path).isFile()) {
            return 0;
        }
        return (int) TXVideoInfoReader.mediaDuration(path);
    }

    public boolean playBGMFromTime(long startTime, long endTime) {
        if (bgmPath == null) {
            return false;
        }
        bgmStart = startTime;
        bgmEnd = endTime;
        bgmPlaying = true;
        return true;
    }

    public void pauseBGM() {
        bgmPlaying = false;
    }

    public void resumeBGM() {
        if (bgmPath != null) {
            bgmPlaying = true;
        }
    }

    public void stopBGM() {
        bgmPlaying = false;
    }

    private long currentPartMs() {
        return recording ? (long) ((SystemClock.elapsedRealtime() - partStartedAt) * partFactor) : 0;
    }

    private void openPart() {
        recording = true;
        partStartedAt = SystemClock.elapsedRealtime();
        partFactor = SPEED_FACTORS[recordSpeed];
        handler.postDelayed(tick, TICK_MS);
    }

    /** Ends the running part and stores it as a part file of the given length. */
    private void closePart(long durationMs) {
        recording = false;
        handler.removeCallbacks(tick);
        File dir = new File(appContext.getCacheDir(), "txugc_parts");
        dir.mkdirs();
        File part = new File(dir, "part_" + System.currentTimeMillis() + "_" + partsManager.partPaths().size() + ".txt");
        List<String> body = new ArrayList<>();
        body.add("speed=" + recordSpeed);
        body.add("camera=" + (front ? "front" : "back"));
        body.add("beauty=" + Arrays.toString(beauty));
        body.add("filter=" + (filter == null ? "none" : filter.getWidth() + "x" + filter.getHeight()) + " ratio=" + specialRatio);
        body.add("bgm=" + (bgmPlaying ? bgmPath + " " + bgmStart + "-" + bgmEnd : "none"));
        try {
            TXVideoInfoReader.writeStandIn(part, durationMs, body);
        } catch (IOException e) {
            // the part is still counted; only its description is lost
        }
        partsManager.addPart(part.getAbsolutePath(), durationMs);
    }

    /** Writes the video record and cover, then posts the result to the listener. */
    private void finishSession(int retCode) {
        inSession = false;
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = videoPath;
        result.coverPath = coverPath;
        result.retCode = retCode;
        List<String> body = new ArrayList<>();
        int resolution = config == null ? 2 : config.videoResolution;
        body.add("resolution=" + resolution + " aspect=" + aspectRatio);
        List<String> paths = partsManager.partPaths();
        for (int i = 0; i < paths.size(); i++) {
            body.add("part=" + partsManager.partDuration(i));
            List<String> part = TXVideoInfoReader.readStandIn(new File(paths.get(i)));
            if (part != null) {
                body.addAll(part.subList(Math.min(2, part.size()), part.size()));
            }
        }
        try {
            TXVideoInfoReader.writeStandIn(new File(videoPath), partsManager.getDuration(), body);
            writeCover(new File(coverPath), resolution);
        } catch (IOException e) {
            result.retCode = -1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordComplete(result);
                }
            }
        });
    }

    /** A dark frame at a quarter of the output size, in the chosen aspect ratio. */
    private void writeCover(File file, int resolution) throws IOException {
        int width = (resolution == 0 ? 360 : resolution == 1 ? 540 : 720) / 4;
        int height = aspectRatio == 1 ? width * 4 / 3 : aspectRatio == 2 ? width : width * 16 / 9;
        Bitmap cover = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.rgb(24, 24, 24));
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!cover.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                throw new IOException("cover not encoded");
            }
        } finally {
            out.close();
            cover.recycle();
        }
    }
}
