/*
 * Holds an on/off switch and a plain integer read from JSON; there is no unit. fromJson is the
 * only code that writes the fields, and toString prints them for logging.
 */
package com.welsalin.ads.core.internal.adconfig.model.limit;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;

import org.json.JSONObject;

public class ToggleLimit {
    private static final String KEY_ENABLED = StringDecoder.decode("");
    private static final String KEY_VALUE = StringDecoder.decode("");

    /**
     * 开关（true/false）
     */
    private boolean enabled;
    private int value;


    // ----------- Getter

    public boolean getEnabled() {
        return enabled;
    }

    public int getValue() {
        return value;
    }


    // ---------- Override

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(""));
        sb.append(enabled);
        // The value is printed only when the switch is on.
        if (enabled) {
            sb.append(StringDecoder.decode(""));
            sb.append(value);
        }
        return sb.toString();
    }


    // ----------- Static

    public static ToggleLimit fromJson(JSONObject json) {
        ToggleLimit instance = new ToggleLimit();

        if (json != null) {
            // Only 1 turns the switch on. A null object gives an instance that is off with value
            // 0.
            instance.enabled = json.optInt(KEY_ENABLED) == 1;
            instance.value = json.optInt(KEY_VALUE);
        }

        return instance;
    }

}
