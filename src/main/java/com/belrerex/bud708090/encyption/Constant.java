/*
 * Holds package-wide constants; the IV string seeds key derivation in Decryption and Encrypt.
 */
package com.belrerex.bud708090.encyption;

public class Constant {

    protected static final byte[] KEY = "HYTF".getBytes();

    protected static final String IV = "abcdefghijklmnop";

}
