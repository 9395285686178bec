/*
 * Holds the count and timing settings for automatic ad loading. fromJson builds one from a JSON
 * object. It starts from the field defaults and, when JSON is given, overwrites every JSON-backed
 * field through private setters. Except for delayFactor, those setters take seconds and store
 * milliseconds. parallelCount is not read from JSON and can only be changed through its public
 * setter. The getters return the stored millisecond values, and toString and equals cover all ten
 * fields.
 */
package com.welsalin.ads.core.api.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;

import org.json.JSONObject;

public class AutoLoadConfig {
    /**
     * Every key is decoded once at class load, and fromJson looks each one up in the incoming
     * object.
     */
    private static final String logTag = StringDecoder.decode("");
    private static final String autoLoadKey = StringDecoder.decode("");
    private static final String cacheCountKey = StringDecoder.decode("");
    private static final String minErrorWaitKey = StringDecoder.decode("");
    private static final String maxErrorWaitKey = StringDecoder.decode("");
    private static final String minFreezeWaitKey = StringDecoder.decode("");
    private static final String maxFreezeWaitKey = StringDecoder.decode("");
    private static final String delayFactorKey = StringDecoder.decode("");
    private static final String backgroundValidTimeKey = StringDecoder.decode("");
    private static final String callLoadWaitTimeKey = StringDecoder.decode("");

    //default config
    private boolean autoLoadEnabled = false;
    private int cacheCount = 1;
    private int parallelCount = 1;
    /**
     * The defaults are in milliseconds, the same unit the setters produce. For example, 10 * 1000
     * is what a JSON value of 10 becomes after setMinErrorWaitTime.
     */
    private int minErrorWaitTime = 10 * 1000;
    private int maxErrorWaitTime = 120 * 1000;
    private int minFreezeWaitTime = 30 * 1000;
    private int maxFreezeWaitTime = 240 * 1000;
    /**
     * delayFactor is a plain multiplier, so it is stored with no unit conversion.
     */
    private float delayFactor = 1.5f;
    private int backgroundValidTime = 60 * 1000;
    private int callLoadWaitTime = 15 * 1000;

    @Nullable
    public static AutoLoadConfig fromJson(JSONObject json){
        // A null json skips the block below, so the caller gets a config with every field at its
        // declared default.
        AutoLoadConfig config = new AutoLoadConfig();
        if(json != null){
            LogUtil.d(logTag, StringDecoder.decode("") + json.toString());
            config = new AutoLoadConfig();
            // Auto loading is enabled only when the value is exactly 1. A missing key reads as 0,
            // so it leaves auto loading off.
            config.setAutoLoadEnabled(json.optInt(autoLoadKey) == 1);
            config.setCacheCount(json.optInt(cacheCountKey, 1));
            // These fallbacks are in seconds, unlike the field defaults. A missing key yields 10,
            // which the setter turns into 10000 ms, the same value as the field default.
            config.setMinErrorWaitTime(json.optInt(minErrorWaitKey, 10));
            config.setMaxErrorWaitTime(json.optInt(maxErrorWaitKey, 120));
            config.setMinFreezeWaitTime(json.optInt(minFreezeWaitKey, 30));
            config.setMaxFreezeWaitTime(json.optInt(maxFreezeWaitKey, 240));
            // The fallback of 1.5 matches the field default, and the double is narrowed to float.
            config.setDelayFactor((float) json.optDouble(delayFactorKey, 1.5));
            config.setBackgroundValidTime(json.optInt(backgroundValidTimeKey, 60));
            config.setCallLoadWaitTime(json.optInt(callLoadWaitTimeKey, 15));
        }
        return config;
    }

    private void setAutoLoadEnabled(boolean enabled) {
        this.autoLoadEnabled = enabled;
    }

    private void setCacheCount(int cacheCount) {
        this.cacheCount = cacheCount;
    }

    public int getCacheCount() {
        return cacheCount;
    }

    /**
     * This is the only public setter. fromJson never calls it, so the value stays 1 unless a
     * caller changes it.
     */
    public void setParallelCount(int parallelCount) {
        this.parallelCount = parallelCount;
    }

