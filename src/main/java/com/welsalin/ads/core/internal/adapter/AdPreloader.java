package com.welsalin.ads.core.internal.adapter;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.ad.BannerAdView;
import com.welsalin.ads.core.api.ad.MixViewAd;
import com.welsalin.ads.core.api.ad.feedlist.FeedList;
import com.welsalin.ads.core.api.ad.nativead.NativeAd;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.listener.FeedAdListener;
import com.welsalin.ads.core.api.listener.SimpleAdListener;
import com.welsalin.ads.core.api.listener.SimpleFeedAdListener;
import com.welsalin.ads.core.api.stream.AdapterAdParams;
import com.welsalin.ads.core.internal.api.AdManager;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdPreloader {

  private static final int[] RETRY_DELAYS_MS = {1000, 3000, 5000, 25000, 60000, 300000};

  private AdSourceFactory factory;
  private Context context;
  private AdapterAdParams adParams;
  private ExecutorService executor;

  private volatile boolean loading;

  /**
   * Identifies if loading of a new ad has failed and a retry delay is in effect.
   */
  private volatile boolean waitingForRetry;

  private int retryIndex;

  @Nullable
  private OnReadyListener readyListener;

  @NonNull
  private final List<BaseAdWrapper> readyAds;

  @NonNull
  private final Handler handler;

  @NonNull
  private final AdListener adListener;

  @NonNull
  private final FeedAdListener feedListener;

  @NonNull
  private final Runnable retryTask;

  public AdapterAdParams getAdParams() {
    return adParams;
  }

  public AdPreloader() {
    this(Collections.synchronizedList(new ArrayList<BaseAdWrapper>(1)), new Handler());
  }

  private AdPreloader(
      @NonNull final List<BaseAdWrapper> readyAds,
      @NonNull final Handler handler) {
    this.readyAds = readyAds;
    this.handler = handler;
    this.retryTask = new Runnable() {
      @Override
      public void run() {
        waitingForRetry = false;
        requestNewAd();
      }
    };
    this.factory = new AdSourceFactory();

    this.adListener = new SimpleAdListener() {
      @Override
      public void onAdLoaded() {
        onAdReady();
      }

      @Override
      public void onAdFailedToLoad(AdError error) {
        onAdFailed(error);
      }
    };

    this.feedListener = new SimpleFeedAdListener() {
      @Override
      public void onAdLoaded() {
        onAdReady();
      }

      @Override
      public void onAdFailedToLoad(AdError error) {
        onAdFailed(error);
      }
    };
    this.resetRetryIndex();
    this.executor = new ThreadPoolExecutor(4, 16, 60, TimeUnit.SECONDS,
        new LinkedBlockingDeque<Runnable>());
  }

  /**
   * {@link AdListener#onAdLoaded}
   */
  private void onAdReady() {
    executor.execute(new Runnable() {
      @Override public void run() {
        final BaseAdWrapper ad = factory.pollNextAd();
        loading = false;
        if (ad == null) return;

        resetRetryIndex();

        readyAds.add(ad);

        handler.post(new Runnable() {
          @Override public void run() {
            if (readyAds.size() == 1 && readyListener != null) {
              readyListener.onReady();
            }
          }
        });
        // If this pool is set up to maintain a pool of one or more ads rerun the ad loading logic.
        requestNewAd();


      }
    });
  }

  private void onAdFailed(AdError error) {
    loading = false;

    if (retryIndex >= RETRY_DELAYS_MS.length - 1) {
      resetRetryIndex();
    } else {
      advanceRetryIndex();
      waitingForRetry = true;
      handler.postDelayed(retryTask, currentRetryDelay());
    }
  }

  public void setReadyListener(@Nullable final OnReadyListener listener) {
    readyListener = listener;
  }

  /**
   * Commences loading of ads. The target {@link BaseAdWrapper} object will be created and loaded
   * transparently as ads are entered in and withdrawn from the pool.
   *
   * @param parameters - The {@link AdapterAdParams} to be used to load a new ad. If a new ad load
   *                   request fails the previous values will be used to load the next ad.
   */
  public void start(@NonNull final Context context, @NonNull final AdapterAdParams parameters) {
    this.context = context;
    this.adParams = parameters;
    factory.clearServed();
    this.reset();
    this.requestNewAd();
  }

  public void reset() {
    readyAds.clear();
    handler.removeMessages(0);
    loading = false;
    resetRetryIndex();
  }

  /**
   * @return a {@link BaseAdWrapper} if ready to be rendered, otherwise `null`.
   */
  @Nullable
  public BaseAdWrapper pollReadyAd() {
    if (!loading && !waitingForRetry) {
      handler.post(retryTask);
    }
    while (!readyAds.isEmpty()) {
      final BaseAdWrapper readyAd = readyAds.remove(0);
      if (readyAd.innerIsReady()) {
        return readyAd;
      }
    }
    return null;
  }

  private void advanceRetryIndex() {
    if (retryIndex < RETRY_DELAYS_MS.length - 1) {
      retryIndex++;
    }
  }

  private void resetRetryIndex() {
    retryIndex = 0;
  }

  private int currentRetryDelay() {
    if (retryIndex >= RETRY_DELAYS_MS.length) {
      retryIndex = RETRY_DELAYS_MS.length - 1;
    }

    return RETRY_DELAYS_MS[retryIndex];
  }

  private void requestNewAd() {
    if (!loading && readyAds.size() < 1) {
      loading = true;
      executor.execute(new Runnable() {
        @Override
        public void run() {
          final AdManager adSource = factory.obtainAdSource(context, adParams);

          if (adSource == null) {
            loading = false;
            return;
          }

          if (adSource instanceof BannerAdView) {
            ((BannerAdView) adSource).setAdListener(adListener);
          } else if (adSource instanceof NativeAd) {
            ((NativeAd) adSource).setAdListener(adListener);
          } else if (adSource instanceof FeedList) {
            ((FeedList) adSource).setAdListener(feedListener);
          }else if (adSource instanceof MixViewAd) {
            ((MixViewAd) adSource).setAdListener(adListener);
          }

          adSource.loadAd();
        }
      });
    }
  }

  /**
   * @return the maximum amount of ads this pool instance can hold.
   */
  public int getPoolSize() {
    return 1;
  }

  /***
   * The weight of this {@link BaseAdWrapper} in the pool.
   *
   * @param baseAd - the {@link BaseAdWrapper} to be weighed.
   * @return {@code 1} by default.
   */
  public int getWeight(@NonNull final BaseAdWrapper baseAd) {
    return 1;
  }

  public interface OnReadyListener {

    void onReady();

  }
}
