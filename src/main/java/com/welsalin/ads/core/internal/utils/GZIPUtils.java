/*
 * Compresses a string to GZIP bytes and expands GZIP bytes back, fully in memory. Null input or
 * any failure gives null.
 */
package com.welsalin.ads.core.internal.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP of request bodies and of data the server sends compressed; null when it fails.
 */
public class GZIPUtils {

    public static byte[] compress(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            // An unknown charset name throws here and leads to null.
            gzip.write(text.getBytes(charset));
            // Closing the GZIP stream writes its trailer, so the buffer must be read after close.
            // Otherwise the data would be truncated.
            gzip.close();
            return out.toByteArray();
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] uncompress(byte[] data) {
        if (data == null) {
            return null;
        }
        // Data that is not valid GZIP fails here or while reading, and the method returns null.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }
}
