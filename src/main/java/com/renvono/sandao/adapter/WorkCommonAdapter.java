/*
 * Shows the commonly used work entries passed in by the caller, padding the count up to the next
 * multiple of three. Positions within the list show the entry's icon and label; positions past its
 * end render as hidden cells that still take up space.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.entity.WorkItem;

import java.util.ArrayList;

/**
 * 类说明 ：常用的应用
 */

public class WorkCommonAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<WorkItem> mCommonworks;
    private int unVerifyNum;

    public WorkCommonAdapter(Context context, ArrayList<WorkItem> mCommonworks, int unVerifyNum) {
        mContext = context;
        this.unVerifyNum = unVerifyNum;
        this.mCommonworks = mCommonworks;
    }

    @Override
    public int getCount() {
        // For example, 4 entries leave a remainder of 1 and get 2 extra cells, giving 6; 5 entries
        // get 1 extra cell, also giving 6.
        int plus = mCommonworks.size() % 3;
        return plus == 0 ? mCommonworks.size() : mCommonworks.size() + (3 - plus);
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_work_fragment, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The views are found again on each bind and stored in the holder, so it refers to the
        // current row whether the row is new or recycled.
        holder.ivMenu = (ImageView) convertView.findViewById(R.id.ivMenu);
        holder.tvMenu = (TextView) convertView.findViewById(R.id.tvMenu);
        holder.tvVerifyNum = (TextView) convertView.findViewById(R.id.tv_main_verify_num);

        // Hidden cells keep the row's spacing because INVISIBLE, unlike GONE, still takes layout
        // space.
        if (position >= mCommonworks.size()) {
            holder.ivMenu.setImageResource(R.drawable.work_web);
            holder.ivMenu.setVisibility(View.INVISIBLE);
            holder.tvMenu.setText("空");
            holder.tvMenu.setVisibility(View.INVISIBLE);
        } else {
            WorkItem workItem = mCommonworks.get(position);
            holder.ivMenu.setImageResource(workItem.getResId());
            // Both views are made visible again because this row may have been reused from a
            // hidden padding cell.
            holder.ivMenu.setVisibility(View.VISIBLE);
            holder.tvMenu.setText(workItem.getText());
            holder.tvMenu.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {

        ImageView ivMenu;
        TextView tvMenu;
        TextView tvVerifyNum;
    }
}
