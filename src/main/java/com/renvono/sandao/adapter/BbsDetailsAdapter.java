/*
 * Renders replies to a post from a shared list of ReplyPage entries, with one row layout serving
 * both real replies and a placeholder. A bean whose id is null is treated as the placeholder: only
 * the content text shows, filled with emptyText. emptyText and ansText are protected, so a
 * subclass can change the placeholder text and the suffix after the count without touching
 * getView.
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
import com.renvono.sandao.entity.ReplyPage;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.ImageLoaderUtils;
import com.renvono.sandao.utils.TimeUtil;

import java.util.List;

/**
 * 文章的回答列表；id 为空的条目是无数据时的占位行
 */
public class BbsDetailsAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference, so the owner changes it and calls notifyDataSetChanged to
     * refresh.
     */
    private List<ReplyPage.DataBean.ListBean> beans;
    /**
     * Read at bind time, not at construction, so values set in a subclass constructor take effect.
     */
    protected String emptyText = "暂无回答";
    protected String ansText = "评论";

    public BbsDetailsAdapter(Context context, List<ReplyPage.DataBean.ListBean> beans) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_bbs_reply, null);
            holder = new ViewHolder();
            holder.ivHeadImg = (ImageView) view.findViewById(R.id.ivHeadImg);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            holder.tvAns = (TextView) view.findViewById(R.id.tvAns);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ReplyPage.DataBean.ListBean bean = beans.get(i);
        boolean empty = bean.getId() == null;
        // Visibility is set on every bind in both directions, because a recycled row may last have
        // shown the other kind of bean.
        holder.ivHeadImg.setVisibility(empty ? View.GONE : View.VISIBLE);
        holder.tvName.setVisibility(empty ? View.GONE : View.VISIBLE);
        holder.tvTime.setVisibility(empty ? View.GONE : View.VISIBLE);
        holder.tvAns.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            holder.tvContent.setText(emptyText);
            return view;
        }
        ImageLoaderUtils.loadUrlImgNormal(API.getHeadImg(bean.getUid()), holder.ivHeadImg, true, true);
        holder.tvName.setText(bean.getUser_name());
        holder.tvTime.setText(TimeUtil.getDate(bean.getCtime()));
        holder.tvContent.setText(bean.getContent());
        // Count and suffix are joined as text; for example, 3 with the default suffix shows 3评论.
        holder.tvAns.setText(bean.getAns() + ansText);
        return view;
    }

    class ViewHolder {
        ImageView ivHeadImg;
        TextView tvName, tvTime, tvContent, tvAns;
    }
}
