/*
 * Binds recent-chat entries to message rows with an avatar, name, time, message content and unread
 * badge. The avatar comes from a URL built from the user id. The content goes through EmojiUtil so
 * emoji codes can appear as images. The badge is shown only for a positive count, and any count
 * above 99 is shown as "99+".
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
import com.renvono.sandao.entity.LastChatData;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.EmojiUtil;
import com.renvono.sandao.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 消息界面的最近联系人适配器
 */
public class ContactMessageAdapter extends BaseAdapter {
	private List<LastChatData> lastChatDatas;
	private Context context;
	private ContactMessageAdapter adapter = this;
	
	public ContactMessageAdapter(Context context,List<LastChatData>lastChatDatas) {
		this.context = context;
		this.lastChatDatas = lastChatDatas;
	}
	@Override
	public int getCount() {
		return lastChatDatas.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_message, null);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		holder.ivHeadImg = (ImageView) convertView.findViewById(R.id.ivHeadImg);
		holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
		holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
		holder.tvMessageNumber = (TextView) convertView.findViewById(R.id.tvMessageNumber);
		LastChatData lastChatData = lastChatDatas.get(position);
		
		//加载聊天显示的头像的大小
		ImageLoaderUtils.loadUrlImgBySize(API.getHeadImg(lastChatData.getUserId()), 150, 150, holder.ivHeadImg, true,true);
		holder.tvName.setText(lastChatData.getUserName());
		holder.tvTime.setText(lastChatData.getTime());
		// A new EmojiUtil is made on every bind; format writes the content into the TextView.
		EmojiUtil emojiUtil = new EmojiUtil(context);
		emojiUtil.format(holder.tvContent, lastChatData.getContent());
		if (lastChatData.getNumber()>0) {
			
			int number = lastChatData.getNumber();
			holder.tvMessageNumber.setVisibility(View.VISIBLE);
			holder.tvMessageNumber.setText(number+"");
			// The exact count is set first, then replaced when it is too large: 150 gives "99+",
			// while 99 stays "99".
			if(number > 99) {
				holder.tvMessageNumber.setText("99+");
			}
		}else {
			
			// The badge is hidden explicitly, so a recycled row does not keep the previous entry's
			// count.
			holder.tvMessageNumber.setVisibility(View.GONE);
		}
		return convertView;
	}
	class Holder {
		ImageView ivHeadImg;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
		TextView tvMessageNumber;
	}
}
