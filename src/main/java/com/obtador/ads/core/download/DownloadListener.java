package com.obtador.ads.core.download;

import android.content.Context;

import com.obtador.ads.core.tracking.EventReporter;
import com.obtador.ads.data.bid.model.BidInfo;
import com.obtador.ads.utils.Logger2;

import java.io.File;

/** Follows the APK download of one ad: once it is done, reports the install start and installs. */
public class DownloadListener {
    private final Context context;
    private final BidInfo bidInfo;

    public DownloadListener(Context context, BidInfo bidInfo) {
        this.context = context;
        this.bidInfo = bidInfo;
    }

    public void onComplete(File file) {
        EventReporter.reportEvent(context, 412, null, bidInfo);
        DownloadUtils.getInstance().install(file);
    }

    public void onFail(String reason) {
        Logger2.log("DownloadListener", "download failed: " + reason);
    }
}
