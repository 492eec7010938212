/*
 * A read-only, serializable music track with an int id, a display name and the file's URL as a
 * String.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * A background music track on the server.
 */
public class MusicBean implements Serializable {

    private int id;
    private String musicName;
    private String fileUrl;

    public int getId() {
        return id;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
