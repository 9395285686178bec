/*
 * Robolectric tests of ClickHandler.handleClick for three kinds of BidInfo against a local
 * DspServer. A bid with only a click URL opens WebViewActivity on that URL. An app bid whose
 * package is installed launches it with no download. An app bid whose package is missing downloads
 * the APK and starts an installer on a content URI. appBid registers a campaign serving three APK
 * bytes and builds the matching bid.
 */
package com.obtador.ads.core.tracking;

import static com.obtador.ads.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obtador.ads.NathAds;
import com.obtador.ads.core.download.DownloadUtils;
import com.obtador.ads.core.webview.WebViewActivity;
import com.obtador.ads.data.bid.model.BidInfo;
import com.obtador.stub.DspServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ClickHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DspServer server;

    @Before
    public void setUp() throws Exception {
        server = new DspServer().start();
        NathAds.init(app, "app-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * appInfo.name sets the saved file name, so "Game c2" becomes "Game c2.apk" in the download
     * test.
     */
    private BidInfo appBid(String id) {
        DspServer.Campaign campaign = new DspServer.Campaign(id, "native", 1f);
        campaign.apk = new byte[]{1, 2, 3};
        server.addCampaign(campaign);
        BidInfo bid = new BidInfo();
        bid.clickType = 1;
        bid.appName = "Game";
        bid.apkUrl = server.getUrl() + "/apk/" + id;
        bid.appInfo = new BidInfo.AppInfo();
        bid.appInfo.packageName = "com.example.game";
        bid.appInfo.name = "Game " + id;
        return bid;
    }

    /** A web ad opens its landing page in WebViewActivity. */
    @Test
    public void webAdOpensLandingPage() {
        BidInfo bid = new BidInfo();
        // No clickType is set, so the field keeps its int default 0, the web case here.
        bid.clickUrl = server.getUrl() + "/click/c0";
        ClickHandler.handleClick(app, bid);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(bid.clickUrl, shadowOf(web).getLastLoadedUrl());
    }

    /** An app ad whose app is installed opens the app. */
    @Test
    public void appAdOpensInstalledApp() {
        // Installs the package plus a launcher activity with a MAIN/LAUNCHER filter, so a launch
        // intent for com.example.game can resolve.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        ClickHandler.handleClick(app, appBid("c1"));
        assertEquals("com.example.game", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // No hit on the APK path shows the installed case skips the download.
        assertEquals(0, server.getHits("/apk/c1"));
    }

    /** An app ad whose app is missing downloads the APK and hands it to the installer as content. */
    @Test
    public void appAdDownloadsMissingApp() throws Exception {
        ClickHandler.handleClick(app, appBid("c2"));
        DownloadUtils utils = DownloadUtils.getInstance();
        File apk = utils.getFile("Game c2.apk");
        await(apk::exists);
        assertTrue(apk.exists());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(apk.toPath()));
        // Awaited apart from the file, since the installer can start after the file appears; peek
        // leaves the intent for getNextStartedActivity.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Uri uri = shadowOf(app).getNextStartedActivity().getData();
        // The APK goes out as a content URI, not a file one, and reading it through the
        // ContentResolver must give the same three bytes.
        assertEquals("content", uri.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
    }
}
