/*
 * Builds a plain-text report of what FenviTro was started with and shows it in a scrolling
 * TextView made in code, with no layout resource. Each section is read from FenviTro or
 * AppConfigHolder at creation time, so the report does not refresh while the screen is open.
 */
package com.fenvitro.unified.sdk.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvitro.unified.sdk.api.FenviTro;
import com.fenvitro.unified.sdk.api.InitConfig;
import com.fenvitro.unified.sdk.config.AppKeyConfig;
import com.fenvitro.unified.sdk.helper.retention.AppConfigHolder;

/**
 * Shows what FenviTro was started with: its version, the init config, the first launch time and
 * the app keys.
 */
public class DebugActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, DebugActivity.class);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        text.append("FenviTro ").append(FenviTro.getSdkVersion()).append('\n');
        InitConfig initConfig = FenviTro.getInitConfig();
        // getInitConfig gives null before init, and then the channel and debugMode lines are left
        // out.
        if (initConfig != null) {
            text.append("channel: ").append(initConfig.getChannel()).append('\n');
            text.append("debugMode: ").append(initConfig.isDebugMode()).append('\n');
        }
        // This shows 0 when init has not stored a first launch time yet.
        text.append("firstLaunchTime: ").append(FenviTro.getFirstLaunchTime(this)).append('\n');
        // The holder is null before init, so all key lines are skipped. Because parse turns
        // missing names into "", a line ending right after its colon means that key was not
        // configured.
        AppKeyConfig keys = AppConfigHolder.appKeyConfig;
        if (keys != null) {
            text.append("umengAppKey: ").append(keys.umengAppKey).append('\n');
            text.append("appsFlyerDevKey: ").append(keys.appsFlyerDevKey).append('\n');
            text.append("rangersAppLogId: ").append(keys.rangersAppLogId).append('\n');
            text.append("rangersAppName: ").append(keys.rangersAppName).append('\n');
            text.append("sdkInitKey: ").append(keys.sdkInitKey).append('\n');
            text.append("udeskDomain: ").append(keys.udeskDomain).append('\n');
            text.append("udeskAppKey: ").append(keys.udeskAppKey).append('\n');
            text.append("udeskAppId: ").append(keys.udeskAppId).append('\n');
            text.append("weChatAppId: ").append(keys.weChatAppId).append('\n');
        }
        TextView textView = new TextView(this);
        textView.setText(text);
        // The ScrollView lets the long key list scroll on small screens.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
