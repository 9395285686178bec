/*
 * The same three callbacks as the interaction package's listener, with the hidden callback spelled
 * onHidden.
 */
package com.welsalin.ads.core.api.ad.track;

/**
 * Callbacks of InteractionTracker.trackImpression.
 */
public interface ImpressionListener {

    void onVisible();

    void onHidden();

    void onImpression();
}
