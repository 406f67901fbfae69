/*
 * Hashes strings with MD5 and names cache files by the hash of their url.
 */
package com.lanveria.model.util;

import java.security.MessageDigest;

/**
 * MD5工具
 */
public class MD5Util {

    /**
     * The MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String md5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Each byte gives two hex digits, high nibble first. Masking with 0xf drops the
                // sign bits, so byte 0xA5 (-91) gives a and then 5.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 由url生成缓存文件名
     */
    public static String createUrl(String url) {
        return md5(url);
    }
}
