/*
 * Shows the same video playlist as a flat ListView, one row per video with its name and creation
 * time. The row at the current "playing" index gets the blue background and all others get gray.
 * Tapping a row's play label stores that index and redraws the list so the highlight moves at
 * once. It then calls flashViewData on the hosting MicroPlayActivity. The connecting lines are
 * hidden at the top of the first row and the bottom of the last.
 */
package com.renvono.sandao.adapter.microclassadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.servicesJumpActivity.MicroPlayActivity;
import com.renvono.sandao.entity.micro.MutiMicroClass;

import java.util.ArrayList;

/**
 * desc：微课小组的多个视频播放列表适配器
 */
public class MicroVideosLvAdapter extends BaseAdapter {

    /**
     * Must be a MicroPlayActivity at runtime, because the click handler casts it.
     */
    Activity mContext;
    ArrayList<MutiMicroClass.DataBean.ListBean> videoListBeans;
    /**
     * This is a per-instance field, so each new adapter starts by highlighting row 0.
     */
    int positionBrocasting = 0;  //默认开始播放的位置为第一个

    public MicroVideosLvAdapter(Activity context, ArrayList<MutiMicroClass.DataBean.ListBean> videoListBeans) {
        this.mContext = context;
        this.videoListBeans = videoListBeans;
    }

    @Override
    public int getCount() {
        // One row per video; an empty list shows no rows.
        return videoListBeans.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_elv_child_videos, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This adapter shows the video's name in the intro view, where the expandable version
        // shows the intro text.
        holder.elvItemVideoIntroduce.setText(videoListBeans.get(position).getName());
        holder.elvItemVideoTime.setText(videoListBeans.get(position).getCtime());
        // Recycled rows keep their old background, so both branches must set one.
        if (positionBrocasting == position) {
            holder.elvItemVideoBrocast.setBackgroundResource(R.drawable.shape_tvmicro_blue);
        } else {
            holder.elvItemVideoBrocast.setBackgroundResource(R.drawable.shape_tvmicro_gray);
        }
        holder.elvItemVideoBrocast.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                positionBrocasting = position;
                // notifyDataSetChanged reruns getView for the visible rows; tapping row 3 turns it
                // blue and the previously highlighted row gray before the activity loads the
                // video.
                notifyDataSetChanged();
                ((MicroPlayActivity) mContext).flashViewData(position);
            }
        });

        // These resolve to the holder's own line views, since findViewById matches the view itself
        // first.
        View viewshang = holder.henxianShang.findViewById(R.id.henxian_shang);
        View viewxia = holder.henxianXia.findViewById(R.id.henxian_xia);
        // Reset both lines before hiding any, so a recycled first or last row does not leave a
        // middle row without its lines.
        viewshang.setVisibility(View.VISIBLE);
        viewxia.setVisibility(View.VISIBLE);
        if (position == 0) {
            viewshang.setVisibility(View.GONE);
        }
        // With a single video, both this check and the one above apply, and both lines are hidden.
        if (position == videoListBeans.size() - 1) {
            viewxia.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView elvItemVideoIntroduce, elvItemVideoTime, elvItemVideoBrocast;
        private TextView henxianShang, henxianXia, cir;

        ViewHolder(View view) {
            henxianShang = (TextView) view.findViewById(R.id.henxian_shang);
            henxianXia = (TextView) view.findViewById(R.id.henxian_xia);
            cir = (TextView) view.findViewById(R.id.cir);
            elvItemVideoIntroduce = (TextView) view.findViewById(R.id.elv_item_video_introduce);
            elvItemVideoTime = (TextView) view.findViewById(R.id.elv_item_video_time);
            elvItemVideoBrocast = (TextView) view.findViewById(R.id.elv_item_video_brocast);
        }
    }
}
