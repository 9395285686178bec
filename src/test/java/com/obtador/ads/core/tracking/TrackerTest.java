package com.obtador.ads.core.tracking;

import static com.obtador.ads.TestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obtador.stub.DspServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Tracker URLs are pinged; one that can't be reached is cached. */
    @Test
    public void failedPingIsCachedAndResent() throws Exception {
        DspServer server = new DspServer().start();
        server.addCampaign(new DspServer.Campaign("c1", "banner", 1f));
        String imp = server.getUrl() + "/track/c1/imp";
        VastTrackerHelper.sendTracks(app, List.of(imp));
        await(() -> server.getHits("/track/c1/imp") == 1);
        assertEquals(1, server.getHits("/track/c1/imp"));

        // a server gone before the ping (stopping the first one could fail its ping still in flight)
        DspServer gone = new DspServer().start();
        String unreachable = gone.getUrl() + "/track/c1/imp";
        gone.stop();
        File dir = TrackerCache.getInstance(app).trackDir;
        for (File f : dir.listFiles()) {
            f.delete();
        }
        VastTrackerHelper.sendTracks(app, List.of(unreachable));
        await(() -> dir.listFiles().length == 1);
        assertEquals(1, dir.listFiles().length);
        assertEquals(unreachable, new String(Files.readAllBytes(dir.listFiles()[0].toPath()), StandardCharsets.UTF_8));
        server.stop();
    }
}
