/*
 * Shows the configuration of one ad unit, identified by an id passed in the launching Intent.
 * onCreate reads that id, binds the layout's views and asks ConfigRequest for the ad unit config.
 * The callback switches to the UI thread and then takes one of two paths. With a config, it fills
 * the header fields and a sorted line item list shown by LineItemAdapter. Without one, it shows an
 * alert titled with the id. start builds the Intent, so callers need only a Context.
 */
package com.welsalin.ads.core.internal.debug.adunit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalin.ads.R;
import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.requestfilter.LineItemFilter;
import com.welsalin.ads.core.internal.adconfig.ConfigRequest;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;

import java.util.Collections;
import java.util.List;

public class AdUnitActivity extends Activity {
    /**
     * Intent extra key, written by start and read back in onCreate.
     */
    private static final String EXTRA_AD_UNIT_ID = StringDecoder.decode("");

    private TextView nameView;
    private TextView idView;
    private TextView loadModeView;
    private TextView lineItemTimeoutView;
    private TextView bannerSizeView;
    private TextView bannerIntervalView;
    private RecyclerView recyclerView;
    private LineItemAdapter lineItemAdapter;

    private String adUnitId;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be launched from a non-Activity Context, such as the
     * application context, which Android otherwise rejects.
     */
    public static void start(Context context, String adUnitId) {
        Intent intent = new Intent(context, AdUnitActivity.class);
        intent.putExtra(EXTRA_AD_UNIT_ID, adUnitId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welsalin_ads_activity_adunit);
        // Read before setUpViews because the config request there uses adUnitId. It is null if the
        // Intent carries no such extra.
        adUnitId = getIntent().getStringExtra(EXTRA_AD_UNIT_ID);
        setUpViews();
    }

    private void setUpViews() {
        nameView = findViewById(R.id.textView_adUnitName);
        idView = findViewById(R.id.textView_adUnitId);
        loadModeView = findViewById(R.id.textView_loadMode);
        lineItemTimeoutView = findViewById(R.id.textView_lineItemRequestTimeOut);
        bannerSizeView = findViewById(R.id.textView_bannerAdSize);
        bannerIntervalView = findViewById(R.id.textView_bannerRefreshInterval);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This code does not fix which thread the callback runs on, so each result is re-posted
        // with runOnUiThread before any view is touched.
        ConfigRequest.getInstance().requestAdUnitConfig(getApplicationContext(), adUnitId, new ConfigRequest.AdUnitCallback() {
            @Override
            public void onResult(@Nullable final AdUnitConfig adUnit, int code, String reason, String errorInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adUnit != null) {
                            nameView.setText(adUnit.getName());
                            idView.setText(adUnit.getId());
                            loadModeView.setText(adUnit.getLoadMode().toString());
                            // The timeout comes only from the first line item. With zero line
                            // items, an empty string sits between the decoded prefix and suffix.
                            lineItemTimeoutView.setText(StringDecoder.decode("")
                                + (adUnit.getLineItemCount() > 0
                                ? String.valueOf(adUnit.getLineItemList().get(0).getRequestTimeOut()) : "")
                                + StringDecoder.decode(""));
                            // The banner size and refresh interval rows stay visible only for ad
                            // types that can include a banner. Otherwise both are taken out of the
                            // layout with GONE.
                            if (adUnit.getAdType().canIncludeBanner()) {
                                bannerSizeView.setText(StringDecoder.decode("") + adUnit.getBannerAdSize().getDesc());
                                bannerIntervalView.setText(String.format(StringDecoder.decode(""),
                                    adUnit.getBannerRefreshInterval()));
                            }
                            else {
                                bannerSizeView.setVisibility(View.GONE);
                                bannerIntervalView.setVisibility(View.GONE);
                            }

                            // A new adapter is made for each successful result and replaces any
                            // earlier one on the RecyclerView.
                            lineItemAdapter = new LineItemAdapter(AdUnitActivity.this);
                            // The cast selects the LineItemFilter overload of filterLineItems for
                            // the null argument.
                            List<AdLineItem> lineItemList = adUnit.filterLineItems((LineItemFilter) null);
                            // Sorts the returned list in place by AdLineItem's natural ordering
                            // before the adapter receives it.
                            Collections.sort(lineItemList);
                            lineItemAdapter.setItems(lineItemList);
                            recyclerView.setAdapter(lineItemAdapter);
                        }
                        else if (!isFinishing()) {
                            new AlertDialog.Builder(AdUnitActivity.this)
                                .setTitle(adUnitId)
                                .setMessage(StringDecoder.decode(""))
                                .setPositiveButton(StringDecoder.decode(""), new DialogInterface.OnClickListener() {
                                    // The button has no action of its own, so pressing it only
                                    // closes the dialog.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // empty
                                    }
                                }).create().show();
                        }
                    }
                });

            }
        });

    }
}
