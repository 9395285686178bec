/*
 * Holds an interval rule read from JSON: an on/off switch, an integer amount and a unit code.
 * fromJson is the only way to build one, because the constructor is private. getDurationMillis
 * turns the amount and unit into milliseconds by first converting to minutes. getDisplayText and
 * toString print the amount with a readable unit name looked up in UnitNames.
 */
package com.welsalin.ads.core.internal.adconfig.model.limit;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;

import org.json.JSONObject;

/**
 * 时间间隔限制
 */
public class IntervalLimit {
    /**
     * The three JSON keys are decoded once, when the class loads, and every fromJson call shares
     * them.
     */
    private static final String KEY_ENABLED = StringDecoder.decode("");
    private static final String KEY_VALUE = StringDecoder.decode("");
    private static final String KEY_UNIT = StringDecoder.decode("");

    /**
     * 开关（true/false）
     */
    private boolean enabled;
    private int value;
    /**
     * Starts as an empty string so equals and UnitNames can be called on it without a null check,
     * even after fromJson(null).
     */
    private String unit = "";


    private IntervalLimit() {
    }


    // ----------- Getter

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * 限制间隔时间（毫秒），单位无法识别时是0
     */
    public long getDurationMillis() {
        long ms;

        // The amount is converted to minutes first. The first unit counts as 1 minute each, the
        // second as 60 and the third as 60 * 24. For example, value 2 with the second unit gives
        // 120 minutes, which is 7,200,000 ms.
        int minutes;
        if (unit.equals(StringDecoder.decode(""))) {
            minutes = value;

        } else if (unit.equals(StringDecoder.decode(""))) {
            minutes = value * 60;

        } else if (unit.equals(StringDecoder.decode(""))) {
            minutes = value * 60 * 24;

        } else {
            // Any unit code that matches none of the three gives a duration of 0.
            minutes = 0;
        }

        ms = minutes * 60 * 1000;

        return ms;
    }

    public String getDisplayText() {
        return value + " " + UnitNames.getUnitName(unit);
    }


    // ---------- Override

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(""));
        sb.append(enabled);
        if (enabled) {
            sb.append(StringDecoder.decode(""));
            sb.append(getDisplayText());
        }
        return sb.toString();
    }


    // ----------- Static

    public static IntervalLimit fromJson(JSONObject json) {
        IntervalLimit instance = new IntervalLimit();

        if (json != null) {
            // Only the integer 1 turns the rule on. A missing key makes optInt return 0, so the
            // rule stays off.
            instance.enabled = json.optInt(KEY_ENABLED) == 1;
            instance.value = json.optInt(KEY_VALUE);
            instance.unit = json.optString(KEY_UNIT);
        }

        return instance;
    }
}
