/*
 * Keeps one ad object per ad unit id in a single process-wide map, so repeated requests for the
 * same unit return the same object. Each getOrCreate method asks its typed getter first, builds a
 * new ad from the Context only when the entry is missing or of another type, sets the unit id and
 * stores the result. An entry of another type under that key is overwritten without its destroy
 * being called. destroyAd and destroyAll call destroy on each recognized type before dropping
 * entries.
 */
package com.welsalin.ads.core.internal.cache;

import android.content.Context;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.BannerAdView;
import com.welsalin.ads.core.api.ad.InterstitialAd;
import com.welsalin.ads.core.api.ad.MixViewAd;
import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.ad.SplashAd;
import com.welsalin.ads.core.api.ad.feedlist.FeedList;
import com.welsalin.ads.core.api.ad.mixfull.MixFullScreenAd;
import com.welsalin.ads.core.api.ad.nativead.NativeAd;
import com.welsalin.ads.core.api.utils.LogUtil;

import java.util.Collection;
import java.util.HashMap;

/**
 * This class is used for reuse ad objects.
 * All creative types are cached by their adUnitId.
 */
public class AdCache {

  /**
   * Volatile so the double-checked lock in getInstance never hands out a half-built object;
   * destroyAll sets it back to null.
   */
  private static volatile AdCache instance;
  private final String logTag = StringDecoder.decode("");
  /**
   * One entry per ad unit id, so a unit holds at most one ad of any of the eight types at a time.
   */
  private HashMap<String, Object> adsByUnitId = new HashMap<>();

  /**
   * The outer check skips the lock once the cache exists; the inner check stops two threads that
   * both saw null from creating two caches.
   */
  public static AdCache getInstance() {
    if (instance == null) {
      synchronized (AdCache.class) {
        if (instance == null) {
          instance = new AdCache();
        }
      }
    }
    return instance;
  }

  private AdCache() {
  }

  /**
   * Returns the stored object of whatever type, or null when the key is absent, leaving the cast
   * to the caller.
   */
  public Object getAd(String key) {
    return adsByUnitId.get(key);
  }

  /**
   * Does nothing for an unknown key; an object of none of the eight types is still removed, just
   * without a destroy call.
   */
  public void destroyAd(String adUnit) {
    Object ad = getAd(adUnit);
    if (ad != null) {
      if (ad instanceof BannerAdView) {
        ((BannerAdView) ad).destroy();
      } else if (ad instanceof NativeAd) {
        ((NativeAd) ad).destroy();
      } else if (ad instanceof InterstitialAd) {
        ((InterstitialAd) ad).destroy();
      } else if (ad instanceof RewardedVideoAd) {
        ((RewardedVideoAd) ad).destroy();
      } else if (ad instanceof MixViewAd) {
        ((MixViewAd) ad).destroy();
      } else if (ad instanceof MixFullScreenAd) {
        ((MixFullScreenAd) ad).destroy();
      } else if (ad instanceof SplashAd) {
        ((SplashAd) ad).destroy();
      } else if (ad instanceof FeedList) {
        ((FeedList) ad).destroy();
      }
      adsByUnitId.remove(adUnit);
    }
  }

  /**
   * Clearing the singleton first means the next getInstance builds a fresh, empty cache, while
   * anyone holding this object keeps a map that is emptied below.
   */
  public void destroyAll() {
    instance = null;
    Collection<Object> collection = adsByUnitId.values();
    if (!collection.isEmpty()) {
      for (Object ad : collection) {
        if (ad instanceof BannerAdView) {
          ((BannerAdView) ad).destroy();
        } else if (ad instanceof NativeAd) {
          ((NativeAd) ad).destroy();
        } else if (ad instanceof InterstitialAd) {
          ((InterstitialAd) ad).destroy();
        } else if (ad instanceof RewardedVideoAd) {
          ((RewardedVideoAd) ad).destroy();
        } else if (ad instanceof MixViewAd) {
          ((MixViewAd) ad).destroy();
        } else if (ad instanceof MixFullScreenAd) {
          ((MixFullScreenAd) ad).destroy();
        } else if (ad instanceof SplashAd) {
          ((SplashAd) ad).destroy();
        } else if (ad instanceof FeedList) {
          ((FeedList) ad).destroy();
        }
      }
    }
    // Cleared only after the loop, because removing entries while iterating the values view would
    // throw ConcurrentModificationException.
    adsByUnitId.clear();
  }

  /**
   * Example: the first call for "u1" logs and creates a banner, and a second call returns that
   * same object; if "u1" holds a NativeAd, getBannerAd gives null and a new banner replaces it.
   * The Context is used only when creating.
   */
  public BannerAdView getOrCreateBannerAd(Context context, String adUnit) {
    BannerAdView ad = getBannerAd(adUnit);
    if (ad == null) {
      LogUtil.d(logTag, StringDecoder.decode("") + adUnit);
      ad = new BannerAdView(context);
    }
    // Runs for reused ads too, and the put re-stores the same object, so the unit id always
    // matches the key.
    ad.setAdUnitId(adUnit);
    adsByUnitId.put(adUnit, ad);
    return ad;
  }

  /**
   * Returns null both when the key is missing and when it holds another ad type, so callers cannot
   * tell the two apart.
   */
  public BannerAdView getBannerAd(String adUnit) {
    if (adsByUnitId.containsKey(adUnit)) {
      Object ad = adsByUnitId.get(adUnit);
      if (ad instanceof BannerAdView) {
        return (BannerAdView) ad;
      }
    }
    return null;
  }

