/*
 * Adapts the base ad-source contract to reflection-based extraction: each load call hands the
 * inherited tracker, and the context for lists, to a NetworkAdResolver created once in the
 * constructor, and returns whatever it produces, including null.
 */
package com.zalmelia.probe.adresolve;

import android.content.Context;

import com.zalmelia.probe.model.AdData2;
import com.zalmelia.probe.base.BaseAdSource;
import com.welsalin.ads.core.api.tracker.TrackerInfo;

import java.util.List;

public class AdLoader extends BaseAdSource {

    public NetworkAdResolver resolver;

    @Override
    public AdData2 loadAd(){
        return resolver.parseAd(this.traker);
    }

    @Override
    public List<AdData2> loadAdList() {
        return resolver.parseNativeAdList(this.context,this.traker);
    }

    public AdLoader(Context context, TrackerInfo tracker) {
        super(context, tracker);
       resolver =new NetworkAdResolver(context);
    }
}
