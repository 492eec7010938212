/*
 * Carries only the reply's int code and msg, with no data payload, unlike NetResponse.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * The reply of the phone check and of registering.
 */
public class RegisterBean implements Serializable {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
