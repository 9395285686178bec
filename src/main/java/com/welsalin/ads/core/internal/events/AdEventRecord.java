/*
 * Holds the values of one ad event (the line items, error, latency, attempt and step counters and
 * messages) for EventReporter.trackEvent to turn into JSON. Callers chain Builder setters and then
 * call build(). The record keeps that builder by reference and reads every getter from it, so
 * setters called on the same builder after build() also change the built record.
 */
package com.welsalin.ads.core.internal.events;

import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;

public class AdEventRecord {

    /**
     * The live builder, not a copy, so every record built from one builder shares its fields.
     */
    private AdEventRecord.Builder params;

    public AdEventRecord(AdEventRecord.Builder b) {
        this.params = b;
    }

    public static AdEventRecord.Builder builder() {
        return new AdEventRecord.Builder();
    }

    public AdLineItem getAdConfig() {
        return params.adConfig;
    }

    public SecondaryLineItem getSecondaryLineItem() {
        return params.secondaryLineItem;
    }

    public int getCount() {
        return params.count;
    }

    public int getEventId() {
        return params.eventId;
    }

    public String getPrimaryMessage() {
        return params.primaryMessage;
    }

    public String getSecondaryMessage() {
        return params.secondaryMessage;
    }

    public AdError getError() {
        return params.error;
    }

    public long getLatency() {
        return params.latency;
    }

    public int getAttemptCount() {
        return params.attemptCount;
    }

    public int getStepIndex() {
        return params.stepIndex;
    }

    public int getStepTotal() {
        return params.stepTotal;
    }

    public String getMessage() {
        // Never returns null. Putting null into a JSONObject removes the key, so returning the
        // empty string keeps the key present in trackEvent's output.
        return null != params.message ? params.message : "";
    }

    public static class Builder {

        private AdLineItem adConfig;
        private SecondaryLineItem secondaryLineItem;
        /**
         * Defaults to 0, which trackEvent treats as unset because it writes the count only when it
         * is above 0.
         */
        private int count;
        private int eventId;
        private String primaryMessage;
        private String secondaryMessage;
        private AdError error;
        public long latency;
        private int attemptCount;
        /**
         * -1 means unset. trackEvent adds the step to its attempt value only when this is 0 or
         * more, and then one-based, so step 0 shows as 1.
         */
        private int stepIndex = -1;
        /**
         * -1 means unset. With any value of 0 or more, trackEvent reports it in place of the
         * mapped error code or the default of 1.
         */
        private int stepTotal = -1;
        private String message;

        /**
         * Private, so builder() is the only way to get one from outside this class.
         */
        private Builder() {
        }

        public AdEventRecord.Builder setAdConfig(AdLineItem adConfig) {
            this.adConfig = adConfig;
            return this;
        }

        public AdEventRecord.Builder setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
            this.secondaryLineItem = secondaryLineItem;
            return this;
        }

        public AdEventRecord.Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public AdEventRecord.Builder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public AdEventRecord.Builder setPrimaryMessage(String primaryMessage) {
            this.primaryMessage = primaryMessage;
            return this;
        }

        public AdEventRecord.Builder setSecondaryMessage(String secondaryMessage) {
            this.secondaryMessage = secondaryMessage;
            return this;
        }

        public AdEventRecord.Builder setError(AdError error) {
            this.error = error;
            return this;
        }

        public AdEventRecord.Builder setLatency(long latency) {
            this.latency = latency;
            return this;
        }

        public AdEventRecord.Builder setAttemptCount(int attemptCount) {
            this.attemptCount = attemptCount;
            return this;
        }


        public AdEventRecord.Builder setStepIndex(int stepIndex) {
            this.stepIndex = stepIndex;
            return this;
        }

        public AdEventRecord.Builder setStepTotal(int stepTotal) {
            this.stepTotal = stepTotal;
            return this;
        }


        public AdEventRecord.Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Can be called more than once, and each record returned reads this same builder.
         */
        public AdEventRecord build() {
            return new AdEventRecord(this);
        }

    }
}
