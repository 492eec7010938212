/*
 * A serializable photo entry holding an id and an image string, exposed only through getters.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * A photo of a user's album.
 */
public class Album implements Serializable {

    private int id;
    private String image;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
