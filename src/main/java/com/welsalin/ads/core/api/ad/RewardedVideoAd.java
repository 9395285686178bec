/*
 * A handle for a rewarded video ad that owns one RewardedVideoAdCore and forwards every call to
 * it. Its listeners use rewarded-video types rather than the general AdListener. getRewardItem
 * returns whatever reward the core holds, and the nested RewardItem pairs a type string with an
 * integer amount. The show overloads pass an activity and an optional scene, with null for
 * whichever is omitted.
 */
package com.welsalin.ads.core.api.ad;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.newapi.RewardedVideoAdListener;
import com.welsalin.ads.core.api.listener.newapi.base.BaseRewardedVideoAdListener;
import com.welsalin.ads.core.api.model.IAdUnit;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.requestfilter.LineItemFilter;
import com.welsalin.ads.core.internal.api.AdManager;
import com.welsalin.ads.core.internal.adcore.RewardedVideoAdCore;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;

import java.util.List;

public class RewardedVideoAd implements AdManager {
    private RewardedVideoAdCore core;

    public RewardedVideoAd(@NonNull Context context) {
        // The core is created once and never replaced, so the ad it loads and the reward it
        // reports belong to this handle.
        core = new RewardedVideoAdCore(context);
    }

    @Override
    public void setAdUnitId(String adUnitId) {
        core.setAdUnitId(adUnitId);
    }

    @Nullable
    public String getAdUnitId() {
        return core.getAdUnitId();
    }

    @Nullable
    public IAdUnit getAdUnit() {
        return core.getAdUnit();
    }

    @Override
    public void setNetworkConfigs(NetworkConfigs networkConfigs){
        core.setNetworkConfigs(networkConfigs);
    }

    @Nullable
    public NetworkConfigs getNetworkConfigs() {
        return core.getNetworkConfigs();
    }

    @Override
    public void setMuted(boolean muted) {
        core.setMuted(muted);
    }

    public boolean isMuted() {
        return core.isMuted();
    }

    @Override
    public void setLineItemFilter(LineItemFilter lineItemFilter) {
        core.setLineItemFilter(lineItemFilter);
    }

    public LineItemFilter getLineItemFilter() {
        return core.getLineItemFilter();
    }

    /**
     * 设置广告事件监听器
     */
    public void setADListener(RewardedVideoAdListener adListener) {
        core.setAdListener(adListener);
    }

    public RewardedVideoAdListener getADListener() {
        // The cast succeeds only when the core holds a RewardedVideoAdListener, such as one given
        // to setADListener.
        return (RewardedVideoAdListener) core.getAdListener();
    }

    public void setUnityADListener(BaseRewardedVideoAdListener baseAdListener) {
        // Passes the base rewarded listener type into the same core setter name that setADListener
        // uses.
        core.setAdListener(baseAdListener);
    }

    @Override
    public void loadAd() {
        core.loadAd();
    }

    @Override
    public boolean isLoading() {
        return core.isLoading();
    }

    @Override
    public boolean isReady() {
        return core.isReady();
    }

    public boolean isReady(String scene) {
        return core.isReady(scene);
    }

    @Nullable
    public RewardItem getRewardItem() {
        return core.getRewardItem();
    }

    public void show(@Nullable Activity activity) {
        // The scene is passed as null, and the activity may also be null.
        core.show(activity, null);
    }

    public void show(@Nullable Activity activity, String adScene) {
        core.show(activity, adScene);
    }

    @Nullable
    public ILineItem getReadyLineItem() {
        return core.getReadyLineItem();
    }

    public void enterAdScene() {
        core.enterAdScene();
    }

    public void enterAdScene(String adScene) {
        core.enterAdScene(adScene);
    }

    @Nullable
    public BaseAdWrapper getRa() {
        return core.getReadyAdapter();
    }

    @Override
    @Nullable
    public List<BaseAdWrapper> getRaList() {
        return core.getRaList();
    }

    public void destroy() {
        core.destroy();
    }

    public void setIsWelsaLinM(boolean isWelsaLinM, IAdUnit adUnit) {
        core.setIsWelsaLinM(isWelsaLinM, adUnit);
    }

    /**
     * @deprecated Use {@link #setADListener(RewardedVideoAdListener)} instead.
     */
    @Deprecated
    public void setAdListener(com.welsalin.ads.core.api.listener.RewardedVideoAdListener adListener) {
        core.setAdListener(adListener);
    }

    /**
     * @deprecated Use {@link #getADListener()} instead.
     */
    @Deprecated
    public com.welsalin.ads.core.api.listener.RewardedVideoAdListener getAdListener() {
        // The old listener comes back from the core as a more general type, and the cast assumes
        // it is the old-package RewardedVideoAdListener.
        return (com.welsalin.ads.core.api.listener.RewardedVideoAdListener) core.getOldAdListener();
    }

    /**
     * @deprecated Please use {@link #show(Activity)}.
     */
    @Deprecated
    public void show() {
        // The casts fix the null arguments to the Activity and String parameter types, giving the
        // same call as show(null).
        core.show((Activity) null, (String) null);
    }

    public static class RewardItem {
        /**
         * The initial values are always replaced, because the only constructor assigns both
         * fields. There are no setters, so an item does not change after it is created.
         */
        private String type = null;
        private int amount = 0;

        public RewardItem(String type, int amount) {
            this.type = type;
            this.amount = amount;
        }

        public String getType() { return type; }
        public int getAmount() { return amount; }

        @NonNull
        @Override
        public String toString() {
            // Joins decoded labels with the type and the amount. A null type prints as "null".
            return StringDecoder.decode("") + type + StringDecoder.decode("") + amount;
        }
    }
}
