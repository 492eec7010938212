/*
 * Encrypts raw bytes and returns them as Base64 text. AES_CBC_Encrypt derives an AES key from
 * Constant.IV through getKey, runs a Cipher in encrypt mode over the bytes and Base64-encodes the
 * result. Decryption reverses these steps with an identical key derivation, so the two classes
 * must stay in step.
 */
package com.belrerex.bud708090.encyption;

import android.os.Build;
import android.util.Base64;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class Encrypt {
    public static String DES = "AES";// 密钥算法
    public static String CIPHER_ALGORITHM = "AES";


    /**
     * Same derivation as Decryption.getKey: null becomes an empty string, whose bytes seed
     * SHA1PRNG for a 128-bit KeyGenerator. Any change here must be mirrored there, or text
     * encrypted here cannot be decrypted.
     */
    public static Key getKey(String key) {
        Key KEY = null;
        try {
            if (key == null) {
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


    //加密

    public static String AES_CBC_Encrypt(byte[] content) throws Exception {
        // 指定随机数
        SecureRandom sr = new SecureRandom();

        Key secureKey = getKey(Constant.IV);
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        // 根据密匙对Cipher对象进行初始化，ENCRYPT_MODE表示加密模式，secretKey加密钥匙，sr一个可信任的随机数源
        cipher.init(Cipher.ENCRYPT_MODE, secureKey, sr);
        byte[] bt = cipher.doFinal(content);
        String strS = null;
        // On SDK levels below FROYO the encoding step is skipped and the method returns null
        // instead of text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            strS = Base64.encodeToString(bt, Base64.DEFAULT);
        }
        return strS;
    }

    /**
     * Encrypts the bytes of a short fixed string and prints the Base64 result, or the stack trace
     * on failure.
     */
    public static void main(String[] args) {

        try {
            System.out.println(AES_CBC_Encrypt("123".getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
