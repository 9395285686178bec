/*
 * Collects the settings needed to show ads in a list adapter: ad type and unit id, banner or
 * express size, network configs, mute flag, line-item filter, one native layout and view-holder
 * layout ids. The object keeps a reference to its Builder rather than copying fields, so every
 * getter reads the builder's current value. isValid checks the combination before use.
 * Builder.build also rewrites the static TAG that ClientPosition uses for its logs.
 */
package com.welsalin.ads.core.api.stream;

import android.text.TextUtils;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.config.AdSize;
import com.welsalin.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.welsalin.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.BannerAdSize;
import com.welsalin.ads.core.api.requestfilter.LineItemFilter;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;

import java.util.Arrays;
import java.util.List;

public class AdapterAdParams {

    /**
     * Static and shared by all instances; each Builder.build overwrites it with a prefix plus the
     * truncated ad unit id, so logs carry the id of the most recently built params.
     */
    public static String TAG = StringDecoder.decode("");

    public static String DEFAULT_VIEWHOLDER_ITEM_TAG = StringDecoder.decode("");

    /**
     * Held by reference: setter calls made on the same Builder after build() still show through
     * the getters here.
     */
    private Builder builder;

    private AdapterAdParams(Builder builder){
        this.builder = builder;
    }

    public static Builder newBuilder(){
        return new Builder();
    }

    public String getAdUnitId() {
        return builder.adUnitId;
    }

    public AdType getAdType() {
        return builder.adType;
    }

    public BannerAdSize getBannerAdSize(){
        return builder.bannerAdSize;
    }

    public  NetworkConfigs getNetworkConfigs(){
        return builder.networkConfigs;
    }

    public AdSize getExpressAdSize(){
        return builder.expressAdSize;
    }

    /**
     * Falls back to AdSize.getDefault() when no express size was set, so callers need no null
     * check.
     */
    public AdSize getExpressAdSizeOrDefault(){
        return builder.expressAdSize != null ? builder.expressAdSize : AdSize.getDefault();
    }

    public boolean isMuted(){
        return builder.muted;
    }

    public LineItemFilter getLineItemFilter(){return builder.lineItemFilter;}

    public NativeAdLayout getNativeAdLayout() {
        return builder.nativeAdLayout;
    }

    public INativeAdLayoutPolicy getNativeAdLayoutPolicy() {
        return builder.nativeAdLayoutPolicy;
    }

    public MultiStyleNativeAdLayout getMultiStyleNativeAdLayout() {
        return builder.multiStyleNativeAdLayout;
    }

    public int getViewHolderItemLayoutId() {
        return builder.viewHolderItemLayoutId;
    }

    public int getViewHolderAdContainerLayoutId() {
        return builder.viewHolderAdContainerLayoutId;
    }

    /**
     * Checks in order: a non-empty ad unit id, a type among Banner, Native, FeedList and MixView,
     * and for Native or MixView at least one native layout, logging an error at the failing step.
     * For example Native with an id but no layout returns false, while Banner with an id and no
     * layout returns true.
     */
    public boolean isValid(){
        if(TextUtils.isEmpty(getAdUnitId())){
            LogUtil.e(TAG, StringDecoder.decode(""));
            return false;
        }
        AdType adType = getAdType();
        List<AdType> valid = Arrays.asList(AdType.Banner, AdType.Native, AdType.FeedList, AdType.MixView);
        boolean result = valid.contains(adType);
        if(!result){
            LogUtil.e(TAG, StringDecoder.decode("") + adType.getName() + StringDecoder.decode(""));
        }
        // Only Native and MixView need a layout; Banner and FeedList pass as soon as their type is
        // accepted.
        if(result){
            if(adType == AdType.Native || adType == AdType.MixView) {
                result = hasNativeAdLayout();
                if(!result){
                    LogUtil.e(TAG, StringDecoder.decode("") + adType.getName() + StringDecoder.decode(""));
                }
            }
        }
        return result;
    }

    /**
     * Any one of the three layout kinds is enough; the Builder setters keep at most one of them
     * non-null.
     */
    private boolean hasNativeAdLayout(){
        return  getNativeAdLayout() != null ||
                getNativeAdLayoutPolicy() != null ||
                getMultiStyleNativeAdLayout() != null;
    }

    public static class Builder{
        /**
         * Starts as Unknown, which isValid rejects until setAdUnit supplies one of the listed
         * types.
         */
        private AdType adType = AdType.Unknown;
        private String adUnitId;
        private BannerAdSize bannerAdSize;
        private NetworkConfigs networkConfigs;
        private AdSize expressAdSize;
        private NativeAdLayout nativeAdLayout;
        private MultiStyleNativeAdLayout multiStyleNativeAdLayout;
        private INativeAdLayoutPolicy nativeAdLayoutPolicy;
        private boolean muted;
        /**
         * Both layout ids stay 0 when their setters are not called.
         */
        private int viewHolderItemLayoutId;
        private int viewHolderAdContainerLayoutId;
        private LineItemFilter lineItemFilter;

        public Builder setAdUnit(AdType adType, String adUnitId){
            this.adType = adType;
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder setBannerAdSize(BannerAdSize bannerAdSize){
            this.bannerAdSize = bannerAdSize;
            return this;
        }

        public Builder setNetworkConfigs(NetworkConfigs networkConfigs){
            this.networkConfigs = networkConfigs;
            return this;
        }

        public Builder setExpressAdSize(AdSize adSize){
            this.expressAdSize = adSize;
            return this;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setLineItemFilter(LineItemFilter lineItemFilter){
            this.lineItemFilter = lineItemFilter;
            return this;
        }

        /**
         * Each of the three setNativeAdLayout overloads clears the other two fields, so the last
         * call decides which layout kind is used.
         */
        public Builder setNativeAdLayout(NativeAdLayout nativeAdLayout) {
            this.nativeAdLayout = nativeAdLayout;
            this.nativeAdLayoutPolicy = null;
            this.multiStyleNativeAdLayout = null;
            return this;
        }

        public Builder setNativeAdLayout(INativeAdLayoutPolicy nativeAdLayoutPolicy) {
            this.nativeAdLayoutPolicy = nativeAdLayoutPolicy;
            this.nativeAdLayout = null;
            this.multiStyleNativeAdLayout = null;
            return this;
        }

        public Builder setNativeAdLayout(MultiStyleNativeAdLayout multiStyleNativeAdLayout) {
            this.multiStyleNativeAdLayout = multiStyleNativeAdLayout;
            this.nativeAdLayout = null;
            this.nativeAdLayoutPolicy = null;
            return this;
        }

        public Builder setViewHolderItemLayout(int viewHolderItemLayoutId) {
            this.viewHolderItemLayoutId = viewHolderItemLayoutId;
            return this;
        }

        /**
         * Sets both ids at once; the single-argument overload leaves the container id as it was.
         */
        public Builder setViewHolderItemLayout(int viewHolderItemLayoutId,
                                               int viewHolderAdContainerLayoutId) {
            this.viewHolderItemLayoutId = viewHolderItemLayoutId;
            this.viewHolderAdContainerLayoutId = viewHolderAdContainerLayoutId;
            return this;
        }

        public AdapterAdParams build(){
            // Rewrites the shared static TAG as a side effect, before the params object exists.
            TAG = StringDecoder.decode("") + AdUnitConfig.truncateId(adUnitId);
            return new AdapterAdParams(this);
        }
    }
}
