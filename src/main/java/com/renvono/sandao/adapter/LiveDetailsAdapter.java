/*
 * Lists every live stream of one type, one row per ListBean. Each row shows the host's avatar,
 * loaded from the URL API.getHeadImg builds from the host uid, then the title and the host name.
 * Rows come from item_live_details and are reused through a ViewHolder kept in the view tag. The
 * list is held by reference, so the caller's changes show after the adapter is notified.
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
import com.renvono.sandao.entity.LivePage;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 某直播类型下的全部直播: 主播头像, 标题, 主播名
 */
public class LiveDetailsAdapter extends BaseAdapter {
    private Context context;
    private List<LivePage.DataBean.ListBean> list;

    public LiveDetailsAdapter(Context context, List<LivePage.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is offered for reuse; otherwise the holder saved in the
        // tag spares repeated findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_details, null);
            holder.ivHeadImg = (ImageView) convertView.findViewById(R.id.ivHeadImg);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LivePage.DataBean.ListBean bean = list.get(position);
        // The avatar is keyed by uid, the host, not by the stream id. Reloading it on every bind
        // replaces whatever image a reused row still shows.
        ImageLoaderUtils.loadUrlImgNormal(API.getHeadImg(bean.getUid()), holder.ivHeadImg, true, true);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvName.setText(bean.getUser_name());
        return convertView;
    }

    class ViewHolder {
        ImageView ivHeadImg;
        TextView tvTitle, tvName;
    }
}
