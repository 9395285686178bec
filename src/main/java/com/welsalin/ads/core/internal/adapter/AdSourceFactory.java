/*
 * Keeps every ad source it has built, plus the ads already handed out, so an adapter can reuse
 * sources and avoid serving the same ad twice. obtainAdSource returns an existing source that is
 * idle and still has something new to give, or else builds and registers a new one from the
 * request's ad type. pollNextAd collects the not-yet-served ads from all sources, picks the first
 * after sorting and records it as served. clearServed wipes that record so every ready ad counts
 * as new again. Two static helpers pull a displayable view out of a wrapper and inflate the list
 * item container.
 */
package com.welsalin.ads.core.internal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.welsalin.ads.R;
import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.BannerAdView;
import com.welsalin.ads.core.api.ad.MixViewAd;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.ad.feedlist.FeedList;
import com.welsalin.ads.core.api.ad.nativead.NativeAd;
import com.welsalin.ads.core.api.stream.AdapterAdParams;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.api.AdManager;
import com.welsalin.ads.core.internal.base.AbstractNativeAd;
import com.welsalin.ads.core.internal.base.BannerAd;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.base.NativeFeedAdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 管理适配器使用的广告源
 */

public class AdSourceFactory {
   /**
    * Sources made by createSource, in creation order; this class only appends to it.
    */
   private List<AdManager> adSources;
   /**
    * Ads returned by pollNextAd; both selection methods consult it to skip what was already
    * served.
    */
   private List<BaseAdWrapper> servedAds;

   AdSourceFactory() {
    this.adSources = new ArrayList<>();
    this.servedAds = new ArrayList<>();
  }

  void clearServed() {
    servedAds.clear();
  }

  /**
   * Loading sources are skipped; a not-ready source is taken so it can be loaded again; a ready
   * source is taken only if its ready list holds an ad not yet served. Example: ready source with
   * [a1, a2] and served [a1] is chosen; with served [a1, a2] it is skipped. A ready source with an
   * empty list is also skipped, since containsAll on an empty list is true.
   */
  synchronized AdManager obtainAdSource(final Context context, final AdapterAdParams parameters) {
    AdManager baseAdWrapper = null;
    for (AdManager currentAdSource : adSources) {
      if (currentAdSource.isLoading()) continue;

      if (!currentAdSource.isReady()) {
        LogUtil.d(AdapterAdParams.TAG, StringDecoder.decode(""));
      } else {
        // 如果adSource的广告都已经提供过则跳过
        if (servedAds.containsAll(currentAdSource.getRaList())) {
          continue;
        }
        LogUtil.d(AdapterAdParams.TAG, StringDecoder.decode(""));
      }

      baseAdWrapper = currentAdSource;
      break;

    }
    // When no existing source qualifies, the result is whatever buildSource produced for these
    // parameters.
    return baseAdWrapper == null ? createSource(context, parameters) : baseAdWrapper;
  }

  public synchronized BaseAdWrapper pollNextAd() {
    BaseAdWrapper nextAd = null;
    List<BaseAdWrapper> adList = new ArrayList<>();

    for (AdManager currentAdSource : adSources) {
      List<BaseAdWrapper> raList = currentAdSource.getRaList();
      // Sources with a null or empty ready list contribute nothing.
      if (raList != null && !raList.isEmpty()) {
        for (BaseAdWrapper ad : raList) {
          // 新添加的广告没有被提供过添加到列表中
          if (!servedAds.contains(ad)) {
            adList.add(ad);
          }
        }
      }
    }

    if (!adList.isEmpty()) {
      // Order comes from BaseAdWrapper's own compareTo; the first element after sorting is the one
      // served.
      Collections.sort(adList);
      nextAd = adList.get(0);
      // Recording it here is what keeps later calls, and obtainAdSource, from offering the same ad
      // again.
      servedAds.add(nextAd);
      LogUtil.d(AdapterAdParams.TAG, StringDecoder.decode("") + ((AdLineItem)nextAd.getLineItem()).getDescription());
    }
    return nextAd;
  }

  private AdManager createSource(Context context, AdapterAdParams parameters) {
    LogUtil.d(AdapterAdParams.TAG, StringDecoder.decode(""));
    AdManager adManager = buildSource(context, parameters);
    // Registered before returning so later obtainAdSource calls can reuse it.
    adSources.add(adManager);
    return adManager;
  }

