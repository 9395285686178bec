/*
 * Wraps an ad unit for tracking. The package-private factories build it from an AdUnitConfig or an
 * InnerTrackAdUnitItem, copying the unit and also its id, name and type code into the deprecated
 * flat fields. The deprecated string getters turn null into an empty string. adContentInfo starts
 * as a fresh AdContentInfo and is only ever replaced by a non-null value, so getAdContentInfo
 * never returns null.
 */
package com.welsalin.ads.core.api.tracker;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.IAdUnit;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;

public class AdUnitInfo {
    private IAdUnit adUnit;
    private SecondaryLineItem secondaryLineItem;

    @Deprecated
    private String adUnitId;
    @Deprecated
    private String adUnitName;
    @Deprecated
    private int adType = AdType.Unknown.getType();

    private AdContentInfo adContentInfo = new AdContentInfo();

    private AdUnitInfo() { }

    public IAdUnit getAdUnit() {
        return adUnit;
    }

    public SecondaryLineItem getSecondaryLineItem() {
        return secondaryLineItem;
    }

    public AdContentInfo getAdContentInfo() {
        return adContentInfo;
    }

    /**
     * A null argument is ignored, which keeps the existing content info in place.
     */
    public void setAdContentInfo(AdContentInfo adContentInfo) {
        if (adContentInfo != null) {
            this.adContentInfo = adContentInfo;
        }
    }

    @Deprecated
    public String getAdUnitId() {
        return adUnitId == null ? "" : adUnitId;
    }

    @Deprecated
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Deprecated
    public String getAdUnitName() {
        return adUnitName == null ? "" : adUnitName;
    }

    @Deprecated
    public void setAdUnitName(String adUnitName) {
        this.adUnitName = adUnitName;
    }

    @Deprecated
    public int getAdType() {
        return adType;
    }

    @Deprecated
    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * Builds from the config first, then swaps in the given content info only when it is non-null,
     * so a null argument keeps the default empty AdContentInfo.
     */
    static AdUnitInfo fromAdUnitConfig(AdUnitConfig adUnit, AdContentInfo adContentInfo) {
        AdUnitInfo info = fromAdUnitConfig(adUnit);
        if (adContentInfo != null) {
            info.adContentInfo = adContentInfo;
        }
        return info;
    }

    static AdUnitInfo fromAdUnitConfig(AdUnitConfig adUnit) {
        AdUnitInfo info = new AdUnitInfo();
        if (adUnit != null) {
            // The catch keeps a throwing getter from escaping, and fields assigned before the
            // throw stay set. For example, if getAdType() throws, adUnit, adUnitId and adUnitName
            // are already filled and adType stays Unknown.
            try {
                info.adUnit = adUnit;
                info.adUnitId = adUnit.getId();
                info.adUnitName = adUnit.getName();
                info.adType = adUnit.getAdType().getType();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * With a null item this returns an instance holding only its defaults: null unit, default
     * content info and Unknown type.
     */
    static AdUnitInfo fromTrackItem(InnerTrackAdUnitItem item) {
        AdUnitInfo info = new AdUnitInfo();
        if (item != null) {
            try {
                // The unit, secondary line item and content info are copied before mAdUnit is
                // dereferenced. If mAdUnit is null, the call on the next lines throws and is
                // caught, and these three values survive while adUnitId stays null (read back as
                // an empty string).
                info.adUnit = item.mAdUnit;
                info.secondaryLineItem = item.mSecondaryLineItem;
                if (item.mAdContentInfo != null) {
                    info.adContentInfo = item.mAdContentInfo;
                }

                info.adUnitId = item.mAdUnit.getId();
                info.adUnitName = item.mAdUnit.getName();
                info.adType = item.mAdUnit.getAdType().getType();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

        }
        return info;
    }

    @NonNull
    @Override
    public String toString() {
        if (adUnit != null) {
            // Joins the unit's id, name and ad type name, with decoded separator strings before
            // and between them.
            return StringDecoder.decode("").concat(adUnit.getId()).concat(StringDecoder.decode("")).concat(adUnit.getName())
                    .concat(StringDecoder.decode("")).concat(adUnit.getAdType().getName());
        }
        // Without an ad unit, only a decoded fallback string is returned.
        return StringDecoder.decode("");
    }
}
