/*
 * A read-only, serializable comment or like on a dynamic, with the author's id, name and image,
 * the text, a timestamp and a praise count.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * A comment on a dynamic, or a like, with the comment it answers.
 */
public class DynamicDetails implements Serializable {

    private int id;
    private int userId;
    private String userName;
    private String image;
    private String comment;
    /**
     * createTime is a long here, while most other beans keep createTime as a String.
     */
    private long createTime;
    private int praise;
    /**
     * Refers to another DynamicDetails, so entries can nest; it stays null when nothing is set.
     */
    private DynamicDetails dynamicDetails;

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

    public String getComment() {
        return comment;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getPraise() {
        return praise;
    }

    public DynamicDetails getDynamicDetails() {
        return dynamicDetails;
    }
}
