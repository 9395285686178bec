/*
 * Singleton that turns ad lifecycle callbacks into listener notifications, debug log lines and
 * analytics events. Most per-line-item methods take an InnerTrackItem and skip items from the
 * SNEBULAM network; the request and load stages also skip items whose ad unit reports enabled.
 * They then log and stop on items that are not trackable, notify each registered listener with a
 * fresh TrackerInfo, and hand an AdEventRecord to EventReporter.trackEvent. Most display-stage
 * methods then forward to a private notifyAdUnit method, which tells listeners about the owning ad
 * unit through an AdUnitInfo. The ad-unit methods in the second half report through
 * EventReporter.trackLoad instead. Every public and notify method synchronizes on the one
 * instance, so registration and dispatch never interleave.
 */
package com.welsalin.ads.core.api.tracker;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;
import com.welsalin.ads.core.internal.events.AdContentInfo2;
import com.welsalin.ads.core.internal.events.AdEventRecord;
import com.welsalin.ads.core.internal.events.EventReporter;

import java.util.HashSet;
import java.util.Set;

public class WelsaLinAdsTracker {

    /**
     * Decoded once per instance and used as the tag for every log call in this class.
     */
    private final String logTag = StringDecoder.decode("");

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built tracker.
     */
    private static volatile WelsaLinAdsTracker instance;

    /**
     * A HashSet, so registering the same listener twice keeps one entry and each event reaches it
     * once. Iteration order is unspecified, so listeners must not depend on the order in which
     * they are called.
     */
    private Set<TrackerListener> listeners = new HashSet<>();

    private WelsaLinAdsTracker() {

    }

    /**
     * Double-checked locking: the outer null test avoids taking the class lock on every call, and
     * the inner test stops two threads that both saw null from creating two trackers.
     */
    public static WelsaLinAdsTracker getInstance() {
        if (instance == null) {
            synchronized (WelsaLinAdsTracker.class) {
                if (instance == null) {
                    instance = new WelsaLinAdsTracker();
                }
            }

        }
        return instance;
    }

    /**
     * 注册监听器
     */
    public synchronized void registerListener(SimpleTrackerListener listener) {
        if (null != listener) {
            listeners.add(listener);
        }
    }

    /**
     * 解除监听器
     */
    public synchronized void unRegisterListener(SimpleTrackerListener listener) {
        if (null != listener) {
            listeners.remove(listener);
        }
    }

    /**
     * 注册监听器
     */
    @Deprecated
    public synchronized void registerListener(TrackerListener listener) {
        if (null != listener) {
            listeners.add(listener);
        }
    }

    /**
     * 解除监听器
     */
    @Deprecated
    public synchronized void unRegisterListener(TrackerListener listener) {
        if (null != listener) {
            listeners.remove(listener);
        }
    }

    /**
     * Shared by every tracking method for line items that fail isTrackable. It reads the line
     * item's network, so getNetwork must not return null here.
     */
    private void logLineItemError(AdLineItem lineItem, String adBehavior) {
        LogUtil.e(logTag, StringDecoder.decode("") + adBehavior + StringDecoder.decode("") + lineItem.getName() + StringDecoder.decode("") + lineItem.getNetwork().getNetworkName() + StringDecoder.decode(""));
    }

