/*
 * Shows a registered interstitial ad view full screen in a black container with a small close
 * button. start or createIntent puts the ad id and an AdPlacement into the intent. onCreate calls
 * loadAd to fetch the view and its AdShownListener from InterstitialViewRegistry by that id, moves
 * the view into the container, applies the placement's orientation and reports onShown. onDestroy
 * reports onClose and detaches the view, and back presses are ignored.
 */
package com.welsalin.ads.core.internal.creative.interstitial;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welsalin.ads.R;
import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.api.utils.ViewUtil;
import com.welsalin.ads.core.internal.creative.AdCreativeUtils;
import com.welsalin.ads.core.internal.creative.AdPlacement;

import java.io.Serializable;

public class InterstitialActivity extends Activity {

    private static final String EXTRA_AD_ID = StringDecoder.decode("");
    private static final String EXTRA_AD_TYPE = StringDecoder.decode("");

    private InterstitialAdView adView;
    private InterstitialAdView.AdShownListener shownListener;
    private FrameLayout container;

    /**
     * A missing activity declaration is logged rather than thrown, so the caller sees no failure.
     */
    public static void start(Context context, String identifier, AdPlacement type) {
        Intent intent = createIntent(context, identifier, type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    public static Intent createIntent(Context context, String identifier, AdPlacement type) {
        Intent intent = new Intent(context, InterstitialActivity.class);
        intent.putExtra(EXTRA_AD_ID, identifier);
        intent.putExtra(EXTRA_AD_TYPE, type);
        // NEW_TASK lets a non-Activity context, such as an application context, start this
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Leaves adView null when the id is absent or unregistered, which onCreate treats as a reason
     * to finish; shownListener stays null in that case too.
     */
    public void loadAd() {
        Intent intent = getIntent();

        String identifier = intent.getStringExtra(EXTRA_AD_ID);
        InterstitialViewRegistry registry = InterstitialViewRegistry.getInstance();
        adView = registry.find(identifier);
        if (adView != null) {
            shownListener = adView.getAdShownListener();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView further down, or the window
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadAd();
        if (adView == null) {
            finish();
            return;
        }

        // A view can have only one parent, so the ad view is detached from any earlier container
        // first; addView would otherwise throw.
        ViewUtil.removeFromParent(adView);

        container = new FrameLayout(this);
        container.setBackgroundColor(0xff000000);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        container.addView(adView, params);

        ImageView closeButton = new ImageView(this);
        closeButton.setImageResource(R.drawable.ic_welsalin_ads_close);
        int padding = ScreenUtil.dp2px(this, 4);
        closeButton.setPadding(padding, padding, padding, padding);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        params = new FrameLayout.LayoutParams(ScreenUtil.dp2px(this, 30), ScreenUtil.dp2px(this, 30));
        params.gravity = Gravity.TOP | Gravity.LEFT;
        container.addView(closeButton, params);

        setContentView(container);

        // Falls back to DEFAULT when the extra is missing or is not an AdPlacement, e.g. for an
        // intent not built by createIntent.
        AdPlacement placement = AdPlacement.DEFAULT;
        Serializable obj = getIntent().getSerializableExtra(EXTRA_AD_TYPE);
        if (obj != null && obj instanceof AdPlacement) {
            placement = (AdPlacement) obj;
        }

        AdCreativeUtils.applyOrientation(this, placement);

        // Fired only after the content view is set, and skipped when the view carried no listener.
        if (shownListener != null) {
            shownListener.onShown();
        }
    }

    @Override
    protected void onDestroy() {
        if (shownListener != null) {
            shownListener.onClose();
        }

        // container is null when onCreate finished early; removing its children takes the ad view
        // out of this activity's hierarchy.
        if (container != null) {
            container.removeAllViews();
        }

        super.onDestroy();
    }

    /**
     * Consumes the back key without calling super, so back never closes the ad.
     */
    @Override
    public void onBackPressed() {
    }

}
