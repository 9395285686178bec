/*
 * Versions come from BaiduHelper, and every line item gets the same inner adapter whatever its
 * extras say, unlike the mode-switching wrappers.
 */
package com.welsalin.ads.mediation.nativead;

import android.content.Context;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.custom.base.BaseNative;
import com.welsalin.ads.core.custom.multi.CustomMultiNative;
import com.welsalin.ads.mediation.helper.BaiduHelper;

/**
 * Entry for Baidu native ads. The network draws them itself (BaiduSmartOptNative).
 */
public class BaiduNative extends CustomMultiNative {

    public BaiduNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    public String getMediationVersion() {
        return BaiduHelper.getMediationVersion();
    }

    @Override
    public String getNetworkSdkVersion() {
        return BaiduHelper.getSdkVersion();
    }

    @Nullable
    @Override
    protected BaseNative createNative(Context context, ILineItem lineItem) {
        // A new adapter per call, wired to this wrapper's ad listener; this method never returns
        // null.
        return new BaiduSmartOptNative(context, lineItem, getAdListener());
    }
}
