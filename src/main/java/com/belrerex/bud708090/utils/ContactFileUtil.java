/*
 * Keeps a friend list between runs as a UTF-8 JSON array in a file the caller chooses, read and
 * written with Gson. readContacts and saveContacts use the same file and format, and each call
 * opens and closes its own stream. I/O and JSON failures are logged under TAG, not thrown.
 */
package com.belrerex.bud708090.utils;

import android.util.Log;

import com.belrerex.bud708090.bean.User;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Friend list cache: the users are kept in a file as a JSON array.
 */
public class ContactFileUtil {

    private static final String TAG = "ContactFileUtil";
    private static final String CHARSET = "UTF-8";

    /**
     * Reads the cached friends. A missing, unreadable or damaged file gives an empty list, never
     * null.
     */
    public static List<User> readContacts(File file) {
        List<User> users = new ArrayList<>();
        if (file == null || !file.isFile()) {
            return users;
        }
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), CHARSET);
            Type type = new TypeToken<List<User>>() {
            }.getType();
            // Gson returns null for an empty file, and the check below keeps the result an empty
            // list.
            List<User> cached = new Gson().fromJson(reader, type);
            if (cached != null) {
                users.addAll(cached);
            }
        } catch (IOException e) {
            Log.w(TAG, "readContacts: " + e);
        } catch (JsonParseException e) {
            Log.w(TAG, "readContacts: " + e);
        } finally {
            // Runs on every path, including a failed open where reader is still null.
            IOUtil.close(reader);
        }
        return users;
    }

    /**
     * Writes the friends over the cache file, creating its folder when needed; a null list is
     * written as an empty one. The JSON goes to a temporary file first and then replaces the
     * cache, so a failed write leaves the previous cache in place.
     */
    public static void saveContacts(List<User> users, File file) {
        if (file == null) {
            return;
        }
        File dir = file.getParentFile();
        // An existing folder passes. Only a missing folder that mkdirs can't create stops the save
        // before any write.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "saveContacts: cannot create " + dir);
            return;
        }
        // The temporary file sits beside the cache, e.g. friends.json gets friends.json.tmp, so
        // the rename stays within one folder.
        File temp = new File(file.getPath() + ".tmp");
        Writer writer = null;
        boolean written = false;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(temp), CHARSET);
            // A null list writes "[]", which readContacts reads back as an empty list.
            new Gson().toJson(users == null ? new ArrayList<User>() : users, writer);
            writer.flush();
            // Set only after the flush, so a failure mid-write never lets the half-written
            // temporary file be renamed.
            written = true;
        } catch (IOException e) {
            Log.w(TAG, "saveContacts: " + e);
        } catch (JsonParseException e) {
            // Gson reports a failed write as JsonIOException, a JsonParseException.
            Log.w(TAG, "saveContacts: " + e);
        } finally {
            IOUtil.close(writer);
        }
        // A failed write and a failed rename both leave the old cache and remove the temporary
        // file.
        if (!written || !temp.renameTo(file)) {
            Log.w(TAG, "saveContacts: cache not replaced " + file);
            temp.delete();
        }
    }
}
