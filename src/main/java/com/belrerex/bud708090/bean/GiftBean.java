/*
 * A read-only, serializable gift record: a user's id, name and image, the gift's name, image URL
 * and price, and when it happened. The record has no direction field, so sent and received entries
 * look exactly alike.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * A gift record: sent or received.
 */
public class GiftBean implements Serializable {

    private int id;
    private int userId;
    private String userName;
    private String image;
    private String giftName;
    private String imageUrl;
    private String price;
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

    public String getGiftName() {
        return giftName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getCreateTime() {
        return createTime;
    }
}
