/*
 * Delegates to one shared StringFogImpl, passing the value and a fixed second argument.
 */
package com.prirato.strategy.normal;

import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class StringFog {
    private static final StringFogImpl IMPL = new StringFogImpl();

    public static String decrypt(String value) {
        return IMPL.decrypt(value, "");
    }
}
