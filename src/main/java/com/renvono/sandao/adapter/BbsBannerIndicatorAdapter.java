/*
 * Draws a row of count dots for a banner, coloring the dot at index selected white and the rest
 * gray. selected is fixed when the adapter is built, so moving the highlight means giving the list
 * a new adapter.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renvono.sandao.R;

/**
 * banner 指示器：count 个点，第 selected 个高亮
 */
public class BbsBannerIndicatorAdapter extends BaseAdapter {
    private Context context;
    private int count;
    private int selected;

    public BbsBannerIndicatorAdapter(Context context, int count, int selected) {
        this.context = context;
        this.count = count;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflating against the parent without attaching it keeps the layout parameters from
            // the item layout.
            view = LayoutInflater.from(context).inflate(R.layout.item_banner_indicator, viewGroup, false);
            holder = new ViewHolder();
            holder.vDot = view.findViewById(R.id.vDot);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set on every bind, since a recycled dot may have been the highlighted one. Example:
        // count 3 and selected 1 give gray, white, gray.
        holder.vDot.setBackgroundColor(ContextCompat.getColor(context, i == selected ? R.color.white : R.color.gray));
        return view;
    }

    class ViewHolder {
        View vDot;
    }
}
