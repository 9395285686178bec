/*
 * Three no-argument callbacks reporting a view's visibility changes and its impression.
 */
package com.welsalin.ads.core.api.ad.interaction;

/**
 * Callbacks of InteractionChecker.checkImpression.
 */
public interface ImpressionListener {

    void onVisible();

    void onHiden();

    void onImpression();
}
