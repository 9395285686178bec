/*
 * Tracks the lifecycle of one line item's ad load. It keeps a display state (waiting, loading,
 * loaded, destroyed) that can undo one step, plus a separate request state read by the
 * header-bidding checks. Wall-clock timestamps are kept and durations are derived from them. The
 * constructor copies timeout values from the AdLineItem. After that, each load error opens one of
 * three cooldown windows, chosen by the error code. canLoadNow and canRetryLoad combine state,
 * cooldowns and the cache timeout into one yes/no, logging their inputs first. Every time comes
 * from System.currentTimeMillis, so results depend on when the checks are called.
 */
package com.welsalin.ads.core.internal.base;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.LoadMode;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;

import java.util.HashMap;
import java.util.Map;

public class AdStatus {

    private String TAG = StringDecoder.decode("");
    /**
     * State codes shared by state and requestState; they are only ever compared for equality.
     */
    private static final int STATUS_WAITING = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_LOADED = 2;
    private static final int STATUS_DESTROYED = 3;

    /**
     * Cooldown lengths in milliseconds, seeded from the line item's error, freeze and no-fill wait
     * times and replaceable by the setters; a new value takes effect only when the matching reset
     * copies it into its active field.
     */
    private int defaultTimeout = 0;
    private long startTime;
    private long endTime;
    private int requestTimeOut;
    private int showTimeOut;

    private int state = STATUS_WAITING;

    /**
     * Holds the value replaced by the last setState so restoreState can undo one step; only one
     * level is kept, so two restores in a row swap the two states back and forth.
     */
    private int previousState = STATUS_WAITING;

    private boolean headerBidding;

    private long failEndTime;
    private long loadEndTime;
    private long bidTimeoutStart;
    private int bidTimeout;
    private int lineItemTimeout;
    private long defaultTimeoutStart;
    private long lineItemTimeoutStart;
    /**
     * Length of the cooldown window now open; a reset sets exactly one of these three and zeroes
     * the other two. With a start still at 0, now minus 0 far exceeds any length, so all windows
     * count as passed before the first error.
     */
    private long activeBidTimeout;
    private long activeDefaultTimeout;
    private long activeLineItemTimeout;
    private boolean reloading;
    private long beginTime;
    private long responseTime;
    private long renderTime;
    private long errorTime;
    private long requestStartTime;
    private int requestState;
    private long lastStateChangeTime;


    /**
     * Per-key timestamps for recordStartTime and recordEndTime; recording the same key again
     * overwrites the earlier time.
     */
    private Map<Object, Long> recordedStartTimes;
    private Map<Object, Long> recordedEndTimes;
    private AdLineItem adConfig;
    private LoadMode loadMode;

    /**
     * Reads the load mode through adConfig.getAdUnit(), so both must be non-null; the cache time
     * becomes the show timeout.
     */
    AdStatus(AdLineItem adConfig) {
        this.adConfig = adConfig;

        this.loadMode = this.adConfig.getAdUnit().getLoadMode();
        this.requestTimeOut = adConfig.getRequestTimeOut();
        this.showTimeOut = adConfig.getCacheTimeMs();

        this.defaultTimeout = adConfig.getErrorWaitTime();
        this.bidTimeout = adConfig.getFreezeWaitTime();
        this.lineItemTimeout = adConfig.getNoFillWaitTime();
        this.headerBidding = adConfig.isHeaderBidding();
        this.recordedStartTimes = new HashMap<>();
        this.recordedEndTimes = new HashMap<>();
    }

    public void setTag(String tag) {
        this.TAG = tag;
    }

    public void setDefaultTimeout(int defaultTimeout) {
        this.defaultTimeout = defaultTimeout;
    }

    public void setBidTimeout(int bidTimeout) {
        this.bidTimeout = bidTimeout;
    }

    public void setLineItemTimeout(int lineItemTimeout) {
        this.lineItemTimeout = lineItemTimeout;
    }

