/*
 * GridView that shows header views ahead of the adapter's items. setAdapter wraps the given
 * adapter in HeaderAdapter, which moves every position down by the header count. With 2 headers,
 * grid position 5 maps to item 3. Each header takes one cell, so it fills a whole row only in a
 * one-column grid.
 */
package com.renvono.sandao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加头部的 GridView：头部排在条目之前，各占一格(单列时即整行)
 */
public class HeaderGridView extends GridView {

    private List<View> headers = new ArrayList<>();
    private HeaderAdapter headerAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        headers.add(v);
        // A header added before setAdapter is only stored. The grid picks it up when the adapter
        // is first set.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        headerAdapter = new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    private class HeaderAdapter extends BaseAdapter {
        private ListAdapter inner;

        HeaderAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public int getCount() {
            // A null inner adapter leaves only the headers.
            return headers.size() + (inner == null ? 0 : inner.getCount());
        }

        @Override
        public Object getItem(int position) {
            // Headers have no data: null item and id -1.
            return position < headers.size() ? null : inner.getItem(position - headers.size());
        }

        @Override
        public long getItemId(int position) {
            return position < headers.size() ? -1 : inner.getItemId(position - headers.size());
        }

        @Override
        public int getViewTypeCount() {
            // Only the inner adapter's types are counted, because headers never take part in view
            // reuse.
            return inner == null ? 1 : inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // 头部不参与复用
            return position < headers.size() ? IGNORE_ITEM_VIEW_TYPE : inner.getItemViewType(position - headers.size());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headers.size()) {
                // Returns the same header View each time, so the grid never inflates a copy.
                return headers.get(position);
            }
            return inner.getView(position - headers.size(), convertView, parent);
        }
    }
}
