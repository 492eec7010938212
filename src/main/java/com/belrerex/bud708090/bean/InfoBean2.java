/*
 * A mutable title/content pair of strings for one list row; both start null and are set by whoever
 * builds the row.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * One row of a user's information list: a title and its value.
 */
public class InfoBean2 implements Serializable {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
