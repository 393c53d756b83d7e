/*
 * Shows group members in a grid and runs a two-step removal. A tap on the "remove" control cell
 * marks every member from index 2 onward as removable, and each marked cell then shows a remove
 * icon. Tapping that icon moves the member from members into the pending removeMembers list.
 * Tapping tvSave, which any marked cell makes visible, sends all pending ids in one request. On a
 * reply with stat 1 the pending list is cleared, every mark is reset and an EventBus message asks
 * for the member list to be reloaded. members is held by reference, so these removals also change
 * the caller's list.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.GroupAddUserActivity;
import com.renvono.sandao.entity.GroupMemberManage;
import com.renvono.sandao.entity.MessageEvent;
import com.renvono.sandao.entity.RetSimple;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ImageLoaderUtils;
import com.renvono.sandao.utils.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GroupMemberManageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GroupMemberManage> members;//群组成员列表（包含逻辑上的isRemove状态）
    private ArrayList<GroupMemberManage> removeMembers;//暂时被标记为removeMember的列表
    /**
     * Holds this so the anonymous click listeners can call notifyDataSetChanged on the adapter.
     */
    private GroupMemberManageAdapter adapter = this;
    private String groupId;
    /**
     * The save view belongs to the caller. getView shows it and attaches its listener whenever a
     * marked member is bound, and a successful removal hides it again.
     */
    private TextView tvSave;

    public GroupMemberManageAdapter(Context context, ArrayList<GroupMemberManage> members, String groupId, TextView tvSave) {
        this.context = context;
        this.members = members;
        this.groupId = groupId;
        this.tvSave = tvSave;
        removeMembers = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return members.size();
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
        Holder h;
        if (convertView == null) {
            h = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_member_manage, null);
            h.ivHeadImg = (ImageView) convertView.findViewById(R.id.ivHeadImg);
            h.ivRemove = (ImageView) convertView.findViewById(R.id.ivRemove);
            h.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }
        GroupMemberManage member = members.get(position);
        // The flag set by the remove control decides whether the remove icon shows. Unmarked cells
        // hide it again, which matters when a view is recycled.
        if (member.isRemove()) {
            h.ivRemove.setVisibility(View.VISIBLE);
            h.ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured when this cell was bound. The member goes into
                    // the pending list before it leaves members, and notifyDataSetChanged rebinds
                    // so that later members move up one cell.
                    removeMembers.add(members.get(position));
                    members.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            tvSave.setVisibility(View.VISIBLE);
            tvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeMember();//点击保存以后，对当前列表中标记删除成员进行真正的请求删除。
                }
            });
        } else {
            h.ivRemove.setVisibility(View.GONE);
        }

        /**
         * members中包含两个特殊成员，一个是邀请（"add"），一个是移除（"remove"）。点击后有不同的事件。
         */
        if (member.getName().equals("add")) {
            h.ivHeadImg.setImageResource(R.drawable.invite_friend);
            h.tvName.setText("邀请成员");
            h.ivHeadImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the invite screen for this group id; the grid itself is not changed
                    // here.
                    GroupAddUserActivity.gotoActivity(context, groupId);
                }
            });
        } else if (member.getName().equals("remove")) {
            h.ivHeadImg.setImageResource(R.drawable.remove_member);
            h.tvName.setText("移除成员");
            h.ivHeadImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //从第三项起的每个成员都设为可移除，真正的移除在点击保存时进行
                    for (int i = 2; i < members.size(); i++) {
                        members.get(i).setRemove(true);
                    }
                    // Rebinding after marking is what makes each marked cell show its remove icon
                    // and makes tvSave appear.
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            // A recycled control cell's listener goes, so the tap reaches the grid's item click.
            h.ivHeadImg.setOnClickListener(null);
            h.ivHeadImg.setClickable(false);
            ImageLoaderUtils.loadUrlImgNormal(member.getHeadImg(), h.ivHeadImg, true, true);
            h.tvName.setText(member.getName());
        }
        return convertView;
    }

    /**
     * 请求移除群成员接口
     */
    private void removeMember() {
        if (removeMembers.size() == 0) {//若数目大于0，则进行请求接口删除移除列表中的成员。
            ToastUtil.show("未选择群组成员");
        } else {
            // The request holds one group parameter plus one repeated user parameter per pending
            // member, so three pending members send three user values.
            RequestParams params = new RequestParams();
            params.add("group", groupId);
            for (int i = 0; i < removeMembers.size(); i++) {
                params.add("user", removeMembers.get(i).getId());
            }
            new HttpUtil(context).post(API.getUrl(API.groupUdel), params, new AsyncHttpInterface() {
                @Override
                public void onSuccess(String s) {
                    RetSimple retSimple = JSON.parseObject(s, RetSimple.class);
                    // Any stat other than 1 shows the server message and keeps the pending list
                    // and the marks, so save can be tapped again.
                    if (retSimple.getStat() != 1) {
                        ToastUtil.show(retSimple.getMsg());
                    }
                    if (retSimple.getStat() == 1) {
                        ToastUtil.show("移除成员成功");
                        removeMembers.clear();
                        tvSave.setVisibility(View.GONE);
                        // Resetting each flag hides every remove icon on the next bind.
                        for (int i = 0; i < members.size(); i++) {
                            members.get(i).setRemove(false);
                        }
                        adapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new MessageEvent("flash_group_menber"));//若移除成功，则刷新群成员列表
                    }
                }
            });
        }
    }

    class Holder {
        ImageView ivHeadImg, ivRemove;
        TextView tvName;
    }
}
