/*
 * Wraps one raw ad item from a CustomFeedList and lazily asks that list for the item's data, view
 * and type. FeedData is kept once fetched, while the View is held through a WeakReference and
 * rebuilt after it is collected. The getView overloads that take a scene id record it before
 * building. findFeed locates the wrapper for a raw item by reference.
 */
package com.welsalin.ads.core.api.ad.feedlist;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.model.IAdUnit;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.CustomFeedList;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Feed 可以获取到Feed的数据以及逻辑交互
 */
public class Feed<T> {

    private T originData;
    /**
     * Weak so a feed does not keep its view alive; once the view is collected, the next getView
     * asks the list again.
     */
    private WeakReference<View> cachedView;
    private FeedData feedData;//Feed的数据
    private CustomFeedList<T> feedList;//feed视图的拥有者
    private int feedIndex;
    /**
     * Gets the unit's short id appended in the constructor when a line item with an ad unit
     * exists.
     */
    private String logTag = StringDecoder.decode("");
    private String mrErrorMsg = StringDecoder.decode("");

    /**
     * 当前广告场景id
     */
    private String sceneId;

    public Feed(CustomFeedList<T> feedList, T originData) {
        this.feedList = feedList;
        // feedList is used here without a null check, so the constructor needs a non-null list.
        ILineItem lineItem = this.feedList.getLineItem();
        if (lineItem != null) {
            IAdUnit adUnit = lineItem.getAdUnit();
            if (adUnit != null) {
                // The ad unit is cast to AdUnitConfig; any other IAdUnit implementation throws
                // ClassCastException here.
                logTag = logTag.concat(((AdUnitConfig) adUnit).getShortId());
            }
        }
        this.originData = originData;
    }

    public ILineItem getLineItem() {
        return feedList != null ? feedList.getLineItem() : null;
    }

    public String getSceneId() {
        return sceneId;
    }

    /**
     * 弃用
     */
    @Deprecated
    public void setFeedData(FeedData feedData) {
        // A null argument is ignored, so it cannot clear data already cached.
        if (feedData != null) {
            this.feedData = feedData;
        }
    }

    /**
     * 获取feed的数据，没有数据时返回新的空FeedData
     */
    public FeedData getFeedData() {
        if (this.feedData != null) {
            return this.feedData;
        }

        if (feedList != null) {
            // Fetched only while nothing is cached. A null result is not stored, so later calls
            // ask the list again.
            this.feedData = feedList.innerGetFeedData(originData);
        }

        // Callers never get null, but the fallback FeedData is a new object on each call, and
        // changes made to it are lost.
        return this.feedData == null ? new FeedData() : this.feedData;
    }

    public View getView(String scene) {
        // Recorded before the view is obtained, so getSceneId reflects the last requested scene
        // even when a cached view is returned.
        this.sceneId = scene;
        LogUtil.d(logTag, StringDecoder.decode("") + scene);
        return getView();
    }

    /**
     * 获取Feed的View，主要用于原生模板(素材)广告，如果是原生样式广告，请调用{@link #getView(NativeAdLayout)}
     */
    public View getView() {
        return obtainView(null);
    }


    /**
     * 获取feed的视图
     */
    public View getView(String scene, @NonNull NativeAdLayout nativeAdLayout) {
        this.sceneId = scene;
        LogUtil.d(logTag, StringDecoder.decode("") + scene);
        return getView(nativeAdLayout);
    }

    /**
     * 获取feed的视图
     */
    public View getView(@NonNull NativeAdLayout nativeAdLayout) {
        return obtainView(nativeAdLayout);
    }


    private View obtainView(@Nullable NativeAdLayout nativeAdLayout) {
        // A live cached view wins regardless of the layout argument, so a later call with a
        // different NativeAdLayout returns the first view.
        if (cachedView != null && cachedView.get() != null) {
            return cachedView.get();
        }

        View targetView = null;
        if (feedList != null) {
            if (nativeAdLayout != null) {
                targetView = feedList.innerGetView(originData, nativeAdLayout);
            } else {
                targetView = feedList.innerGetView(originData);
            }
            if (targetView != null) {
                // Only non-null views are cached, so a failed build is retried on the next call.
                cachedView = new WeakReference<>(targetView);
            }
        }

        return targetView;
    }

    public View getCachedView() {
        if (cachedView != null && cachedView.get() != null) {
            return cachedView.get();
        }

        return null;
    }

    public void updateView(NativeAdLayout nativeAdLayout) {
        // The result is discarded and cachedView is left untouched; feedList must be non-null
        // here.
        feedList.innerGetView(originData, nativeAdLayout);
    }

    public View getWelsaLinAdLoaderView(NativeAdLayout nativeAdLayoutParam) {
        // Unlike getView, this bypasses the cache and does not store the result, so each call goes
        // through innerGetView again.
        return feedList.innerGetView(originData, nativeAdLayoutParam);
    }

    public void updateWelsaLinAdLoaderView(NativeAdLayout nativeAdLayoutParam) {
        feedList.innerGetView(originData, nativeAdLayoutParam);
    }

    /**
     * 获取Feed类型
     */
    public FeedType getType() {
        if (feedList != null) {
            return feedList.getFeedType(originData);
        }
        // Falls back to UNKNOWN when there is no owning list.
        return FeedType.UNKNOWN;
    }

    public T getOriginData() {
        return originData;
    }

    /**
     * 从feed列表中找到某feed项(根据原始数据po对象)
     */
    public static <D> Feed<D> findFeed(D target, List<Feed<D>> feedList) {
        if (target == null || feedList == null || feedList.isEmpty()) {
            return null;
        }

        for (Feed<D> feed : feedList) {
            if (feed == null) {
                continue;
            }
            // Compares by reference, not equals, so an equal but distinct data object does not
            // match; the first match in list order wins.
            if (feed.originData == target) {
                return feed;
            }
        }
        return null;
    }

    public void setFeedIndex(int feedIndex) {
        this.feedIndex = feedIndex;
    }

    public int getFeedIndex() {
        return feedIndex;
    }

    public String getMRErrorMsg() {
        return mrErrorMsg;
    }

    public void setMRErrorMsg(String mrErrorMsg) {
        this.mrErrorMsg = mrErrorMsg;
    }
}
