/*
 * Plays a cached VAST video ad full screen and reports its lifecycle to VastEventDispatcher under
 * the ad id from the intent. onCreate fetches VastAdData from VastAdRegistry, maps the media file
 * to a disk-cache path, locks orientation, wires the views and fires impression URLs. The
 * VideoView callbacks then drive playback, the countdown, completion with a reward, and
 * click-through on touch. onPause and onPrepared share resumePosition to return to the same point,
 * and started, rewardGranted and destroyed keep the start, reward and close reports to at most one
 * each.
 */
package com.welsalin.ads.core.internal.creative.vast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.R;
import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.creative.UrlDispatcher;
import com.welsalin.ads.core.internal.creative.web.UrlOpener;
import com.welsalin.ads.core.internal.creative.web.UrlResult;
import com.welsalin.ads.core.internal.utils.videocache.CacheService;

import java.util.Timer;
import java.util.TimerTask;

public class VastActivity extends Activity {

    private static final String EXTRA_AD_ID = StringDecoder.decode("");

    private final String TAG = StringDecoder.decode("");

    private String adId;
    private VastAdData adData;
    private String videoPath;
    private RoundProgressBar progressBar;
    private TextView timeText;
    private VideoView videoView;
    private ImageView muteButton;
    private ImageView closeButton;
    private MediaPlayer mediaPlayer;
    private TimerTask countdownTask;
    private Timer countdownTimer;
    private boolean completed;
    private boolean rewardGranted;
    private int resumePosition;
    private boolean started;
    private boolean destroyed;

