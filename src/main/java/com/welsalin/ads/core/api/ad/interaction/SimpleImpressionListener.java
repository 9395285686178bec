package com.welsalin.ads.core.api.ad.interaction;

/**
 * ImpressionListener with empty callbacks; override the ones needed.
 */
public class SimpleImpressionListener implements ImpressionListener {

    @Override
    public void onVisible() {
    }

    @Override
    public void onHiden() {
    }

    @Override
    public void onImpression() {
    }
}
