/*
 * The SDK's top-level contract: init with a context and an app id, then paired setters and getters
 * for global switches. These cover GDPR consent, logging, test mode and test server, per-network
 * debug and test modes, and personal recommendation. It also carries global network configs, the
 * segment, the line item filter, the download confirmation value, event callback registration,
 * back-press forwarding, a debug page and release.
 */
package com.welsalin.ads.core.internal.framework;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.requestfilter.LineItemFilter;
import com.welsalin.ads.core.api.segment.Segment;
import com.welsalin.ads.core.api.tracker.custom.EventCallback;
import com.welsalin.ads.core.internal.adconfig.model.Global;

/**
 * The SDK's public entry surface, implemented by SdkCore and handed out by WelsaLinAds.getDefault().
 */
public interface IFramework {

    void init(Context context, String appId);

    boolean isInited();

    Context getContext();

    String getAppId();

    String getUid();

    String getOAID();

    void setGdprConsent(boolean haveConsent);

    boolean isGdprConsent();

    void setLogEnable(boolean enable);

    boolean isLogEnable();

    void setTestMode(boolean enable);

    boolean isTestMode();

    void setTestServer(String url);

    String getTestServer();

    void setNetworkDebugMode(boolean enable);

    void setNetworkDebugMode(Network network, boolean enable);

    boolean isNetworkDebugMode(Network network);

    void setNetworkTestMode(boolean enable);

    void setNetworkTestMode(Network network, boolean enable);

    boolean isNetworkTestMode(Network network);

    void setGlobalNetworkConfigs(NetworkConfigs configs);

    /**
     * Marked Nullable, so callers must handle a missing value here and in getSegment and
     * getGlobal.
     */
    @Nullable
    NetworkConfigs getGlobalNetworkConfigs();

    void setSegment(Segment segment);

    @Nullable
    Segment getSegment();

    void setDownloadConfirmNetwork(int downloadConfirmNetwork);

    int getDownloadConfirmNetwork();

    void setLineItemFilter(LineItemFilter filter);

    LineItemFilter getLineItemFilter();

    void onBackPressed(Activity activity);

    void showDebugPage();

    void registerEventCallback(EventCallback callback);

    void unRegisterEventCallback(EventCallback callback);

    void release();

    void setPersonalRecommend(boolean state);

    boolean getPersonalRecommendState();

    boolean checkPrEnable();

    @Nullable
    Global getGlobal();

    int getVersionCode();

    boolean isOverseaSdk();
}
