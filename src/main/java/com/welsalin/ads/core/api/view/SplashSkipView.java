/*
 * Shows a skip button whose label counts down the seconds left, and reports a tap on it and the
 * end of the display through Listener. Counting starts only when InteractionTracker reports an
 * impression. A Timer then fires once a second and posts each tick to the main thread, where the
 * count drops only while the view is marked visible. A tap and a count that reaches zero both end
 * in close, which stops the timer and calls onClosed once.
 */
package com.welsalin.ads.core.api.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welsalin.ads.R;
import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.track.InteractionTracker;
import com.welsalin.ads.core.api.ad.track.SimpleImpressionListener;
import com.welsalin.ads.core.api.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒数秒数Source
 *
 */
public class SplashSkipView extends FrameLayout {

    /**
     * 跳过监听
     */
    public interface Listener {

        /**
         * 关闭时
         */
        void onClosed();

        /**
         * 点击跳过
         */
        void onClickSkip();

    }

    private TextView skipTextView;

    /**
     * Set by the first close. It blocks a second onClosed and stops a reattach from restarting the
     * countdown.
     */
    private boolean closed;

    /**
     * Timer, task and handler are replaced on every startCountDown, so these always refer to the
     * latest countdown.
     */
    private TimerTask timerTask;

    private Timer timer;

    private Handler handler;

    private Listener listener;

    /**
     * Updated by the impression tracker. While it is false, ticks pass without lowering the count,
     * so the countdown pauses instead of running on screen-off.
     */
    private boolean visible;

    private final String tag = StringDecoder.decode("");

    /**
     * 最大广告展示时间（秒）
     */
    private int maxShowTime = 5;

    public SplashSkipView(Context context) {
        this(context, null);
    }

    public SplashSkipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashSkipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The same field holds the seconds still left, because ticks lower it. Calling this during a
     * countdown therefore resets the time left and redraws the label at once.
     */
    public void setMaxShowTime(int maxShowTime) {
        this.maxShowTime = maxShowTime;
        // refresh the displayed count
        updateCountDown();
    }

    private void updateCountDown() {
        skipTextView.setText(getResources().getString(R.string.skip_count_down_format, maxShowTime));
    }

    public TextView getSkipTextView() {
        return skipTextView;
    }

    private void initView(Context context) {
        inflate(context, R.layout.welsalin_ads_splash_skip_view, this);
        skipTextView = findViewById(R.id.textView_skip);
        skipTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                if (listener != null) {
                    listener.onClickSkip();
                }
                // The tap is reported before close, so the listener sees onClickSkip and then
                // onClosed.
                close();
            }
        });
        // We need to know whether current widget is displayed
        InteractionTracker interactionTracker = new InteractionTracker();
        interactionTracker.trackImpression(this, new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                startCountDown();
            }

            @Override
            public void onVisible() {
                visible = true;
            }

            @Override
            public void onHidden() {
                visible = false;
            }
        });
    }

    private void startCountDown() {
        handler = new Handler(Looper.getMainLooper());
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // run count down only in main thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (visible) {
                            LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                            // The label shows the value before it is lowered. From 5, visible
                            // ticks at 0 to 4 seconds show 5, 4, 3, 2 and 1, and the tick at 5
                            // seconds finds 0 and closes.
                            if (maxShowTime > 0) {
                                updateCountDown();
                                maxShowTime--;
                            } else {
                                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                                close();
                            }
                        } else {
                            LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                        }
                    }
                });
            }
        };
        // The first tick runs at once, then one every 1000 ms on the Timer's own background
        // thread.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // a countdown stopped by a detach goes on where it was
        if (timer != null && !closed) {
            startCountDown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the timer is cancelled and closed stays false, so the next attach builds a new
        // timer that counts on from the current value.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * The check and the set of closed happen under one lock, so onClosed fires at most once even
     * if ticks and taps overlap.
     */
    private synchronized void close() {

        if (closed) {
            return;
        }
        closed = true;
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (listener != null) {
            listener.onClosed();
        }

    }

}
