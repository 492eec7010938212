/*
 * A read-only, serializable price entry; price is a String, and type is an int code with no
 * mapping in this class.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * The price of a paid service (type: what is paid for).
 */
public class PayPrice implements Serializable {

    private int type;
    private String price;

    public int getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }
}