    /**
     * Records that a line item's request has started. Nothing happens when the network id matches
     * SNEBULAM or the ad unit reports enabled. An untrackable item is only logged as an error, so
     * neither listeners nor the reporter see it.
     */
    public synchronized void trackAdRequest(InnerTrackItem item) {
        AdLineItem mLineItem = ((AdLineItem) item.mLineItem);
        // Logs both gate values before the check below, so a skipped item still leaves a trace of
        // why it was skipped.
        LogUtil.d(logTag, StringDecoder.decode("") + mLineItem.getNetwork().getNetworkId() + StringDecoder.decode("") + mLineItem.getAdUnit().isEnabled());
        if (mLineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId() || mLineItem.getAdUnit().isEnabled()) {
            return;
        }
        if (!mLineItem.isTrackable()) {
            logLineItemError(mLineItem, StringDecoder.decode(""));
            return;
        }

        // Each listener receives its own TrackerInfo built from the item. An exception thrown by a
        // listener leaves this method before the event below is reported.
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdRequest(TrackerInfo.create(item));
            }
        }
        // Request event: eventId 3000 with count 300. It carries the line-item and ad-unit request
        // ids as primary and secondary messages, and the ad unit's display type in the
        // attempt-count slot.
        EventReporter.trackEvent(AdEventRecord.builder()
                .setAdConfig(mLineItem)
                .setCount(300)
                .setEventId(3000)
                .setPrimaryMessage(item.mLineItemRequestId)
                .setSecondaryMessage(item.mAdUnitRequestId)
                .setAttemptCount(mLineItem.getAdUnit().getDisplayType()).build());
        logLineItem(StringDecoder.decode(""), item.mLineItem);
    }

    /**
     * Attaches the line item to the content info first, even for items later filtered out. It then
     * notifies listeners through callbackListener and reports the fill as eventId 3001, count 310.
     */
    public synchronized void trackAdLoaded(InnerTrackItem item) {
        item.mAdContentInfo.setLineItem(item.mLineItem);
        AdLineItem mLineItem = ((AdLineItem) item.mLineItem);
        LogUtil.d(logTag, StringDecoder.decode("") + mLineItem.getNetwork().getNetworkId() + StringDecoder.decode("") + mLineItem.getAdUnit().isEnabled());
        if (mLineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId() || mLineItem.getAdUnit().isEnabled()) {
            return;
        }

        if (!mLineItem.isTrackable()) {
            logLineItemError(mLineItem, StringDecoder.decode(""));
            return;
        }
        //  填充
        callbackListener(item);
        // Carries the load latency from mDuration and a step total of 1, and takes the attempt
        // count from the line item itself, unlike the request event.
        EventReporter.trackEvent(AdEventRecord.builder()
                .setAdConfig(mLineItem)
                .setSecondaryLineItem(item.mSecondaryLineItem)
                .setCount(310)
                .setEventId(3001)
                .setPrimaryMessage(item.mLineItemRequestId)
                .setSecondaryMessage(item.mAdUnitRequestId)
                .setLatency(item.mDuration)
                .setStepTotal(1)
                .setAttemptCount(mLineItem.getAttemptCount()).build());
        logLineItem(StringDecoder.decode(""), item.mLineItem);
    }

    /**
     * Same gates and the same 3001/310 event as trackAdLoaded, but listeners are not told. The
     * caller decides when to invoke callbackListener.
     */
    public synchronized void trackAdLoadedOnly(InnerTrackItem item) {
        LogUtil.d(logTag, StringDecoder.decode(""));
        item.mAdContentInfo.setLineItem(item.mLineItem);
        AdLineItem mLineItem = ((AdLineItem) item.mLineItem);
        LogUtil.d(logTag, StringDecoder.decode("") + mLineItem.getNetwork().getNetworkId() + StringDecoder.decode("") + mLineItem.getAdUnit().isEnabled());
        if (mLineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId() || mLineItem.getAdUnit().isEnabled()) {
            return;
        }
        if (!mLineItem.isTrackable()) {
            logLineItemError(mLineItem, StringDecoder.decode(""));
            return;
        }

        EventReporter.trackEvent(AdEventRecord.builder()
                .setAdConfig(mLineItem)
                .setSecondaryLineItem(item.mSecondaryLineItem)
                .setCount(310)
                .setEventId(3001)
                .setPrimaryMessage(item.mLineItemRequestId)
                .setSecondaryMessage(item.mAdUnitRequestId)
                .setLatency(item.mDuration)
                .setStepTotal(1)
                .setAttemptCount(mLineItem.getAttemptCount()).build());
        logLineItem(StringDecoder.decode(""), item.mLineItem);
    }

    /**
     * Public and without any network or trackable gate, so whichever caller invokes it directly is
     * responsible for filtering first.
     */
    public synchronized void callbackListener(InnerTrackItem item) {
        LogUtil.d(logTag, StringDecoder.decode(""));
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdLoaded(TrackerInfo.create(item));
            }
        }
    }

    /**
     * Reports a failed load as eventId 3001, the same id as a fill, distinguished by count.
     * item.mAdError must be non-null because its code and spent time are read unconditionally.
     */
    public synchronized void trackAdFailedToLoad(InnerTrackItem item) {
        AdLineItem mLineItem = ((AdLineItem) item.mLineItem);
        LogUtil.d(logTag, StringDecoder.decode("") + mLineItem.getNetwork().getNetworkId() + StringDecoder.decode("") + mLineItem.getAdUnit().isEnabled());
        if (mLineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId() || mLineItem.getAdUnit().isEnabled()) {
            return;
        }

        if (!mLineItem.isTrackable()) {
            logLineItemError(mLineItem, StringDecoder.decode(""));
            return;
        }
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdFailedToLoad(TrackerInfo.create(item));
            }
        }

        EventReporter.trackEvent(AdEventRecord.builder()
                .setAdConfig(mLineItem)
                .setCount(item.mAdError.getCode() == 3 ? 320 : 330)
                .setEventId(3001)
                .setPrimaryMessage(item.mLineItemRequestId)
                .setError(item.mAdError)
                .setLatency(item.mAdError.getLineItemFailedSpentTime())
                .build());
        logLineItem(StringDecoder.decode(""), item.mLineItem);
    }

    /**
     * From this stage on, only the SNEBULAM network is filtered; the ad unit's enabled flag no
     * longer stops tracking. The ad-unit notification at the end runs whether or not the item is
     * trackable.
     */
    public synchronized void trackAdCallShow(InnerTrackItem item) {
        item.mAdContentInfo.setLineItem(item.mLineItem);
        final AdLineItem mLineItem = ((AdLineItem) item.mLineItem);
        if (mLineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId()) {
            return;
        }

        if (mLineItem.isTrackable()) {
            if (!listeners.isEmpty()) {
                for (TrackerListener listener : listeners) {
                    listener.onAdCallShow(TrackerInfo.create(item));
                }
            }
            // Call-show event: eventId 3004, count 340. It carries the feed position as step index
            // and the scene id as message for locating the slot.
            EventReporter.trackEvent(AdEventRecord.builder()
                    .setAdConfig(mLineItem)
                    .setSecondaryLineItem(item.mSecondaryLineItem)
                    .setCount(340)
                    .setEventId(3004)
                    .setPrimaryMessage(item.mLineItemRequestId)
                    .setAttemptCount(mLineItem.getAttemptCount())
                    .setStepIndex(item.mFeedIndex)
                    .setMessage(item.mSceneId).build());
            logLineItem(StringDecoder.decode(""), item.mLineItem);
            logContentInfo(StringDecoder.decode(""), item.mAdContentInfo);
        } else {
            logLineItemError(mLineItem, StringDecoder.decode(""));
        }
        // Placed outside the trackable branch, so ad-unit listeners still hear of the call-show
        // for items that were only logged as errors.
        notifyAdUnitCallShow(((AdLineItem) item.mLineItem).getAdUnit(), item.mAdContentInfo);
    }

    /**
     * Reports an impression as eventId 3005, count 350, with mDuration as latency, then always
     * notifies the ad unit's listeners.
     */
    public synchronized void trackAdShown(InnerTrackItem item) {
        final AdLineItem mLineItem = ((AdLineItem) item.mLineItem);
        if (mLineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId()) {
            return;
        }
        if (mLineItem.isTrackable()) {
            if (!listeners.isEmpty()) {
                for (TrackerListener listener : listeners) {
                    listener.onAdShown(TrackerInfo.create(item));
                }
            }
            EventReporter.trackEvent(AdEventRecord.builder()
                    .setAdConfig(mLineItem)
                    .setSecondaryLineItem(item.mSecondaryLineItem)
                    .setCount(350)
                    .setEventId(3005)
                    .setPrimaryMessage(item.mLineItemRequestId)
                    .setLatency(item.mDuration)
                    .setAttemptCount(mLineItem.getAttemptCount())
                    .setStepIndex(item.mFeedIndex)
                    .setMessage(item.mSceneId).build());
            logLineItem(StringDecoder.decode(""), item.mLineItem);
        } else {
            logLineItemError(mLineItem, StringDecoder.decode(""));
        }
        notifyAdUnitShown(mLineItem.getAdUnit());
    }

    /**
     * Reports a display error built from the feed's own message appended to an internal error. No
     * listener is called and no ad-unit notification follows. feed must be non-null when the item
     * is trackable.
     */
    public synchronized void trackGroMoreAdShownError(InnerTrackItem item, Feed feed) {
        final AdLineItem mLineItem = ((AdLineItem) item.mLineItem);
        if (mLineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId()) {
            return;
        }

        if (mLineItem.isTrackable()) {
            EventReporter.trackEvent(AdEventRecord.builder()
                    .setError(AdError.INTERNAL_ERROR().appendError(feed.getMRErrorMsg()))
                    .setAdConfig(mLineItem)
                    .setSecondaryLineItem(((SecondaryLineItem) null))
                    .setEventId(4001)
                    .setPrimaryMessage(item.mLineItemRequestId)
                    .setLatency(item.mDuration)
                    .setAttemptCount(mLineItem.getAttemptCount())
                    .setStepIndex(item.mFeedIndex)
                    .setMessage(item.mSceneId).build());
            logLineItem(StringDecoder.decode(""), item.mLineItem);
        } else {
            logLineItemError(mLineItem, StringDecoder.decode(""));
        }
    }

    /**
     * Like trackAdCallShow, it attaches the line item to the content info before filtering. It
     * reports eventId 3006, count 360, including latency, and passes the content info on to the
     * ad-unit listeners.
     */
    public synchronized void trackAdClicked(InnerTrackItem item) {
        item.mAdContentInfo.setLineItem(item.mLineItem);
        final AdLineItem mLineItem = ((AdLineItem) item.mLineItem);
        if (mLineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId()) {
            return;
        }
        if (mLineItem.isTrackable()) {
            if (!listeners.isEmpty()) {
                for (TrackerListener listener : listeners) {
                    listener.onAdClicked(TrackerInfo.create(item));
                }
            }

            EventReporter.trackEvent(AdEventRecord.builder()
                    .setAdConfig(mLineItem)
                    .setSecondaryLineItem(item.mSecondaryLineItem)
                    .setCount(360)
                    .setEventId(3006)
                    .setPrimaryMessage(item.mLineItemRequestId)
                    .setAttemptCount(mLineItem.getAttemptCount())
                    .setStepIndex(item.mFeedIndex)
                    .setMessage(item.mSceneId)
                    .setLatency(item.mDuration)
                    .build());
            logLineItem(StringDecoder.decode(""), item.mLineItem);
            logContentInfo(StringDecoder.decode(""), item.mAdContentInfo);
        } else {
            logLineItemError(mLineItem, StringDecoder.decode(""));
        }
        notifyAdUnitClicked(mLineItem.getAdUnit(), item.mAdContentInfo);
    }

    /**
     * Reports a skip as eventId 3007, count 370, then notifies the ad unit with the skip duration.
     */
    public synchronized void trackAdSkipped(InnerTrackItem item) {
        final AdLineItem mLineItem = ((AdLineItem) item.mLineItem);
        if (mLineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId()) {
            return;
        }

        if (mLineItem.isTrackable()) {
            if (!listeners.isEmpty()) {
                for (TrackerListener listener : listeners) {
                    // Any Exception or Error from one listener is printed and swallowed. The
                    // remaining listeners still run, and the skip event below is still reported.
                    try {
                        listener.onAdSkipped(TrackerInfo.create(item));
                    } catch (Exception skipException) {
                        skipException.printStackTrace();
                    } catch (Error skipError) {
                        skipError.printStackTrace();
                    }
                }
            }
            EventReporter.trackEvent(AdEventRecord.builder()
                    .setAdConfig(mLineItem)
                    .setSecondaryLineItem(item.mSecondaryLineItem)
                    .setCount(370)
                    .setEventId(3007)
                    .setPrimaryMessage(item.mLineItemRequestId)
                    .setMessage(item.mSceneId)
                    .setLatency(item.mDuration)
                    .build());
            logLineItem(StringDecoder.decode(""), item.mLineItem);
        } else {
            logLineItemError(mLineItem, StringDecoder.decode(""));
        }
        notifyAdUnitSkipped(mLineItem.getAdUnit(), item.mDuration);
    }

    /**
     * Only notifies listeners and logs. No event is reported here, and the ad unit's close is
     * reported separately through trackAdUnitClosed.
     */
    public synchronized void trackAdClosed(InnerTrackItem item) {
        final AdLineItem mLineItem = ((AdLineItem) item.mLineItem);
        if (mLineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId()) {
            return;
        }
        if (mLineItem.isTrackable()) {
            if (!listeners.isEmpty()) {
                for (TrackerListener listener : listeners) {
                    listener.onAdClosed(TrackerInfo.create(item));
                }
            }
            logLineItem(StringDecoder.decode(""), item.mLineItem);
        } else {
            logLineItemError(mLineItem, StringDecoder.decode(""));
        }
    }

    /**
     * Video start: eventId 3008, with no count, latency or attempt count set, then the ad-unit
     * listeners are told.
     */
    public synchronized void trackVideoStarted(InnerTrackItem item) {
        final AdLineItem mLineItem = ((AdLineItem) item.mLineItem);
        if (mLineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId()) {
            return;
        }
        if (mLineItem.isTrackable()) {
            if (!listeners.isEmpty()) {
                for (TrackerListener listener : listeners) {
                    listener.onVideoStarted(TrackerInfo.create(item));
                }
            }

            EventReporter.trackEvent(AdEventRecord.builder()
                    .setAdConfig(mLineItem)
                    .setSecondaryLineItem(item.mSecondaryLineItem)
                    .setEventId(3008)
                    .setPrimaryMessage(item.mLineItemRequestId)
                    .setMessage(item.mSceneId)
                    .build());
            logLineItem(StringDecoder.decode(""), item.mLineItem);
        } else {
            logLineItemError(mLineItem, StringDecoder.decode(""));
        }
        notifyAdUnitVideoStarted(((AdLineItem) item.mLineItem).getAdUnit());
    }

    /**
     * Video completion: eventId 3009, with the same fields as the start event, followed by the
     * ad-unit notification.
     */
    public synchronized void trackVideoCompleted(InnerTrackItem item) {
        final AdLineItem mLineItem = ((AdLineItem) item.mLineItem);
        if (mLineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId()) {
            return;
        }

        if (mLineItem.isTrackable()) {
            if (!listeners.isEmpty()) {
                for (TrackerListener listener : listeners) {
                    listener.onVideoCompleted(TrackerInfo.create(item));
                }
            }
            EventReporter.trackEvent(AdEventRecord.builder()
                    .setAdConfig(mLineItem)
                    .setSecondaryLineItem(item.mSecondaryLineItem)
                    .setEventId(3009)
                    .setPrimaryMessage(item.mLineItemRequestId)
                    .setMessage(item.mSceneId)
                    .build());
            logLineItem(StringDecoder.decode(""), item.mLineItem);
        } else {
            logLineItemError(mLineItem, StringDecoder.decode(""));
        }
        notifyAdUnitVideoCompleted(mLineItem.getAdUnit());
    }

    /**
     * Successful reward: eventId 3010 with a step total of 1.
     */
    public synchronized void trackRewarded(InnerTrackItem item) {
        final AdLineItem mLineItem = ((AdLineItem) item.mLineItem);
        if (mLineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId()) {
            return;
        }
        if (mLineItem.isTrackable()) {
            if (!listeners.isEmpty()) {
                for (TrackerListener listener : listeners) {
                    listener.onRewarded(TrackerInfo.create(item));
                }
            }
            EventReporter.trackEvent(AdEventRecord.builder()
                    .setAdConfig(mLineItem)
                    .setSecondaryLineItem(item.mSecondaryLineItem)
                    .setEventId(3010)
                    .setPrimaryMessage(item.mLineItemRequestId)
                    .setMessage(item.mSceneId)
                    .setStepTotal(1)
                    .build());
            logLineItem(StringDecoder.decode(""), item.mLineItem);
        } else {
            logLineItemError(mLineItem, StringDecoder.decode(""));
        }
        notifyAdUnitRewarded(((AdLineItem) item.mLineItem).getAdUnit());
    }

    /**
     * Failed reward shares eventId 3010 with a successful reward. The step total carries errorCode
     * instead of 1, so that field is what tells the two apart in the report.
     */
    public synchronized void trackRewardFailed(InnerTrackItem item, int errorCode) {
        final AdLineItem mLineItem = ((AdLineItem) item.mLineItem);
        if (mLineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId()) {
            return;
        }
        if (mLineItem.isTrackable()) {
            if (!listeners.isEmpty()) {
                for (TrackerListener listener : listeners) {
                    listener.onRewardFailed(TrackerInfo.create(item));
                }
            }
            EventReporter.trackEvent(AdEventRecord.builder()
                    .setAdConfig(mLineItem)
                    .setSecondaryLineItem(item.mSecondaryLineItem)
                    .setEventId(3010)
                    .setPrimaryMessage(item.mLineItemRequestId)
                    .setMessage(item.mSceneId)
                    .setStepTotal(errorCode)
                    .build());
            logLineItem(StringDecoder.decode(""), item.mLineItem);
        } else {
            logLineItemError(mLineItem, StringDecoder.decode(""));
        }
        notifyAdUnitRewardFailed(((AdLineItem) item.mLineItem).getAdUnit());
    }

    /**
     * Casts to AdLineItem, so any other ILineItem implementation would throw ClassCastException.
     * It logs the network and the line item's own enabled flag, not the ad unit's.
     */
    private void logLineItem(String behavior, ILineItem lineItem) {
        AdLineItem adLineItem = (AdLineItem) lineItem;
        LogUtil.d(logTag, StringDecoder.decode("") + behavior + StringDecoder.decode("") + adLineItem.getNetwork() + StringDecoder.decode("") + adLineItem.isEnabled());
    }

    private void logContentInfo(String behavior, AdContentInfo contentInfo) {
        LogUtil.d(logTag, StringDecoder.decode("") + behavior + StringDecoder.decode("") + contentInfo);
    }

    // =================================广告单位上报, 单独列出===============================================

    public synchronized void trackAdUnitRequest(AdUnitConfig adUnitConfig) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdUnitRequest(AdUnitInfo.fromAdUnitConfig(adUnitConfig));
            }
        }

        if (adUnitConfig.isEnabled()) return;

        // Request load record: index 200, count 2000, with the display type in the position slot.
        EventReporter.trackLoad(AdContentInfo2.newBuilder()
                .setAdConfig(adUnitConfig)
                .setIndex(200)
                .setCount(2000)
                .setPosition(adUnitConfig.getDisplayType())
                .build());
        logAdUnit(StringDecoder.decode(""), adUnitConfig);
    }

    /**
     * Listeners hear of the load even when the winning line item belongs to SNEBULAM. Only the
     * report is skipped in that case.
     */
    public synchronized void trackAdUnitLoaded(InnerTrackAdUnitItem trackItem) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdUnitLoaded(AdUnitInfo.fromTrackItem(trackItem));
            }
        }

        // mLineItem may be null here, so the network check and the position below both guard
        // against it.
        if (trackItem.mLineItem != null && trackItem.mLineItem.getNetwork().getNetworkId() == Network.SNEBULAM.getNetworkId()) {
            return;
        }

        // Load record: index 210, count 2001, slot 1, with the load time as elapsed time. Position
        // is the winning line item's attempt count, or 0 when there is no line item. For example,
        // 3 attempts give position 3.
        EventReporter.trackLoad(AdContentInfo2.newBuilder()
                .setAdConfig(trackItem.mAdUnit)
                .setIndex(210)
                .setCount(2001)
                .setSlot(1)
                .setElapsedTime(trackItem.mLoadSpentTime)
                .setPosition(trackItem.mLineItem != null
                        ? trackItem.mLineItem.getAttemptCount() : 0)
                .setAdContent(trackItem.mLineItem)
                .setSecondaryLineItem(trackItem.mSecondaryLineItem)
                .build());
        logAdUnit(StringDecoder.decode(""), trackItem.mAdUnit);
    }

    /**
     * Failure shares count 2001 with a successful load, but uses index 230 and carries the error.
     * error must be non-null because its spent time is read.
     */
    public synchronized void trackAdUnitFailedToLoad(AdUnitConfig adUnit, AdError error) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdUnitFailedToLoad(AdUnitInfo.fromAdUnitConfig(adUnit));
            }
        }

        if (adUnit.isEnabled()) return;

        EventReporter.trackLoad(AdContentInfo2.newBuilder()
                .setAdConfig(adUnit)
                .setIndex(230)
                .setCount(2001)
                .setError(error)
                .setElapsedTime(error.getAdUnitFailedSpentTime())
                .build());
        logAdUnit(StringDecoder.decode(""), adUnit);
    }

    /**
     * Called only from inside synchronized track methods; Java monitors are reentrant, so taking
     * the same lock again does not block. The enabled check only suppresses the log lines, never
     * the listener call.
     */
    private synchronized void notifyAdUnitCallShow(AdUnitConfig adUnitConfig, AdContentInfo contentInfo) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdUnitCallShow(AdUnitInfo.fromAdUnitConfig(adUnitConfig, contentInfo));
            }
        }

        if (adUnitConfig.isEnabled()) return;

        logAdUnit(StringDecoder.decode(""), adUnitConfig);
        logAdContentInfo(StringDecoder.decode(""), contentInfo);
    }

    /**
     * Sends no event of its own. The impression itself was already reported by trackAdShown before
     * this runs.
     */
    private synchronized void notifyAdUnitShown(AdUnitConfig adUnitConfig) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdUnitShown(AdUnitInfo.fromAdUnitConfig(adUnitConfig));
            }
        }

        if (adUnitConfig.isEnabled()) return;

        logAdUnit(StringDecoder.decode(""), adUnitConfig);
    }

    /**
     * Passes the clicked ad's content info to listeners together with the ad unit, as
     * notifyAdUnitCallShow does for a call-show.
     */
    private synchronized void notifyAdUnitClicked(AdUnitConfig adUnitConfig, AdContentInfo contentInfo) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdUnitClicked(AdUnitInfo.fromAdUnitConfig(adUnitConfig, contentInfo));
            }
        }

        if (adUnitConfig.isEnabled()) return;

        logAdUnit(StringDecoder.decode(""), adUnitConfig);
        logAdContentInfo(StringDecoder.decode(""), contentInfo);
    }

    /**
     * Wraps each listener call the same way trackAdSkipped does, so a failing listener cannot stop
     * the others from running.
     */
    private synchronized void notifyAdUnitSkipped(AdUnitConfig adUnitConfig, long skippedTime) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                try {
                    listener.onAdUnitSkipped(AdUnitInfo.fromAdUnitConfig(adUnitConfig));
                } catch (Exception skipException) {
                    skipException.printStackTrace();
                } catch (Error skipError) {
                    skipError.printStackTrace();
                }
            }
        }

        if (adUnitConfig.isEnabled()) return;

        logAdUnit(StringDecoder.decode(""), adUnitConfig);
    }

    /**
     * Public, unlike the other notify methods, because trackAdClosed does not forward the close to
     * the ad unit.
     */
    public synchronized void trackAdUnitClosed(AdUnitConfig adUnitConfig) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdUnitClosed(AdUnitInfo.fromAdUnitConfig(adUnitConfig));
            }
        }

        if (adUnitConfig.isEnabled()) return;

        logAdUnit(StringDecoder.decode(""), adUnitConfig);
    }

    /**
     * Listener-only notification. The video-start event was already reported by trackVideoStarted.
     */
    private synchronized void notifyAdUnitVideoStarted(AdUnitConfig adUnitConfig) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdUnitVideoStarted(AdUnitInfo.fromAdUnitConfig(adUnitConfig));
            }
        }

        if (adUnitConfig.isEnabled()) return;

        logAdUnit(StringDecoder.decode(""), adUnitConfig);
    }

    /**
     * Listener-only notification. The completion event was already reported by
     * trackVideoCompleted.
     */
    private synchronized void notifyAdUnitVideoCompleted(AdUnitConfig adUnitConfig) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdUnitVideoCompleted(AdUnitInfo.fromAdUnitConfig(adUnitConfig));
            }
        }

        if (adUnitConfig.isEnabled()) return;

        logAdUnit(StringDecoder.decode(""), adUnitConfig);
    }

    /**
     * Informs ad-unit listeners of a reward after trackRewarded has reported it.
     */
    private synchronized void notifyAdUnitRewarded(AdUnitConfig adUnitConfig) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdUnitRewarded(AdUnitInfo.fromAdUnitConfig(adUnitConfig));
            }
        }

        if (adUnitConfig.isEnabled()) return;

        logAdUnit(StringDecoder.decode(""), adUnitConfig);
    }

    /**
     * Informs ad-unit listeners of a failed reward. The error code stays in the line-item event
     * and is not passed here.
     */
    private synchronized void notifyAdUnitRewardFailed(AdUnitConfig adUnitConfig) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdUnitRewardFailed(AdUnitInfo.fromAdUnitConfig(adUnitConfig));
            }
        }

        if (adUnitConfig.isEnabled()) return;

        logAdUnit(StringDecoder.decode(""), adUnitConfig);
    }

    /**
     * Identifies the ad unit in the log by its ad type name, id and name.
     */
    private void logAdUnit(String behavior, AdUnitConfig adUnit) {
        LogUtil.d(logTag, StringDecoder.decode("") + behavior + StringDecoder.decode("") + adUnit.getAdTypeName() + StringDecoder.decode("") + adUnit.getId() + StringDecoder.decode("") + adUnit.getName());
    }

    private void logAdContentInfo(String behavior, AdContentInfo contentInfo) {
        LogUtil.d(logTag, StringDecoder.decode("") + behavior + StringDecoder.decode("") + contentInfo);
    }
}
