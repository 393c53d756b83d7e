/*
 * Binds forum message items to list rows. Each row shows the sender's avatar, name, formatted
 * time, message content and a labelled source text. The comment button opens the reply composer
 * for that message. Tapping the source title opens the reply detail screen for the message. Every
 * value comes directly from the list item at the row's position.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.BbsReplyActivity;
import com.renvono.sandao.activity.BbsReplyDetailsActivity;
import com.renvono.sandao.entity.ForumMsg;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.ImageLoaderUtils;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.TimeUtil;
import com.renvono.sandao.utils.ToastUtil;

import java.util.List;

public class BbsMsgAdapter extends BaseAdapter {
    private Context context;
    /**
     * The backing list is held by reference. A null list makes getCount throw, because getCount
     * calls size() without a check.
     */
    private List<ForumMsg.DataBean.ListBean> beans;

    public BbsMsgAdapter(Context context, List<ForumMsg.DataBean.ListBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for any position. getView reads the bean from the list itself.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The holder is created with a fresh row and recovered from the tag on reuse. All six
        // lookups below still run on every bind, so they always match the row being bound.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_msg, null);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.ivHeadImg = view.findViewById(R.id.ivHeadImg);
        holder.btnComment = view.findViewById(R.id.btnComment);
        holder.tvName = view.findViewById(R.id.tvName);
        holder.tvTime = view.findViewById(R.id.tvTime);
        holder.tvContent = view.findViewById(R.id.tvContent);
        holder.tvOriginTitle = view.findViewById(R.id.tvOriginTitle);


        final ForumMsg.DataBean.ListBean bean = beans.get(i);

        // The avatar URL is built from the sender's uid, not the message id. The two boolean flags
        // are passed through to the image loader unchanged.
        ImageLoaderUtils.loadUrlImgNormal(API.getHeadImg(bean.getUid()), holder.ivHeadImg, true, true);
        holder.tvName.setText(bean.getUser_name());
        // ctime is handed to TimeUtil.getDate for display. Its unit and format are decided there.
        holder.tvTime.setText(TimeUtil.getDate(bean.getCtime()));
        holder.tvContent.setText(bean.getContent());
        holder.tvOriginTitle.setText("原文：" + bean.getOrigin_text());

        holder.btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the reply composer with code 2, this message's id and the sender's name. A
                // toast then shows after the screen is started.
                BbsReplyActivity.gotoActivity(2, bean.getId(), bean.getUser_name());
                ToastUtil.show("回复");
            }
        });

        holder.tvOriginTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(bean.getOrigin() + " -------- " + bean.getId());
                // Opens reply details keyed by the message's own id, not by a target field. The
                // origin code is only written to the log.
                BbsReplyDetailsActivity.gotoActivity(bean.getId());
            }
        });


        return view;
    }

    class ViewHolder {
        ImageView ivHeadImg;
        Button btnComment;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        TextView tvOriginTitle;
    }

}
