/*
 * Reports zero items, so a HeaderGridView can be given an adapter while only its header is shown.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 没有条目的适配器(只显示 HeaderGridView 的头部时用)
 */
public class EmptyAdapter extends BaseAdapter {

    private Context context;

    public EmptyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // With a count of zero the list requests no positions, so the other methods only need to
        // return placeholders.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
