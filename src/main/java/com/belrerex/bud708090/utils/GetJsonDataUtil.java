/*
 * Reads a whole asset file as UTF-8 text into one string, dropping line breaks.
 */
package com.belrerex.bud708090.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a text file of the app's assets.
 */
public class GetJsonDataUtil {

    /**
     * Lines are joined with no separator. A missing asset or a read error is printed, and the
     * method returns whatever was read so far, or "" if nothing was.
     */
    public String getJson(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtil.close(reader);
        }
        return builder.toString();
    }
}
