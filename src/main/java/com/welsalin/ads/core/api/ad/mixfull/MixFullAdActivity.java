/*
 * Full-screen activity that shows an ad view handed over through a static registry of holders
 * keyed by string tags. showAd stores the holder under a new tag and starts the activity with that
 * tag as an extra. onCreate looks the holder up and places banner or native views in the ad
 * container; splash ads are instead attached once in onResume. close notifies the holder's
 * listener, removes the registry entry and finishes. Thanks to a closed flag, it does this at most
 * once whether a close button, the back key, the splash callback or onDestroy calls it.
 */
package com.welsalin.ads.core.api.ad.mixfull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.welsalin.ads.R;
import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ViewUtil;
import com.welsalin.ads.core.internal.base.SplashAd2;

import java.util.HashMap;
import java.util.Map;

public class MixFullAdActivity extends FragmentActivity {


    private static final String logTag = StringDecoder.decode("");

    public static final String EXTRA_HOLDER_TAG = StringDecoder.decode("");
    /**
     * Static, so it is shared by all instances. An entry stays, and keeps its holder and view
     * reachable, until an activity launched with that tag closes.
     */
    private static Map<String, MixFullAdHolder> holderRegistry = new HashMap<>();

    /**
     * Registers a holder under a caller-chosen tag; an activity started with that tag in
     * EXTRA_HOLDER_TAG will find it.
     */
    public static void setMixFullAdHolder(String holderTag, MixFullAdHolder adHolder){
        holderRegistry.put(
                holderTag,
                adHolder
        );
    }

