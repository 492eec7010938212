/*
 * Circle keeps these in one list, so a single list carries the question together with all its
 * answers, told apart only by type.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * The join question of a circle (type 0) and its answers (type 1 marks the right one).
 */
public class CircleProblem implements Serializable {

    private int id;
    private String content;
    private int type;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
