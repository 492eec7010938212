/*
 * A read-only priced option with an int id and a name; the price is kept as a String rather than
 * as a number.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * One price of the chat payment.
 */
public class ChatPay implements Serializable {

    private int id;
    private String price;
    private String name;

    public int getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }
}
