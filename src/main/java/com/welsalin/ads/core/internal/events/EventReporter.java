/*
 * Turns ad load results, general ad events and ready-made JSON objects into events and fans each
 * out the same way: to registered event callbacks, then to the SDK core's DataFlyer if there is
 * one, then to EventTracker.trackEvent2. Each event is stamped with a fresh lowercase UUID and the
 * current time in milliseconds under decoded keys. trackLoad reads an AdContentInfo2 and
 * trackEvent an AdEventRecord. Both prefer parent-unit values when the unit config is enabled, and
 * both nest per-network details in an extra object that is attached only when it has entries.
 */
package com.welsalin.ads.core.internal.events;

import android.text.TextUtils;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.tracker.custom.EventCallback;
import com.welsalin.ads.core.api.tracker.custom.EventData;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;
import com.welsalin.ads.core.internal.adcore.SdkCore;
import com.welsalin.ads.dataflyer.sdkapi.DataFlyer;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class EventReporter {

    private static String tag = StringDecoder.decode("");

    /**
     * When the core has no DataFlyer, the event is skipped here and reaches only listeners and
     * EventTracker.
     */
    private static void sendToFlyer(JSONObject event) {
        DataFlyer dataFlyer = ((SdkCore) WelsaLinAds.getDefault()).getDataFlyer();
        if (dataFlyer != null) {
            dataFlyer.sendEvent(event);
        }
    }

    /**
     * Wraps the event in one EventData shared by all callbacks, and returns before building it
     * when none are registered. Each callback runs in its own try, so one that throws does not
     * stop the rest. The CopyOnWriteArraySet is iterated as a snapshot, so callbacks added during
     * the loop are not called this time.
     */
    private static void notifyListeners(JSONObject event, int eventId) {
        CopyOnWriteArraySet<EventCallback> callbacks = ((SdkCore) WelsaLinAds.getDefault()).getEventCallbacks();
        if (null == callbacks || callbacks.isEmpty()) return;
        EventData eventData = new EventData();
        eventData.setEvent(event);
        eventData.setEventId(eventId);
        for (EventCallback callback : callbacks) {
            try {
                callback.onEvent(eventData);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stamps a JSONObject built elsewhere and sends it down the same path as trackLoad and
     * trackEvent. A null event returns at once, and the id and time puts replace any values
     * already under those keys.
     */
    public static void report(JSONObject event) {
        if (null == event) return;
        try {
            event.put(StringDecoder.decode(""), UUID.randomUUID().toString().toLowerCase());
            event.put(StringDecoder.decode(""), System.currentTimeMillis());
            // optInt gives -1 when the count key is missing or not a number, and the count then
            // becomes 1. A count of 5 is kept, while a stored -1 is also rewritten to 1.
            int count = event.optInt(StringDecoder.decode(""), -1);
            if (-1 == count) {
                event.put(StringDecoder.decode(""), 1);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // Read after the try, so the event is still dispatched if stamping failed, and an event
        // with no id goes out with -1. Listeners get the same JSONObject that is passed on, so
        // changes a callback makes reach DataFlyer and EventTracker.
        int eventId = event.optInt(StringDecoder.decode(""), -1);
        notifyListeners(event, eventId);
        log(StringDecoder.decode("") + event);
        sendToFlyer(event);
        EventTracker.trackEvent2(eventId, event);
    }

    /**
     * The value from getCount() serves as the event id, both inside the JSON and when dispatching.
     * Anything thrown while building or sending is caught and printed, so the caller never sees
     * it.
     */
    public static void trackLoad(AdContentInfo2 attrs) {

        try {

            JSONObject object = new JSONObject();

            AdUnitConfig adConfig = attrs.getAdConfig();

            int eventId = attrs.getCount();

            object.put(StringDecoder.decode(""), UUID.randomUUID().toString().toLowerCase());
            object.put(StringDecoder.decode(""), System.currentTimeMillis());

            if (attrs.getIndex() > 0) {
                object.put(StringDecoder.decode(""), attrs.getIndex());
            }

            object.put(StringDecoder.decode(""), eventId);

            String fromToTitle = attrs.getName();

            if (!TextUtils.isEmpty(fromToTitle)) {
                object.put(StringDecoder.decode(""), fromToTitle);
            }

            if (null != adConfig) {

                // An enabled unit reports its parent unit's id, and a disabled one reports its
                // own.
                object.put(StringDecoder.decode(""), adConfig.isEnabled() ? adConfig.getParentUnit().getId() : adConfig.getId());
                object.put(StringDecoder.decode(""), adConfig.getAdType().getType());
                object.put(StringDecoder.decode(""), adConfig.getRequestId());

                // Segment precedence is the parent's segment when the unit is enabled and the
                // parent has one, else the unit's own segment, else no segment key.
                if ((adConfig.isEnabled() && null != adConfig.getParentUnit() && null != (adConfig.getParentUnit().getSegment()))) {
                    object.put(StringDecoder.decode(""), adConfig.getParentUnit().getSegment().getId());
                } else if (null != adConfig.getSegment()) {
                    object.put(StringDecoder.decode(""), adConfig.getSegment().getId());
                }

                // Each extra value is chosen on its own: a non-empty parent value on an enabled
                // unit wins over the unit's own non-empty value.
                if (adConfig.isEnabled() && null != adConfig.getParentUnit() && !TextUtils.isEmpty(((AdUnitConfig) adConfig.getParentUnit()).getExtraValue1())) {
                    object.put(StringDecoder.decode(""), ((AdUnitConfig) adConfig.getParentUnit()).getExtraValue1());
                } else if (!TextUtils.isEmpty(adConfig.getExtraValue1())) {
                    object.put(StringDecoder.decode(""), adConfig.getExtraValue1());
                }

                if (adConfig.isEnabled() && null != adConfig.getParentUnit() && !TextUtils.isEmpty(((AdUnitConfig) adConfig.getParentUnit()).getExtraValue2())) {
                    object.put(StringDecoder.decode(""), ((AdUnitConfig) adConfig.getParentUnit()).getExtraValue2());
                } else if (!TextUtils.isEmpty(adConfig.getExtraValue2())) {
                    object.put(StringDecoder.decode(""), adConfig.getExtraValue2());
                }

                object.put(StringDecoder.decode(""), adConfig.getRule());
            }

            AdLineItem adContent = attrs.getAdContent();

            if (null != adContent) {
                object.put(StringDecoder.decode(""), adContent.getLineItemId());
                object.put(StringDecoder.decode(""), adContent.getAdType().getType());
                object.put(StringDecoder.decode(""), adContent.getPriority());
                object.put(StringDecoder.decode(""), adContent.getNetwork().getNetworkId());
                object.put(StringDecoder.decode(""), adContent.getEcpm());
                object.put(StringDecoder.decode(""), adContent.isHeaderBidding() ? 1 : 0);

                String networkVersion = adContent.getNetworkSdkVersion();
                if (!TextUtils.isEmpty(networkVersion)) {
                    object.put(StringDecoder.decode(""), networkVersion);
                }

                String adapterVersion = adContent.getMediationVersion();
                if (!TextUtils.isEmpty(adapterVersion)) {
                    object.put(StringDecoder.decode(""), adapterVersion);
                }
            }

            AdError error = attrs.getError();

            // The status field has three sources: the slot when it is 0 or more, else the error
            // mapped for a load, else 1. For example, slot -1 with an error of code 3 gives 4.
            if (attrs.getSlot() >= 0) {
                object.put(StringDecoder.decode(""), attrs.getSlot());
            } else if (null != error) {
                object.put(StringDecoder.decode(""), toErrorCode(error, true));
            } else {
                object.put(StringDecoder.decode(""), 1);
            }

            // A non-empty id wins. Otherwise a non-empty inner error message is wrapped in a
            // one-key JSON object and stored as that object's string form.
            if (!TextUtils.isEmpty(attrs.getId())) {
                object.put(StringDecoder.decode(""), attrs.getId());
            } else if (null != error) {
                String innerMessage = error.getInnerMessage();
                if (!TextUtils.isEmpty(innerMessage)) {
                    JSONObject errorJson = new JSONObject();
                    errorJson.put(StringDecoder.decode(""), innerMessage);
                    object.put(StringDecoder.decode(""), errorJson.toString());
                }
            }

            // Extra values are stored as strings, so elapsed time 250 becomes "250". Elapsed time
            // and position are written only when positive, and the cached flag as "1" or "0".
            JSONObject extra = new JSONObject();

            if (attrs.getElapsedTime() > 0) {
                extra.put(StringDecoder.decode(""), String.valueOf(attrs.getElapsedTime()));
            }

            if (attrs.getPosition() > 0) {
                extra.put(StringDecoder.decode(""), String.valueOf(attrs.getPosition()));
            }

            if (null != adContent) {
                extra.put(StringDecoder.decode(""), adContent.getNetworkAdUnitId());
                extra.put(StringDecoder.decode(""), String.valueOf(adContent.isCached() ? 1 : 0));
            }

            putSecondaryLineItem(attrs.getSecondaryLineItem(), extra);

            // Attached only when it has at least one entry, so an event with no extras carries no
            // empty object.
            if (extra.length() > 0) {
                object.put(StringDecoder.decode(""), extra);
            }

            notifyListeners(object, eventId);
            log(StringDecoder.decode("") + object);
            sendToFlyer(object);
            EventTracker.trackEvent2(eventId, object);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps AdError codes 1 to 6 onto reporting codes, and only code 3 depends on the caller: 4 for
     * loads, 5 otherwise. Code 1 gives 9, code 6 gives 11, and any other code maps to 0.
     */
    private static int toErrorCode(AdError error, boolean isLoad) {
        switch (error.getCode()) {
            case 1:
                return 9;
            case 2:
                return 3;
            case 3:
                return isLoad ? 4 : 5;
            case 4:
                return 2;
            case 5:
                return 10;
            case 6:
                return 11;
            default:
                return 0;
        }
    }

    /**
     * The unit config is reached through the line item, so without a line item no unit fields are
     * written. Like trackLoad, it catches and prints whatever is thrown.
     */
    public static void trackEvent(AdEventRecord attrs) {
        try {
            JSONObject object = new JSONObject();
            AdLineItem adContent = attrs.getAdConfig();
            AdUnitConfig adConfig = adContent != null ? adContent.getAdUnitConfig() : null;
            int eventId = attrs.getEventId();
            object.put(StringDecoder.decode(""), UUID.randomUUID().toString().toLowerCase());
            object.put(StringDecoder.decode(""), System.currentTimeMillis());
            if (attrs.getCount() > 0) {
                object.put(StringDecoder.decode(""), attrs.getCount());
            }
            object.put(StringDecoder.decode(""), eventId);
            if (null != adConfig) {

                object.put(StringDecoder.decode(""), adConfig.isEnabled() ? adConfig.getParentUnit().getId() : adConfig.getId());
                object.put(StringDecoder.decode(""), adConfig.getAdType().getType());

                if ((adConfig.isEnabled() && null != adConfig.getParentUnit() && null != (adConfig.getParentUnit().getSegment()))) {
                    object.put(StringDecoder.decode(""), adConfig.getParentUnit().getSegment().getId());
                } else if (null != adConfig.getSegment()) {
                    object.put(StringDecoder.decode(""), adConfig.getSegment().getId());
                }

                if (adConfig.isEnabled() && null != adConfig.getParentUnit() && !TextUtils.isEmpty(((AdUnitConfig) adConfig.getParentUnit()).getExtraValue1())) {
                    object.put(StringDecoder.decode(""), ((AdUnitConfig) adConfig.getParentUnit()).getExtraValue1());
                } else if (!TextUtils.isEmpty(adConfig.getExtraValue1())) {
                    object.put(StringDecoder.decode(""), adConfig.getExtraValue1());
                }

                if (adConfig.isEnabled() && null != adConfig.getParentUnit() && !TextUtils.isEmpty(((AdUnitConfig) adConfig.getParentUnit()).getExtraValue2())) {
                    object.put(StringDecoder.decode(""), ((AdUnitConfig) adConfig.getParentUnit()).getExtraValue2());
                } else if (!TextUtils.isEmpty(adConfig.getExtraValue2())) {
                    object.put(StringDecoder.decode(""), adConfig.getExtraValue2());
                }
            }
            // Unlike trackLoad, this adds the waterfall index and leaves out the request id, rule
            // and cached flag.
            if (null != adContent) {
                object.put(StringDecoder.decode(""), adContent.getLineItemId());
                object.put(StringDecoder.decode(""), adContent.getAdType().getType());
                object.put(StringDecoder.decode(""), adContent.getNetwork().getNetworkId());
                object.put(StringDecoder.decode(""), adContent.getPriority());

                String networkVersion = adContent.getNetworkSdkVersion();
                if (!TextUtils.isEmpty(networkVersion)) {
                    object.put(StringDecoder.decode(""), networkVersion);
                }

                String adapterVersion = adContent.getMediationVersion();
                if (!TextUtils.isEmpty(adapterVersion)) {
                    object.put(StringDecoder.decode(""), adapterVersion);
                }

                object.put(StringDecoder.decode(""), adContent.getEcpm());
                object.put(StringDecoder.decode(""), adContent.isHeaderBidding() ? 1 : 0);
                object.put(StringDecoder.decode(""), adContent.getWaterfallIndex());
            }
            AdError error = attrs.getError();

            // Prefers the line item message and falls back to the short message when it is empty.
            // The message is stored with the line item code as the string form of a small JSON
            // object.
            if (null != error) {

                String message = error.getLineItemMessage();
                if (TextUtils.isEmpty(message)) {
                    message = error.getShortMessage();
                }

                JSONObject errorInfo = new JSONObject();
                errorInfo.put(StringDecoder.decode(""), error.getLineItemCode());
                errorInfo.put(StringDecoder.decode(""), message);
                object.put(StringDecoder.decode(""), errorInfo.toString());
            }

            // A null primary message removes this key instead of writing null.
            object.put(StringDecoder.decode(""), attrs.getPrimaryMessage());

            // The secondary message is written for event ids 3000 and 3001 only.
            if (eventId == 3000 || eventId == 3001) {
                object.put(StringDecoder.decode(""), attrs.getSecondaryMessage());
            }

            // Event 3010 carries the secondary line item's getRwvvId() value when that line item
            // is set.
            if (eventId == 3010 && null != attrs.getSecondaryLineItem()) {
                object.put(StringDecoder.decode(""), attrs.getSecondaryLineItem().getRwvvId());
            }

            // Same three-way status as trackLoad, with the step total in the slot's place and the
            // non-load mapping. For example, step total -1 with error code 3 gives 5.
            if (attrs.getStepTotal() >= 0) {
                object.put(StringDecoder.decode(""), attrs.getStepTotal());
            } else if (null != error) {
                object.put(StringDecoder.decode(""), toErrorCode(error, false));
            } else {
                object.put(StringDecoder.decode(""), 1);
            }
            object.put(StringDecoder.decode(""), attrs.getMessage());

            JSONObject extra = new JSONObject();

            if (attrs.getLatency() > 0) {
                extra.put(StringDecoder.decode(""), String.valueOf(attrs.getLatency()));
            }

            if (null != adContent) {
                extra.put(StringDecoder.decode(""), adContent.getNetworkAdUnitId());
            }

            // With attempt count 2 and step index 0, the extra gets "2" and also "2", a decoded
            // separator and "1". The step is skipped whenever the attempt count is 0 or less.
            int attemptCount = attrs.getAttemptCount();
            if (attemptCount > 0) {
                extra.put(StringDecoder.decode(""), String.valueOf(attemptCount));
                int verifyStep = attrs.getStepIndex();
                if (verifyStep >= 0) {
                    extra.put(StringDecoder.decode(""), attemptCount + StringDecoder.decode("") + (verifyStep + 1));
                }
            }

            putSecondaryLineItem(attrs.getSecondaryLineItem(), extra);

            if (extra.length() > 0) {
                object.put(StringDecoder.decode(""), extra);
            }

            notifyListeners(object, eventId);
            log(StringDecoder.decode("") + object);
            sendToFlyer(object);
            EventTracker.trackEvent2(eventId, object);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Null does nothing, and the network id is added only when the line item has a network. A
     * failure is printed here, so the caller's event still goes out with whatever was put before
     * it.
     */
    public static void putSecondaryLineItem(SecondaryLineItem lineItem, JSONObject extra) {
        if (null == lineItem) return;
        try {
            Network network = lineItem.getNetwork();
            if (null != network) {
                extra.put(StringDecoder.decode(""), network.getNetworkId());
            }
            extra.put(StringDecoder.decode(""), lineItem.getAdUnitId());
            extra.put(StringDecoder.decode(""), lineItem.geteCPM());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private static void log(String text) {
    }
}
