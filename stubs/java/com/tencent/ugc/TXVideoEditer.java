/**
 * Stand-in for the LiteAV SDK's TXVideoEditer (not served). Preview is a clock over the chosen
 * time range reporting progress on the main thread. generateVideo copies a real media source byte
 * for byte (nothing is re-encoded), or for a stand-in source writes a new stand-in file recording
 * the cut range, filter, music and volumes; it works in chunks on the main thread, reporting
 * progress, and can be cancelled.
 */
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TXVideoEditer {

    private static final long PREVIEW_TICK_MS = 200;
    private static final int MAX_CHUNK = 1024 * 1024;

    public interface TXVideoPreviewListener {
        /** Current preview position, in microseconds. */
        void onPreviewProgress(int timeUs);
        void onPreviewFinished();
    }

    public interface TXVideoGenerateListener {
        /** Fraction done, 0 to 1. */
        void onGenerateProgress(float progress);
        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXVideoPreviewListener previewListener;
    private TXVideoGenerateListener generateListener;
    private TXVideoEditConstants.TXPreviewParam previewParam;

    private String videoPath;
    private long videoDuration;
    private long cutStart, cutEnd = -1;
    private Bitmap filter;
    private String bgmPath;
    private long bgmStart, bgmEnd;
    private float bgmVolume = 1f, videoVolume = 1f;

    private boolean previewing;
    private long previewFrom, previewTo, previewPos, lastTickAt;

    private final Runnable previewTick = new Runnable() {
        @Override
        public void run() {
            if (!previewing) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            previewPos = Math.min(previewTo, previewPos + now - lastTickAt);
            lastTickAt = now;
            if (previewListener != null) {
                previewListener.onPreviewProgress((int) (previewPos * 1000));
            }
            if (previewPos >= previewTo) {
                previewing = false;
                if (previewListener != null) {
                    previewListener.onPreviewFinished();
                }
            } else {
                handler.postDelayed(this, PREVIEW_TICK_MS);
            }
        }
    };

    private InputStream genIn;
    private OutputStream genOut;
    private File genFile;
    private long genTotal, genDone;

    private final Runnable generateStep = new Runnable() {
        @Override
        public void run() {
            try {
                int chunk = (int) Math.max(1, Math.min(MAX_CHUNK, (genTotal + 3) / 4));
                byte[] buffer = new byte[chunk];
                int read = genIn.read(buffer);
                if (read > 0) {
                    genOut.write(buffer, 0, read);
                    genDone += read;
                }
                if (read < 0 || genDone >= genTotal) {
                    closeGeneration();
                    reportGenerated(TXVideoEditConstants.GENERATE_RESULT_OK, "ok");
                } else {
                    if (generateListener != null) {
                        generateListener.onGenerateProgress((float) genDone / genTotal);
                    }
                    handler.post(this);
                }
            } catch (IOException e) {
                cancel();
                reportGenerated(-1, "write failed: " + e.getMessage());
            }
        }
    };

    public TXVideoEditer(Context context) {
        // no device resources are needed; all work happens on the main looper
    }

    /** Returns 0 for a readable file, -1001 when the file cannot be read. */
    public int setVideoPath(String path) {
        if (path == null || !new File(path).canRead()) {
            return -1001;
        }
        videoPath = path;
        videoDuration = TXVideoInfoReader.getInstance().getVideoFileInfo(path).duration;
        return 0;
    }

    /**
     * In this stub the param is only stored and its videoView is never drawn into. The LiteAV
     * editer shows the video frames in that view.
     */
    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
        previewParam = param;
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        previewListener = listener;
    }

    /** Plays the range [startTime, endTime] in ms; an empty range plays nothing. */
    public void startPlayFromTime(long startTime, long endTime) {
        stopPlay();
        long end = videoDuration > 0 ? Math.min(endTime, videoDuration) : endTime;
        if (videoPath == null || end <= startTime) {
            return;
        }
        previewFrom = startTime;
        previewTo = end;
        previewPos = startTime;
        resumeFrom();
    }

    public void pausePlay() {
        if (previewing) {
            previewPos = Math.min(previewTo, previewPos + SystemClock.uptimeMillis() - lastTickAt);
            previewing = false;
            handler.removeCallbacks(previewTick);
        }
    }

    public void resumePlay() {
        if (!previewing && previewTo > previewFrom && previewPos < previewTo) {
            resumeFrom();
        }
    }

    public void stopPlay() {
        previewing = false;
        handler.removeCallbacks(previewTick);
    }

    public void setCutFromTime(long startTime, long endTime) {
        cutStart = startTime;
        cutEnd = endTime;
    }

    public void setFilter(Bitmap filterImage) {
        filter = filterImage;
    }

    /** Returns 0 when accepted (null clears the music), -1 for a local file that cannot be read. */
    public int setBGM(String path) {
        if (path != null && !path.startsWith("http://") && !path.startsWith("https://")
                && !new File(path).canRead()) {
            return -1;
        }
        bgmPath = path;
        bgmStart = 0;
        bgmEnd = 0;
        return 0;
    }

    public void setBGMStartTime(long startTime, long endTime) {
        bgmStart = startTime;
        bgmEnd = endTime;
    }

    public void setBGMVolume(float volume) {
        bgmVolume = volume;
    }

    public void setVideoVolume(float volume) {
        videoVolume = volume;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        generateListener = listener;
    }

    public void generateVideo(int videoCompressed, String outputPath) {
        cancel();
        File source = videoPath == null ? null : new File(videoPath);
        if (source == null || !source.isFile()) {
            reportGenerated(-1, "source video not found");
            return;
        }
        try {
            List<String> standIn = TXVideoInfoReader.readStandIn(source);
            genFile = new File(outputPath);
            if (standIn != null) {
                long end = cutEnd < 0 ? videoDuration : Math.min(cutEnd, videoDuration);
                long start = Math.min(cutStart, end);
                List<String> body = new ArrayList<>();
                body.add("source=" + videoPath);
                body.add("cut=" + start + "-" + end + " compress=" + videoCompressed);
                body.add("filter=" + (filter == null ? "none" : filter.getWidth() + "x" + filter.getHeight()));
                body.add("bgm=" + (bgmPath == null ? "none" : bgmPath + " " + bgmStart + "-" + bgmEnd));
                body.add("volume=video " + videoVolume + " bgm " + bgmVolume);
                body.addAll(standIn.subList(Math.min(2, standIn.size()), standIn.size()));
                byte[] data = TXVideoInfoReader.standInBytes(end - start, body);
                genIn = new ByteArrayInputStream(data);
                genTotal = data.length;
            } else {
                genIn = new FileInputStream(source);
                genTotal = source.length();
            }
            genOut = new FileOutputStream(genFile);
            genDone = 0;
            handler.post(generateStep);
        } catch (IOException e) {
            cancel();
            reportGenerated(-1, "write failed: " + e.getMessage());
        }
    }

    /** Stops a running generation and deletes its partial output; no result is reported. */
    public void cancel() {
        handler.removeCallbacks(generateStep);
        if (genIn != null || genOut != null) {
            closeGeneration();
            if (genFile != null) {
                genFile.delete();
            }
        }
    }

    private void resumeFrom() {
        previewing = true;
        lastTickAt = SystemClock.uptimeMillis();
        handler.post(previewTick);
    }

    private void closeGeneration() {
        TXVideoInfoReader.closeQuietly(genIn);
        TXVideoInfoReader.closeQuietly(genOut);
        genIn = null;
        genOut = null;
    }

    private void reportGenerated(final int retCode, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (retCode == TXVideoEditConstants.GENERATE_RESULT_OK && generateListener != null) {
                    generateListener.onGenerateProgress(1f);
                }
                TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
                result.retCode = retCode;
                result.descMsg = message;
                if (generateListener != null) {
                    generateListener.onGenerateComplete(result);
                }
            }
        });
    }
}
