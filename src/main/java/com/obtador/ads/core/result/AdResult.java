/*
 * Where a click leads: deep link first, landing page as fallback.
 */
package com.obtador.ads.core.result;

public class AdResult {
    public String primaryUrl;
    public String fallbackUrl;
}
