/*
 * Read-only counts for a user's profile: follows, fans, dynamics, gifts and album items. Each is
 * an int that stays 0 unless something outside this class sets it.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * My counts.
 */
public class UserStatus implements Serializable {

    private int attentionNumber;
    private int fansNumber;
    private int dynamicNumber;
    private int giftNumber;
    private int albumNumber;

    public int getAttentionNumber() {
        return attentionNumber;
    }

    public int getFansNumber() {
        return fansNumber;
    }

    public int getDynamicNumber() {
        return dynamicNumber;
    }

    public int getGiftNumber() {
        return giftNumber;
    }

    public int getAlbumNumber() {
        return albumNumber;
    }
}
