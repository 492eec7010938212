/*
 * A read-only, serializable set of seven strings for a WeChat pay request: app id, partner id,
 * prepay id, nonce, timestamp, package value and sign. Every field is a String, the timestamp
 * included, and none has a setter, so the values are read exactly as they were deserialized.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * The server's WeChat pay order, the fields of a PayReq.
 */
public class BpWXPayResult implements Serializable {

    private String appid;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String packageValue;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
