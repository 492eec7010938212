/*
 * A feed entry for one dynamic: the author's profile fields, the content with optional image and
 * video data, the counters, the like and follow flags, and a list of comments. Only praiseNumber,
 * praise and attention have setters, so a list can update those in place after a like or follow
 * without reloading the entry.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A dynamic as the feeds show it.
 */
public class ShowDynamic implements Serializable {

    private int dynamicId;
    /**
     * userId is an Integer, so it can be null, and unboxing a null to int throws a
     * NullPointerException.
     */
    private Integer userId;
    private String userName;
    private String userImage;
    private int sex;
    private String dateBrith;
    private String home;
    private int gradeIntegra;
    private String content;
    private String image;
    private String video;
    private String videoId;
    private String videoImage;
    private String createTime;
    /**
     * praiseNumber is an Integer as well, unlike commentNumber and forwardNumber, so code that
     * increments it must handle null first.
     */
    private Integer praiseNumber;
    private int commentNumber;
    private int forwardNumber;
    private int recommend;
    /**
     * praise and attention default to false when not set.
     */
    private boolean praise;
    private boolean attention;
    /**
     * comments holds DynamicDetails, the same type DinamicQuire uses for likes, and stays null
     * when not set.
     */
    private List<DynamicDetails> comments;

    public int getDynamicId() {
        return dynamicId;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public int getSex() {
        return sex;
    }

    public String getDateBrith() {
        return dateBrith;
    }

    public String getHome() {
        return home;
    }

    public int getGradeIntegra() {
        return gradeIntegra;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Integer getPraiseNumber() {
        return praiseNumber;
    }

    public void setPraiseNumber(Integer praiseNumber) {
        this.praiseNumber = praiseNumber;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public int getForwardNumber() {
        return forwardNumber;
    }

    public int getRecommend() {
        return recommend;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public List<DynamicDetails> getComments() {
        return comments;
    }
}
