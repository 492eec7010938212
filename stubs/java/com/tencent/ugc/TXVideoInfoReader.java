/**
 * Stand-in for the LiteAV SDK's TXVideoInfoReader (not served). Reads a video's duration from the
 * stand-in file format written by TXUGCRecord / TXVideoEditer ("TXUGC-STANDIN", duration in ms,
 * then key=value lines), or from the platform's MediaMetadataRetriever for real media files.
 */
package com.tencent.ugc;

import android.media.MediaMetadataRetriever;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TXVideoInfoReader {

    static final String HEADER = "TXUGC-STANDIN";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static TXVideoInfoReader sInstance;

    private TXVideoInfoReader() {
    }

    public static synchronized TXVideoInfoReader getInstance() {
        if (sInstance == null) {
            sInstance = new TXVideoInfoReader();
        }
        return sInstance;
    }

    /** Never null; the duration stays 0 when the file is missing or unreadable. */
    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String path) {
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        if (path == null || !new File(path).isFile()) {
            return info;
        }
        List<String> lines = readStandIn(new File(path));
        if (lines != null) {
            info.duration = standInDuration(lines);
        } else {
            info.duration = mediaDuration(path);
        }
        return info;
    }

    /** The lines of a stand-in file (header first), or null when the file is not one. */
    static List<String> readStandIn(File file) {
        if (file.length() > 64 * 1024) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            new DataInputStream(in).readFully(data);
            String text = new String(data, UTF8);
            return text.startsWith(HEADER + "\n") ? Arrays.asList(text.split("\n")) : null;
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    static long standInDuration(List<String> lines) {
        try {
            return lines.size() > 1 ? Long.parseLong(lines.get(1).trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static byte[] standInBytes(long durationMs, List<String> body) {
        StringBuilder text = new StringBuilder(HEADER).append('\n').append(durationMs).append('\n');
        for (String line : body) {
            text.append(line).append('\n');
        }
        return text.toString().getBytes(UTF8);
    }

    static void writeStandIn(File file, long durationMs, List<String> body) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(standInBytes(durationMs, body));
        } finally {
            out.close();
        }
    }

    /** Duration in ms of a media file or http(s) URL as the platform reports it, or 0. */
    static long mediaDuration(String source) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                retriever.setDataSource(source, new HashMap<String, String>());
            } else {
                retriever.setDataSource(source);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing more to free
            }
        }
    }

    static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // already closed or never opened
            }
        }
    }
}
