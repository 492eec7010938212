/*
 * A read-only, serializable wallet entry: id, an int type code, the amount as a String, a
 * description and the creation time as a String.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * One wallet transaction (type: what kind).
 */
public class TransactionBean implements Serializable {

    private int id;
    private int type;
    /**
     * Because money is a String, sums or comparisons need parsing first.
     */
    private String money;
    private String content;
    private String createTime;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
