/*
 * A process-wide singleton, set up once with init, that downloads URLs into named files on a
 * cached thread pool. It hands each result to the DownloadListener registered for the same target
 * path. The running set keeps one download per target at a time, and the listener map is read and
 * cleared when that download ends. install then opens the system installer on the finished file.
 */
package com.obtador.ads.core.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.obtador.ads.utils.FileUtils;
import com.obtador.ads.utils.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Downloads APKs into the app's download folder, one at a time per file, and installs them. */
public final class DownloadUtils {
    private static DownloadUtils instance;
    /**
     * Keyed by absolute target path; a listener is taken out when the download of its path ends,
     * so it must be registered before then.
     */
    private final Map<String, DownloadListener> listeners = new HashMap<>();
    /**
     * Absolute paths of targets being downloaded now; both collections are guarded by this
     * instance's lock.
     */
    private final Set<String> running = new HashSet<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private Context context;

    public static synchronized DownloadUtils getInstance() {
        if (instance == null) {
            instance = new DownloadUtils();
        }
        return instance;
    }

    public void init(Context context) {
        if (this.context == null) {
            // Only the first context counts; the application context is kept when there is one.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public File getFile(String fileName) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir gives null when shared storage is unavailable; app-internal storage
        // is used instead.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "nath_download");
        }
        return FileUtils.getFile(dir, fileName);
    }

    /** The listener told when the download into target ends. */
    public synchronized void download(File target, DownloadListener listener) {
        listeners.put(target.getAbsolutePath(), listener);
    }

    public void download(final String url, String fileName) {
        final File target = getFile(fileName);
        synchronized (this) {
            // A second request for a target already downloading returns here, even with another
            // URL.
            if (!running.add(target.getAbsolutePath())) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Bytes go to target.tmp first, so target only appears, via the rename, once the
                // whole body was read.
                File tmp = new File(target.getPath() + ".tmp");
                String error = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        error = "HTTP " + conn.getResponseCode();
                    } else {
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(tmp);
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                        out.close();
                        in.close();
                        if (!tmp.renameTo(target)) {
                            error = "rename failed";
                        }
                    }
                } catch (Exception e) {
                    error = String.valueOf(e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // After a successful rename tmp no longer exists and this does nothing;
                    // otherwise it removes a partial file.
                    tmp.delete();
                }
                DownloadListener listener;
                // Same lock as download(File, listener) and the start check, so a listener
                // registered before this point is found.
                synchronized (DownloadUtils.this) {
                    running.remove(target.getAbsolutePath());
                    listener = listeners.remove(target.getAbsolutePath());
                }
                Logger2.log("DownloadUtils", url + " -> " + target + ": " + (error == null ? "done" : error));
                // Listener calls run on the pool thread, outside the lock; without a registered
                // listener the result is only logged.
                if (listener != null) {
                    if (error == null) {
                        listener.onComplete(target);
                    } else {
                        listener.onFail(error);
                    }
                }
            }
        });
    }

    /** Opens the system installer for the APK, through DownloadProvider from Android 7 on. */
    public void install(File apk) {
        if (apk == null || !apk.exists()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Android 7 a file URI cannot be handed to another app, so the APK goes by a
            // content URI under the package name plus .obtador.download, carrying only the file
            // name.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? new Uri.Builder().scheme("content").authority(context.getPackageName() + ".obtador.download").appendPath(apk.getName()).build()
                    : Uri.fromFile(apk);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.log("DownloadUtils", "install failed: " + e);
        }
    }
}
