/*
 * Detects when an ad container is actually on screen, reports visibility, hiding and a single
 * impression to a listener, and sets one click listener across whole view trees. checkImpression
 * places a zero-size probe view inside the container. The probe's window-visibility callback
 * starts or cancels polling on a main-looper handler. The handler runs the on-screen test and
 * retries every 100 ms until the test passes, then fires onImpression once per checkImpression
 * call. The handler holds the checker only weakly, and destroy stops polling through a flag the
 * handler reads before each test.
 */
package com.welsalin.ads.core.api.ad.interaction;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.List;

@Deprecated
public class InteractionChecker {

    /**
     * Used for display metrics and the screen-on check; when null the visibility test always
     * fails.
     */
    private Context context;
    private ViewGroup container;
    private ImpressionListener impressionListener;

    /**
     * Set by destroy; once true, a pending check message is dropped without testing or
     * rescheduling.
     */
    private boolean destroyed;

    /**
     * The handler is bound to the main looper, so checks and listener callbacks run on the main
     * thread whichever thread builds the checker.
     */
    public InteractionChecker(Context context){
        this.context = context;
        handler = new InnerHandler(this);
    }


    /**
     * Returns without doing anything when either argument is null. Otherwise it replaces the
     * stored container and listener, so one checker tracks one container at a time and a later
     * call redirects all callbacks.
     */
    public void checkImpression(ViewGroup adContainer, ImpressionListener listener){

        if(adContainer==null || listener==null){
            return;
        }

        // Reset so the new container can report its own impression even if an earlier one already
        // did.
        this.impressionRecorded = false;

        this.container = adContainer;

        this.impressionListener = listener;

        // On VISIBLE the probe restarts polling at once and reports onVisible; on any other
        // visibility it cancels the pending check and reports onHiden, so polling only runs while
        // the window is shown.
        final CheckWindowVisibilityView dummy = new CheckWindowVisibilityView(container.getContext(), new WindowVisibilityListener() {
            @Override
            public void onWindowVisibilityChanged(int visibility) {
                if(visibility == View.VISIBLE){
                    log(StringDecoder.decode(""));
                    if (handler != null) {
                        // Removing before sending keeps at most one pending check, so repeated
                        // visible events cannot start parallel 100 ms retry loops.
                        handler.removeMessages(4096);
                        handler.sendEmptyMessageDelayed(4096, 0);
                    }
                    if(impressionListener!=null){
                        impressionListener.onVisible();
                    }
                }else{//是否隐藏了.
                    log(StringDecoder.decode(""));
                    if (handler != null) {
                        handler.removeMessages(4096);
                    }
                    if(impressionListener!=null){
                        impressionListener.onHiden();
                    }
                }
            }
        });


        // Drops a probe left by an earlier call so the container keeps a single probe; only the
        // first one found is removed.
        View currentDummy = null;

        int childCount = container.getChildCount();
        for(int i=0;i<childCount;i++){
            View view = container.getChildAt(i);
            if(view instanceof CheckWindowVisibilityView){
                currentDummy = view ;
                break;
            }
        }

        if(currentDummy!=null){
            this.container.removeView(currentDummy);
        }

        // Zero-by-zero layout params keep the probe from taking space; its window-visibility
        // callback fires once it is attached to a window.
        container.addView(dummy, new ViewGroup.LayoutParams(0,0));

    };

    @Deprecated
    public void checkClick(View adView, List<View> clickableViews, View.OnClickListener listener){
        checkClick(adView, listener);
        if(clickableViews!=null && !clickableViews.isEmpty()){
            for(View v : clickableViews){
                checkClick(v, listener);
            }
        }
    }

    public void checkClick(List<View> clickableViews, View.OnClickListener listener){
        if(clickableViews!=null && !clickableViews.isEmpty()){
            for(View v : clickableViews){
                checkClick(v, listener);
            }
        }
    }

    /**
     * A ViewGroup gets the listener itself and then each child recursively, so every descendant
     * ends up with the same listener, replacing any listener a view already had. A null view or
     * listener makes the call a no-op.
     */
    public void checkClick(View adView, View.OnClickListener listener){
        if(adView==null){
            return;
        }

        if(listener==null){
            return;
        }

        if(adView instanceof ViewGroup){
            adView.setOnClickListener(listener);

            ViewGroup vg = (ViewGroup) adView;
            int childCount = vg.getChildCount();
            for(int i=0;i<childCount;i++){
                checkClick(vg.getChildAt(i), listener);
            }
        }else{
            adView.setOnClickListener(listener);
        }
    }

    /**
     * Walks getParent upward while the parent is a View and returns the topmost View reached, or
     * adView itself when it has no such parent.
     */
    private View findRootView(View adView){
        if(adView.getParent()!=null){
            ViewParent viewParent = adView.getParent();
            if(viewParent instanceof View){
                return findRootView((View) viewParent);
            }
        }

        return adView;
    }