    /**
     * NEW_TASK allows launching from a non-Activity context; unlike InterstitialActivity.start, an
     * ActivityNotFoundException reaches the caller.
     */
    public static void start(Context context, String adId) {
        Intent intent = new Intent(context, VastActivity.class);
        intent.putExtra(EXTRA_AD_ID, adId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d(TAG, StringDecoder.decode(""));

        Intent intent = getIntent();
        // The activity ends before any layout is set when there is no intent or no ad data is
        // registered for the id; find also returns null for a missing or empty id.
        if (intent == null) {
            finish();
            return;
        }

        adId = intent.getStringExtra(EXTRA_AD_ID);
        VastAdRegistry registry = VastAdRegistry.getInstance();
        adData = registry.find(adId);
        if (adData == null) {
            finish();
            return;
        }

        // VideoView plays from the path CacheService gives for the media file's URL.
        videoPath = CacheService.getFilePathDiskCache(adData.getMediaFile().getValue());

        LogUtil.d(TAG, StringDecoder.decode("") + videoPath);

        // The layout must be set before setupViews, since every view is looked up by id in it.
        setContentView(R.layout.welsalin_ads_activity_vast);

        setOrientation();
        setupViews();

        VastEventDispatcher dispatcher = VastEventDispatcher.getInstance();
        // Shown is reported and impressions are fired as soon as the activity is built, before the
        // video is prepared.
        dispatcher.notifyAdShown(adId);

        UrlDispatcher.dispatchUrls(this, adData.getImpressions());
    }

    private void setOrientation() {
        if (adData.getMediaFile().isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    // 设置界面控件
    private void setupViews() {
        // The buttons and countdown views are set up before the video because the prepared and
        // completion callbacks read muteButton, progressBar, timeText and closeButton.
        setupMuteButton();
        setupCloseButton();
        setupVideo();
    }

    private void setupMuteButton() {
        muteButton = (ImageView) findViewById(R.id.imageView_mute);
        muteButton.setSelected(false); // 默认静音

        // Selected means sound on: a click while selected mutes, otherwise volume goes to full;
        // clicks before the player is prepared do nothing.
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    if (muteButton.isSelected()) {
                        muteButton.setSelected(false);
                        mediaPlayer.setVolume(0, 0);
                    } else {
                        muteButton.setSelected(true);
                        mediaPlayer.setVolume(1, 1);
                    }
                }
            }
        });
    }

    private void setupCloseButton() {
        progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        progressBar.setRoundWidth(6); // 设置环形进度条的环的宽度
        progressBar.setCircleColor(0xFF333333);
        progressBar.setCircleProgressColor(0xFFFFFFFF);
        progressBar.setStyle(0);
        progressBar.setTextIsDisplayable(false);

        timeText = (TextView) findViewById(R.id.textView_time);

        closeButton = (ImageView) findViewById(R.id.imageview_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyClosed();
                finish();
            }
        });
    }

    private void pauseVideo() {
        videoView.pause();
    }

    private void playVideo() {
        if (completed) {
            completed = false;
            videoView.resume();
        } else {
            videoView.start();
        }
    }

    private void setupVideo() {
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // onPrepared runs again after onResume's resume() reopens the video with a new
                // MediaPlayer, so the reference and the mute state are reapplied each time.
                VastActivity.this.mediaPlayer = mediaPlayer;
                if (!muteButton.isSelected()) {
                    VastActivity.this.mediaPlayer.setVolume(0, 0);
                }

                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mediaPlayer) {
                        LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                });

                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("") + mediaPlayer.getDuration());

                // started limits the countdown and the started report to the first preparation;
                // startCountdown relies on the duration, which is known only from here.
                if (!started) {
                    started = true;

                    startCountdown();
                    VastEventDispatcher.getInstance().notifyVideoStarted(adId);
                }

                if (!completed) {
                    // A position saved by onPause is used once and then set to -1, so a later
                    // preparation without a new pause calls playVideo instead. The seek does not
                    // start playback itself; onResume's start() has already asked the VideoView to
                    // play once prepared.
                    if (resumePosition > 0) {
                        LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("") + resumePosition);
                        videoView.seekTo(resumePosition);
                        resumePosition = -1;
                    } else {
                        playVideo();
                    }
                } else {
                    // After completion the player is only rewound, so returning to the activity
                    // leaves the video at its first frame, not playing.
                    videoView.seekTo(0);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));

                // completed stops the countdown ticks and the pause and resume in onPause and
                // onResume; the close button is revealed and the countdown hidden.
                completed = true;
                videoView.seekTo(0);// 重新定位到0
                closeButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);

                // Only the first completion reports completed and rewarded, and the reward item is
                // null.
                if (!rewardGranted) {
                    rewardGranted = true;

                    VastEventDispatcher.getInstance().notifyVideoCompleted(adId);
                    VastEventDispatcher.getInstance().notifyRewarded(adId, null);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("") + what + StringDecoder.decode("") + extra);
                // a video that failed earns no reward: the completion that follows only shows the close button
                rewardGranted = true;
                // Returning false leaves the error to VideoView's own handling.
                return false;
            }
        });
        // VideoView.setOnInfoListener exists only from API 17; returning false handles nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
        }
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch event builds a new opener. A successful open reports a click and a
                // failed one is ignored. The click-through opens only when VideoClicks exists,
                // click-tracking URLs are dispatched on every touch, and returning false leaves
                // the event unconsumed.
                UrlOpener opener = new UrlOpener.Builder()
                        .setTypes(UrlOpener.defaultTypes)
                        .setHandler(new UrlOpener.UrlHandlingListener() {
                            @Override
                            public void urlHandlingSucceeded(@NonNull String url, @NonNull UrlResult urlResult) {
                                VastEventDispatcher.getInstance().notifyAdClicked(adId);
                            }

                            @Override
                            public void urlHandlingFailed(@NonNull String url, @NonNull UrlResult lastFailedResult) {

                            }
                        })
                        .build();
                if (adData.getVideoClicks() != null) {
                    opener.open(VastActivity.this, adData.getVideoClicks().getClickThrough());
                }

                UrlDispatcher.dispatchUrls(VastActivity.this, adData.getClickTrackingUrls());

                return false;
            }
        });

        // The path is set last so every listener is in place before the video starts loading.
        videoView.setVideoPath(videoPath);
    }

    private void startCountdown() {
        // The ring's max and the first label are whole seconds of the duration, e.g. 30500 ms
        // gives 30.
        progressBar.setMax(videoView.getDuration() / 1000);
        timeText.setText(String.valueOf(videoView.getDuration() / 1000));
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                if (!completed) {
                    // TimerTask runs on the Timer's own thread, so view updates are posted to the
                    // UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The ring shows remaining seconds and so empties as playback goes on:
                            // duration 30500 ms at position 12000 ms gives 18.
                            int time = (videoView.getDuration() - videoView.getCurrentPosition()) / 1000;
                            progressBar.setProgress(time);
                            timeText.setText(String.valueOf(time));
                        }
                    });
                }
            }
        };

        countdownTimer = new Timer();
        // The first tick runs at once, then every second until onDestroy cancels; ticks after
        // completion do nothing.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The position is saved for onPrepared to seek back to when the video is reopened; a
        // negative reading is stored as 0, which onPrepared treats as nothing to restore.
        resumePosition = videoView.getCurrentPosition();
        if (resumePosition <= 0) {
            resumePosition = 0;
        }

        if (!completed) {
            pauseVideo();
        }

        LogUtil.d(TAG, StringDecoder.decode("") + resumePosition);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // resume reopens the video and start asks it to play once prepared; any exception or error
        // is printed instead of crashing the activity.
        try {
            if (!completed) {
                videoView.resume();
                videoView.start();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        LogUtil.d(TAG, StringDecoder.decode(""));
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        LogUtil.d(TAG, StringDecoder.decode(""));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.d(TAG, StringDecoder.decode(""));

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Back is consumed without calling super, so back never closes the ad.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops ticks from posting to a destroyed activity; notifyClosed then reports
        // the close unless the close button already did.
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        notifyClosed();
    }

    // Reports the close event only once, whether from the close button or onDestroy
    private synchronized void notifyClosed() {
        if (destroyed) {
            return;
        }
        destroyed = true;

        // A throwing listener is caught so onDestroy still completes.
        try {
            VastEventDispatcher.getInstance().notifyAdClosed(adId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

}
