/*
 * One read-only, serializable message of the customer-service thread: its id, an int type telling
 * who sent it, the text, and the creation time as a String.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * One message of the customer-service thread (type 0 from the user, 1 from the service).
 */
public class CustomerServiceBean implements Serializable {

    private int id;
    private int type;
    private String content;
    private String createTime;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
