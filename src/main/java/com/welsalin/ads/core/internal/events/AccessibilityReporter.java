/*
 * Sends one analytics event for each enabled accessibility service whose id is not yet in a
 * persisted string set, so an id is reported only until it is stored. reportEnabledServices reads
 * the enabled list from the system AccessibilityManager, resolves each service's label through
 * PackageManager, posts id and label through the SDK core's data sender, and writes the grown set
 * back only when something new was sent.
 */
package com.welsalin.ads.core.internal.events;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adcore.SdkCore;
import com.welsalin.ads.core.internal.utils.SpUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 无障碍服务查询打点
 */
public class AccessibilityReporter {

    private static final String TAG = StringDecoder.decode("");
    private static final String PREF_KEY = StringDecoder.decode("");

    /**
     * Expects the default WelsaLinAds instance to be an SdkCore; a failed send is caught, yet the
     * id is still added to the set, so it is not retried later.
     */
    public static void reportEnabledServices(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(StringDecoder.decode(""));
        List<AccessibilityServiceInfo> enabledAccessibilityServiceList = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        // A null service list ends the call without touching the stored set.
        if (enabledAccessibilityServiceList == null) {
            LogUtil.e(TAG, StringDecoder.decode(""));
            return;
        }

        Set<String> stringSet = SpUtil.getDefault().getStringSet(PREF_KEY);
        LogUtil.d(TAG, StringDecoder.decode("") + enabledAccessibilityServiceList.size() + StringDecoder.decode("") + stringSet);

        // Works on a copy so the stored set changes only through the single write at the end.
        Set<String> newStringSet = new HashSet<>(stringSet);
        boolean added = false;
        PackageManager packageManager = context.getPackageManager();
        for (AccessibilityServiceInfo enabledAccessibilityService : enabledAccessibilityServiceList) {
            String id = enabledAccessibilityService.getId();
            ServiceInfo serviceInfo = enabledAccessibilityService.getResolveInfo().serviceInfo;
            ComponentName componentName = new ComponentName(serviceInfo.packageName, serviceInfo.name);
            // Label stays empty if the lookup fails, and the event is still sent with that empty
            // label.
            String label = "";
            try {
                ServiceInfo info = packageManager.getServiceInfo(componentName, 131072);
                label = info.loadLabel(packageManager).toString();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            LogUtil.d(TAG, StringDecoder.decode("") + id + StringDecoder.decode("") + label);
            // Services without an id are skipped and never stored.
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            // Checks the growing copy, so an id that appears twice in one pass is sent once.
            if (newStringSet.contains(id)) {
                LogUtil.d(TAG, StringDecoder.decode(""));
                continue;
            }

            LogUtil.d(TAG, StringDecoder.decode(""));
            try {
                JSONObject extJSON = new JSONObject();
                extJSON.put(StringDecoder.decode(""), 4002);
                extJSON.put(StringDecoder.decode(""), id);
                extJSON.put(StringDecoder.decode(""), label);

                ((SdkCore) WelsaLinAds.getDefault()).getDataFlyer().sendEvent(extJSON);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            added = true;
            newStringSet.add(id);
        }

        if (added) {
            LogUtil.d(TAG, StringDecoder.decode("") + newStringSet);
            SpUtil.getDefault().putStringSet(PREF_KEY, newStringSet);
        }
    }

}
