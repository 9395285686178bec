/*
 * Small file helpers that resolve a path against an optional root directory, create the file on
 * demand, and write or read its contents. writeBytes and writeString go through resolveFile with
 * creation enabled, so writing to a file that does not exist yet creates it first. Failures inside
 * the helpers are absorbed: resolution yields null, writes do nothing and reads return null.
 */
package com.welsalin.ads.core.internal.utils;

import com.welsalin.ads.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public final class FileUtil {

    private static final String unusedKey = StringDecoder.decode("");

    /**
     * Resolve a file (optionally creating it).
     */
    public static synchronized File resolveFile(File root, String relativePath, boolean createNew) {
        if (relativePath == null) {
            return null;
        }

        File targetFile = null;
        // A root that exists but is not a directory matches neither branch, so targetFile stays
        // null and null is returned, through the failed creation check when createNew is true.
        if (root != null && root.isDirectory()) {
            targetFile = new File(root, relativePath);
        } else if (root == null) {
            targetFile = new File(relativePath);
        }

        if (createNew && !ensureFileExists(targetFile)) {
            return null;
        }
        return targetFile;
    }

    /** Create file if it doesn't exist. */
    private static boolean ensureFileExists(File file) {
        boolean exists = false;
        try {
            // createNewFile makes only the file, not missing parent directories, so a path under
            // an absent directory ends in the catch and yields false.
            if (file.exists() || file.createNewFile()) {
                exists = true;
            }
        } catch (Exception | Error e) {
            // swallow errors
        }
        return exists;
    }

    /** Write bytes to a file. */
    public static void writeBytes(byte[] data, File root, String relativePath, boolean append) {
        FileOutputStream fos = null;
        try {
            File target = resolveFile(root, relativePath, true);
            // append chooses between extending and truncating the file; a null target from
            // resolveFile makes this constructor throw, which is swallowed so nothing is written.
            fos = new FileOutputStream(target, append);
            fos.write(data);
            fos.flush();
        } catch (Exception | Error e) {
            // swallow errors
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (Exception | Error e) {
                // ignore
            }
        }
    }

    /** Write a string to a file using the default charset. */
    public static void writeString(String content, File root, String relativePath, boolean append) {
        // getBytes without an argument uses the platform default charset, matching the
        // default-charset reader in readFile.
        writeBytes(content.getBytes(), root, relativePath, append);
    }

    /** Read full text content from a file. */
    public static String readFile(File file) {
        StringBuilder sb = new StringBuilder();
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            fis = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators and they are not re-added, so a file holding
                // "a", a newline, then "b" comes back as "ab".
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception | Error e) {
            // swallow errors
        } finally {
            try {
                fis.close();
            } catch (Exception | Error e) {
                // ignore
            }
            try {
                reader.close();
            } catch (Exception | Error e) {
                // ignore
            }
        }
        return null;
    }
}
