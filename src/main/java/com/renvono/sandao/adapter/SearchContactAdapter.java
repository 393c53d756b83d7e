/*
 * Shows search hits from the Contact table as rows with an avatar, a name and a team name.
 * Discussion groups, recognised by the team name 讨论组, get a fixed default icon. Everyone else gets
 * a 100 by 100 avatar loaded from the URL API.getHeadImg builds from their user id. Rows are
 * reused through a ViewHolder held in the view tag.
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
import com.renvono.sandao.entity.Contact;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 搜索联系人的结果列表
 */
public class SearchContactAdapter extends BaseAdapter {
    private Context context;
    private List<Contact> contacts;

    public SearchContactAdapter(Context context, List<Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_contact, null);
            holder = new ViewHolder();
            holder.ivHeadImg = (ImageView) convertView.findViewById(R.id.ivHeadImg);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvTeamName = (TextView) convertView.findViewById(R.id.tvTeamName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Contact contact = contacts.get(position);
        // The constant comes first in the comparison, so a null team name falls through to the
        // avatar branch instead of throwing.
        if ("讨论组".equals(contact.getTeamName())) {
            // Setting a resource here also replaces any person's avatar that a reused row still
            // shows.
            holder.ivHeadImg.setImageResource(R.drawable.headimg_default);
        } else {
            ImageLoaderUtils.loadUrlImgBySize(API.getHeadImg(contact.getUserId()), 100, 100, holder.ivHeadImg, true, true);
        }
        holder.tvName.setText(contact.getUserName());
        holder.tvTeamName.setText(contact.getTeamName());
        return convertView;
    }

    class ViewHolder {
        ImageView ivHeadImg;
        TextView tvName, tvTeamName;
    }
}