  /**
   * Same lookup, create, set id and store steps as the banner version, for native ads.
   */
  public NativeAd getOrCreateNativeAd(Context context, String adUnit) {
    NativeAd ad = getNativeAd(adUnit);
    if (ad == null) {
      LogUtil.d(logTag, StringDecoder.decode("") + adUnit);
      ad = new NativeAd(context);
    }
    ad.setAdUnitId(adUnit);
    adsByUnitId.put(adUnit, ad);
    return ad;
  }

  public NativeAd getNativeAd(String adUnit) {
    if (adsByUnitId.containsKey(adUnit)) {
      Object ad = adsByUnitId.get(adUnit);
      if (ad instanceof NativeAd) {
        return (NativeAd) ad;
      }
    }
    return null;
  }

  /**
   * Same steps as the banner version, for interstitials.
   */
  public InterstitialAd getOrCreateInterstitialAd(Context context,
      String adUnit) {
    InterstitialAd ad = getInterstitialAd(adUnit);
    if (ad == null) {
      LogUtil.d(logTag, StringDecoder.decode("") + adUnit);
      ad = new InterstitialAd(context);
    }
    ad.setAdUnitId(adUnit);
    adsByUnitId.put(adUnit, ad);
    return ad;
  }

  public InterstitialAd getInterstitialAd(String adUnit) {
    if (adsByUnitId.containsKey(adUnit)) {
      Object ad = adsByUnitId.get(adUnit);
      if (ad instanceof InterstitialAd) {
        return (InterstitialAd) ad;
      }
    }
    return null;
  }

  /**
   * Same steps as the banner version, for rewarded video ads.
   */
  public RewardedVideoAd getOrCreateRewardedVideoAd(Context context,
      String adUnit) {
    RewardedVideoAd ad = getRewardedVideoAd(adUnit);
    if (ad == null) {
      LogUtil.d(logTag, StringDecoder.decode("") + adUnit);
      ad = new RewardedVideoAd(context);
    }
    ad.setAdUnitId(adUnit);
    adsByUnitId.put(adUnit, ad);
    return ad;
  }

  public RewardedVideoAd getRewardedVideoAd(String adUnit) {
    if (adsByUnitId.containsKey(adUnit)) {
      Object ad = adsByUnitId.get(adUnit);
      if (ad instanceof RewardedVideoAd) {
        return (RewardedVideoAd) ad;
      }
    }
    return null;
  }

  /**
   * Same steps as the banner version, for splash ads.
   */
  public SplashAd getOrCreateSplashAd(Context context, String adUnit) {
    SplashAd ad = getSplashAd(adUnit);
    if (ad == null) {
      LogUtil.d(logTag, StringDecoder.decode("") + adUnit);
      ad = new SplashAd(context);
    }
    ad.setAdUnitId(adUnit);
    adsByUnitId.put(adUnit, ad);
    return ad;
  }

  public SplashAd getSplashAd(String adUnit) {
    if (adsByUnitId.containsKey(adUnit)) {
      Object ad = adsByUnitId.get(adUnit);
      if (ad instanceof SplashAd) {
        return (SplashAd) ad;
      }
    }
    return null;
  }

  /**
   * Same steps as the banner version, for feed lists.
   */
  public FeedList getOrCreateFeedList(Context context, String adUnit) {
    FeedList ad = getFeedList(adUnit);
    if (ad == null) {
      LogUtil.d(logTag, StringDecoder.decode("") + adUnit);
      ad = new FeedList(context);
    }
    ad.setAdUnitId(adUnit);
    adsByUnitId.put(adUnit, ad);
    return ad;
  }

  public FeedList getFeedList(String adUnit) {
    if (adsByUnitId.containsKey(adUnit)) {
      Object ad = adsByUnitId.get(adUnit);
      if (ad instanceof FeedList) {
        return (FeedList) ad;
      }
    }
    return null;
  }

  /**
   * Same steps as the banner version, for mix view ads.
   */
  public MixViewAd getOrCreateMixViewAd(Context context, String adUnit) {
    MixViewAd ad = getMixViewAd(adUnit);
    if (ad == null) {
      LogUtil.d(logTag, StringDecoder.decode("") + adUnit);
      ad = new MixViewAd(context);
    }
    ad.setAdUnitId(adUnit);
    adsByUnitId.put(adUnit, ad);
    return ad;
  }

  public MixViewAd getMixViewAd(String adUnit) {
    if (adsByUnitId.containsKey(adUnit)) {
      Object ad = adsByUnitId.get(adUnit);
      if (ad instanceof MixViewAd) {
        return (MixViewAd) ad;
      }
    }
    return null;
  }

  /**
   * Same steps as the banner version, for mix full-screen ads.
   */
  public MixFullScreenAd getOrCreateMixFullScreenAd(Context context,
      String adUnit) {
    MixFullScreenAd ad = getMixFullScreenAd(adUnit);
    if (ad == null) {
      LogUtil.d(logTag, StringDecoder.decode("") + adUnit);
      ad = new MixFullScreenAd(context);
    }
    ad.setAdUnitId(adUnit);
    adsByUnitId.put(adUnit, ad);
    return ad;
  }

  public MixFullScreenAd getMixFullScreenAd(String adUnit) {
    if (adsByUnitId.containsKey(adUnit)) {
      Object ad = adsByUnitId.get(adUnit);
      if (ad instanceof MixFullScreenAd) {
        return (MixFullScreenAd) ad;
      }
    }
    return null;
  }
}
