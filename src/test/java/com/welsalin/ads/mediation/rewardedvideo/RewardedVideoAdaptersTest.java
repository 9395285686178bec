package com.welsalin.ads.mediation.rewardedvideo;

import static com.welsalin.ads.mediation.AdapterTestSupport.await;
import static com.welsalin.ads.mediation.AdapterTestSupport.initSdk;
import static com.welsalin.ads.mediation.AdapterTestSupport.lineItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.obtador.ads.NathAds;
import com.obtador.ads.core.AdActivity;
import com.obtador.stub.DspServer;
import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.custom.CustomRewardedVideo;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.cache.AdFactory;
import com.welsalin.ads.core.internal.rewardverify.RewardVerifier;
import com.welsalin.ads.mediation.AdapterTestSupport.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoAdaptersTest {

    private final Application app = initSdk();
    private final Recorder recorder = new Recorder();

    /**
     * The VAST creative goes through the macro replacement, whose macros are hidden (blank): it
     * splices text between every character, the VAST no longer parses, and the load fails to the core.
     */
    @Test
    public void creativeRewardedVideoReportsItsVastLoad() throws Exception {
        BaseAdWrapper ad = AdFactory.createAd(app, lineItem(Network.CREATIVE, AdType.RewardedVideo, 1f, false,
                "", "<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear><Duration>00:00:15</Duration>"
                        + "<MediaFiles><MediaFile width=\"720\" height=\"1280\">http://127.0.0.1:9/v.mp4</MediaFile>"
                        + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"));
        assertTrue(ad instanceof CreativeRewardedVideo);
        ad.setAdListener(recorder);
        assertTrue(ad.innerLoadAd());
        await(() -> !recorder.events.isEmpty());
        assertEquals(List.of("failed 0 li-1"), recorder.events);
    }

    /**
     * Loads from the DSP and plays in the DSP's activity to the end; the DSP's reward then goes to
     * the core's reward check, which waits for the config's global settings (there once another
     * test has loaded them).
     */
    @Test
    public void dspRewardedVideoPlaysToTheEnd() throws Exception {
        DspServer server = new DspServer().start();
        try {
            server.addCampaign(new DspServer.Campaign("c1", "rewarded", 1f));
            NathAds.setServerUrl(server.getUrl());
            BaseAdWrapper ad = AdFactory.createAd(app, lineItem(Network.MARKETPLACE, AdType.RewardedVideo, 1f, false,
                    "placement_id", "unit-1"));
            assertTrue(ad instanceof DspRewardedVideo);
            ((CustomRewardedVideo) ad).setAdConfig(new AdConfig());
            ad.setAdListener(recorder);
            assertTrue(ad.innerLoadAd());
            await(() -> recorder.events.contains("loaded li-1"));
            ((CustomRewardedVideo) ad).innerShow(null);
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Activity activity = Robolectric.buildActivity(AdActivity.class, shadowOf(app).getNextStartedActivity())
                    .setup().get();
            FrameLayout root = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            shadowOf((VideoView) root.getChildAt(0)).getOnCompletionListener().onCompletion(null);
            await(() -> recorder.events.contains("video completed li-1"));
            assertEquals(List.of("loaded li-1", "shown li-1", "video completed li-1"), recorder.events.subList(0, 3));
        } finally {
            server.stop();
        }
    }

    /**
     * The reward token request answers its caller, with an empty token, also when the request body
     * can't be sealed (its AES key is hidden here).
     */
    @Test
    public void rewardTokenRequestAlwaysAnswers() throws Exception {
        List<String> answers = new CopyOnWriteArrayList<>();
        RewardVerifier.sendRewardVerify(app, null, null, "req-1", null, (uuid, token) -> answers.add(uuid + " " + token));
        await(() -> !answers.isEmpty());
        assertEquals(List.of("req-1 "), answers);
    }
}
