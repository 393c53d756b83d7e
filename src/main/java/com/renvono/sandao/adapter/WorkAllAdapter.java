/*
 * Shows all work entries that the caller passes in, padding the count up to a multiple of three
 * with blank cells. getView binds real entries by position and hides the padding cells. Each bind
 * looks up the row views again, so the holder always matches the current row.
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
 * 类说明 ：全部的应用
 */

public class WorkAllAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<WorkItem> works;
    private int unVerifyNum;

    public WorkAllAdapter(Context context, ArrayList<WorkItem> works, int unVerifyNum) {
        mContext = context;
        this.unVerifyNum = unVerifyNum;
        this.works = works;
    }

    @Override
    public int getCount() {
        // The remainder decides the padding. With 7 entries the remainder is 1, so 2 blank cells
        // are added for a count of 9; 6 entries need none, and an empty list gives 0.
        int plus =works.size()%3;
        return plus==0?works.size():works.size()+(3-plus);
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
        holder.ivMenu = (ImageView) convertView.findViewById(R.id.ivMenu);
        holder.tvMenu = (TextView) convertView.findViewById(R.id.tvMenu);
        holder.tvVerifyNum = (TextView) convertView.findViewById(R.id.tv_main_verify_num);

        // Padding positions get a placeholder image and text but are set INVISIBLE, which keeps
        // their space in the layout without showing anything.
        if(position>=works.size()){
            holder.ivMenu.setImageResource(R.drawable.work_web);
            holder.ivMenu.setVisibility(View.INVISIBLE);
            holder.tvMenu.setText("空");
            holder.tvMenu.setVisibility(View.INVISIBLE);
        }else{
            WorkItem workItem = works.get(position);
            holder.ivMenu.setImageResource(workItem.getResId());
            // Visibility is reset here because a recycled view may come from a padding cell that
            // was hidden.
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
