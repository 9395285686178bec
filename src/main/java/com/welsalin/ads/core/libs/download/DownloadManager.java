/*
 * Coordinates APK downloads through a single shared instance, and init must run once first because
 * it sets the context, pending-task map and queue that the other methods use. A request turns the
 * URL into a file name in the app's external files directory. A file already there that parses as
 * a package is reused. Otherwise a request is enqueued with the caller's listener as its tag. The
 * queue reports back through the DownloadCallback methods here, which clear the pending entry and
 * forward the result or progress to that listener.
 */
package com.welsalin.ads.core.libs.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.libs.download.engine.DefaultRetryPolicy;
import com.welsalin.ads.core.libs.download.engine.DownloadCallback;
import com.welsalin.ads.core.libs.download.engine.DownloadQueue;
import com.welsalin.ads.core.libs.download.engine.DownloadRequest;
import com.welsalin.ads.core.libs.download.engine.RetryPolicy;

import java.io.File;
import java.util.HashMap;

public class DownloadManager implements DownloadCallback {

    private static final String TAG = StringDecoder.decode("");
    /**
     * Created lazily by getInstance; the private constructor leaves that as the only way to obtain
     * an instance.
     */
    private static DownloadManager instance;
    /**
     * Maps a download URL to the id returned by the queue; an entry lives from enqueue until the
     * complete or failed callback removes it.
     */
    private HashMap<String, Integer> pendingTasks;

    private DownloadQueue downloadQueue;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private Context context;
    private boolean initialized = false;

    private DownloadManager() {

    }

    public static DownloadManager getInstance() {

        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Repeated calls return at once, so the first context and queue stay in place; the application
     * context is kept rather than the one passed in.
     */
    public void init(Context context) {

        if (initialized) {
            return;
        }

        this.context = context.getApplicationContext();
        pendingTasks = new HashMap<String, Integer>();
        downloadQueue = new DownloadQueue(8);
        retryPolicy = new DefaultRetryPolicy();
        initialized = true;
    }

    public void downloadApk(String url, final DownloadListener downloadListener) {

        String filename = toFileName(url);

        downloadApk(filename, url, downloadListener);
    }

    /**
     * The URL's hash in decimal plus a fixed suffix, so the same URL maps to the same file each
     * time; the hash can be negative, giving a leading minus sign.
     */
    private String toFileName(String url) {

        return String.valueOf(url.hashCode()) + StringDecoder.decode("");
    }

    /**
     * True only when the file for this URL exists and parses as a package archive; an unavailable
     * directory gives false.
     */
    public boolean hasApkFile(String url) {

        String filename = toFileName(url);
        File dir = getDownloadDir();
        if (dir != null) {
            File file = new File(dir.getAbsolutePath() + File.separator + filename);
            if (file.exists()) {
                if (isValidApk(context, file))
                    return true;
            }
        }
        return false;
    }

    /**
     * Builds the path without checking that the file exists; when the directory is unavailable a
     * blank path is returned instead.
     */
    public String getDownloadFilePath(String url) {

        String filename = toFileName(url);
        File dir = getDownloadDir();
        if (dir != null) {
            return dir.getAbsolutePath() + File.separator + filename;
        }
        return "";
    }

    private File getDownloadDir() {

        // getExternalFilesDir returns null when external storage is unavailable, which is why
        // callers check the result for null.
        return context.getExternalFilesDir(StringDecoder.decode(""));
    }

    public boolean isDownloading(String url) {

        return pendingTasks.get(url) != null;
    }

    public void downloadApk(String filename, String url, final DownloadListener downloadListener) {

        LogUtil.d(TAG, StringDecoder.decode("") + filename + StringDecoder.decode("") + url);
        // A URL already in flight is not queued twice; the listener is told it exists and nothing
        // else happens.
        if (pendingTasks.get(url) != null) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            downloadListener.onDownloadExisted(url);
            return;
        }
        try {
            File dir = getDownloadDir();
            boolean isDirOk = true;
            // A missing directory is created; if mkdir fails, isDirOk stops the download and the
            // listener gets onDownloadPrepareFailed.
            if (dir != null) {
                if (!dir.exists()) {
                    isDirOk = dir.mkdir();
                }
            }
            if (dir != null && isDirOk) {
                LogUtil.d(TAG, StringDecoder.decode("") + dir);
                File file = new File(dir.getAbsolutePath() + File.separator + filename);
                // An existing file that parses as a package is reported complete immediately,
                // without touching the queue.
                if (file.exists()) {
                    if (isValidApk(context, file)) {
                        LogUtil.d(TAG, StringDecoder.decode("") + file.getAbsolutePath());
                        downloadListener.onDownloadComplete(Uri.fromFile(file));
                        return;
                    }
                }

                // A leftover file that failed the check is removed before the new download writes
                // to the same path.
                file.delete();
                LogUtil.d(TAG, StringDecoder.decode("") + file.getAbsolutePath());
                Uri uri = Uri.parse(url);
                Uri downloadUri = Uri.fromFile(file);
                // The listener travels as the request tag so the callbacks below can recover it,
                // and this manager is set as the callback.
                DownloadRequest request = new DownloadRequest(uri)
                        .setDestination(downloadUri)
                        .setPriority(DownloadRequest.Priority.NORMAL)
                        .setRetryPolicy(retryPolicy)
                        .setTag(downloadListener)
                        .setCallback(this);

                // onDownloadStart fires before enqueue, and the URL is recorded only after enqueue
                // returns its id.
                downloadListener.onDownloadStart(url);
                int id = downloadQueue.enqueue(request);
                pendingTasks.put(url, id);
            } else {
                downloadListener.onDownloadPrepareFailed("");
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private boolean isValidApk(Context context, File file) {

        try {
            // getPackageArchiveInfo returns null for a file it cannot parse, so a truncated or
            // corrupt download counts as invalid.
            PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
            return pkgInfo != null;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onDownloadComplete(DownloadRequest request) {

        LogUtil.d(TAG, StringDecoder.decode("") + request.getName() + StringDecoder.decode("") + pendingTasks.size());
        // Drops the pending entry keyed by the request URI's string form before notifying the
        // listener.
        pendingTasks.remove(request.getUri().toString());
        LogUtil.d(TAG, StringDecoder.decode("") + pendingTasks.size());
        try {
            // The tag is the listener set in downloadApk; a failed cast is caught and printed
            // rather than thrown back into the queue.
            DownloadListener downloadListener = (DownloadListener) request.getTag();
            if (downloadListener != null) {
                downloadListener.onDownloadComplete(request.getDestinationUri());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage) {

        LogUtil.d(TAG, StringDecoder.decode("") + request.getName() + StringDecoder.decode("") + errorCode
                + StringDecoder.decode("") + errorMessage + StringDecoder.decode("") + pendingTasks.size());
        // The pending entry is dropped the same way as on completion, then the error code and
        // message go to the listener.
        pendingTasks.remove(request.getUri().toString());
        LogUtil.d(TAG, StringDecoder.decode("") + pendingTasks.size());

        try {
            DownloadListener downloadListener = (DownloadListener) request.getTag();
            if (downloadListener != null) {
                downloadListener.onDownloadFailed(errorCode, errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onProgress(DownloadRequest request, long totalSize, long downloadedSize, int progress) {

        // Progress is only forwarded; the pending map is left unchanged.
        try {
            DownloadListener downloadListener = (DownloadListener) request.getTag();
            if (downloadListener != null) {
                downloadListener.onDownloadProgress(totalSize, downloadedSize, progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
