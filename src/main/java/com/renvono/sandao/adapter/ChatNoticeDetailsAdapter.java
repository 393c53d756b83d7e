/*
 * Lists the notices of one category, one NoticeDetails per row, and opens NoticeShowActivity when
 * a row is tapped. Each bind fills the recycled row from its holder and installs a fresh click
 * listener that captures that row's notice, passing the whole object as the notice extra. The list
 * is the caller's own, so changes show after notifyDataSetChanged.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.NoticeShowActivity;
import com.renvono.sandao.entity.NoticeDetails;

import java.util.List;

/**
 * 某类通知的列表; 点击一行打开消息详情
 */
public class ChatNoticeDetailsAdapter extends BaseAdapter {
    private Context context;
    private List<NoticeDetails> notices;

    public ChatNoticeDetailsAdapter(Context context, List<NoticeDetails> notices) {
        this.context = context;
        this.notices = notices;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_notice_details, null);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // final so the click listener below can capture the notice bound to this position.
        final NoticeDetails notice = notices.get(position);
        holder.ivIcon.setImageResource(notice.getIcon());
        holder.tvTitle.setText(notice.getTitle());
        holder.tvTime.setText(notice.getTime());
        holder.tvContent.setText(notice.getContent());
        holder.tvUserName.setText(notice.getUserName());
        // Installed on every bind, replacing the listener from the row's previous use, so a
        // recycled row always opens the notice it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NoticeShowActivity.class);
                // Putting the object itself into the intent requires NoticeDetails to be
                // Serializable or Parcelable, and the receiving screen must read it under the same
                // key.
                intent.putExtra("notice", notice);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle, tvTime, tvContent, tvUserName;
    }
}
