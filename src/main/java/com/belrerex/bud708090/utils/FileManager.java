/*
 * Gathers file helpers for the video and music screens. Static path and image helpers need no
 * state, and one shared instance lists the device's songs. getFirstFrame reads a frame with
 * MediaMetadataRetriever and hands it to saveBitmapToJPG, which does the writing and turns every
 * failure into an IOException. getFirstFrame then turns any failure into an empty string.
 * getAllSongs queries the audio MediaStore, skips rows whose file is not usable, and builds Song
 * values.
 */
package com.belrerex.bud708090.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers of the video and music screens: file names, first frames and covers saved as
 * JPEG, and the songs on the device read from the MediaStore.
 */
public class FileManager {

    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static FileManager sInstance;

    /**
     * Application context, used when the screen that asks for songs is already gone.
     */
    private final Context mContext;

    private FileManager(Context context) {
        // Keeping the application context instead of the Activity means the shared instance does
        // not hold a screen that has closed.
        mContext = context.getApplicationContext();
    }

    /**
     * The activity is used only on the first call, to reach its application context. Later calls
     * return the same instance whatever they pass, and synchronized keeps two threads from
     * creating two instances.
     */
    public static synchronized FileManager getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new FileManager(activity);
        }
        return sInstance;
    }

    /**
     * The last part of a path, e.g. "/a/b/clip.mp4" gives "clip.mp4"; null gives "".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // A path with no separator is returned whole.
        return new File(path).getName();
    }

    /**
     * Saves the video's first frame next to it with the extension replaced by .jpg (a/b.mp4 gives
     * a/b.jpg) and returns that path, or "" when no frame could be read or saved.
     */
    public static String getFirstFrame(String videoPath) {
        // A path with no dot can't be given a .jpg name, so it returns "" before any work.
        if (TextUtils.isEmpty(videoPath) || videoPath.lastIndexOf(".") == -1) {
            return "";
        }
        // Everything after the last dot is cut, e.g. /sdcard/v/clip.mp4 gives /sdcard/v/clip.jpg.
        String imagePath = videoPath.substring(0, videoPath.lastIndexOf(".")) + ".jpg";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(videoPath);
            // getFrameAtTime returns null when no frame can be read. saveBitmapToJPG then throws,
            // and the catch returns "".
            bitmap = retriever.getFrameAtTime();
            File imageFile = saveBitmapToJPG(bitmap, new File(imagePath));
            return imageFile.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The bitmap is only needed for the write, so it is recycled on every path.
            if (bitmap != null) {
                bitmap.recycle();
            }
            try {
                // A failure while releasing is only logged, so it never changes the returned path.
                retriever.release();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG to file (creating its folder) and returns file. A missing bitmap
     * or a failed write throws IOException.
     */
    public static File saveBitmapToJPG(Bitmap bitmap, File file) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap to save to " + file);
        }
        File parent = file.getParentFile();
        // A folder that already exists passes. A missing folder that can't be made stops before
        // the file is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create folder " + parent);
        }
        // Opening creates the file or truncates it, so an existing image is replaced.
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Uses quality 90 of 100. compress returns false when the bitmap can't be encoded, and
            // that becomes an IOException like the other failures.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot encode JPEG " + file);
            }
            out.flush();
        } finally {
            // The stream is closed on success and on failure alike.
            IOUtil.close(out);
        }
        return file;
    }

    /**
     * Every music file the MediaStore knows on external storage, sorted by title. Files that are
     * gone or have no length are left out; without a provider or permission the list is empty.
     */
    public List<Song> getAllSongs(Activity activity) {
        List<Song> songs = new ArrayList<>();
        ContentResolver resolver = activity != null ? activity.getContentResolver()
                : mContext.getContentResolver();
        // The order of these columns fixes the indexes read below: 0 title, 1 artist, 2 display
        // name, 3 data path, 4 duration.
        String[] projection = {
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION
        };
        Cursor cursor = null;
        try {
            // IS_MUSIC != 0 keeps only rows flagged as music, and the provider sorts them by title
            // in ascending order.
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                    MediaStore.Audio.Media.TITLE + " ASC");
            // query returns null when no provider answers, which gives the empty list.
            if (cursor == null) {
                return songs;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(3);
                long duration = cursor.getLong(4);
                // Skips a row whose path is empty, whose duration is 0 or less, or whose file no
                // longer exists.
                if (TextUtils.isEmpty(path) || duration <= 0 || !new File(path).isFile()) {
                    continue;
                }
                String fileName = cursor.getString(2);
                if (TextUtils.isEmpty(fileName)) {
                    // Names fall back step by step: a missing display name uses the path's last
                    // part, and a missing title uses that name. For example, /m/a.mp3 with neither
                    // gives the title "a.mp3".
                    fileName = getFileName(path);
                }
                String title = cursor.getString(0);
                if (TextUtils.isEmpty(title)) {
                    title = fileName;
                }
                // The artist is passed as read and may be null.
                songs.add(new Song(title, cursor.getString(1), fileName, path, duration));
            }
        } catch (SecurityException e) {
            // Without storage permission the query throws SecurityException. It is logged, and the
            // list gathered so far is returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return songs;
    }

    /**
     * A song on the device: fileUrl is its file path, duration is in milliseconds.
     */
    public static class Song {
        /**
         * Songs built by getAllSongs always have a positive duration and a path to an existing
         * file.
         */
        private final String title;
        private final String singer;
        private final String fileName;
        private final String fileUrl;
        private final long duration;

        /**
         * Package-private, so only code in this package creates songs, and the final fields never
         * change after construction.
         */
        Song(String title, String singer, String fileName, String fileUrl, long duration) {
            this.title = title;
            this.singer = singer;
            this.fileName = fileName;
            this.fileUrl = fileUrl;
            this.duration = duration;
        }

        public String getTitle() {
            return title;
        }

        public String getSinger() {
            return singer;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public long getDuration() {
            return duration;
        }
    }
}
