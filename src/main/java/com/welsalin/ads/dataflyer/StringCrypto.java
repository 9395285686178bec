/*
 * Decodes stored strings for the whole package through one shared StringFogImpl and a fixed key.
 */
package com.welsalin.ads.dataflyer;

import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class StringCrypto {

    private static final StringFogImpl decoder = new StringFogImpl();

    public static String decode(String s) {
        return decoder.decrypt(s, "32eb90fd54c7816a");
    }
}