    private boolean hasRequestTimeOut() {
        return requestTimeOut > 0;
    }

    private boolean hasShowTimeOut() {
        return showTimeOut > 0;
    }

    /**
     * Every state change goes through here so previousState always holds the value just replaced.
     */
    public void setState(int state) {
        previousState = this.state;
        this.state = state;
    }

    private void restoreState() {
        setState(previousState);
    }

    public void resetState() {
        setState(STATUS_WAITING);
    }

    public boolean isLoading() {
        return state == STATUS_LOADING;
    }

    void markLoadStart() {
        setState(STATUS_LOADING);
        startTime = System.currentTimeMillis();
    }

    public boolean isLoaded() {
        return state == STATUS_LOADED;
    }

    void markLoaded() {
        endTime = System.currentTimeMillis();
        setState(STATUS_LOADED);
    }

    long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Moves the time window to end now while keeping its length: start 1000 and end 4000 give
     * 3000, so a call at 10000 sets end 10000 and start 7000. A zero or negative length puts start
     * on end. Moving endTime also restarts the cache timeout.
     */
    void markShown() {
        long duration = getDisplayDuration();
        endTime = System.currentTimeMillis();
        if (duration > 0) {
            startTime = endTime - duration;
        } else {
            startTime = endTime;
        }
        setState(STATUS_LOADED);
    }


    public long getDisplayDuration() {
        return endTime - startTime;
    }

    /**
     * True only while the state is loaded and the cache timeout since endTime has not passed, that
     * is, while a usable ad is held; both load checks treat true as a reason not to load.
     */
    public boolean isExpired() {
        boolean showExpired = isShowExpired();
        return isLoaded() && !showExpired;
    }

    void clearBeginTime() {
        beginTime = 0;
    }

    void markBeginTime() {
        beginTime = System.currentTimeMillis();
    }

    void markResponseTime() {
        responseTime = System.currentTimeMillis();
    }

    public long getResponseTime() {
        return responseTime;
    }

    /**
     * Gives 0 unless both marks are set and the response came after the begin mark, so a cleared
     * beginTime never yields a negative or epoch-sized value.
     */
    public long getResponseDuration() {
        return responseTime > 0 && beginTime > 0 && responseTime > beginTime
                ? responseTime - beginTime : 0;
    }

    void recordStartTime(Object startKey) {
        if (startKey != null) {
            recordedStartTimes.put(startKey, System.currentTimeMillis());
        }
    }

    public void recordEndTime(Object endKey) {
        if (endKey != null) {
            recordedEndTimes.put(endKey, System.currentTimeMillis());
        }
    }

    public long getRecordedEndTime(Object endKey) {
        long endTime = 0;
        if (endKey != null) {
            Long tempLong = recordedEndTimes.get(endKey);
            if (tempLong != null) {
                endTime = tempLong;
            }
        }

        return endTime;
    }

