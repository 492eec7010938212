/*
 * A read-only holder for two signature strings received from the server, with no setters.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * The server's Alipay order: the signed order string and the app server's own signature of it.
 */
public class BpAlipayResult implements Serializable {

    private String aliSig;
    private String hytfSig;

    public String getAliSig() {
        return aliSig;
    }

    public String getHytfSig() {
        return hytfSig;
    }

    @Override
    public String toString() {
        // Includes both signature strings verbatim, so any log that prints this object shows them
        // in full.
        return "BpAlipayResult{aliSig='" + aliSig + "', hytfSig='" + hytfSig + "'}";
    }
}
