/*
 * A read-only record of one comment on a user's page: the writer's id, name and picture, the text
 * and its creation time. With no setters or constructor, nothing in this class fills its fields.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * A comment left on a user's page.
 */
public class UserAssess implements Serializable {

    private int id;
    private int userId;
    private String userName;
    private String image;
    private String content;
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

    public String getCreateTime() {
        return createTime;
    }
}
