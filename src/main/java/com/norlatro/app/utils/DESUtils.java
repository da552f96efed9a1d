/*
 * Decrypts Base64 text with DES in CBC mode, using the key bytes as both the key and the IV, and
 * returns the plaintext as UTF-8.
 */
package com.norlatro.app.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 服务端下发的支付参数: DES/CBC/PKCS5Padding, 密钥 KEY, 向量为密钥本身, Base64 传输.
 */
public class DESUtils {
    public static final String KEY = "norlatro";
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    public static String decode(String data) throws Exception {
        byte[] key = KEY.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(key));
        // Bad Base64, a wrong key or broken padding surfaces as an exception thrown to the caller.
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }
}