    public int getParallelCount() {
        return parallelCount;
    }

    private void setMinErrorWaitTime(int minErrorWaitTime) {
        // The input is in seconds and is multiplied by 1000, so 30 is stored as 30000. Inputs
        // above 2147483 overflow int, and negative inputs are stored as given.
        this.minErrorWaitTime = minErrorWaitTime * 1000;
    }

    public int getMinErrorWaitTime() {
        return minErrorWaitTime;
    }

    private void setMaxErrorWaitTime(int maxErrorWaitTime) {
        this.maxErrorWaitTime = maxErrorWaitTime * 1000;
    }

    public int getMaxErrorWaitTime() {
        return maxErrorWaitTime;
    }

    private void setMinFreezeWaitTime(int minFreezeWaitTime) {
        this.minFreezeWaitTime = minFreezeWaitTime * 1000;
    }

    public int getMinFreezeWaitTime() {
        return minFreezeWaitTime;
    }

    private void setMaxFreezeWaitTime(int maxFreezeWaitTime) {
        this.maxFreezeWaitTime = maxFreezeWaitTime * 1000;
    }

    public int getMaxFreezeWaitTime() {
        return maxFreezeWaitTime;
    }

    private void setDelayFactor(float delayFactor) {
        this.delayFactor = delayFactor;
    }

    public float getDelayFactor() {
        return delayFactor;
    }

    private void setBackgroundValidTime(int backgroundValidTime) {
        // This uses the same seconds-to-milliseconds conversion as the wait-time setters: the
        // default fallback of 60 becomes 60000.
        this.backgroundValidTime = backgroundValidTime * 1000;
    }

    public int getBackgroundValidTime() {
        return backgroundValidTime;
    }

    private void setCallLoadWaitTime(int callLoadWaitTime) {
        this.callLoadWaitTime = callLoadWaitTime * 1000;
    }

    public int getCallLoadWaitTime() {
        return callLoadWaitTime;
    }

    @NonNull
    @Override
    public String toString() {
        // Joins a decoded label and the value for each of the ten fields, in declaration order.
        // The times print in milliseconds.
        return StringDecoder.decode("").concat(String.valueOf(autoLoadEnabled))
                .concat(StringDecoder.decode("")).concat(String.valueOf(cacheCount))
                .concat(StringDecoder.decode("")).concat(String.valueOf(parallelCount))
                .concat(StringDecoder.decode("")).concat(String.valueOf(minErrorWaitTime))
                .concat(StringDecoder.decode("")).concat(String.valueOf(maxErrorWaitTime))
                .concat(StringDecoder.decode("")).concat(String.valueOf(minFreezeWaitTime))
                .concat(StringDecoder.decode("")).concat(String.valueOf(maxFreezeWaitTime))
                .concat(StringDecoder.decode("")).concat(String.valueOf(delayFactor))
                .concat(StringDecoder.decode("")).concat(String.valueOf(backgroundValidTime))
                .concat(StringDecoder.decode("")).concat(String.valueOf(callLoadWaitTime));
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj==null){
            return false;
        }else{
            // instanceof also accepts subclass instances, so the comparison is made on the fields
            // declared here.
            if(obj instanceof AutoLoadConfig){
                AutoLoadConfig configObj = (AutoLoadConfig)obj;
                return this.autoLoadEnabled == configObj.autoLoadEnabled
                        && this.cacheCount == configObj.cacheCount
                        && this.parallelCount == configObj.parallelCount
                        && this.minErrorWaitTime == configObj.minErrorWaitTime
                        && this.maxErrorWaitTime == configObj.maxErrorWaitTime
                        && this.minFreezeWaitTime == configObj.minFreezeWaitTime
                        && this.maxFreezeWaitTime == configObj.maxFreezeWaitTime
                        && this.delayFactor == configObj.delayFactor
                        && this.backgroundValidTime == configObj.backgroundValidTime
                        && this.callLoadWaitTime == configObj.callLoadWaitTime;
            }else{
                return false;
            }
        }

    }
}
