/*
 * Generic envelope of a server reply, where T is the payload type; data stays null until filled.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * The server's reply: code 0 is success, msg tells why not, data is the payload.
 */
public class NetResponse<T> implements Serializable {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // Calls data's own toString, so the output is only as detailed as the payload type makes
        // it.
        return "NetResponse{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
