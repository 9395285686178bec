/*
 * Persists tracker URLs as small files under the app's files directory, and removes cached tracker
 * and event files by name. Work runs on a cached thread pool, so writes and deletes happen off the
 * calling thread and may run in parallel, with no ordering between a save and a later delete. The
 * first context passed to getInstance fixes both directories for the process.
 */
package com.obtador.ads.core.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.obtador.ads.utils.FileUtils;
import com.obtador.ads.utils.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 将发送失败的 tracker URL 写入文件缓存
 */
public class TrackerCache {

    private static volatile TrackerCache instance;
    private final String tag = "TrackerCache";
    private final String trackDirName = "nath_track_cache";
    private final String trackPrefix = "nath_track_";
    private final String eventDirName = "nath_event_cache";
    private final String eventPrefix = "nath_event_";
    /**
     * Created under files/nath_event_cache; deleteEvent resolves entry names against it.
     */
    public File eventDir;
    private Context context;
    private ExecutorService executor;
    /**
     * Created under files/nath_track_cache; saveTrack writes into it and deleteTrack resolves
     * names against it.
     */
    public File trackDir;

    /**
     * Both directories are created once, when the singleton is built.
     */
    private TrackerCache(Context context) {
        this.context = context;
        String trackDirPath = this.context.getFilesDir()
                .getAbsolutePath()
                .concat(File.separator)
                .concat(trackDirName);
        trackDir = new File(trackDirPath);
        if (!trackDir.exists()) {
            trackDir.mkdirs();
        }
        String eventDirPath = this.context.getFilesDir()
                .getAbsolutePath()
                .concat(File.separator)
                .concat("nath_event_cache");
        eventDir = new File(eventDirPath);
        if (!eventDir.exists()) {
            eventDir.mkdirs();
        }
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Double-checked locking; later calls ignore their context argument and return the instance
     * built from the first one.
     */
    public static TrackerCache getInstance(Context context) {
        if (instance == null) {
            synchronized (TrackerCache.class) {
                if (instance == null) {
                    instance = new TrackerCache(context);
                }
            }
        }
        return instance;
    }

    public final void saveTrack(final String trackUrl) {
        // Empty URLs are dropped before any task is queued.
        if (TextUtils.isEmpty(trackUrl)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Names take the form nath_track_<hash>_<millis>. For example, a URL whose
                    // hashCode is -12345, saved at millis 1000, becomes nath_track_-12345_1000, so
                    // repeated saves of one URL create separate files.
                    String filename = trackPrefix.concat(String.valueOf(trackUrl.hashCode()))
                            .concat("_")
                            .concat(String.valueOf(System.currentTimeMillis()));
                    Logger2.log(tag, "the filename is " + filename);
                    // The file body is only the URL text in the platform default charset.
                    byte[] bytes = trackUrl.getBytes();
                    FileOutputStream stream = null;
                    try {
                        // Opened in truncate mode. Write failures are swallowed, and the finally
                        // block closes the stream if it was opened.
                        stream = new FileOutputStream(FileUtils.getFile(trackDir, filename), false);
                        stream.write(bytes);
                        stream.flush();
                    } catch (Exception | Error e) {
                    } finally {
                        try {
                            if (stream != null) {
                                stream.close();
                            }
                        } catch (Exception | Error e) {
                        }
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes by entry.fileName only, and a missing file is skipped.
     */
    public final void deleteTrack(final CacheEntry entry) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    File f = new File(trackDir, entry.fileName);
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void deleteEvent(final CacheEntry entry) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    File f = new File(eventDir, entry.fileName);
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pairs a cache file name with its stored content; the delete methods read only fileName.
     */
    public static final class CacheEntry {
        public String fileName;
        public String payload;
    }
}
