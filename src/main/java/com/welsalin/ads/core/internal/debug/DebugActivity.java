/*
 * Shows a debug screen listing SDK state in a RecyclerView. The list is built once in onCreate in
 * three sections: basic settings from WelsaLinAds and DebugHelper, one row per mediation network
 * whose helper class can be found, and ad units grouped by type. Because the items are a snapshot,
 * the screen does not change while open if the data changes later.
 */
package com.welsalin.ads.core.internal.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalin.ads.R;
import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;
import com.welsalin.ads.core.internal.debug.model.AdUnitDebugInfo;
import com.welsalin.ads.core.internal.debug.model.DebugModel;
import com.welsalin.ads.core.internal.debug.model.KeyValueInfo;
import com.welsalin.ads.core.internal.debug.model.MediationInfo;
import com.welsalin.ads.core.internal.debug.model.TextInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DebugActivity extends Activity {

    private DebugAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application context, start
     * this screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DebugActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welsalin_ads_activity_debug);

        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DebugAdapter(this);
        // Items are built and set before the adapter is attached, so the first layout already
        // shows the full list.
        adapter.setItems(buildItems());
        recyclerView.setAdapter(adapter);
    }

    /**
     * The order of the calls fixes the order of the sections on screen. Each section begins with a
     * TextInfo header row.
     */
    private List<DebugModel> buildItems() {
        List<DebugModel> items = new ArrayList<>();

        addBasicInfo(items);
        addMediationInfo(items);
        addAdUnitInfo(items);

        return items;
    }

    private void addBasicInfo(List<DebugModel> items) {
        items.add(new TextInfo(StringDecoder.decode("")));
        items.add(new KeyValueInfo(StringDecoder.decode(""), DebugHelper.getInstance().getAppIdSet().toString()));
        items.add(new KeyValueInfo(StringDecoder.decode(""), WelsaLinAds.getDefault().getUid()));
        items.add(new KeyValueInfo(StringDecoder.decode(""), StringDecoder.decode("")));
        items.add(new KeyValueInfo(StringDecoder.decode(""), String.valueOf(WelsaLinAds.getDefault().isLogEnable())));
        items.add(new KeyValueInfo(StringDecoder.decode(""), WelsaLinAds.getDefault().isGdprConsent() ?
                StringDecoder.decode("") : StringDecoder.decode("")));
        // The test server row appears only when one is set.
        if (!TextUtils.isEmpty(WelsaLinAds.getDefault().getTestServer())) {
            items.add(new KeyValueInfo(StringDecoder.decode(""), WelsaLinAds.getDefault().getTestServer()));
        }
        // This row and the next only report that a filter or global network config is present.
        // Their contents are not shown.
        if (WelsaLinAds.getDefault().getLineItemFilter() != null) {
            items.add(new KeyValueInfo(StringDecoder.decode(""), StringDecoder.decode("")));
        }
        if (WelsaLinAds.getDefault().getGlobalNetworkConfigs() != null) {
            items.add(new KeyValueInfo(StringDecoder.decode(""), StringDecoder.decode("")));
        }
    }

    private void addMediationInfo(List<DebugModel> items) {
        items.add(new TextInfo(StringDecoder.decode("")));

        for (Network network : Network.values()) {
            // Pangle is left out here even though DebugHelper has a suffix for it.
            if (network == Network.PANGLE) { // 排除掉 Pangle
                continue;
            }
            // A null result means the network's helper class is not on the classpath, so networks
            // that are not bundled produce no row.
            MediationInfo info = DebugHelper.getMediationInfo(network);
            if (info == null) {
                continue;
            }
            items.add(info);
        }
    }

    private void addAdUnitInfo(List<DebugModel> items) {
        items.add(new TextInfo(StringDecoder.decode("")));

        Map<AdType, Set<AdUnitConfig>> adUnitMap = DebugHelper.getInstance().getAdUnitMap();

        // Walking AdType.values() rather than the map's keys makes the type groups follow enum
        // declaration order. Types with no units get no header.
        for (AdType type : AdType.values()) {
            Set<AdUnitConfig> adUnitSet = adUnitMap.get(type);

            if (adUnitSet == null || adUnitSet.isEmpty()) {
                continue;
            }

            // TextInfo: ad type
            items.add(new TextInfo(type.getName()));
            // The units come from a HashSet, so their order within a type is not defined.
            for (AdUnitConfig config : adUnitSet) {
                AdUnitDebugInfo info = new AdUnitDebugInfo(config.getName(),
                        config.getId(), config.getLoadMode().toString());
                items.add(info);
            }
        }
    }
}
