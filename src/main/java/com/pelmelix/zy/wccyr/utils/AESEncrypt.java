/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, exchanging ciphertext as
 * unwrapped Base64 text. Both directions derive the key the same way through getKey and use the
 * same IV, so decrypt reverses encrypt when given the same key string.
 */
package com.pelmelix.zy.wccyr.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 功能:密码加密解密类，采用AES加密解密技术
 * <p>
 * <br>
 */
public class AESEncrypt {

    private static final String TRANS_CBC_KEY = "AES/CBC/PKCS5Padding";//AES/CBC
    private static final String IV_PARAMETER_KEY = "0102030405060708";

    /**
     * 加密
     *
     * @param srcKey,key
     * @param content    明文
     * @return
     * @throws Exception
     */
    public static String encrypt(String srcKey, String content) throws Exception {
        // A null or empty key or content is rejected with NullPointerException before any cipher
        // work, so callers must guard against it or catch it.
        if (srcKey == null || srcKey.length() == 0) {
            throw new NullPointerException("encrypt key is empty, plz check it");
        }
        if (content == null || content.length() == 0) {
            throw new NullPointerException("encrypt value is empty, plz check it");
        }
        SecretKeySpec skeySpec = getKey(srcKey);
        Cipher cipher = Cipher.getInstance(TRANS_CBC_KEY);
        // The IV is the byte form of the constant string; decrypt builds it identically, which it
        // needs to recover the first block.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(IV_PARAMETER_KEY.getBytes()));
        byte[] encrypted = cipher.doFinal(content.getBytes());
        // NO_WRAP keeps the Base64 output on one line, and decrypt decodes with the same flag.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * 解密
     *
     * @param srcKey, key
     * @param content 密文
     * @return
     * @throws Exception
     */
    public static String decrypt(String srcKey, String content) throws Exception {
        if (srcKey == null || srcKey.length() == 0) {
            throw new NullPointerException("encrypt key is empty, plz check it");
        }
        if (content == null || content.length() == 0) {
            throw new NullPointerException("encrypt value is empty, plz check it");
        }
        // Content must be Base64 text produced by encrypt; a wrong key or altered text can fail in
        // doFinal with a padding exception.
        byte[] enCodeFormat = Base64.decode(content, Base64.NO_WRAP);
        SecretKeySpec skeySpec = getKey(srcKey);
        Cipher cipher = Cipher.getInstance(TRANS_CBC_KEY);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(IV_PARAMETER_KEY.getBytes()));
        byte[] result = cipher.doFinal(enCodeFormat);
        // Plaintext bytes are read back as UTF-8.
        return new String(result, "UTF-8");
    }

    /**
     * 根据字符串生成AES密钥
     *
     * @param strKey
     * @return
     * @throws Exception
     */
    private static SecretKeySpec getKey(String strKey) throws Exception {
        // Key bytes are copied into a 16-byte array, giving an AES-128 key: shorter keys are
        // padded with zero bytes and longer ones cut at 16. For example, the 3-byte key "abc" is
        // followed by 13 zeros, and two keys that share their first 16 bytes yield the same key.
        byte[] arrBTmp = strKey.getBytes();
        byte[] arrB = new byte[16]; // 创建一个空的16位字节数组（默认值为0）
        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
            arrB[i] = arrBTmp[i];
        }
        SecretKeySpec sKeySpec = new SecretKeySpec(arrB, "AES");
        return sKeySpec;
    }

}
