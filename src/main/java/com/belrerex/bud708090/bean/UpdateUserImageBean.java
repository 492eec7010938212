/*
 * Has the same code/msg/data shape as NetResponse, but with data fixed to a String.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * The reply of a picture upload: the new picture's path.
 */
public class UpdateUserImageBean implements Serializable {

    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
