/*
 * A read-only, serializable holder of one cover image string.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * The cover image a user uploaded.
 */
public class Coverbean implements Serializable {

    private String coverImage;

    public String getCoverImage() {
        return coverImage;
    }
}
