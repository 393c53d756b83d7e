/*
 * Lists the current user's own posts, one row per PostMy entry, with title, content, time and
 * answer count but no author picture. The adapter reads the caller's list directly, so the owner
 * fills or changes it and then calls notifyDataSetChanged. Rows are recycled through a view holder
 * kept in each row's tag.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.entity.PostMy;
import com.renvono.sandao.utils.TimeUtil;

import java.util.List;

/**
 * 我的文章
 */
public class BbsMineNoteAdapter extends BaseAdapter {
    private Context context;
    private List<PostMy.DataBean.ListBean> beans;

    public BbsMineNoteAdapter(Context context, List<PostMy.DataBean.ListBean> beans) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_mine_note, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            holder.tvAns = (TextView) view.findViewById(R.id.tvAns);
            view.setTag(holder);
        } else {
            // A recycled row already carries its holder, so the four children are not looked up
            // again.
            holder = (ViewHolder) view.getTag();
        }
        PostMy.DataBean.ListBean bean = beans.get(i);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvContent.setText(bean.getContent());
        holder.tvTime.setText(TimeUtil.getDate(bean.getCtime()));
        // Count and fixed suffix are joined as text; an answer count of 2 shows 2回答.
        holder.tvAns.setText(bean.getAns() + "回答");
        return view;
    }

    class ViewHolder {
        TextView tvTitle, tvContent, tvTime, tvAns;
    }
}
