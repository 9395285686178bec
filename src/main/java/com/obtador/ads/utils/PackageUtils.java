/*
 * Checks whether an already downloaded APK belongs to an expected package, by parsing the archive
 * with PackageManager.
 */
package com.obtador.ads.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.obtador.ads.core.download.DownloadUtils;

import java.io.File;

public final class PackageUtils {

    /** Whether the APK already downloaded for appName holds the package packageName. */
    public static boolean matchesApp(Context context, String appName, String packageName) {
        if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(packageName)) {
            return false;
        }
        DownloadUtils utils = DownloadUtils.getInstance();
        utils.init(context);
        // Only the last path segment of appName is used, with ".apk" added; for "a/b/game" the
        // file looked up is "game.apk".
        File apk = utils.getFile(new File(appName).getName() + ".apk");
        if (!apk.exists()) {
            return false;
        }
        // getPackageArchiveInfo parses the archive without installing it and returns null for a
        // file it cannot read as an APK, which gives false.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        return info != null && packageName.equals(info.packageName);
    }
}
