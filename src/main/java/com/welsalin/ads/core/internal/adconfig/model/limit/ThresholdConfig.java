/*
 * Reads a minimum, a maximum and a step from a JSON object into a holder that has only getters;
 * fromJson is the only code that sets the fields. toString prints all three values on one line for
 * logging.
 */
package com.welsalin.ads.core.internal.adconfig.model.limit;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;

import org.json.JSONObject;

public class ThresholdConfig {
    private static final String KEY_MIN = StringDecoder.decode("");
    private static final String KEY_MAX = StringDecoder.decode("");
    private static final String KEY_STEP = StringDecoder.decode("");


    private double minValue;
    private double maxValue;
    private double stepValue;

    
    // ----------- Getter

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getStepValue() {
        return stepValue;
    }

    // ---------- Override

    @NonNull
    @Override
    public String toString() {
        return StringDecoder.decode("") + minValue
                + StringDecoder.decode("") + maxValue
                + StringDecoder.decode("") + stepValue
                + "";
    }


    // ----------- Static

    @NonNull
    public static ThresholdConfig fromJson(JSONObject json) {
        // Always returns a new instance and never null, as the @NonNull annotation says.
        ThresholdConfig instance = new ThresholdConfig();

        if (json != null) {
            // Each value falls back to 0.0 when its key is missing or cannot be read as a number.
            // A null object leaves all three at 0.0. Nothing here checks that the minimum is at
            // most the maximum.
            instance.minValue = json.optDouble(KEY_MIN, 0d);
            instance.maxValue = json.optDouble(KEY_MAX, 0d);
            instance.stepValue = json.optDouble(KEY_STEP, 0d);
        }

        return instance;
    }
}
