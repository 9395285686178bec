package com.welsalin.ads.mediation.nativead;

import android.content.Context;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.custom.base.BaseNative;
import com.welsalin.ads.core.custom.multi.CustomMultiNative;
import com.welsalin.ads.mediation.helper.KuaiShouHelper;

/**
 * Chooses the concrete KuaiShou native implementation per line item from the mode in its server
 * extras.
 */
public class KuaiShouNative extends CustomMultiNative {

    public KuaiShouNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    public String getMediationVersion() {
        return KuaiShouHelper.getMediationVersion();
    }

    @Override
    public String getNetworkSdkVersion() {
        return KuaiShouHelper.getSdkVersion();
    }

    @Nullable
    @Override
    protected BaseNative createNative(Context context, ILineItem lineItem) {
        // Native mode: 0 = custom, 1 = express; any other value returns null.
        switch (KuaiShouHelper.getNativeMode(lineItem.getServerExtras())) {
            case 0:
                return new KuaiShouCustomNative(context, lineItem, getAdListener());
            case 1:
                return new KuaiShouExpressNative(context, lineItem, getAdListener());
            default:
                return null;
        }
    }
}
