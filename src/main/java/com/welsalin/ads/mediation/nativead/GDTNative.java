/*
 * Chooses which native ad implementation serves a line item, based on a mode read from the line
 * item's server extras, and reports the adapter and SDK versions.
 */
package com.welsalin.ads.mediation.nativead;

import android.content.Context;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.custom.base.BaseNative;
import com.welsalin.ads.core.custom.multi.CustomMultiNative;
import com.welsalin.ads.mediation.helper.GDTHelper;

public class GDTNative extends CustomMultiNative {

    public GDTNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    public String getMediationVersion() {
        // A fixed adapter version string, returned unchanged.
        return "4.530.1400.0";
    }

    @Override
    public String getNetworkSdkVersion() {
        return GDTHelper.getSdkVersion();
    }

    @Nullable
    @Override
    protected BaseNative createNative(Context context, ILineItem lineItem) {
        // Mode 1 selects the express implementation and mode 2 selects GDTCustom2_0Native; any
        // other mode returns null and no native is created.
        int mode = GDTHelper.getNativeMode(lineItem.getServerExtras());
        switch (mode) {
            case 1:
                // The wrapper's own AdListener is passed in, so the child's load, show and click
                // events reach it.
                return new GDTExpressNative(context, lineItem, getAdListener());
            case 2:
                return new GDTCustom2_0Native(context, lineItem, getAdListener());
        }
        return null;
    }
}
