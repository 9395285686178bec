/*
 * Holds a limit rule read from JSON: an on/off switch, an integer amount and a unit code. Callers
 * read the amount with getValue. They do not get the unit string; instead they ask which of the
 * three units applies. BannerAdCore adds this object's toString text to the error it reports when
 * a line item hits its count cap.
 */
package com.welsalin.ads.core.internal.adconfig.model.limit;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;

import org.json.JSONObject;

/**
 * 通用的限定规则
 */
public class TimedLimit {
    private static final String KEY_ENABLED = StringDecoder.decode("");
    private static final String KEY_VALUE = StringDecoder.decode("");
    private static final String KEY_UNIT = StringDecoder.decode("");

    /**
     * 开关（true/false）
     */
    private boolean enabled;
    private int value;
    /**
     * Defaults to an empty string so the unit checks and UnitNames can call equals on it without a
     * null check.
     */
    private String unit = "";


    private TimedLimit() {
    }


    // ----------- Getter

    public boolean getEnabled() {
        return enabled;
    }

    public int getValue() {
        return value;
    }

    /**
     * Each unit check is an exact, case-sensitive equals against a decoded constant. A code that
     * differs in any character matches none of the three checks.
     */
    public boolean isPrimaryUnit() {
        return unit.equals(StringDecoder.decode(""));
    }

    public boolean isSecondaryUnit() {
        return unit.equals(StringDecoder.decode(""));
    }

    public boolean isTertiaryUnit() {
        return unit.equals(StringDecoder.decode(""));
    }


    // ---------- Override

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(""));
        sb.append(enabled);
        // The amount and unit name are added only when the rule is on, so a rule that is off
        // prints just its switch.
        if (enabled) {
            sb.append(StringDecoder.decode(""));
            sb.append(value);
            sb.append(StringDecoder.decode(""));
            sb.append(UnitNames.getUnitName(unit));
        }
        return sb.toString();
    }


    // ----------- Static

    public static TimedLimit fromJson(JSONObject json) {
        TimedLimit instance = new TimedLimit();

        if (json != null) {
            // Only the integer 1 turns the rule on. When keys are missing, the rule is off, the
            // amount is 0 and the unit is an empty string.
            instance.enabled = json.optInt(KEY_ENABLED) == 1;
            instance.value = json.optInt(KEY_VALUE);
            instance.unit = json.optString(KEY_UNIT);
        }

        return instance;
    }
}
