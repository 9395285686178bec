/*
 * Robolectric tests that drive FenviTro's static entry points (init, clearCache,
 * reportCustomRetention, showDebugPage) and check the results through the SDK classes' getters,
 * AppsFlyerLib's recorded events and the fenviTro_pref preferences. appWith gives init a context
 * whose app-id string and raw config come from the test. setFirstLaunch puts the first launch on
 * any day. AppsFlyerLib.getInstance() and AppConfigHolder.appKeyConfig are shared state, so the
 * retention tests set the holder themselves and count events from a baseline.
 */
package com.fenvitro.unified.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.fenvitro.unified.sdk.config.AppKeyConfig;
import com.fenvitro.unified.sdk.debug.DebugActivity;
import com.fenvitro.unified.sdk.helper.retention.AppConfigHolder;
import com.nefarian.privacy.policy.PrivacyPolicyHelper;
import com.umeng.commonsdk.UMConfigure;
import com.welsalin.ads.R;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.zalmelia.probe.ProbeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FenviTroTest {

    /** The app as FenviTro sees it: its own fenviTro_appId string and res/raw/fenvitro_config. */
    private static Context appWith(final String appId, final String config) {
        final Application app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        // Built on the real assets, display metrics and configuration, so any id other than the
        // two intercepted below resolves as the app's own resources would.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.fenviTro_appId ? appId : super.getString(id);
            }

            @Override
            public InputStream openRawResource(int id) {
                // Each call makes a new stream over the UTF-8 bytes of config, so the config can
                // be opened more than once.
                return id == R.raw.fenvitro_config
                        ? new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8)) : super.openRawResource(id);
            }
        };
        // ContextWrapper passes every other call to the Application, so preferences reached
        // through this context are the ones RuntimeEnvironment.getApplication() sees; only
        // getResources is swapped.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void initStartsEachSdkWithItsKeyAndSkipsAnEmptyOne() {
        // The empty rangersAppLogId stands for an unset key: AppLog is expected to get no init
        // config, while the two SDKs that have keys start.
        Context context = appWith("app-1", "{\"umengAppKey\":\"um-key\",\"appsFlyerDevKey\":\"af-key\",\"rangersAppLogId\":\"\"}");

        FenviTro.init(context, new InitConfig("test-channel", true));

        assertEquals("um-key", UMConfigure.getPreInitAppKey());
        assertEquals("um-key", UMConfigure.getAppKey());
        assertEquals("test-channel", UMConfigure.getChannel());
        assertEquals("af-key", AppsFlyerLib.getInstance().getDevKey());
        assertTrue(AppsFlyerLib.getInstance().isStarted());
        assertTrue(AppsFlyerLib.getInstance().getEventNames().contains("APP_START"));
        assertNull(AppLog.getInitConfig());
        // The app id comes from the fenviTro_appId string, not from the JSON, and reaches both the
        // ads SDK and the privacy check.
        assertEquals("app-1", WelsaLinAds.getDefault().getAppId());
        assertEquals("app-1", PrivacyPolicyHelper.getCheckedAppId(context));
        assertTrue(ProbeManager.getInstance().hasInited());
        assertTrue(FenviTro.getFirstLaunchTime(context) > 0);
        assertEquals("test-channel", FenviTro.getInitConfig().getChannel());
        // The parsed keys stay in the static AppConfigHolder.appKeyConfig, the field the retention
        // tests below set by hand instead of calling init.
        assertEquals("af-key", AppConfigHolder.appKeyConfig.appsFlyerDevKey);
    }

    @Test
    public void clearCacheForgetsFirstLaunchAndPrivacyState() {
        Context context = RuntimeEnvironment.getApplication();
        // Seeds the same file and key that setFirstLaunch uses; 42 is just a recognisable non-zero
        // time.
        context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).edit().putLong("key_first_launch_time", 42L).commit();
        PrivacyPolicyHelper.checkPrivacyPolicy(context, "app-1");
        assertEquals(42L, FenviTro.getFirstLaunchTime(context));

        // Both stores are expected to be cleared: the first-launch time reads back as 0 and the
        // privacy id as null.
        FenviTro.clearCache(context);

        assertEquals(0L, FenviTro.getFirstLaunchTime(context));
        assertNull(PrivacyPolicyHelper.getCheckedAppId(context));
    }

    @Test
    public void retentionIsReportedOncePerDayFromTheDayAfterFirstLaunch() {
        Context context = RuntimeEnvironment.getApplication();
        AppKeyConfig keys = AppKeyConfig.parse("{\"appsFlyerDevKey\":\"af-key\"}");
        AppConfigHolder.appKeyConfig = keys;
        AppsFlyerLib flyer = AppsFlyerLib.getInstance();
        setFirstLaunch(context, System.currentTimeMillis());
        // AppsFlyerLib keeps events from earlier calls, so counts are compared with this baseline,
        // not with 0.
        int before = flyer.getEventNames().size();

        // A first launch now is day 0, which must report nothing.
        FenviTro.reportCustomRetention(context);
        assertEquals("nothing on the day of the first launch", before, flyer.getEventNames().size());

        Calendar twoDaysAgo = Calendar.getInstance();
        // Moving the first launch two calendar days back makes today day 2.
        twoDaysAgo.add(Calendar.DAY_OF_YEAR, -2);
        setFirstLaunch(context, twoDaysAgo.getTimeInMillis());
        // Two calls on one day must add just one event.
        FenviTro.reportCustomRetention(context);
        FenviTro.reportCustomRetention(context);
        assertEquals(before + 1, flyer.getEventNames().size());
        assertEquals("custom_retention", last(flyer.getEventNames()));
        assertEquals(2, last(flyer.getEventValues()).get("t"));

        // The overload with explicit values still records an event after today's report, with 3 as
        // t and 7 as k.
        FenviTro.reportCustomRetention(context, 3, 7);
        Map<String, Object> values = last(flyer.getEventValues());
        assertEquals(3, values.get("t"));
        assertEquals(7, values.get("k"));
    }

    /** The retention day counts calendar days, also where the clocks went forward in between. */
    @Test
    public void retentionDayCountsCalendarDaysAcrossAClockChange() {
        // The default zone is JVM-wide, so it is saved here and restored in finally to keep other
        // tests on their own zone.
        TimeZone zone = TimeZone.getDefault();
        // Istanbul went from +02 to +03 on 27 March 2016 and stayed there
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
        try {
            Context context = RuntimeEnvironment.getApplication();
            AppConfigHolder.appKeyConfig = AppKeyConfig.parse("{\"appsFlyerDevKey\":\"af-key\"}");
            Calendar firstLaunch = Calendar.getInstance();
            // Only year to minute are set; seconds and millis stay from now, which cannot move the
            // day of a noon launch.
            firstLaunch.set(2016, Calendar.MARCH, 20, 12, 0);
            setFirstLaunch(context, firstLaunch.getTimeInMillis());
            FenviTro.reportCustomRetention(context);
            // The expected count comes from LocalDate in the same zone. A plain division of
            // elapsed milliseconds by 24 hours would come up one short: with the hour lost at the
            // offset change, a check at 11:30 on the Nth day after a noon launch has only N days
            // less 90 minutes elapsed.
            long days = ChronoUnit.DAYS.between(LocalDate.of(2016, 3, 20), LocalDate.now(ZoneId.of("Europe/Istanbul")));
            assertEquals((int) days, last(AppsFlyerLib.getInstance().getEventValues()).get("t"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void showDebugPageOpensTheDebugActivity() {
        Application app = RuntimeEnvironment.getApplication();

        FenviTro.showDebugPage(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), started.getComponent().getClassName());
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class, started).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Expects content's first child to be a ViewGroup whose first child is the version
        // TextView; a layout change there breaks these casts.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("FenviTro " + FenviTro.getSdkVersion()));
    }

    /**
     * Writes with commit to the place getFirstLaunchTime reads, as the clearCache test shows with
     * 42.
     */
    private static void setFirstLaunch(Context context, long time) {
        context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).edit().putLong("key_first_launch_time", time).commit();
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
