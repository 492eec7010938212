/*
 * Wraps Robolectric's media metadata retriever shadow: the data source path is remembered, and
 * every answer comes from the parent shadow first, with a fallback only when that gives nothing. A
 * missing frame becomes a blank 90×160 bitmap if the path names an existing file. A missing
 * duration is computed from the file's first MP3 frame header.
 */
package com.belrerex.bud708090;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The device's media decoder as the app reads it (registered in robolectric.properties): a video
 * file that is there gives a frame (a plain picture, since the LiteAV stand-ins write no real
 * video), and an MP3 file gives its duration; otherwise it answers as Robolectric's shadow was
 * told.
 */
@Implements(MediaMetadataRetriever.class)
public class DeviceMedia extends ShadowMediaMetadataRetriever {

    /** Bit rates (kbit/s) of an MPEG-1 Layer III frame header's index. */
    private static final int[] MP3_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};

    /**
     * Set by setDataSource and null until then, which turns both fallbacks off.
     */
    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        this.path = path;
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap frame = super.getFrameAtTime(timeUs, option);
        // The blank bitmap needs a regular file at the path, so a missing file still yields the
        // parent's null.
        return frame == null && path != null && new File(path).isFile()
                ? Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888) : frame;
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        String value = super.extractMetadata(keyCode);
        if (value == null && keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION && path != null) {
            long ms = mp3Duration(new File(path));
            // A file that is not a recognised MP3 gives 0 here, so the key reads as having no
            // value.
            return ms > 0 ? String.valueOf(ms) : null;
        }
        return value;
    }

    /** A constant bit rate MP3's duration in ms, from its first frame header; 0 if it is none. */
    private static long mp3Duration(File file) {
        byte[] head = new byte[3];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // readFully throws EOFException, an IOException, for files shorter than three bytes,
            // so those also give 0.
            in.readFully(head);
        } catch (IOException e) {
            return 0;
        }
        // The first byte must be all ones and the second must equal 0xFA or 0xFB, since its lowest
        // bit is masked off.
        boolean layer3 = (head[0] & 0xFF) == 0xFF && (head[1] & 0xFE) == 0xFA;
        int index = (head[2] & 0xFF) >> 4;
        // Duration is bits over kbit/s: a 240000-byte file at index 9 (128 kbit/s) gives
        // 240000*8/128 = 15000 ms. Index 0 and index 15 are rejected.
        return layer3 && index > 0 && index < MP3_KBPS.length ? file.length() * 8 / MP3_KBPS[index] : 0;
    }
}
