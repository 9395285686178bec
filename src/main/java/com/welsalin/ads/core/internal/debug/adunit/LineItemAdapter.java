/*
 * Lists AdLineItem entries in a RecyclerView, one row per item showing name, ad type, network,
 * priority, eCPM and params. There is a single view type, so onCreateViewHolder and
 * onBindViewHolder each handle only that one case. AdUnitActivity creates the adapter, passes it a
 * sorted list through setItems and then attaches it.
 */
package com.welsalin.ads.core.internal.debug.adunit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsalin.ads.R;
import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;

import java.util.List;

public class LineItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The only value getItemViewType ever returns.
     */
    private final int VIEW_TYPE_LINE_ITEM = 0;

    private Activity activity;
    private List<AdLineItem> items;

    /**
     * Keeps the list by reference and does not notify. The list must be set before the adapter is
     * attached, since getItemCount reads it directly.
     */
    public void setItems(List<AdLineItem> list) {
        this.items = list;
    }

    public LineItemAdapter(Activity activity) {
        this.activity = activity;
    }

    private static class LineItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView adTypeView;
        public TextView networkNameView;
        public TextView priorityView;
        public TextView ecpmView;
        public TextView paramsView;

        public LineItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textView_name);
            adTypeView = itemView.findViewById(R.id.textView_adtype);
            networkNameView = itemView.findViewById(R.id.textView_network_name);
            priorityView = itemView.findViewById(R.id.textView_priority);
            ecpmView = itemView.findViewById(R.id.textView_ecpm);
            paramsView = itemView.findViewById(R.id.textView_params);
        }

        public void bind(final AdLineItem model) {
            nameView.setText(model.getName());
            adTypeView.setText(model.getAdType().getName());
            networkNameView.setText(model.getNetwork().getNetworkName());
            // Priority and eCPM are joined to decoded labels by string concatenation, so the
            // numbers appear in their default Java string form.
            priorityView.setText(StringDecoder.decode("") + model.getPriority());
            ecpmView.setText(StringDecoder.decode("") + model.getEcpm());
            paramsView.setText(model.getParams());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_LINE_ITEM:
                return new LineItemViewHolder(
                    LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.welsalin_ads_debug_recycleritem_lineitem, parent, false));
            // Not reached while getItemViewType returns only VIEW_TYPE_LINE_ITEM.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Returns early on a null holder, which is what onCreateViewHolder returns for any other
        // type.
        if (holder == null) {
            return;
        }

        final AdLineItem item = items.get(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_LINE_ITEM:
                LineItemViewHolder viewHolder = (LineItemViewHolder) holder;
                viewHolder.bind(item);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_LINE_ITEM;
    }
}
