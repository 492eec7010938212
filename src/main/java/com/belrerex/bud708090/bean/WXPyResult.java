/*
 * Read-only result of a WeChat payment as the server keeps it: the transaction id and an int
 * status.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * The server's record of a WeChat payment.
 */
public class WXPyResult implements Serializable {

    private String transactionId;
    private int status;

    public String getTransactionId() {
        return transactionId;
    }

    public int getStatus() {
        return status;
    }
}
