/*
 * Lists leave records, one row per StrokeLeave.DataBean, with the start and end times joined on
 * one line and the reason below. Rows are inflated from item_me_attendance_detailed once and then
 * reused through the ViewHolder saved in the tag. Each bind rewrites both texts.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.entity.StrokeLeave;

import java.util.List;

/**
 * 我的考勤: 请假记录(起止时间, 事由)
 */
public class MeAttendanceDetailedAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; the caller updates it and then calls notifyDataSetChanged for the rows to
     * change.
     */
    private List<StrokeLeave.DataBean> datas;

    public MeAttendanceDetailedAdapter(Context context, List<StrokeLeave.DataBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_me_attendance_detailed, null);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StrokeLeave.DataBean bean = datas.get(position);
        // The string concatenation turns a null start or end into the text null, so a record
        // without an end time shows as "A 至 null".
        holder.tvTime.setText(bean.getStime() + " 至 " + bean.getEtime());
        holder.tvContent.setText(bean.getContent());
        return convertView;
    }

    class ViewHolder {
        TextView tvTime, tvContent;
    }
}
