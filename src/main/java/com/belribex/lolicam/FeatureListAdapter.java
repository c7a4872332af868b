/*
 * Each row's view type is decided from its item. A null title marks the blank row, which gets a
 * bare Space; every other item is inflated from item_feature and bound to its image, texts and
 * optional icon. Blank rows are never bound, because onBindViewHolder only touches FeatureHolder
 * instances.
 */
package com.belribex.lolicam;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.cameras.sphoto.R;

/**
 * Shows the pro features; the empty last item is a blank row that keeps the last feature clear of
 * the buy button.
 */
public class FeatureListAdapter extends BaseListAdapter<FeatureItem> {

    private static final int TYPE_FEATURE = 0;
    private static final int TYPE_EMPTY = 1;

    public FeatureListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).title == null ? TYPE_EMPTY : TYPE_FEATURE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            Space space = new Space(context);
            // Converts 80dp to pixels; at xhdpi, with a density of 2.0, the spacer is 160 px tall.
            space.setMinimumHeight((int) (80 * context.getResources().getDisplayMetrics().density));
            // ViewHolder is abstract, so an empty anonymous subclass wraps the spacer.
            return new RecyclerView.ViewHolder(space) {
            };
        }
        return new FeatureHolder(LayoutInflater.from(context).inflate(R.layout.item_feature, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeatureHolder) {
            FeatureHolder featureHolder = (FeatureHolder) holder;
            FeatureItem item = items.get(position);
            featureHolder.image.setImageResource(item.imageRes);
            featureHolder.title.setText(item.title);
            featureHolder.description.setText(item.description);
            // VISIBLE is set again because holders are recycled: a holder that hid its icon for an
            // icon-less row may be reused for a row that has one.
            if (item.iconRes == 0) {
                featureHolder.icon.setVisibility(View.GONE);
            } else {
                featureHolder.icon.setVisibility(View.VISIBLE);
                featureHolder.icon.setImageResource(item.iconRes);
            }
        }
    }

    /**
     * Looks up the four views once per inflated row, so binding makes no findViewById calls.
     */
    static class FeatureHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView icon;
        final TextView title;
        final TextView description;

        FeatureHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_feature_desc);
            icon = itemView.findViewById(R.id.iv_feature_icon);
            title = itemView.findViewById(R.id.tv_feature_title);
            description = itemView.findViewById(R.id.tv_feature_subtitle);
        }
    }
}
