/*
 * A read-only, serializable pair of a user id and an int matching score for that user.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * The matching degree with a user.
 */
public class MatchBean implements Serializable {

    private int userId;
    private int matching;

    public int getUserId() {
        return userId;
    }

    public int getMatching() {
        return matching;
    }
}
