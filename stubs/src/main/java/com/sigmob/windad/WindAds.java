// Stand-in for the Sigmob ad SDK's entry point. It is started with an app id and key; ads load
// only after that, and are shown over the context it was started with.
package com.sigmob.windad;

import android.content.Context;

import standin.StandInAdView;

public class WindAds {
    private static final WindAds SHARED = new WindAds();

    private Context context;

    public static WindAds sharedAds() {
        return SHARED;
    }

    public static String getVersion() {
        return "4.11.0";
    }

    public void setDebugEnable(boolean debug) {
    }

    public void setUserGDPRConsentStatus(int status) {
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        if (options.appId == null || options.appId.isEmpty()
                || options.appKey == null || options.appKey.isEmpty()) {
            return false;
        }
        this.context = context;
        return true;
    }

    /**
     * Stand-in support: answers a load on the main looper with the error for an SDK that was not
     * started or an empty placement id, or with null for an ad.
     */
    public static void load(String placementId, ErrorOrAd answer) {
        StandInAdView.runOnMain(() -> {
            if (SHARED.context == null) {
                answer.run(WindAdError.ERROR_SIGMOB_NOT_INIT);
            } else if (placementId == null || placementId.isEmpty()) {
                answer.run(WindAdError.ERROR_SIGMOB_PLACEMENT_ID_EMPTY);
            } else {
                answer.run(null);
            }
        });
    }

    /** Stand-in support: the full-screen view of an ad of placementId. */
    public static StandInAdView adView(String placementId, StandInAdView.Events events) {
        return new StandInAdView(SHARED.context, "Sigmob ad " + placementId, "Close", 15000, events);
    }

    public interface ErrorOrAd {
        void run(WindAdError error);
    }
}
