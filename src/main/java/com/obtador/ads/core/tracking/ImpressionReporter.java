/*
 * Reports display-side events, and when the bid or its parsed result supplies an address, requests
 * it with UrlUtils. Each method starts with event 370 and pairs any request with event 540.
 * reportPlay adds event 550 instead.
 */
package com.obtador.ads.core.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.obtador.ads.core.result.AdResult;
import com.obtador.ads.core.result.AdResultParser;
import com.obtador.ads.data.bid.model.BidInfo;
import com.obtador.ads.utils.UrlUtils;

/**
 * 广告事件上报与相关地址请求
 */
public final class ImpressionReporter {

    /**
     * 上报 370 事件；有 apkUrl 时再上报 540 并请求该地址
     */
    public static void reportShow(Context context, BidInfo bidInfo) {
        EventReporter.reportEvent(context, 370, null, bidInfo);
        // bidInfo may be null here: event 370 is still sent with bid set to 0, and the apkUrl
        // branch is skipped.
        if (bidInfo != null && !TextUtils.isEmpty(bidInfo.apkUrl)) {
            EventReporter.reportEvent(context, 540, null, bidInfo);
            UrlUtils.requestUrl(context, bidInfo.apkUrl);
        }
    }

    /**
     * 上报 370 和 550 事件
     */
    public static void reportPlay(Context context, BidInfo bidInfo) {
        EventReporter.reportEvent(context, 370, null, bidInfo);
        EventReporter.reportEvent(context, 550, null, bidInfo);
    }

    /**
     * 上报 370 事件，并请求解析结果中的地址（优先 primaryUrl）
     */
    public static void reportResolvedClick(Context context, BidInfo bidInfo) {
        EventReporter.reportEvent(context, 370, null, bidInfo);
        AdResult adResult = AdResultParser.parse(context, bidInfo);
        if (adResult == null) {
            return;
        }
        // primaryUrl must be non-empty and pass UrlUtils.isValid. Otherwise fallbackUrl is used,
        // and it only needs to be non-empty. A null parse result sends nothing beyond event 370.
        if (!TextUtils.isEmpty(adResult.primaryUrl) && UrlUtils.isValid(adResult.primaryUrl)) {
            UrlUtils.requestUrl(context, adResult.primaryUrl);
            EventReporter.reportEvent(context, 540, null, bidInfo);
            return;
        }
        if (!TextUtils.isEmpty(adResult.fallbackUrl)) {
            UrlUtils.requestUrl(context, adResult.fallbackUrl);
            EventReporter.reportEvent(context, 540, null, bidInfo);
        }
    }
}
