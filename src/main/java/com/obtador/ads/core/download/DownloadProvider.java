/*
 * Serves files from DownloadUtils' download folder to other apps by content URI, read-only and
 * typed as an APK; insert, query, update and delete do nothing.
 */
package com.obtador.ads.core.download;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/** Lends a downloaded APK to the system installer as a content URI (DownloadUtils.install). */
public class DownloadProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        DownloadUtils utils = DownloadUtils.getInstance();
        // The provider may be asked for a file before the app has called init; init keeps any
        // context already set.
        utils.init(getContext());
        // Only the file name of the URI's last segment is used, the same name install appends to
        // the URI.
        File apk = utils.getFile(new File(String.valueOf(uri.getLastPathSegment())).getName());
        return ParcelFileDescriptor.open(apk, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
