/*
 * Shows contacts grouped by team name, one row per distinct team, in the order each team first
 * appears in the contact list. Each row shows the team's member count and an icon chosen by the
 * team name. Tapping the row shows or hides a nested ListView of that team's contacts that have a
 * user name. Tapping a person opens a chat for the "讨论组" team and the user home page otherwise. A
 * teacher in state 3 gets a toast instead of the home page.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.ChatActivity;
import com.renvono.sandao.activity.UserHomeActivity;
import com.renvono.sandao.entity.Contact;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录列表的适配器
 *
 */
public class ContactListAdapter extends BaseAdapter {
	private List<Contact> listContact;
	private Context context;
	/**
	 * Computed once in the constructor, so rows reflect the contact list as it was when the
	 * adapter was built.
	 */
	private ArrayList<String> listTeamName;
	private ContactListAdapter adapter = this;

	
	public ContactListAdapter(Context context,List<Contact> listContact) {
		this.context = context;
		this.listContact = listContact;
		ArrayList<String> teamList = new ArrayList<>();
		for(int i=0;i<listContact.size();i++) {
			teamList.add(listContact.get(i).getTeamName());
		}
		listTeamName = getTeamList(teamList);
	}
	@Override
	public int getCount() {
		return listTeamName.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_contactlist,null);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
		holder.ivIcon =(ImageView) convertView.findViewById(R.id.iv_icon);
		holder.tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
		holder.tvPeopleNumber = (TextView) convertView.findViewById(R.id.tvPeopleNumber);
		holder.rlGroup = (RelativeLayout) convertView.findViewById(R.id.rlGroup);
		holder.lvContactList = (ListView) convertView.findViewById(R.id.lvContactList);
		holder.tvGroupName.setText(listTeamName.get(position).toString());
		// The count includes contacts without a user name, while the nested list built by
		// getTeamPeople leaves them out, so the two can differ.
		int number = 0;//计数器
		for(int i=0;i<listContact.size();i++) {
			if(listTeamName.get(position).equals(listContact.get(i).getTeamName())) {
				number++;
			}
		}
		
		// The team name picks the icon: "讨论组" and "老师" have their own icons, and any other team
		// gets the default icon.
		if (TextUtils.equals(listTeamName.get(position).toString(), "讨论组")) {
			
			holder.ivIcon.setImageResource(R.drawable.qun_icon);
		}else if (TextUtils.equals(listTeamName.get(position).toString(), "老师")) {
			
			holder.ivIcon.setImageResource(R.drawable.jiaoshi_icon);
		}else{
			
			holder.ivIcon.setImageResource(R.drawable.jiaz_icon);
		}
		holder.tvPeopleNumber.setText(number+"");
		holder.rlGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row's expanded state is the nested list's visibility. A new
				// ContactListGroupAdapter is built each time the row opens, so it shows the
				// contacts as they are at that moment.
				if(holder.lvContactList.getVisibility() == View.GONE) {
					//显示弹框
					holder.lvContactList.setVisibility(View.VISIBLE);
					ContactListGroupAdapter groupAdapter = new ContactListGroupAdapter(context, getTeamPeople(listTeamName.get(position)));
					holder.lvContactList.setAdapter(groupAdapter);
					holder.ivArrow.setImageResource(R.drawable.xiangxia_icon);
					holder.lvContactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position1, long id) {
							// Uses the outer row position for the team and position1 for the
							// person. position1 indexes the filtered list from getTeamPeople, the
							// same list given to the nested adapter, so the two line up as long as
							// listContact is unchanged.
							String teamName=listTeamName.get(position);
							String userId = getTeamPeople(teamName).get(position1).getUserId();
							String userName = getTeamPeople(teamName).get(position1).getUserName();
							LogUtil.e(userId);
							if (teamName.equals("讨论组")) {
								
								ChatActivity.gotoActivity(context, userId);
							}else if (teamName.equals("老师")) {
								LogUtil.e("老师的状态判断时"+getTeamPeople(teamName).get(position1).getState());
								// A teacher in state 3 does not open the home page; a toast is
								// shown instead.
								if (getTeamPeople(teamName).get(position1).getState() == 3) {
									
									Toast.makeText(context,"该老师尚为注册使用，请尽快联系该老师注册",Toast.LENGTH_SHORT).show();
								}else{
									
									UserHomeActivity.gotoActivity(context, userId,userName);
								}
							}else {
								
								UserHomeActivity.gotoActivity(context, userId,userName);
							}
						
							
						}
					});
				}else {
					//影藏弹框
					holder.lvContactList.setVisibility(View.GONE);
					holder.ivArrow.setImageResource(R.drawable.jiamtou_icon);
				}
			}
		});
		return convertView;
	}

	class Holder {
		ImageView ivIcon;
		TextView tvGroupName;
		TextView tvPeopleNumber;
		RelativeLayout rlGroup;
		ImageView ivArrow;
		ListView lvContactList;
		public RelativeLayout getRlGroup() {
			return rlGroup;
		}
	}
	/**
	 * 去掉重复的团队名称，得到团队名称列表
	 */
	private ArrayList<String> getTeamList(ArrayList<String> team) {
		// Keeps each name's first appearance. For ["A","B","A","C"] the result is ["A","B","C"].
		// The seed name is skipped as a duplicate when the loop reaches index 0. An empty input
		// shows a toast and returns an empty list, which gives zero rows.
		ArrayList<String> teamList = new ArrayList<>();
		if(team.size() == 0) {
			ToastUtil.show("暂无联系人");
		} else {
			teamList.add(team.get(0));
			for(int i=0;i<team.size();i++) {
				boolean isNew = true;
				for(int j=0;j<teamList.size();j++) {
					if(team.get(i).equals(teamList.get(j))) {
						isNew = false;
					}
				}
				if(isNew) {
					teamList.add(team.get(i));
				}
			}
			LogUtil.i(teamList.toString());
		}
		return teamList;
	}
	/*
	 * 获取该团队中有用户名的联系人
	 */
	private List<Contact> getTeamPeople(String teamName) {
		// Filters by team name and a non-null user name; each call builds a new list.
		List<Contact> list = new ArrayList<>();
		for(int i=0;i<listContact.size();i++) {
			if(teamName.equals(listContact.get(i).getTeamName()) && listContact.get(i).getUserName() != null) {
				list.add(listContact.get(i));
			}
		}
		return list;
	}
}
