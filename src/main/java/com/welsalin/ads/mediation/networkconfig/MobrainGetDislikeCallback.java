/*
 * Supplies the Activity and the TTDislikeCallback that a dislike flow needs.
 */
package com.welsalin.ads.mediation.networkconfig;

import android.app.Activity;

import com.bytedance.msdk.api.TTDislikeCallback;

public interface MobrainGetDislikeCallback {
    Activity getActivity();

    TTDislikeCallback getDislikeCallback();
}
