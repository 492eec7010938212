/*
 * Both int codes read 0 until filled; there are no setters, so the values come only from
 * deserialization.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * One attestation record of a user (type: kind of attestation, status: review state).
 */
public class AttestResult implements Serializable {

    private int type;
    private int status;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
