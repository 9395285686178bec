/*
 * Stores event payloads as files in a directory under the app's files dir, behind a lazily created
 * singleton. writeEntry writes on a cached thread pool. listCachedEntries reads back files with
 * the two entry prefixes, and deleteEntry removes one file. File names carry a persistent or
 * transient prefix, the content's hash and a timestamp. All three operations lock the instance, so
 * writes, listings and deletes never interleave. The first getInstance requires
 * WelsaLinAds.getDefault() to already have a context.
 */
package com.welsalin.ads.core.internal.events;

import android.content.Context;
import android.text.TextUtils;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.internal.utils.FileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class CacheManager {
    private final String filePrefix = StringDecoder.decode("");
    // 本地事件缓存目录
    private final String cacheDirName = StringDecoder.decode("");
    // 临时事件前缀
    private final String transientPrefix = StringDecoder.decode("");
    // 持久任务前缀
    private final String persistentPrefix = StringDecoder.decode("");
    private final String archivePrefix = StringDecoder.decode("");

    private Context appContext;
    private File cacheDir;
    private ExecutorService executor;
    private AtomicInteger fileCount;

    private static volatile CacheManager instance;

    /**
     * Double-checked locking on the volatile field builds at most one instance.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }

        return instance;
    }

    private CacheManager() {
        appContext = WelsaLinAds.getDefault().getContext().getApplicationContext();

        String cacheDirPath = getCacheDirPath();
        cacheDir = new File(cacheDirPath);
        // The mkdirs result is ignored. If the directory is missing, listFiles returns null, and
        // the listing methods treat that as empty.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // A cached pool runs each write on an idle or new thread. The order of concurrent writes
        // depends on which task takes the lock first.
        executor = Executors.newCachedThreadPool();

        // The count is taken once, from files matching a single prefix. In the code shown it is
        // changed only by the decrement in deleteEntry.
        fileCount = new AtomicInteger(countCachedFiles());
    }

    private String getCacheDirPath() {
        return appContext.getFilesDir().getAbsolutePath()
                .concat(File.separator)
                .concat(cacheDirName);
    }

    private int countCachedFiles() {
        int count = 0;

        File[] fs = cacheDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(StringDecoder.decode(""));
            }
        });
        if (fs != null) {
            count = fs.length;
        }
        return count;
    }

    /* package */ synchronized List<CacheEntry> listCachedEntries() {
        // Files whose content reads as empty are skipped and stay on disk. Every returned entry is
        // marked loaded, and its persistence comes from the name prefix.
        File[] fs = cacheDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(StringDecoder.decode(""))
                        || filename.startsWith(StringDecoder.decode(""));
            }
        });

        List<CacheEntry> entryList = new ArrayList<>();
        if (fs == null) {
            return entryList;
        }
        for (File f : fs) {
            String content = FileUtil.readFile(f);
            if (!TextUtils.isEmpty(content)) {
                CacheEntry entry = new CacheEntry();
                entry.fileName = f.getName();
                entry.content = content;
                entry.loaded = true;

                entry.persistent = isPersistent(entry.fileName);

                entryList.add(entry);
            }
        }

        return entryList;
    }

    private boolean isPersistent(String filename) {
        return filename.startsWith(persistentPrefix);
    }

    /* package */ void writeEntry(String content, boolean persistent) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (CacheManager.this) {
                    try {
                        log(StringDecoder.decode("") + content);

                        String fileName = buildFileName(content, persistent);

                        FileUtil.writeString(content, cacheDir, fileName, false);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /* package */ synchronized void deleteEntry(CacheEntry entry) {
        try {
            log(StringDecoder.decode("").concat(entry.fileName));

            File file = new File(cacheDir, entry.fileName);
            if (file.exists()) {
                boolean result = file.delete();
                log(StringDecoder.decode("") + result);

                // Only entries with loaded still false decrement the counter. Entries from
                // listCachedEntries are always loaded, so deleting them leaves the count
                // unchanged.
                if (!entry.loaded) {
                    log(StringDecoder.decode("") + fileCount.decrementAndGet());
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: persistent content whose hashCode is -12345, written at millisecond 1000, gives
     * persistentPrefix + "-12345" + separator + "1000". Identical payloads written in the same
     * millisecond get identical names.
     */
    private String buildFileName(String content, boolean persistent) {
        String fileName = (persistent ? persistentPrefix : transientPrefix)
                .concat(String.valueOf(content.hashCode()))
                .concat(StringDecoder.decode(""))
                .concat(String.valueOf(System.currentTimeMillis()));

        log(StringDecoder.decode("") + fileName);

        return fileName;
    }

    private void log(String message) {
    }

    /**
     * loaded marks content already read from disk, and persistent mirrors the file's prefix.
     */
    static class CacheEntry {
        String fileName;
        String content;
        boolean loaded;

        boolean persistent;
    }
}
