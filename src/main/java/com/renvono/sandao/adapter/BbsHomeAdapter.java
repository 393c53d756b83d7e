/*
 * Binds forum post summaries into rows showing the author's head image, name, time, title, excerpt
 * and answer count. It keeps the caller's list by reference, so the home and search screens add or
 * clear beans themselves and then call notifyDataSetChanged. The view-holder pattern keeps one set
 * of child views per recycled row.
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
import com.renvono.sandao.entity.PostPage;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.ImageLoaderUtils;
import com.renvono.sandao.utils.TimeUtil;

import java.util.List;

/**
 * 论坛文章列表（首页、搜索）
 */
public class BbsHomeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the screen; getCount and getView always read its current contents.
     */
    private List<PostPage.DataBean.ListBean> beans;

    public BbsHomeAdapter(Context context, List<PostPage.DataBean.ListBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int i) {
        return beans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_bbs_home, null);
            holder = new ViewHolder();
            holder.ivHeadImg = (ImageView) view.findViewById(R.id.ivHeadImg);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            holder.tvAns = (TextView) view.findViewById(R.id.tvAns);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PostPage.DataBean.ListBean bean = beans.get(i);
        // The head image URL is built from the author's uid rather than taken from the bean.
        ImageLoaderUtils.loadUrlImgNormal(API.getHeadImg(bean.getUid()), holder.ivHeadImg, true, true);
        holder.tvName.setText(bean.getUser_name());
        holder.tvTime.setText(TimeUtil.getDate(bean.getCtime()));
        holder.tvTitle.setText(bean.getTitle());
        holder.tvContent.setText(bean.getContent());
        // For example, an answer count of 5 shows as 5回答.
        holder.tvAns.setText(bean.getAns() + "回答");
        return view;
    }

    class ViewHolder {
        ImageView ivHeadImg;
        TextView tvName, tvTime, tvTitle, tvContent, tvAns;
    }
}
