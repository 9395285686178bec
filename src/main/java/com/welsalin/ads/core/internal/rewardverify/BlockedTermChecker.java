/*
 * Holds three fixed terms and tells whether a string contains any of them, using plain substring
 * search.
 */
package com.welsalin.ads.core.internal.rewardverify;

import com.welsalin.ads.StringDecoder;

public class BlockedTermChecker {

    public static final String BLOCKED_TERM_1 = StringDecoder.decode("");
    public static final String BLOCKED_TERM_2 = StringDecoder.decode("");
    public static final String BLOCKED_TERM_3 = StringDecoder.decode("");

    /**
     * The input must not be null or contains throws; the checks short-circuit, so later terms are
     * not searched once an earlier one is found.
     */
    public static boolean containsBlockedTerm(String input) {
        return input.contains(BLOCKED_TERM_1) ||
                input.contains(BLOCKED_TERM_2) ||
                input.contains(BLOCKED_TERM_3);
    }
}
