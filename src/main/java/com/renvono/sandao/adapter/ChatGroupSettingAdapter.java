/*
 * Shows group members in a grid, each cell holding a head image and a name from a GroupMember. The
 * adapter keeps the caller's list by reference and rebinds the recycled cell's holder on every
 * call, so changes to the list appear after notifyDataSetChanged.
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
import com.renvono.sandao.entity.GroupMember;
import com.renvono.sandao.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 群聊设置页的群成员宫格
 */
public class ChatGroupSettingAdapter extends BaseAdapter {
    private Context context;
    private List<GroupMember> members;

    public ChatGroupSettingAdapter(Context context, List<GroupMember> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_group_setting, null);
            holder = new ViewHolder();
            holder.ivHeadImg = (ImageView) convertView.findViewById(R.id.ivHeadImg);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            // Reused cells keep their holder in the tag, so the lookups happen only when a cell is
            // first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        GroupMember member = members.get(position);
        // Unlike the other lists here, the image address is taken straight from the member's path
        // instead of being built from a user id.
        ImageLoaderUtils.loadUrlImgNormal(member.getPath(), holder.ivHeadImg, true, true);
        holder.tvName.setText(member.getName());
        return convertView;
    }

    class ViewHolder {
        ImageView ivHeadImg;
        TextView tvName;
    }
}
