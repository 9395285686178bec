/*
 * Wraps the Toutiao SDK's express draw feed loading in the mediation framework's base feed list.
 * loadAd builds an ad slot from the line item, the network config and the ad config, then renders
 * each ad that comes back. The render callbacks share the batch counters, and checkRenderFinished
 * reports loaded or failed once every ad in the batch has answered. getFeedList wraps the current
 * batch's stored ads into feeds, and the show and click callbacks look those feeds up to report
 * events. getView sizes each ad's rendered view, and destroy releases every stored ad.
 */
package com.welsalin.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.welsalin.ads.core.api.ad.config.AdSize;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.ad.feedlist.FeedData;
import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.FeedAdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.custom.CustomFeedList;
import com.welsalin.ads.core.custom.base.BaseFeedList;
import com.welsalin.ads.mediation.helper.ToutiaoAppDownloadHelper;
import com.welsalin.ads.mediation.helper.ToutiaoHelper;
import com.welsalin.ads.mediation.helper.ToutiaoNativeHelper;
import com.welsalin.ads.mediation.networkconfig.TikTokAppDownloadListener;
import com.welsalin.ads.mediation.networkconfig.TikTokExpressDrawFeedListConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads Toutiao express draw feed ads and renders each one. Loading counts as done only after
 * every ad has reported a render result. Only ads that rendered successfully are kept, turned into
 * feeds and shown; ads that fail to render are destroyed at once.
 */
public class ToutiaoExpressDrawFeedList extends BaseFeedList<TTNativeExpressAd> {
 /**
  * 当前加载的元素个数
  */
 private int renderTotal;
 /**
  * Render callbacks received so far for the current batch, successful or failed. It is reset to
  * zero on each non-empty load result and compared with renderTotal.
  */
 private int renderDone;
 /**
  * Index in nativeExpressAds where the ads of the current batch start.
  */
 private int batchStart;

 /**
  * Successfully rendered ads across all batches, in the order their render callbacks arrived.
  * Failed ads are never added. getFeedList, getNetworkAd and destroy all read this list.
  */
 private List<TTNativeExpressAd> nativeExpressAds = new ArrayList<TTNativeExpressAd>();
 private List<TTAppDownloadListener> downloadListeners = new ArrayList<TTAppDownloadListener>();
 /**
  * Feeds handed out by getFeedList, kept so that show and click callbacks can map an ad back to
  * its feed.
  */
 private List<Feed<TTNativeExpressAd>> feeds = new ArrayList<>();

 private TTAdNative adNative;
 private Context context;
 private ILineItem lineItem;

 /** 单次调用播放时是否可以打断 */
 private boolean canInterruptVideoPlay;

 /**
  * Accepted express view size. It is passed to the slot as it is and converted with dp2px in
  * getView, so it is treated as dp.
  */
 private int expressWidth;
 private int expressHeight;

 /**
  * The caller's download listener from the network config. It may be null and is passed to
  * ToutiaoAppDownloadHelper on every download event.
  */
 private TikTokAppDownloadListener appDownloadListener;

 public ToutiaoExpressDrawFeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener) {
  super(context, lineItem, feedAdListener);
  // The SDK is initialised with the app id from the line item's server extras before
  // createAdNative is called on its ad manager.
  String appId = ToutiaoHelper.getAppId(lineItem.getServerExtras());
  ToutiaoHelper.init(context, appId);
  this.context = context;
  this.lineItem = lineItem;
  adNative = TTAdSdk.getAdManager().createAdNative(context);
 }

 @Override
 public void loadAd(final int count) {
  // The requested count is normalised by ToutiaoNativeHelper, and only the normalised value
  // reaches the slot.
  int formatAdCount = ToutiaoNativeHelper.getValidFeedListCount(count);
  LogUtil.d(TAG, "setAdCount: " + formatAdCount);
  TikTokExpressDrawFeedListConfig expressDrawFeedListConfig = getNetworkConfigOrGlobal(TikTokExpressDrawFeedListConfig.class);
  LogUtil.d(TAG, expressDrawFeedListConfig != null ? "Has TikTokExpressDrawFeedListConfig" : "Don't Has TikTokExpressDrawFeedListConfig");
  if (expressDrawFeedListConfig != null) {
   //业务方调用单次调用播放时是否可以打断
   canInterruptVideoPlay = expressDrawFeedListConfig.isCanInterruptVideoPlay();
  }
  LogUtil.d(TAG, "CanInterruptVideoPlay: " + canInterruptVideoPlay);
  //获取ExpressViewAcceptedSize
  AdSize expressViewAcceptedSize = getAdConfig().getExpressAdSize();
  if (expressViewAcceptedSize != null) {
   expressWidth = expressViewAcceptedSize.getWidth();
   expressHeight = expressViewAcceptedSize.getHeight();
   LogUtil.d(TAG, "AdConfig ExpressViewAcceptedSize: " + expressViewAcceptedSize);
  }
  // Covers both a missing size in the ad config and one with a non-positive side. For example,
  // 0*640 replaces both width and height with the defaults, not just the width.
  if (expressWidth <= 0 || expressHeight <= 0) {
   //获取默认的ExpressViewAcceptedSize
   expressWidth = TikTokExpressDrawFeedListConfig.getDefaultExpressViewAcceptedWidth(context);
   expressHeight = TikTokExpressDrawFeedListConfig.getDefaultExpressViewAcceptedHeight(context);
   LogUtil.d(TAG, "Default ExpressViewAcceptedSize: " + expressWidth + "*" + expressHeight);
  }
  //业务方传入的appDownloadListener
  appDownloadListener = expressDrawFeedListConfig != null ? expressDrawFeedListConfig.getAppDownloadListener() : null;
  if (appDownloadListener != null) {
   LogUtil.d(TAG, "Has AppDownloadListener");
  }
  // Deep links are allowed, and the image accepted size is fixed at 1080*1920 whatever the express
  // size is.
  AdSlot adSlot = new AdSlot.Builder()
          .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
          .setSupportDeepLink(true)
          .setAdCount(formatAdCount)
          .setExpressViewAcceptedSize(expressWidth, expressHeight)
          .setImageAcceptedSize(1080, 1920)
          .build();

  adNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
   @Override
   public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
    if (ads != null && !ads.isEmpty()) {
     // Batch bookkeeping is reset before any render starts. For example, with 3 ads stored from
     // earlier loads and 2 new ones, batchStart is 3 and checkRenderFinished waits until
     // renderDone reaches 2.
     renderTotal = ads.size();
     renderDone = 0;
     batchStart = nativeExpressAds.size();
     LogUtil.d(TAG, "onNativeExpressAdLoad, start render " + renderTotal + " TTNativeExpressAd");
     for (final TTNativeExpressAd ad : ads) {
      ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
       @Override
       public void onRenderSuccess(View view, float width, float height) {
        LogUtil.d(TAG, "onRenderSuccess: " + width + "*" + height);
        renderDone++;
        // Ads are stored only on success, so the stored order follows render completion rather
        // than the SDK's list order.
        nativeExpressAds.add(ad);
        checkRenderFinished();
       }

       @Override
       public void onRenderFail(View view, String msg, int code) {
        LogUtil.d(TAG, "onRenderFail: " + msg + ", " + code);
        // A failed ad still counts toward completion but is never stored. It gets no feed and is
        // destroyed here.
        renderDone++;
        ad.destroy();
        checkRenderFinished();
       }

       @Override
       public void onAdShow(View view, int type) {
        LogUtil.d(TAG, "onAdShow, InteractionType: " + ToutiaoHelper.getInteractionTypeDesc(type));
        // Looks up the feed that wraps this ad among the feeds created by getFeedList.
        getFeedAdListener().onAdShown(Feed.findFeed(ad, feeds));
       }

       @Override
       public void onAdClicked(View view, int type) {
        LogUtil.d(TAG, "onAdShow, InteractionType: " + ToutiaoHelper.getInteractionTypeDesc(type));
        getFeedAdListener().onAdClicked(Feed.findFeed(ad, feeds));
       }
      });
      // Each ad gets its own download listener, and each one forwards events with the same line
      // item and caller listener.
      TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
       @Override
       public void onIdle() {
        LogUtil.d(TAG, "DownloadListener, onIdle");
        ToutiaoAppDownloadHelper.reportOnIdle(lineItem, appDownloadListener);
       }

       @Override
       public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        ToutiaoAppDownloadHelper.reportOnDownloadActive(lineItem, appDownloadListener,
                totalBytes, currBytes, fileName, appName);
       }

       @Override
       public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        LogUtil.d(TAG, "DownloadListener, onDownloadPaused: " + appName);
        ToutiaoAppDownloadHelper.reportOnDownloadPaused(lineItem, appDownloadListener,
                totalBytes, currBytes, fileName, appName);
       }

       @Override
       public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        LogUtil.d(TAG, "DownloadListener, onDownloadFailed: " + appName);
        ToutiaoAppDownloadHelper.reportOnDownloadFailed(lineItem, appDownloadListener,
                totalBytes, currBytes, fileName, appName);
       }

       @Override
       public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        LogUtil.d(TAG, "DownloadListener, onDownloadFinished: " + appName);
        ToutiaoAppDownloadHelper.reportOnDownloadFinished(lineItem, appDownloadListener,
                totalBytes, fileName, appName);
       }

       @Override
       public void onInstalled(String fileName, String appName) {
        LogUtil.d(TAG, "DownloadListener, onInstalled: " + appName);
        ToutiaoAppDownloadHelper.reportOnInstalled(lineItem, appDownloadListener,
                fileName, appName);
       }
      };
      downloadListeners.add(downloadListener);
      ad.setDownloadListener(downloadListener);
      // All setup happens before render(), whose result arrives through the interaction listener
      // set above.
      ad.setCanInterruptVideoPlay(canInterruptVideoPlay);
      ad.render();
     }
    } else {
     LogUtil.e(TAG, "onNativeExpressAdLoad but list is null or empty");
     // An empty or null list is reported as a load failure, and the render counters are left as
     // they were.
     getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onNativeExpressAdLoad but list is null or empty"));
    }
   }

   @Override
   public void onError(int code, String msg) {
    LogUtil.e(TAG, "onError, code: " + code + ", message: " + msg);
    getFeedAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(code, msg));
   }
  });
 }

 /**
  * Runs after each render callback but reports only when renderDone equals renderTotal. Success
  * needs at least one ad added since batchStart. For example, if 2 of 3 ads fail, the load still
  * succeeds with one ad; if all 3 fail, it reports failure.
  */
 private void checkRenderFinished() {
  //所有广告渲染回调都已返回时，根据成功个数通知结果
  if (renderDone == renderTotal) {
   if (nativeExpressAds.size() > batchStart) {
    LogUtil.d(TAG, "render finish");
    getFeedAdListener().onAdLoaded();
   } else {
    getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("All TTNativeExpressAd Render Failed"));
   }
  } else {
   LogUtil.d(TAG, "wait " + (renderTotal - renderDone) + " TTNativeExpressAd rendering...");
  }
 }

 @Override
 public FeedType getFeedType(@NonNull TTNativeExpressAd tOriginAd) {
  // The feed type is derived from the ad's image mode by ToutiaoNativeHelper.
  return ToutiaoNativeHelper.getFeedType(tOriginAd.getImageMode());
 }

 @Override
 public List<Feed<TTNativeExpressAd>> getFeedList(CustomFeedList<TTNativeExpressAd> customFeedList) {
  List<Feed<TTNativeExpressAd>> feedList = new ArrayList<>();
  // Only the current batch is wrapped, meaning the sublist from batchStart to the end, so ads from
  // earlier loads get no new feeds. Each new feed is also appended to feeds for event lookup.
  for (TTNativeExpressAd nativeExpressAd : nativeExpressAds.subList(batchStart, nativeExpressAds.size())) {
   feedList.add(new Feed(customFeedList, nativeExpressAd));
  }
  this.feeds.addAll(feedList);
  return feedList;
 }

 @Override
 public FeedData getFeedData(TTNativeExpressAd tOriginAd) {
  FeedData feedData = new FeedData();
  ToutiaoNativeHelper.fillContentInfoFromView(tOriginAd, feedData);
  // Content is filled in from the ad by ToutiaoNativeHelper, and the ad mode is fixed at 3 for
  // every ad from this class.
  feedData.setAdMode(3);
  return feedData;
 }

 @Override
 public View getView(@NonNull TTNativeExpressAd tOriginAd, final FeedType feedType, final NativeAdLayout nativeAdLayout) {
  // The feed type and layout arguments are not used. The SDK's rendered view is returned with
  // layout params built from the express size, converted to pixels using the application context.
  final View expressAdView = tOriginAd.getExpressAdView();
  Context appContext = expressAdView.getContext().getApplicationContext();
  int finalWidth = ScreenUtil.dp2px(appContext, expressWidth);
  int finalHeight = ScreenUtil.dp2px(appContext, expressHeight);
  expressAdView.setLayoutParams(new ViewGroup.LayoutParams(finalWidth, finalHeight));
  return expressAdView;
 }

 @Override
 public Object getNetworkAd() {
  // Returns the list field itself, holding the stored ads from all batches rather than only the
  // current one.
  return nativeExpressAds;
 }

 @Override
 public void destroy() {
  // Destroys each stored ad from every batch, skipping null entries. Ads that failed to render
  // were already destroyed in onRenderFail.
  if (nativeExpressAds != null) {
   for (TTNativeExpressAd ad : nativeExpressAds) {
    if (ad != null) {
     ad.destroy();
    }
   }
  }
 }
}
