/*
 * Holds one String, sig, with no setter; it reads null until filled.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;

/**
 * The IM signature of the logged-in user.
 */
public class TencentToken implements Serializable {

    private String sig;

    public String getSig() {
        return sig;
    }
}
