/*
 * One serializable, read-only chat entry of a circle: sender id, name and avatar image, the text
 * content, an optional picture string and the creation time. createTime is a String, so any
 * ordering or formatting is left to the code that reads it.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * One message of a circle chat.
 */
public class CircleConversation implements Serializable {

    private int id;
    private int userId;
    private String userName;
    private String image;
    private String content;
    private String picture;
    private String createTime;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public String getPicture() {
        return picture;
    }

    public String getCreateTime() {
        return createTime;
    }
}
