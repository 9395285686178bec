/*
 * Converts cipher text to plain strings through one shared StringFogImpl, and other classes use it
 * for their constants.
 */
package com.welsalin.ads;

import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class StringDecoder {
    private static final StringFogImpl decoder = new StringFogImpl();

    public static String decode(String cipherText){
        return decoder.decrypt(cipherText, "");
    }
}
