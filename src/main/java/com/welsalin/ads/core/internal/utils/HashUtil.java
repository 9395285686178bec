package com.welsalin.ads.core.internal.utils;

import android.text.TextUtils;

import com.welsalin.ads.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 散列、hash相关的工具方法
 * <p>
 * Utility class for hash-related operations.
 * </p>
 */
public class HashUtil {
    private static final String unusedKey = StringDecoder.decode("");

    /**
     * 计算传入内容的散列值
     * <p>
     * Compute the hash code of the given content.
     * </p>
     *
     * @param content the content to hash
     * @return the resulting hash string, or null on error
     */
    public static String hash(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        try {
            // Decode the algorithm and encoding at runtime
            String algorithm = StringDecoder.decode("");
            String encoding  = StringDecoder.decode("");
            return digest(content.getBytes(encoding), algorithm);
        } catch (UnsupportedEncodingException e) {
            // Encoding not supported
            return null;
        }
    }

    /**
     * 计算传入内容的散列值
     * <p>
     * Compute the hash code of the given content.
     * </p>
     *
     * @param content   the content bytes to hash
     * @param algorithm the digest algorithm name
     * @return the resulting hash string, or null on error
     */
    private static String digest(byte[] content, String algorithm) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.reset();
            messageDigest.update(content);
        } catch (Exception e) {
            // Algorithm not available
            return null;
        }

        byte[] hashBytes = messageDigest.digest();
        StringBuilder hexString = new StringBuilder(hashBytes.length * 2);

        // Convert each byte to its two-character hex representation
        for (byte b : hashBytes) {
            int v = (b & 0xFF) >> 4;
            hexString.append(Integer.toHexString(v));
            v = b & 0xF;
            hexString.append(Integer.toHexString(v));
        }

        return hexString.toString();
    }
}
