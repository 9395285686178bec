/*
 * Maps each video URL to a file in a fixed folder under the app cache dir. The downloader writes
 * into that folder and then calls trim to keep it within the size limit. All methods work on the
 * folder set by initialize, and each lookup is null until that has succeeded.
 */
package com.welsalin.ads.core.internal.utils.videocache;

import android.content.Context;
import android.text.TextUtils;

import com.welsalin.ads.core.internal.creative.AdCreativeUtils;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 视频磁盘缓存：文件按 URL 的 MD5 命名，总量超过上限（30M~100M）时先删最旧的
 */
public class CacheService {
    private static final String CACHE_DIR = "welsalin_ads_video";

    private static File cacheDir;

    /**
     * Can be called repeatedly. If the folder cannot be created, cacheDir keeps its previous
     * value, which may be null.
     */
    public static synchronized void initialize(Context context) {
        File dir = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR);
        if (dir.isDirectory() || dir.mkdirs()) {
            cacheDir = dir;
        }
    }

    /**
     * @return the local path of the cached file for the url, or null when it is not cached
     */
    public static String getFilePathDiskCache(String url) {
        File file = getCacheFile(url);
        // A cache file exists only after a download renamed it into place, so a partial download
        // never shows up here.
        return file != null && file.isFile() ? file.getAbsolutePath() : null;
    }

    static synchronized File getCacheFile(String url) {
        if (cacheDir == null || TextUtils.isEmpty(url)) {
            return null;
        }
        // Example: any URL maps to a 32-character hex name, so a repeated download of one URL
        // reuses the same file.
        return new File(cacheDir, md5(url));
    }

    // drops the least recently written files until the cache fits its limit
    static synchronized void trim() {
        if (cacheDir == null) {
            return;
        }
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        // The byte limit comes from AdCreativeUtils.getCacheBytes, based on the folder.
        long limit = AdCreativeUtils.getCacheBytes(cacheDir);
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Subtracts each file's length before deleting it. Example: files of 40, 30 and 50 MB,
        // oldest first, with a limit of 100 MB give a total of 120. The 40 MB file is removed,
        // leaving 80, and the loop stops.
        for (int i = 0; i < files.length && total > limit; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x pads with zeros because BigInteger drops leading zero bytes.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // If MD5 is unavailable, the String hashCode is used as the file name instead.
            return String.valueOf(text.hashCode());
        }
    }
}