    /**
     * Returns 0 for a null key, a missing start or end, a start of 0, or an end not after the
     * start.
     */
    public long getRecordedDuration(Object key) {
        Long start = null;
        Long end = null;
        try {
            if (key != null) {
                start = recordedStartTimes.get(key);
                end = recordedEndTimes.get(key);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        long duration = 0;
        if (start != null && end != null && start > 0 && end > start) {
            duration = end - start;
        }
        return duration;
    }

    void markRenderTime() {
        renderTime = System.currentTimeMillis();
    }

    /**
     * Time from the response mark to the render mark, or 0 if either is missing or out of order.
     */
    public long getRenderDuration() {
        return responseTime > 0 && renderTime > responseTime ? renderTime - responseTime : 0;
    }

    void markDestroyed() {
        setState(STATUS_DESTROYED);
    }

    /**
     * True once the state has been loading for longer than requestTimeOut ms since markLoadStart
     * or markRequestStart; a timeout of 0 or less disables it.
     */
    public boolean shouldReload() {
        return isLoading() && hasRequestTimeOut()
                && System.currentTimeMillis() - startTime > requestTimeOut;
    }

    /**
     * A cache timeout of 0 or less means a loaded ad never counts as expired.
     */
    private boolean isShowExpired() {
        return hasShowTimeOut() && System.currentTimeMillis() - endTime > showTimeOut;
    }

    /**
     * Each reset opens one window and closes the other two, so only the most recent error's
     * cooldown is enforced.
     */
    private void resetDefaultTimeout() {
        defaultTimeoutStart = System.currentTimeMillis();
        activeDefaultTimeout = defaultTimeout;
        activeBidTimeout = 0;
        activeLineItemTimeout = 0;
    }

    private void resetBidTimeout() {
        bidTimeoutStart = System.currentTimeMillis();
        activeDefaultTimeout = 0;
        activeBidTimeout = bidTimeout;
        activeLineItemTimeout = 0;
    }

    private void resetLineItemTimeout() {
        lineItemTimeoutStart = System.currentTimeMillis();
        activeDefaultTimeout = 0;
        activeBidTimeout = 0;
        activeLineItemTimeout = lineItemTimeout;
    }

    private boolean isDefaultTimedOut() {
        return System.currentTimeMillis() - defaultTimeoutStart > activeDefaultTimeout;
    }

    private boolean isBidTimedOut() {
        return System.currentTimeMillis() - bidTimeoutStart > activeBidTimeout;
    }

    private boolean isLineItemTimedOut() {
        return System.currentTimeMillis() - lineItemTimeoutStart > activeLineItemTimeout;
    }

    /**
     * A loading state is undone back to the state before markLoadStart, and any other state is
     * left alone. The error code then picks the cooldown: 3 opens the bid window, 1 the line-item
     * window and any other code the default window. adError must be non-null.
     */
    public void onLoadError(AdError adError) {
        errorTime = System.currentTimeMillis();
        if (state == STATUS_LOADING) {
            restoreState();
        }

        if (adError.getCode() == 3) {
            resetBidTimeout();
        } else if (adError.getCode() == 1) {
            resetLineItemTimeout();
        } else {
            resetDefaultTimeout();
        }
    }

    long getErrorDuration() {
        return errorTime - startTime;
    }

    /**
     * Starts the request track; it also overwrites startTime, which shouldReload and
     * getErrorDuration read.
     */
    void markRequestStart() {
        startTime = System.currentTimeMillis();
        requestState = STATUS_LOADING;
        requestStartTime = System.currentTimeMillis();
    }

    void markLoadSuccess() {
        requestState = STATUS_LOADED;
        loadEndTime = System.currentTimeMillis();
        lastStateChangeTime = loadEndTime;
    }

    public long getLoadDuration() {
        return loadEndTime - requestStartTime;
    }

    /**
     * Calls onLoadError first so a failed request also opens a cooldown, then returns requestState
     * to waiting; lastStateChangeTime is what isAutoLoadDue measures from.
     */
    void markLoadFailed(AdError adError) {
        onLoadError(adError);
        requestState = STATUS_WAITING;
        failEndTime = System.currentTimeMillis();
        lastStateChangeTime = failEndTime;
    }

    long getFailDuration() {
        return failEndTime - requestStartTime;
    }

    void markCompleted() {
        requestState = STATUS_DESTROYED;
    }

    /**
     * These variants return false whenever headerBidding is off, which makes canLoadNow false in
     * that case.
     */
    private boolean isHbDefaultTimedOut() {
        return headerBidding && System.currentTimeMillis() - defaultTimeoutStart > activeDefaultTimeout;
    }

    private boolean isHbBidTimedOut() {
        return headerBidding && System.currentTimeMillis() - bidTimeoutStart > activeBidTimeout;
    }

    private boolean isHbLineItemTimedOut() {
        return headerBidding && System.currentTimeMillis() - lineItemTimeoutStart > activeLineItemTimeout;
    }

    /**
     * Any mode other than AUTO_LOAD is always due. In AUTO_LOAD it is due only with header bidding
     * and once more than bidTimeout ms have passed since the last request success or failure.
     */
    private boolean isAutoLoadDue() {
        boolean due = (loadMode.getMode() != LoadMode.Mode.AUTO_LOAD)
                || (headerBidding && System.currentTimeMillis() - lastStateChangeTime > bidTimeout);
        return due;
    }

    private boolean isHbShowExpired() {
        return headerBidding && hasShowTimeOut() && System.currentTimeMillis() - loadEndTime > showTimeOut;
    }

    private boolean isRequesting() {
        return requestState == STATUS_LOADING;
    }

    private boolean isRequestSucceeded() {
        return requestState == STATUS_LOADED;
    }

    /**
     * Without header bidding isHbShowExpired is false, so this reduces to whether the last request
     * succeeded; with it, the cache timeout is measured from loadEndTime rather than endTime.
     */
    public boolean isLoadedAndValid() {
        boolean showExpired = isHbShowExpired();
        return isRequestSucceeded() && !showExpired;
    }

    /**
     * Refuses while loading or while a usable ad is held. Otherwise it needs all three windows
     * passed, auto-load due, no request in flight and no valid request result.
     */
    boolean canLoadNow() {
        boolean currentStateLoading = isLoading();
        boolean currentStateNotExpired = !isExpired();
        if (currentStateLoading || !currentStateNotExpired) {
            return false;
        }

        boolean defaultTimedOut = isHbDefaultTimedOut();
        boolean bidTimedOut = isHbBidTimedOut();
        boolean lineItemTimedOut = isHbLineItemTimedOut();
        boolean autoLoadDue = isAutoLoadDue();
        boolean requesting = isRequesting();
        boolean validLoaded = isLoadedAndValid();

        LogUtil.d(TAG, StringDecoder.decode("") + activeDefaultTimeout + StringDecoder.decode("") + defaultTimedOut
                + StringDecoder.decode("") + activeBidTimeout + StringDecoder.decode("") + bidTimedOut
                + StringDecoder.decode("") + activeLineItemTimeout + StringDecoder.decode("") + lineItemTimedOut
                + StringDecoder.decode("") + autoLoadDue + StringDecoder.decode("") + requesting +
                StringDecoder.decode("") + validLoaded + StringDecoder.decode("") + adConfig.getId());

        return defaultTimedOut && bidTimedOut && lineItemTimedOut && autoLoadDue && !requesting && !validLoaded;
    }

    /**
     * With header bidding, a request in flight blocks and a valid request result allows at once,
     * skipping the cooldowns. Otherwise all three windows must have passed and the display state
     * must be neither loading nor holding a usable ad.
     */
    boolean canRetryLoad() {
        boolean reload;
        if (headerBidding) {
            if (isRequesting()) {
                return false;
            }

            if (isLoadedAndValid()) {
                return true;
            }
        }
        boolean defaultTimedOut = isDefaultTimedOut();
        boolean bidTimedOut = isBidTimedOut();
        boolean lineItemTimedOut = isLineItemTimedOut();
        boolean loading = isLoading();
        boolean expired = isExpired();

        LogUtil.d(TAG, StringDecoder.decode("") + activeDefaultTimeout + StringDecoder.decode("") + defaultTimedOut
                + StringDecoder.decode("") + activeBidTimeout + StringDecoder.decode("") + bidTimedOut
                + StringDecoder.decode("") + activeLineItemTimeout + StringDecoder.decode("") + lineItemTimedOut
                + StringDecoder.decode("") + loading + StringDecoder.decode("") + expired +
                StringDecoder.decode("") + adConfig.getId());
        reload = defaultTimedOut && bidTimedOut && lineItemTimedOut && !loading && !expired;
        return reload;
    }

    public boolean isReloading() {
        return reloading;
    }

    public void setReloading(boolean reloading) {
        this.reloading = reloading;
    }
}
