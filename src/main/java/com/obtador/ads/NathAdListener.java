/*
 * Receives one ad's callbacks: the load result, then shown, clicked and closed.
 */
package com.obtador.ads;

public interface NathAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(NathAdError error);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();
}
