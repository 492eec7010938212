/*
 * A read-only, serializable row for a chat partner, holding the numeric userPid plus a display
 * name and an image string.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * A user I have chatted with.
 */
public class ChatListBean implements Serializable {

    private int userPid;
    private String userName;
    private String image;

    public int getUserPid() {
        return userPid;
    }

    public String getUserName() {
        return userName;
    }

    public String getImage() {
        return image;
    }
}
