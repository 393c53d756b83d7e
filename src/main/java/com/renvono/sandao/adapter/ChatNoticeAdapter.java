/*
 * Shows one row per notice category with its icon, title, latest content, time and an unread
 * badge. getView binds a ChatNotice to a recycled row through the holder stored in its tag. The
 * icon is a drawable resource id applied directly, and the badge is shown or hidden depending on
 * the unread count.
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
import com.renvono.sandao.entity.ChatNotice;

import java.util.List;

/**
 * 消息通知: 每类通知一行(图标、标题、最新内容、时间、未读数)
 */
public class ChatNoticeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; the owning screen updates it and calls notifyDataSetChanged.
     */
    private List<ChatNotice> notices;

    public ChatNoticeAdapter(Context context, List<ChatNotice> notices) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_notice, null);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvUnread = (TextView) convertView.findViewById(R.id.tvUnread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatNotice notice = notices.get(position);
        // getIcon must return a drawable resource id, since it goes straight to setImageResource.
        holder.ivIcon.setImageResource(notice.getIcon());
        holder.tvTitle.setText(notice.getTitle());
        holder.tvContent.setText(notice.getContent());
        holder.tvTime.setText(notice.getTime());
        // Both branches set visibility, so a recycled row cannot keep a badge from an earlier
        // notice. Counts above 99 are capped: 150 shows 99+, 7 shows 7, and 0 hides the badge.
        if (notice.getUnReade() > 0) {
            holder.tvUnread.setVisibility(View.VISIBLE);
            holder.tvUnread.setText(notice.getUnReade() > 99 ? "99+" : notice.getUnReade() + "");
        } else {
            holder.tvUnread.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle, tvContent, tvTime, tvUnread;
    }
}
