/*
 * Turns Base64 ciphertext back into text. AES_CBC_Decrypt derives an AES key from Constant.IV
 * through getKey, decodes the input, runs a Cipher in decrypt mode and builds a String from the
 * resulting bytes. The key derivation matches Encrypt.getKey, so output of Encrypt.AES_CBC_Encrypt
 * is read back here.
 */
package com.belrerex.bud708090.encyption;

import android.util.Base64;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class Decryption {
    public static String DES = "AES";// 密钥算法
    public static String CIPHER_ALGORITHM = "AES";

    /**
     * Builds a 128-bit AES key by seeding a SHA1PRNG instance with the bytes of the given string
     * and letting a KeyGenerator draw from it. A null string is treated as empty, and any failure
     * is rethrown as a RuntimeException that does not carry the original exception.
     */
    public static Key getKey(String key) {
        Key KEY = null;
        try {
            if (key == null){
                key = "";
            }
            KeyGenerator _generator = KeyGenerator.getInstance("AES");
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            secureRandom.setSeed(key.getBytes());
            _generator.init(128, secureRandom);
            KEY = _generator.generateKey();
        } catch (Exception e) {
            throw new RuntimeException(" 初始化密钥出现异常 ");
        }
        return KEY;
    }


    public static String AES_CBC_Decrypt(String content) throws Exception {
        // 指定随机数
        SecureRandom sr = new SecureRandom();
        // 获取Cipher对象
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);

        // Both this class and Encrypt seed the key from Constant.IV, so changing that value means
        // data encrypted earlier no longer decrypts.
        Key secureKey = getKey(Constant.IV);
        // 初始化为解密模式
        cipher.init(Cipher.DECRYPT_MODE, secureKey, sr);
        // Base64解码密文
        byte[] res = Base64.decode(content, Base64.DEFAULT);

        res = cipher.doFinal(res);

        // Uses the platform default charset, the same one String.getBytes() without arguments uses
        // on the encrypting side, as in Encrypt.main.
        return new String(res);
    }


    /**
     * Decrypts one fixed Base64 string and prints the text, or prints the stack trace if decoding
     * or decryption throws.
     */
    public static void main(String[] args) {
        try {
            System.out.println(AES_CBC_Decrypt("MSvzUqJcc3G59ZZsKvMWRQ=="));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
