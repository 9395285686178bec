/*
 * Feeds a RecyclerView with a mixed list of DebugModel entries and picks one of four row layouts
 * for each entry by its runtime class. getItemViewType maps each model to a type constant, and
 * onCreateViewHolder inflates the matching layout and holder for that constant. onBindViewHolder
 * then casts both the holder and the model back, using the same mapping, before filling the text
 * views. Ad unit rows are clickable and open AdUnitActivity through the Activity given to the
 * constructor. The list comes from setItems and must be set before the RecyclerView first asks for
 * the item count.
 */
package com.welsalin.ads.core.internal.debug;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsalin.ads.R;
import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.internal.debug.adunit.AdUnitActivity;
import com.welsalin.ads.core.internal.debug.model.AdUnitDebugInfo;
import com.welsalin.ads.core.internal.debug.model.DebugModel;
import com.welsalin.ads.core.internal.debug.model.KeyValueInfo;
import com.welsalin.ads.core.internal.debug.model.MediationInfo;
import com.welsalin.ads.core.internal.debug.model.TextInfo;

import java.util.List;

public class DebugAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The four type constants link getItemViewType, onCreateViewHolder and onBindViewHolder, so
     * each value must stay distinct and must match in all three places.
     */
    private final int TYPE_TITLE = 0;
    private final int TYPE_GLOBAL = 1;
    private final int TYPE_MEDIATION = 2;
    private final int TYPE_ADUNIT = 3;

    /**
     * Used only as the launch context for AdUnitActivity when an ad unit row is clicked.
     */
    private Activity activity;
    private List<DebugModel> items;

    /**
     * Stores the caller's list by reference and does not notify the RecyclerView, so a change made
     * after the adapter is attached needs a separate notify call before it shows.
     */
    public void setItems(List<DebugModel> list) {
        this.items = list;
    }

    public DebugAdapter(Activity activity) {
        this.activity = activity;
    }

    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView_title);
        }

        /**
         * Shows a TextInfo as a section heading.
         */
        public void bind(final TextInfo model) {
            titleView.setText(model.text);
        }
    }

    private static class GlobalViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView infoView;

        public GlobalViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView_title);
            infoView = itemView.findViewById(R.id.textView_info);
        }

        public void bind(final KeyValueInfo model) {
            titleView.setText(model.key);
            infoView.setText(model.value);
        }
    }

    private static class AdUnitViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView idView;
        public TextView loadModeView;

        public AdUnitViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textView_adUnitName);
            idView = itemView.findViewById(R.id.textView_adUnitId);
            loadModeView = itemView.findViewById(R.id.textView_loadMode);
        }

        /**
         * The model's version field fills the id view and is also the value the click passes to
         * AdUnitActivity.start as the ad unit id. Each bind of a recycled holder replaces the
         * previous click listener.
         */
        public void bind(final Activity activity, final AdUnitDebugInfo model) {
            nameView.setText(model.name);
            idView.setText(model.version);
            loadModeView.setText(model.extra);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdUnitActivity.start(activity, model.version);
                }
            });
        }

    }

    private static class MediationViewHolder extends RecyclerView.ViewHolder {
        public TextView networkNameView;
        public TextView sdkVersionView;
        public TextView mediationVersionView;
        public TextView debugModeView;
        public TextView testModeView;

        public MediationViewHolder(View itemView) {
            super(itemView);
            networkNameView = itemView.findViewById(R.id.textView_network_name);
            sdkVersionView = itemView.findViewById(R.id.textView_sdk_version);
            mediationVersionView = itemView.findViewById(R.id.textView_mediation_version);
            debugModeView = itemView.findViewById(R.id.textView_debug_mode);
            testModeView = itemView.findViewById(R.id.textView_test_mode);
        }

        /**
         * A null or empty version string falls back to a decoded placeholder. Each of the two
         * boolean flags picks one of two decoded labels.
         */
        public void bind(MediationInfo model) {
            networkNameView.setText(model.mNetworkName);
            sdkVersionView.setText(TextUtils.isEmpty(model.mSdkVersion) ? StringDecoder.decode("")
                : model.mSdkVersion);
            mediationVersionView.setText(TextUtils.isEmpty(model.mMediationVersion)
                ? StringDecoder.decode("") : model.mMediationVersion);
            debugModeView.setText(model.mDebugMode ? StringDecoder.decode("") : StringDecoder.decode(""));
            testModeView.setText(model.mTestMode ? StringDecoder.decode("") : StringDecoder.decode(""));
        }
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView can add the row itself, while the
     * parent still supplies the layout params.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
        int viewType) {
        switch (viewType) {
            case TYPE_TITLE:
                return new TitleViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.welsalin_ads_debug_recycleritem_title,
                        parent, false));
            case TYPE_GLOBAL:
                return new GlobalViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.welsalin_ads_debug_recycleritem_global,
                        parent, false));
            case TYPE_ADUNIT:
                return new AdUnitViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.welsalin_ads_debug_recycleritem_adunit,
                        parent, false));
            case TYPE_MEDIATION:
                return new MediationViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.welsalin_ads_debug_recycleritem_mediation,
                        parent, false));
            // Reached for the -1 that getItemViewType returns for an unrecognised model, and no
            // holder is created.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Guards against a null holder, which is what onCreateViewHolder returns for an unknown
        // type.
        if (holder == null) {
            return;
        }

        final DebugModel item = items.get(position);
        // The casts hold because the holder at this position was created from the same view type.
        // For -1 no case matches and nothing is bound.
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.bind((TextInfo) item);
                break;

            case TYPE_GLOBAL:
                GlobalViewHolder globalViewHolder = (GlobalViewHolder) holder;
                globalViewHolder.bind((KeyValueInfo) item);
                break;

            case TYPE_MEDIATION:
                MediationViewHolder mediationViewHolder = (MediationViewHolder) holder;
                mediationViewHolder.bind((MediationInfo) item);
                break;

            case TYPE_ADUNIT:
                AdUnitViewHolder adUnitViewHolder = (AdUnitViewHolder) holder;
                adUnitViewHolder.bind(activity, ((AdUnitDebugInfo) item));
                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        final DebugModel item = items.get(position);
        // The classes are checked in this order, so a model that is an instance of more than one
        // of them gets the first matching type.
        if (item instanceof TextInfo) {
            return TYPE_TITLE;
        }
        else if (item instanceof KeyValueInfo) {
            return TYPE_GLOBAL;
        }
        else if (item instanceof MediationInfo) {
            return TYPE_MEDIATION;
        }
        else if (item instanceof AdUnitDebugInfo) {
            return TYPE_ADUNIT;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Reads items directly, so setItems must have been called first.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it moves with the row when items are inserted or removed.
        return position;
    }
}
