package com.obtador.ads.core.tracking;

import static com.obtador.ads.TestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obtador.ads.NathAds;
import com.obtador.stub.DspServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Tracker URLs are pinged; one that can't be reached is cached, and sent again at the next NathAds.init. */
    @Test
    public void failedPingIsCachedAndResent() throws Exception {
        DspServer server = new DspServer().start();
        server.addCampaign(new DspServer.Campaign("c1", "banner", 1f));
        String imp = server.getUrl() + "/track/c1/imp";
        VastTrackerHelper.sendTracks(app, List.of(imp));
        await(() -> server.getHits("/track/c1/imp") == 1);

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
        assertEquals(unreachable, new String(Files.readAllBytes(dir.listFiles()[0].toPath()), StandardCharsets.UTF_8));

        // a ping cached for a server that is up again: the first init of a new process sends and drops it
        dir.listFiles()[0].delete();
        TrackerCache.getInstance(app).saveTrack(imp);
        await(() -> dir.listFiles().length == 1);
        Field inited = NathAds.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.setBoolean(null, false);
        NathAds.init(app, "app-1");
        await(() -> server.getHits("/track/c1/imp") == 2 && dir.listFiles().length == 0);
        server.stop();
    }
}
