/*
 * Shows a video playlist as an expandable list with one header group whose children are the
 * videos. Each child row shows a video's intro and creation time, and highlights the row whose
 * index equals a static "now playing" position. Each row also shows connecting lines, with the top
 * line hidden on the first row and the bottom line hidden on the last. Tapping a row's play label
 * stores that index and calls flashViewData on the hosting MicroPlayActivity, so the adapter must
 * be built with that activity. Because the position is static, every instance shares it and it
 * keeps its value across adapters.
 */
package com.renvono.sandao.adapter.microclassadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.servicesJumpActivity.MicroPlayActivity;
import com.renvono.sandao.entity.micro.MutiMicroClass;
import com.renvono.sandao.utils.LogUtil;

import java.util.ArrayList;

/**
 * desc：微课小组的多个视频播放列表适配器
 */
public class MicroVideosAdapter extends BaseExpandableListAdapter{

    /**
     * Held as a plain Activity, but the click handler casts it to MicroPlayActivity, so any other
     * activity fails with a ClassCastException on the first tap.
     */
    Activity mContext;
    /**
     * Stored as given and read by index on every bind, so later changes by the caller show up on
     * the next redraw.
     */
    ArrayList<MutiMicroClass.DataBean.ListBean> videoListBeans;
    /**
     * Because this is static, a new adapter starts from whatever index an earlier one set, not
     * necessarily 0.
     */
    static int positionBrocasting = 0;  //默认开始播放的位置为第一个

    public MicroVideosAdapter(Activity context, ArrayList<MutiMicroClass.DataBean.ListBean> videoListBeans){
        this.mContext = context;
        this.videoListBeans = videoListBeans;
    }

    //选项组的个数
    @Override
    public int getGroupCount() {
        // Only one group exists, so every video is a child of group 0.
        return 1;
    }

    //孩子的个数
    @Override
    public int getChildrenCount(int groupPosition) {
        // The groupPosition is ignored, so a list of 5 videos always yields 5 children under the
        // single header.
        return videoListBeans.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Rows are bound straight from videoListBeans by index, so no group or child object is
        // handed out.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    //各个父项的布局
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header is inflated on every call and convertView is never reused; the header
        // carries no data.
        convertView = View.inflate(mContext, R.layout.item_elv_group_videos, null);
        return convertView;
    }

    //各个子项的布局
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The holder is created once per inflated row and stored in its tag, so recycled rows skip
        // the findViewById lookups.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_elv_child_videos, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        LogUtil.e("holder.elvItemVideoTime-------------"+holder.elvItemVideoTime+"-------------"+
                "holder.elvItemVideoIntroduce------"+holder.elvItemVideoIntroduce);
        holder.elvItemVideoIntroduce.setText(videoListBeans.get(childPosition).getIntro());
        holder.elvItemVideoTime.setText(videoListBeans.get(childPosition).getCtime());
        // Both branches set a background because recycled rows keep their old one; for example,
        // with positionBrocasting 2 only child 2 is blue.
        if (positionBrocasting == childPosition) {
            holder.elvItemVideoBrocast.setBackgroundResource(R.drawable.shape_tvmicro_blue);
        }else {
            holder.elvItemVideoBrocast.setBackgroundResource(R.drawable.shape_tvmicro_gray);
        }
        // A new listener is attached on every bind, so a recycled row always reports its current
        // childPosition, not the index it was first built for.
        holder.elvItemVideoBrocast.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The index is set before the activity is told, so any rebind that follows
                // highlights this row.
                positionBrocasting = childPosition;
                ((MicroPlayActivity)mContext).flashViewData(childPosition);
            }
        });
        // View.findViewById returns the view itself when its id matches, so these are the same
        // line views the holder already holds.
        View viewshang = holder.henxianShang.findViewById(R.id.henxian_shang);
        View viewxia = holder.henxianXia.findViewById(R.id.henxian_xia);
        // Both lines are reset to visible first, because a recycled row may have had one hidden.
        viewshang.setVisibility(View.VISIBLE);
        viewxia.setVisibility(View.VISIBLE);
        if (childPosition == 0) {
            viewshang.setVisibility(View.GONE );
        }
        // With only one video, both checks match and both lines are hidden.
        if (childPosition == videoListBeans.size() - 1) {
            viewxia.setVisibility(View.GONE );
        }

        return convertView;
    }

    //子项是否可选中，如果要设置子项的点击事件，需要返回true
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable, so taps reach the code only through the play label's own
        // listener.
        return false;
    }

    /**
     * Caches the child row's views, found once when the row is inflated.
     */
    class ViewHolder {
        private TextView elvItemVideoIntroduce,elvItemVideoTime,elvItemVideoBrocast;
        private TextView henxianShang,henxianXia,cir;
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
