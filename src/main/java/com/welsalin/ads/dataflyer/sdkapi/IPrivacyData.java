package com.welsalin.ads.dataflyer.sdkapi;

import android.content.Context;

public interface IPrivacyData {
    String getOAID(Context context);
    String getGAID(Context context);
    String getIMEI(Context context);
    String getAndroidID(Context context);
}
