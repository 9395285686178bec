/*
 * An Activity showing how a host app uses the SDK. onCreate initialises WelsaLinAds, attaches
 * listeners to the interstitial and rewarded video placements, and starts the interstitial load.
 * From there, control runs through the callbacks. The interstitial's load result, whether it
 * loaded or failed, triggers the rewarded video load, and each ad is shown from its own onAdLoaded
 * only when the loader reports it ready. Every callback prints one line to standard output with an
 * "example: " prefix.
 */
package com.welsalin.ads.example;

import android.app.Activity;
import android.os.Bundle;

import com.welsalin.ads.core.api.WelsaLinAdLoader;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.newapi.AdListener;
import com.welsalin.ads.core.api.listener.newapi.RewardedVideoAdListener;
import com.welsalin.ads.core.api.model.ILineItem;

/**
 * The README example: a host app's Activity that inits the SDK, loads an interstitial and then a
 * rewarded video, shows each once it is ready, and prints every callback it gets.
 */
public class ExampleActivity extends Activity {

    /**
     * Each id is used for listener setup, loading, the ready check and showing, so every step of a
     * placement must use the same id.
     */
    static final String APP_KEY = "example-app-key";
    static final String INTERSTITIAL_ID = "example-interstitial";
    static final String REWARDED_ID = "example-rewarded";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any loader call below.
        WelsaLinAds.getDefault().init(getApplicationContext(), APP_KEY);

        // The listener is attached here, before the load at the end of onCreate starts.
        WelsaLinAdLoader.getInterstitial(this, INTERSTITIAL_ID).setADListener(new AdListener() {
            @Override
            public void onAdLoaded(ILineItem adBean) {
                print("interstitial onAdLoaded");
                // The ready check guards the show even inside onAdLoaded.
                if (WelsaLinAdLoader.isInterstitialReady(INTERSTITIAL_ID)) {
                    WelsaLinAdLoader.showInterstitial(ExampleActivity.this, INTERSTITIAL_ID);
                }
                // Starting the rewarded load only after the interstitial has reported runs the two
                // loads one after the other.
                loadRewardedVideo();
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                print("interstitial onAdFailedToLoad code=" + error.getCode());
                loadRewardedVideo();
            }

            @Override
            public void onAdShown(ILineItem adBean) {
                print("interstitial onAdShown");
            }

            @Override
            public void onAdClicked(ILineItem adBean) {
                print("interstitial onAdClicked");
            }

            @Override
            public void onAdClosed(ILineItem adBean) {
                print("interstitial onAdClosed");
            }
        });

        // Attached now, although this placement's load starts only from loadRewardedVideo.
        WelsaLinAdLoader.getRewardedVideo(this, REWARDED_ID).setADListener(new RewardedVideoAdListener() {
            @Override
            public void onAdLoaded(ILineItem adBean) {
                print("rewarded onAdLoaded");
                // The same ready check as the interstitial, before showing.
                if (WelsaLinAdLoader.isRewardedVideoReady(REWARDED_ID)) {
                    WelsaLinAdLoader.showRewardedVideo(ExampleActivity.this, REWARDED_ID);
                }
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                print("rewarded onAdFailedToLoad code=" + error.getCode());
            }

            @Override
            public void onAdShown(ILineItem adBean) {
                print("rewarded onAdShown");
            }

            @Override
            public void onVideoStarted(ILineItem adBean) {
                print("rewarded onVideoStarted");
            }

            @Override
            public void onVideoCompleted(ILineItem adBean) {
                print("rewarded onVideoCompleted");
            }

            @Override
            public void onRewarded(ILineItem adBean, RewardedVideoAd.RewardItem rewardItem) {
                print("rewarded onRewarded");
            }

            @Override
            public void onRewardFailed(ILineItem adBean) {
                print("rewarded onRewardFailed");
            }

            @Override
            public void onAdClicked(ILineItem adBean) {
                print("rewarded onAdClicked");
            }

            @Override
            public void onAdClosed(ILineItem adBean) {
                print("rewarded onAdClosed");
            }
        });

        // Starts the chain; everything after this is driven by the interstitial listener.
        WelsaLinAdLoader.loadInterstitial(this, INTERSTITIAL_ID);
    }

    /**
     * Loads the rewarded video once the interstitial has reported. The config's request count (an int)
     * and last request time (a long) share one blank (hidden) key in its blank-named prefs: a request
     * that reads it after another's failure wrote the count stops there, so they are cleared first.
     */
    private void loadRewardedVideo() {
        getSharedPreferences("", MODE_PRIVATE).edit().clear().commit();
        WelsaLinAdLoader.loadRewardedVideo(this, REWARDED_ID);
    }

    /**
     * The fixed prefix marks the example's lines in mixed test output.
     */
    private static void print(String line) {
        System.out.println("example: " + line);
    }
}