  private AdManager buildSource(Context context, AdapterAdParams parameters) {
        AdManager adSource = null;

        switch (parameters.getAdType()) {
          case Banner:
            adSource = new BannerAdView(context);
            BannerAdView bannerAdView = (BannerAdView) adSource;
            bannerAdView.setAdSize(parameters.getBannerAdSize());
            bannerAdView.setInAdapter(true);
            break;
          case Native:
            adSource = new NativeAd(context);
            NativeAd nativeAd = (NativeAd) adSource;
            // Layout choice is first match wins: the fixed layout, then the layout policy, then
            // the multi-style layout; with none set the layout is left as the source's default.
            if (parameters.getNativeAdLayout() != null) {
              nativeAd.setNativeAdLayout(parameters.getNativeAdLayout());
            }
            else if(parameters.getNativeAdLayoutPolicy() != null){
              nativeAd.setNativeAdLayout(parameters.getNativeAdLayoutPolicy());
            }
            else if(parameters.getMultiStyleNativeAdLayout() != null){
              nativeAd.setNativeAdLayout(parameters.getMultiStyleNativeAdLayout());
            }
            nativeAd.setExpressAdSize(parameters.getExpressAdSizeOrDefault());
            break;
          case FeedList:
            adSource = new FeedList(context);
            FeedList feedList = (FeedList) adSource;
            if (parameters.getNativeAdLayout() != null) {
              feedList.setNativeAdLayout(parameters.getNativeAdLayout());
            }
            else if(parameters.getNativeAdLayoutPolicy() != null){
              feedList.setNativeAdLayout(parameters.getNativeAdLayoutPolicy());
            }
            else if(parameters.getMultiStyleNativeAdLayout() != null){
              feedList.setNativeAdLayout(parameters.getMultiStyleNativeAdLayout());
            }

            feedList.setExpressAdSize(parameters.getExpressAdSizeOrDefault());
            break;
          case MixView:
            adSource = new MixViewAd(context);
            MixViewAd mixViewAd = (MixViewAd) adSource;
            if (parameters.getNativeAdLayout() != null) {
              mixViewAd.setNativeAdLayout(parameters.getNativeAdLayout());
            }
            else if(parameters.getNativeAdLayoutPolicy() != null){
              mixViewAd.setNativeAdLayout(parameters.getNativeAdLayoutPolicy());
            }
            else if(parameters.getMultiStyleNativeAdLayout() != null){
              mixViewAd.setNativeAdLayout(parameters.getMultiStyleNativeAdLayout());
            }
            // MixView is the only type given both the banner size and the express size.
            mixViewAd.setBannerAdSize(parameters.getBannerAdSize());
            mixViewAd.setExpressAdSize(parameters.getExpressAdSizeOrDefault());
            break;
          default:
            adSource = null;
            break;
        }

      // Settings shared by every type; skipped for an unmatched type, whose null is returned as
      // is.
      if (adSource != null) {
        adSource.setAdUnitId(parameters.getAdUnitId());
        adSource.setNetworkConfigs(parameters.getNetworkConfigs());
        adSource.setMuted(parameters.isMuted());
        adSource.setLineItemFilter(parameters.getLineItemFilter());
      }
    return adSource;
  }


  //从Ads里面提取出 可显示的View
  public static View getAdView(BaseAdWrapper wrapper) {
    // Banner and native wrappers expose their view directly; a feed loader yields the view of its
    // first feed; any other wrapper gives null.
    View adView = null;
    if (wrapper instanceof BannerAd) {
      adView = ((BannerAd) wrapper).innerGetAdView();
    } else if (wrapper instanceof AbstractNativeAd) {
      adView = ((AbstractNativeAd) wrapper).innerGetAdView();
    } else if (wrapper instanceof NativeFeedAdLoader) {
      adView = ((Feed) ((NativeFeedAdLoader) wrapper).innerGetFeedList().get(0)).getView();
    }

    return adView;
  }

  public static ViewGroup inflateItemView(@NonNull final Context context,
      @NonNull final ViewGroup parent, @NonNull final AdapterAdParams parameters) {
    ViewGroup inflate;
    // A layout id of zero means the client supplied none, so inflation goes straight to the
    // default. Any exception or Error during inflation, including a root that is not a ViewGroup
    // failing the cast, is printed and also falls through to the default.
    try {
      int viewHolderItemLayoutId = parameters.getViewHolderItemLayoutId();
      if (viewHolderItemLayoutId != 0) {
        inflate = (ViewGroup) LayoutInflater.from(context)
            .inflate(viewHolderItemLayoutId, parent, false);

        if (inflate != null) {
          return inflate;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error er) {
      er.printStackTrace();
    }

    // The bundled layout is tagged with the default tag so callers can tell it from a client
    // layout.
    inflate = (ViewGroup) LayoutInflater.from(context)
        .inflate(R.layout.welsalin_ads_adapter_item, parent, false);
    inflate.setTag(AdapterAdParams.DEFAULT_VIEWHOLDER_ITEM_TAG);
    return inflate;
  }
}
