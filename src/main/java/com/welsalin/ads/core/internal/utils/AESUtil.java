package com.welsalin.ads.core.internal.utils;

import android.app.Activity;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES the SDK's server protocol uses: request bodies are AES/CBC with the stored key and iv
 * (sent as hex), responses are Base64 of AES/ECB under the app id. Each method returns null (or "")
 * when it fails.
 */
public class AESUtil {
    private static final String CBC = "AES/CBC/PKCS5Padding";
    private static final String ECB = "AES/ECB/PKCS5Padding";

    public static byte[] encrypt(byte[] data, String key, String iv) {
        return cbc(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public static String decryptBase64(String data, String key) {
        byte[] plain = decryptEcb(Base64.decode(data, Base64.DEFAULT), key);
        return plain != null ? new String(plain, StandardCharsets.UTF_8) : "";
    }

    /**
     * Decrypts hex data that was encrypted with the stored key and iv (e.g. the reward video extra
     * info that an adapter gets back as custom data).
     */
    public static byte[] decrypt(String data, Activity activity) {
        try {
            byte[] bytes = new byte[data.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
            }
            return cbc(Cipher.DECRYPT_MODE, bytes, ConfigStore.getKeyFive(activity), ConfigStore.getKeySix(activity));
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] cbc(int mode, byte[] data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance(CBC);
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(data);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] decryptEcb(byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance(ECB);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(data);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
