package com.welsalin.ads.core.internal.utils;

import com.welsalin.ads.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * 流相关的工具类
 * <p>
 * Utility class for stream-related operations.
 * </p>
 */
public class StreamUtil {
    private static final String unusedKey = StringDecoder.decode("");

    /**
     * 把字节流转换为字符串
     * <p>
     * Convert byte stream into a string using the provided charset.
     * </p>
     *
     * @param inputStream the InputStream to read from
     * @param charset     the Charset to use for decoding
     * @return the decoded String, or null on error
     */
    public static String readStream(InputStream inputStream, Charset charset) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(inputStream, charset);
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(reader);

            String line = bufferedReader.readLine();
            while (line != null) {
                stringBuilder.append(line);
                line = bufferedReader.readLine();
            }

            return stringBuilder.toString();
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            // Ensure the reader is closed to prevent resource leaks
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