    public static void showAd(Context context, MixFullAdHolder adHolder){

        // Combines the line item's hash with the current time in milliseconds, so showing the same
        // line item again normally gets a new key.
        String holderTag = adHolder.lineItem.hashCode()+ StringDecoder.decode("")+System.currentTimeMillis();
        holderRegistry.put(
                holderTag,
                adHolder
        );

        Intent intent = new Intent(context, MixFullAdActivity.class);
        intent.putExtra(EXTRA_HOLDER_TAG, holderTag);

        // NEW_TASK lets startActivity work when the given context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Failures setting these window flags are printed and ignored so the layout still loads.
        try{
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }catch (Exception | Error e){
            e.printStackTrace();
        }

        setContentView(R.layout.welsalin_ads_activity_mixfullad);

        holderTag = getIntent().getStringExtra(EXTRA_HOLDER_TAG);

        MixFullAdHolder mixFullAdHolder = holderRegistry.get(holderTag);

        // No holder for the tag means nothing to show, so the activity finishes right away.
        if(mixFullAdHolder==null){
            finish();
            return;
        }

        this.holder = mixFullAdHolder;
        View adView = this.holder.view;


        // A view can have only one parent, so it is detached first; addView below would throw
        // otherwise.
        ViewUtil.removeFromParent(adView);


        mRootLayout = findViewById(R.id.layout_root);
        adContainer = (LinearLayout) findViewById(R.id.layout_adview);
        mCloseImageView = findViewById(R.id.imageview_close);


        // 处理广告主动关闭事件.
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });


        // A banner is added as it is on a black background, and the activity's own close button
        // stays visible.
        if(this.holder.isBanner()){
            if(adView==null){
                return;
            }

            // 将广告容器设置为黑色
            adContainer.setBackgroundColor(0xff000000);

            adContainer.addView(adView);

        }else if(holder.adType!= AdType.Splash){
            // 如果是普通的mix广告.
            if(adView == null){
                return;
            }

            // For non-splash mix ads, the ad layout may carry its own close button under a fixed
            // ID; when found, it replaces ours.
            View nativeFullAdCloseImageView =null;
            try{
                nativeFullAdCloseImageView =  adView.findViewById(R.id.welsalin_ads_native_mixfull_close);
            }catch (Exception | Error e){
                e.printStackTrace();
            }

            if(nativeFullAdCloseImageView!=null){
                // 如果广告布局里有自己的关闭按钮，就隐藏我们自己的关闭按钮.
                mCloseImageView.setVisibility(View.GONE);
                nativeFullAdCloseImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
            }


            adContainer.addView(adView);
        }
    }

    private boolean splashStarted ;

    @Override
    protected void onResume() {
        super.onResume();

        // Splash setup runs in onResume, and splashStarted limits it to the first resume, because
        // onResume repeats each time the activity returns to the foreground.
        if(holder.adType== AdType.Splash&& !splashStarted){
            splashStarted = true;
            mCloseImageView.setVisibility(View.GONE);

            // Gives the holder a callback that closes this activity, so splash code holding the
            // holder can end it.
            holder.splashCloseListener = new MixFullAdCloseListener() {
                @Override
                public void onClose() {
                    close();
                }
            };

            final ViewGroup splashContainer = holder.splashAdapter.getContainer();

            // For GDT or MOBRAIN, the ad view is attached only after the splash container reaches
            // a window. The listener removes itself, so this happens once, and MOBRAIN waits a
            // further 500 ms.
            boolean isGdt = holder.lineItem.getNetwork()== Network.GDT
                    || holder.lineItem.getNetwork()== Network.MOBRAIN;

            if(isGdt){
                attachListener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {


                        LogUtil.d( StringDecoder.decode(""),  StringDecoder.decode("") );

                        splashContainer.removeOnAttachStateChangeListener(attachListener);

                        attachListener = null;

                        if(holder.lineItem.getNetwork() == Network.MOBRAIN){
                            new Handler(Looper.getMainLooper())
                                    .postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            attachAdView(splashContainer);
                                        }
                                    }, 500);
                        }else{
                            attachAdView(splashContainer);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {

                    }
                };
                splashContainer.addOnAttachStateChangeListener(attachListener);
            }

            splashContainer.setVisibility(View.VISIBLE);
            adContainer.addView(
                    splashContainer,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );



            // Other networks attach right away, since the container was just added.
            if(!isGdt){
                LogUtil.d(logTag,  StringDecoder.decode("") );
                attachAdView(splashContainer);
            }
        }
    }

    private View.OnAttachStateChangeListener attachListener ;
    /**
     * Leaves the container alone when the adapter's view is null or is the container itself.
     * Otherwise it detaches that view, clears the container and adds the view, so the view is the
     * container's only child.
     */
    private void attachAdView(ViewGroup splashContainer){
        View inner = holder.splashAdapter.innerGetAdView();
        if(inner == null || inner == splashContainer){
            LogUtil.d(logTag,  StringDecoder.decode("") );
        }else{
            LogUtil.d(logTag,  StringDecoder.decode("") );
            ViewUtil.removeFromParent(inner);//必须先删除了，然后才能放心.
            splashContainer.removeAllViews();
            splashContainer.addView(inner);
        }
    }

    protected MixFullAdHolder holder ;
    private boolean closed;
    private String holderTag ;

    /**
     * Synchronized together with the closed flag, so a second call, such as onDestroy after the
     * close button, returns at once.
     */
    private synchronized void close(){
        if(closed){
            return;
        }

        closed = true;

        if(holder!=null&&holder.listener!=null){
            holder.listener.onClose();
        }

        // Dropping the entry releases the holder from the static map.
        holderRegistry.remove(holderTag);

        finish();
    }


    public ImageView mCloseImageView;
    public View mRootLayout;

    private ViewGroup adContainer ;


    @Override
    public void onBackPressed() {
        // The back key is ignored unless the holder enables it; when it is enabled, default
        // handling runs and then close.
        if(holder!=null&&holder.enableBack){
            super.onBackPressed();
            close();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Makes sure the listener is notified and the registry cleaned even when the activity ends
        // without a close action; it does nothing if already closed.
        close();
    }

    public interface MixFullAdCloseListener {
        void onClose();
    }

    /**
     * adType chooses the layout path in onCreate and onResume; view serves banner and native ads,
     * splashAdapter serves splash ads, and lineItem feeds the tag and the network check.
     */
    public static class MixFullAdHolder{
        public AdType adType = AdType.Unknown ;

        @Deprecated
        public boolean isBanner ;


        public SplashAd2 splashAdapter;

        @Nullable
        public MixFullAdCloseListener listener ;
        public ILineItem lineItem ;



        @Nullable
        public MixFullAdCloseListener splashCloseListener;

        public View view;
        public boolean enableBack;

        /**
         * True when the deprecated flag is set or adType is Banner.
         */
        public boolean isBanner(){
            return this.isBanner || this.adType == AdType.Banner;
        }
    }
}
