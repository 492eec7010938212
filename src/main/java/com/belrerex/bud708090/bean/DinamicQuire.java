/*
 * A read-only, serializable detail of one dynamic: author name and avatar, text, image, video id
 * and preview image, a like count and the like entries. It carries two ids, id and dynamicId,
 * which nothing here ties together. praises reuses DynamicDetails, the same type that holds
 * comments.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A dynamic's detail as the server sends it, with its likes.
 */
public class DinamicQuire implements Serializable {

    private int id;
    private int dynamicId;
    private String name;
    private String userImage;
    private String content;
    private String image;
    private String videoId;
    private String videoImage;
    /**
     * praiseNumber is a separate field, and nothing keeps it equal to praises.size().
     */
    private int praiseNumber;
    private List<DynamicDetails> praises;

    public int getId() {
        return id;
    }

    public int getDynamicId() {
        return dynamicId;
    }

    public String getName() {
        return name;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public int getPraiseNumber() {
        return praiseNumber;
    }

    public List<DynamicDetails> getPraises() {
        return praises;
    }
}
