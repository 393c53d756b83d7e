/*
 * Renders the like-details list from plain maps rather than an entity, reading the keys headImg,
 * userName, content and time for each row. Views are reused through a ViewHolder stored in the
 * view tag. Every bind overwrites all four widgets, so reused rows never keep text from an earlier
 * row. The time string goes through Util.getTimeDifference for display.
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
import com.renvono.sandao.utils.ImageLoaderUtils;
import com.renvono.sandao.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 点赞详情列表: 每行 headImg(头像地址) userName content(班级) time
 */
public class DynamicPraiseDetailsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each map must use the exact keys read in getView; for name and content a missing key does
     * not fail but shows as the text "null", because String.valueOf turns null into that word.
     */
    private ArrayList<HashMap<String, Object>> listData;

    public DynamicPraiseDetailsAdapter(Context context, ArrayList<HashMap<String, Object>> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_praise_details, null);
            holder.ivHeadImg = (ImageView) convertView.findViewById(R.id.ivHeadImg);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> map = listData.get(position);
        // String.valueOf turns a missing headImg into the string "null", and that string is then
        // handed to the image loader as the address.
        ImageLoaderUtils.loadUrlImgNormal(String.valueOf(map.get("headImg")), holder.ivHeadImg, true, true);
        holder.tvName.setText(String.valueOf(map.get("userName")));
        holder.tvContent.setText(String.valueOf(map.get("content")));
        // 点赞时间 "yyyy-MM-dd HH:mm:ss" 显示为距今多久
        holder.tvTime.setText(map.get("time") == null ? "" : Util.getTimeDifference(map.get("time").toString()));
        return convertView;
    }

    class ViewHolder {
        ImageView ivHeadImg;
        TextView tvName, tvContent, tvTime;
    }
}
