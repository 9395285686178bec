package com.welsalin.ads.mediation.helper;

import android.content.Context;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.core.api.tracker.contentinfo.NativeData;

import java.util.Iterator;
import java.util.List;

/**
 * Maps a Baidu NativeResponse onto the mediation content model. The network draws the ad itself,
 * so the render type is EXPRESS.
 */
public class BaiduNativeHelper {

    /**
     * The response is null until the ad view has been made; then only the render type is set.
     */
    public static NativeData getNativeData(NativeResponse response) {
        NativeData nativeData = new NativeData();
        nativeData.setRenderType(AdContentInfo.RenderType.EXPRESS);
        if (response != null) {
            nativeData.setTitle(response.getTitle());
            nativeData.setBody(response.getDesc());
        }
        return nativeData;
    }

    /**
     * Drops null and expired responses in place. The caller holds the list's lock.
     */
    public static void removeInvalidResponse(Context context, List<NativeResponse> responses) {
        Iterator<NativeResponse> iterator = responses.iterator();
        while (iterator.hasNext()) {
            NativeResponse response = iterator.next();
            if (response == null || !response.isAdAvailable(context)) {
                iterator.remove();
            }
        }
    }
}
