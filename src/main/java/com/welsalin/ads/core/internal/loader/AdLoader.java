package com.welsalin.ads.core.internal.loader;

import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.listener.AdEventListener;
import com.welsalin.ads.core.internal.listener.FeedListener;

import java.util.List;

/**
 * Base class for ad loaders.
 */
public abstract class AdLoader<T extends BaseAdWrapper> {

  /**
   * 设置需要加载的广告配置
   */
  public abstract void setConfig(final AdUnitConfig adUnit);

  // 设置广告的监听
  public abstract void setLoadListener(AdEventListener listener);

  public abstract void setFailListener(FeedListener listener);

  /**
   * 开始加载广告
   */
  public abstract void load();

  /**
   * @return true while loading
   */
  public abstract boolean isLoading();

  /**
   * Create a new ad instance for the given line item.
   */
  public abstract T createAd(final AdLineItem lineItem);

  /**
   * Get the current ad instance.
   */
  public abstract T getCurrentAd();

  /**
   * Get the ad instances that have loaded.
   */
  public abstract List<T> getLoadedAds();

  /**
   * Get the ad instances that have failed to load.
   */
  public abstract List<T> getFailedAds();

  /**
   * Reset this loader so it can be reused.
   */
  public abstract void reset();

}