    /**
     * Each check returns false on the first failure; true needs every condition to hold, ending
     * with the screen being on.
     */
    private boolean isImpressionVisible(){
        //Check impression visibility.
        if(context==null){
            log(StringDecoder.decode(""));
            return false;
        }

        if(container==null){
            log(StringDecoder.decode(""));
            return false;
        }

        if (container.getParent() == null) {
            log(StringDecoder.decode(""));
            return false;
        }

        //是否在屏幕上显示
        if(!container.isShown()){
            log(StringDecoder.decode(""));
            return false;
        }

        // Attachment is tested on the topmost ancestor from findRootView rather than on the
        // container.
        if(!ViewCompat.isAttachedToWindow(findRootView(container))){
            log(StringDecoder.decode(""));
            return false;
        }

        // 透明度是否合适.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            if(container.getAlpha() < 0.9f ){
                log(StringDecoder.decode(""));
                return false;
            }
        }

        // 是否至少有个绑定在screen 上?
        int w = container.getWidth();
        int h = container.getHeight();

        int[] ly = new int[2];
        // If reading the screen position throws, the ad counts as not visible.
        try{
            container.getLocationOnScreen(ly);
            log(StringDecoder.decode("")+ly[0]+StringDecoder.decode("")+ly[1]+StringDecoder.decode(""));
        }catch (Exception | Error e){
            log(StringDecoder.decode(""));
            return false;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The ad passes horizontally unless more than 99% of its width lies off an edge. With
        // width 1000, wi is 990: x = -995 fails, and x = -500 passes.
        int wi = (int) ((w * 99.0)/100.0);
        if(ly[0]<0 && (Math.abs(ly[0])>wi)){
            log(StringDecoder.decode(""));
            return false;
        }

        // Right edge, with screen width 1080 and width 1000: x = 1075 gives 1075 + 1000 - 1080 =
        // 995, which is more than 990, so it fails.
        if((ly[0]+w - dm.widthPixels)>wi){
            log(StringDecoder.decode(""));
            return false;
        }

        // The same 99% rule applies vertically against the screen height, first for the top edge
        // and then for the bottom edge.
        int hi = (int) ((h * 99.0)/100.0);
        if(ly[1]<0 && (Math.abs(ly[1])>hi)){
            log(StringDecoder.decode(""));
            return false;
        }

        // 从最上面(0)开始的高度，经过自身高度(h)如果大于y(h),不可见.
        if((ly[1]+h - dm.heightPixels)>hi){
            log(StringDecoder.decode(""));
            return false;
        }

        // 屏幕是否打开.
        return ScreenUtil.isScreenOn(context);
    }

    private Handler handler;

    /**
     * Ensures onImpression fires only once until checkImpression resets the flag.
     */
    private boolean impressionRecorded;

    /**
     * The weak reference lets a pending delayed message run without keeping the checker, its
     * context or its container reachable; the message is ignored once the checker is collected.
     */
    private static class InnerHandler extends Handler{
        private WeakReference<InteractionChecker> checkerRef;

        InnerHandler(InteractionChecker checker){
            super(Looper.getMainLooper());

            this.checkerRef = new WeakReference<>(checker);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            InteractionChecker checker = checkerRef.get();

            if(checker==null){
                return;
            }

            switch (msg.what){
                case 4096:{

                    if(!checker.destroyed){
                        checker.log(StringDecoder.decode(""));
                        boolean imp = checker.isImpressionVisible();
                        if(imp){
                            checker.log(StringDecoder.decode(""));
                            // Already recorded: a later passing check fires nothing.
                            if(checker.impressionRecorded){
                                checker.log(StringDecoder.decode(""));
                            }else{
                                checker.log(StringDecoder.decode(""));
                                checker.impressionRecorded = true;

                                if(checker.impressionListener!=null){
                                    checker.impressionListener.onImpression();
                                }
                            }

                        }else{
                            checker.log(StringDecoder.decode(""));
                            // Not visible yet: it tries again in 100 ms. The loop ends when the
                            // test passes, the window hides, or destroy is called.
                            this.sendEmptyMessageDelayed(4096, 100);
                        }
                    }
                }

                    break;
            }
        }
    }


    private final String logTag=StringDecoder.decode("");
    private void log(String message){
    }

    /**
     * Zero-size probe that calls super and then forwards every window-visibility change to its
     * listener.
     */
    private class CheckWindowVisibilityView extends View {
        private WindowVisibilityListener listener ;
        public CheckWindowVisibilityView(Context context, WindowVisibilityListener listener){
            super(context);
            this.listener = listener;
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            log(StringDecoder.decode("")+visibility);

            super.onWindowVisibilityChanged(visibility);
            if(listener!=null){
                listener.onWindowVisibilityChanged(visibility);
            }
        }
    }
    private interface WindowVisibilityListener {
        void onWindowVisibilityChanged(int windowVisibility);
    }


    /**
     * Only sets the flag. The probe stays in the container, and any pending check ends without
     * testing when it runs.
     */
    public void destroy(){
        this.destroyed = true;
    }
}
