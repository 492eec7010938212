/*
 * Wraps a single int count, which reads 0 when the field was never filled.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * How many chats are left with a user.
 */
public class ChatNumberBean implements Serializable {

    private int number;

    public int getNumber() {
        return number;
    }
}
