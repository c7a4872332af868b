/*
 * Holds its own item list, which setItems replaces and getItemCount counts; subclasses only create
 * and bind holders.
 */
package com.belribex.lolicam;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<T> list, boolean notify) {
        items.clear();
        items.addAll(list);
        // Pass false to fill the list without a redraw, for example before the adapter is
        // attached.
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
