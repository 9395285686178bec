/*
 * Serializable holder for display settings: express and banner sizes, a mute flag, and the splash
 * bottom view, title, description and Unity bottom-view name. Apart from one size fallback, every
 * field is read and written by plain accessors.
 */
package com.welsalin.ads.core.api.ad.config;

import android.view.View;

import androidx.annotation.NonNull;

import com.welsalin.ads.core.api.model.BannerAdSize;

import java.io.Serializable;

public class AdConfig implements Serializable {

    private AdSize expressAdSize;
    private BannerAdSize bannerAdSize;
    /**
     * Ads start muted unless setMuted(false) is called.
     */
    private boolean muted = true;
    /**
     * Transient because android.view.View is not Serializable. After deserialization this field is
     * null and the bottom view must be set again.
     */
    private transient View splashBottomView;
    private String splashTitle;
    private String splashDesc;
    private String unitySplashBottomView;

    public void setExpressAdSize(@NonNull AdSize expressAdSize) {
        this.expressAdSize = expressAdSize;
    }

    public AdSize getExpressAdSize() {
        return expressAdSize;
    }

    /**
     * Returns the default size when none was set or the stored size has a non-positive side, so
     * callers always get an AdSize. AdSize.getDefault() is computed anew from the current screen
     * on each call.
     */
    public AdSize getExpressAdSizeOrDefault() {
        if (expressAdSize == null || !expressAdSize.isValid()) {
            return AdSize.getDefault();
        }
        return expressAdSize;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setSplashBottomView(View splashBottomView) {
        this.splashBottomView = splashBottomView;
    }

    public View getSplashBottomView() {
        return splashBottomView;
    }

    public void setSplashTitle(String splashTitle) {
        this.splashTitle = splashTitle;
    }

    public String getSplashTitle() {
        return splashTitle;
    }

    public void setSplashDesc(String splashDesc) {
        this.splashDesc = splashDesc;
    }

    public String getSplashDesc() {
        return splashDesc;
    }

    public void setUnitySplashBottomView(String unitySplashBottomView) {
        this.unitySplashBottomView = unitySplashBottomView;
    }

    public String getUnitySplashBottomView() {
        return unitySplashBottomView;
    }

    public BannerAdSize getBannerAdSize() {
        return bannerAdSize;
    }

    public void setBannerAdSize(BannerAdSize bannerAdSize) {
        this.bannerAdSize = bannerAdSize;
    }
}
