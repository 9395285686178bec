// Stand-in for the Mobrain mediation SDK's listener that a network adapter hands its served splash ad to.
package com.bytedance.msdk.adapter.listener;

import com.bytedance.msdk.base.TTBaseAd;

public interface ITTAdapterSplashAdListener {
    void onAdLoaded(TTBaseAd ad);
}
