/*
 * Binds the current user's own forum replies to list rows. Each row shows the reply text and a
 * labelled title for the item it answered. Tapping that title opens either a post or a reply
 * screen, chosen by the item's origin code and keyed by its target id.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.BbsDetailsActivity;
import com.renvono.sandao.activity.BbsReplyDetailsActivity;
import com.renvono.sandao.entity.ReplyMy;

import java.util.List;

public class BbsMineReplyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, with no copy. getCount and getView index straight into this list, so a
     * change to it shows once the list view rebinds.
     */
    private List<ReplyMy.DataBean.ListBean> beans;

    public BbsMineReplyAdapter(Context context, List<ReplyMy.DataBean.ListBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position. Row data is read from beans inside getView instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A holder is created once per inflated row and stored as its tag, then recovered when the
        // row is reused. The lookups below run on every bind, so the holder always points at the
        // current row's views.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_mine_reply, null);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvContent = view.findViewById(R.id.tvContent);
        holder.tvOriginTitle = view.findViewById(R.id.tvOriginTitle);

        final ReplyMy.DataBean.ListBean bean = beans.get(i);
        holder.tvContent.setText(bean.getContent());
        holder.tvOriginTitle.setText("原文：" + bean.getOrigin_text());

        holder.tvOriginTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Origin 1 opens the post detail screen and origin 2 opens the reply detail
                // screen, both with the item's target id. Any other origin value makes the tap do
                // nothing.
                switch (bean.getOrigin()) {
                    case 1://帖子
                        BbsDetailsActivity.gotoActivity(bean.getTarget());
                        break;
                    case 2://回复
                        BbsReplyDetailsActivity.gotoActivity(bean.getTarget());
                        break;
                }
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tvContent;
        TextView tvOriginTitle;
    }
}
