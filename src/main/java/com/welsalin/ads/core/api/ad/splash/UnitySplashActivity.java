/*
 * Full-screen activity that loads a splash ad for a given ad unit and scene, using a serialized
 * AdConfig passed in the launching intent. start() picks the portrait, landscape or
 * orientation-neutral activity class and fills the extras. onCreate reads the extras back and
 * calls loadSplashAd, which configures a SplashAd and loads it into the layout container. A
 * 5-second timer finishes the activity unless the ad loads first. A load failure or the ad closing
 * also finishes it, and onDestroy releases the ad.
 */
package com.welsalin.ads.core.api.ad.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.welsalin.ads.R;
import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.SplashAd;
import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.newapi.SplashAdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ViewUtil;

public class UnitySplashActivity extends FragmentActivity {

    private static final String EXTRA_AD_UNIT_ID = StringDecoder.decode("");

    private static final String EXTRA_SCENE_ID = StringDecoder.decode("");

    private static final String EXTRA_AD_CONFIG = StringDecoder.decode("");

    private String adUnitId;

    private String sceneId;

    private AdConfig adConfig;

    private SplashAd splashAd;

    private Handler handler;

    private final String logTag = StringDecoder.decode("");

    /**
     * Any orientation value other than ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE, for example
     * ORIENTATION_UNDEFINED, launches this class itself. The config travels as a Serializable
     * extra and is read back in onCreate.
     */
    public static void start(Context context, String adUnitId, String sceneId, int orientation, AdConfig config){
        Intent intent;
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            intent = new Intent(context, UnitySplashPortraitActivity.class);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            intent = new Intent(context, UnitySplashLandscapeActivity.class);
        } else {
            intent = new Intent(context, UnitySplashActivity.class);
        }
        intent.putExtra(EXTRA_AD_UNIT_ID, adUnitId);
        intent.putExtra(EXTRA_SCENE_ID, sceneId);
        intent.putExtra(EXTRA_AD_CONFIG, config);
        // Starting an activity from a non-Activity context such as the Application requires
        // FLAG_ACTIVITY_NEW_TASK. SINGLE_TOP keeps an instance already on top from being stacked
        // again.
        if (!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welsalin_ads_activity_unity_splash);
        // Bound to the looper of the thread running onCreate, the main thread. The ad listener
        // cancels the timeout below through removeCallbacksAndMessages(null).
        handler = new Handler();
        // Timeout: if no load result arrives within 5000 ms, the activity closes itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 5000);
        // Any exception or error raised while reading the extras or setting up the ad is only
        // printed. For example, a missing AdConfig makes loadSplashAd throw on
        // adConfig.getExpressAdSize(). The 5-second timer then still closes the activity.
        try {
            adUnitId = getIntent().getStringExtra(EXTRA_AD_UNIT_ID);
            sceneId = getIntent().getStringExtra(EXTRA_SCENE_ID);
            adConfig = (AdConfig) getIntent().getSerializableExtra(EXTRA_AD_CONFIG);
            loadSplashAd();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Every setting is applied before loadAd, the last step, so the ad is fully configured when
     * loading starts. The bottom view is built from the AdConfig's unity splash bottom view
     * setting.
     */
    private void loadSplashAd(){
        splashAd = new SplashAd(this);
        splashAd.setAdUnitId(adUnitId);
        splashAd.setExpressAdSize(adConfig.getExpressAdSize());
        splashAd.setMuted(adConfig.isMuted());
        View bottomView = ViewUtil.createViewFromXmlOrClass(this, adConfig.getUnitySplashBottomView());
        splashAd.setBottomView(bottomView);
        splashAd.setBottomText(adConfig.getSplashTitle(), adConfig.getSplashDesc());
        splashAd.setADListener(new SplashAdListener() {
            @Override
            public void onAdLoaded(ILineItem lineItem) {
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                // Loading succeeded, so the timeout is cancelled and the activity stays open until
                // the ad is closed.
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onAdShown(ILineItem lineItem) {
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
            }

            @Override
            public void onAdClicked(ILineItem lineItem) {
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
            }

            @Override
            public void onAdSkipped(ILineItem lineItem) {
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
            }

            @Override
            public void onAdClosed(ILineItem lineItem) {
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                // Closing the ad ends the activity.
                finish();
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("") + adError.toString());
                // On failure the timeout is cancelled and the activity closes at once.
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        });
        splashAd.setContainer((ViewGroup) findViewById(R.id.layout_container));
        splashAd.setSceneId(sceneId);
        splashAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SplashAd however the activity was finished: timeout, ad close or load
        // failure.
        splashAd.destroy();
    }

}
