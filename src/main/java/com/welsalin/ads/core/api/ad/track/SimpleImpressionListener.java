package com.welsalin.ads.core.api.ad.track;

/**
 * ImpressionListener with empty callbacks; override the ones needed.
 */
public class SimpleImpressionListener implements ImpressionListener {

    @Override
    public void onVisible() {
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onImpression() {
    }
}
