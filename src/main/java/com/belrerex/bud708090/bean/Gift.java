/*
 * A read-only, serializable catalog gift with an id, a name and an image URL string; price is a
 * String, so it must be parsed before any arithmetic.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * A gift of the catalog.
 */
public class Gift implements Serializable {

    private int id;
    private String giftName;
    private String imageUrl;
    private String price;

    public int getId() {
        return id;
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
}
