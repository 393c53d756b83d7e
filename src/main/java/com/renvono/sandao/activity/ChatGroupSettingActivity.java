/*
 * Shows the settings screen for one group chat, whose id arrives in the "groupId" extra, and loads
 * the group's details and member list from the server on creation. The member reply sets
 * isGroupMaster by finding the locally stored user id on a member marked as owner. That flag gates
 * editing of the name and description, picks the button label and chooses between the delete and
 * exit requests. A successful delete or exit removes local Contact rows whose user id equals the
 * group id and posts MessageEvent "1". The activity also reloads members on the EventBus message
 * "flash_group_menber", so it registers in onCreate and unregisters in onDestroy.
 */
package com.renvono.sandao.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.ChatGroupSettingAdapter;
import com.renvono.sandao.entity.Contact;
import com.renvono.sandao.entity.GroupDel;
import com.renvono.sandao.entity.GroupIndex;
import com.renvono.sandao.entity.GroupMem;
import com.renvono.sandao.entity.GroupMember;
import com.renvono.sandao.entity.GroupMod;
import com.renvono.sandao.entity.MessageEvent;
import com.renvono.sandao.entity.RetGroupExit;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.ActivityManager;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.GreenDaoUtil;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.SharedKey;
import com.renvono.sandao.utils.SharedUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;
import com.renvono.sandao.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群聊设置Activity
 */
public class ChatGroupSettingActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvTitle, tvGroupNum, tvGroupName;

    private SwitchView switchNotice;
    private Button btnDelete;
    private RelativeLayout rlGroupName, rlGroupPeople;
    private ImageView ivAddFriends;
    private GridView gvGroup;

    /**
     * Only showGroupMember sets this, and only to true; until the member reply arrives, every
     * check treats the user as a non-owner.
     */
    private boolean isGroupMaster = false;  //是否群主
    /**
     * exitGroup stops once this count exceeds exitGroupMax. With a max of 3, counts 0 to 3 pass
     * the check, so there are at most 3 retries after the first request, or 4 requests in all.
     */
    private int exitGroupNum = 0;   //退出群组的次数
    private int exitGroupMax = 3;   //退出群组的最多次数

    /**
     * Read in getBundle before any request is made; every request on this screen sends it, as "id"
     * or as "group".
     */
    private String groupId;
    /**
     * Holds the last parsed group-info reply, which is stored before its stat is checked.
     */
    private GroupIndex groupIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_group_setting_activity);
        ActivityManager.getInstance().addActivity(this);
        Util.hideStatusBar(this);
        EventBus.getDefault().register(this);
        initView();
        // Must run before getGroupInfo and getGroupMember, which both send groupId. initView runs
        // first because their callbacks write into the views it looks up.
        getBundle();
        getGroupInfo();  //获取群信息
        getGroupMember(); //获取群成员
    }


    /**
     * 获取传递过来的bundle对象
     */
    private void getBundle() {
        //接收参数
        groupId = getIntent().getExtras().getString("groupId");
        LogUtil.i("groupId: " + groupId);
    }


    /**
     * Stores the id under "groupId", the key getBundle reads back.
     */
    public static void gotoActivity(Context mContext, String groupId) {
        Intent intent = new Intent(mContext, ChatGroupSettingActivity.class);
        intent.putExtra("groupId", groupId);
        mContext.startActivity(intent);
    }


    private void initView() {
        tvTitle  =(TextView)findViewById(R.id.tvTitle);
        tvGroupNum  =(TextView)findViewById(R.id.tvGroupNum);
        tvGroupName  =(TextView)findViewById(R.id.tvGroupName);

        tvTitle.setText("群聊设置");

        switchNotice = (SwitchView) findViewById(R.id.switchNotice);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        rlGroupName = (RelativeLayout) findViewById(R.id.rlGroupName);
        rlGroupPeople = (RelativeLayout) findViewById(R.id.rlGroupPeople);
        gvGroup = (GridView) findViewById(R.id.gvGroup);
        ivAddFriends = (ImageView) findViewById(R.id.ivAddFriends);

        btnDelete.setOnClickListener(this);
        rlGroupName.setOnClickListener(this);
        rlGroupPeople.setOnClickListener(this);
        ivAddFriends.setOnClickListener(this);



        // The switch starts on, and both listener callbacks below only log, so toggling changes no
        // stored or server state.
        switchNotice.setState(true);

        switchNotice.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                LogUtil.i("打开");
            }

            @Override
            public void toggleToOff() {
                LogUtil.i("关闭");
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlGroupName:   //群组名称
                // Depends on the member reply having already set isGroupMaster; a tap before it
                // arrives is refused.
                if (!isGroupMaster) { //判断是否群主 非群主无权限修改群信息
                    ToastUtil.show("非群主 无相关权限");
                    return;
                }
                modifyGroupInfoDialog();//群主才有相关权限
                break;
            case R.id.rlGroupPeople:  //群组成员
                // Passes the owner flag as it stands now, so the member screen sees the same
                // permission this screen uses.
                GroupMemberManageActivity.gotoActivity(this, groupId, isGroupMaster);
                break;
            case R.id.ivAddFriends: //添加群组成员
                GroupAddUserActivity.gotoActivity(this, groupId);
                break;
            case R.id.btnDelete: //删除并退出群组
                deleteGroupDialog();
                break;
        }

    }

    /**
     * 修改群信息
     */
    private void modifyGroupInfoDialog() {
        // 1.创建对话框
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ChatGroupSettingActivity.this);

        //设置对话框标题
        builder.setTitle("修改群信息");

        //设置布局
        LayoutInflater mInflater = LayoutInflater.from(ChatGroupSettingActivity.this);
        // Prefills from groupIndex, which only getGroupInfo's callback sets; before that reply, or
        // after a refused one, the fields start empty.
        View view = mInflater.inflate(R.layout.include_modify_group_info, null);
        final EditText etGroupName = (EditText) view.findViewById(R.id.etGroupName);
        final EditText etGroupNote = (EditText) view.findViewById(R.id.etGroupNote);

        //群信息不为空时可显示
        if (groupIndex != null && groupIndex.getData() != null) {
            etGroupName.setText(groupIndex.getData().getName());
            etGroupNote.setText(groupIndex.getData().getRemark());
        }

        builder.setView(view);

        //添加按钮
        builder.setNegativeButton("取消", null);
        // The raw text is passed on unchecked; modifyGroupInfo does the validation.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String groupName = etGroupName.getText().toString();
                String groupNote = etGroupNote.getText().toString();
                modifyGroupInfo(groupName, groupNote);
            }
        });
        builder.show();
    }

    /**
     * 修改群信息 post请求
     * groupName, groupNote
     */
    private void modifyGroupInfo(String groupName, String groupNote) {
        // Both fields are required: an empty name or description shows a toast and sends no
        // request.
        if (groupName == null || groupName.length() == 0) {
            ToastUtil.show("请输入群组名称");
            return;
        }
        if (groupNote == null || groupNote.length() == 0) {
            ToastUtil.show("请输入群组描述");
            return;
        }
        RequestParams params = new RequestParams();
        params.add("description", groupNote);      //群描述
        params.add("id", groupId);         //群ID
        // The member limit is always sent as the fixed value 200, whatever the group had before.
        params.add("max", "200");
        params.add("name", groupName);          //群名称
        new HttpUtil(this).post(API.getUrl(API.groupMod), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                GroupMod groupMod = JSON.parseObject(json, GroupMod.class);
                // As in the other replies here, stat 1 means success; any other value shows the
                // server's msg and stops.
                if (groupMod.getStat() != 1) {
                    ToastUtil.show(groupMod.getMsg());
                    return;
                }
                // After a successful change, getGroupInfo is called again so that groupIndex and
                // the name label pick up the new values.
                ToastUtil.show("修改群组信息成功");
                //再次获取群组信息
                getGroupInfo();
            }
        });
    }


    /**
     * 获取群信息GET
     */
    private void getGroupInfo() {
        RequestParams params = new RequestParams();
        params.add("id", groupId);
        new HttpUtil(this).get(API.getUrl(API.groupIndex), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                // Assigned before the stat check, so a refused reply still replaces the earlier
                // data that the edit dialog prefills from.
                groupIndex = JSON.parseObject(json, GroupIndex.class);
                if (groupIndex.getStat() != 1) {
                    ToastUtil.show(groupIndex.getMsg());
                    return;
                }
                LogUtil.e(tvGroupName+"_____测试数据____"+groupIndex.getData());
                // The label is updated only on stat 1.
                tvGroupName.setText(groupIndex.getData().getName());
            }
        });
    }

    /**
     * 获取群成员GET
     */
    private void getGroupMember() {
        RequestParams params = new RequestParams();
        params.add("id", groupId);
        new HttpUtil(this).get(API.getUrl(API.groupMem), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                GroupMem groupMem = JSON.parseObject(json, GroupMem.class);
                if (groupMem.getStat() != 1) {
                    ToastUtil.show(groupMem.getMsg());
                    return;
                }
                showGroupMember(groupMem);
            }
        });
    }

    /**
     * GridView 群成员
     *
     * @param groupMem
     */
    private void showGroupMember(GroupMem groupMem) {
        // An empty list returns from the whole method, so the button label below keeps its layout
        // text.
        if (groupMem.getData().size() == 0) {
            return;
        } else {

            final ArrayList<GroupMember> groupMembers = new ArrayList<>();   //显示的成员
            for (int i = 0; i < groupMem.getData().size(); i++) {
                GroupMember groupMember = new GroupMember();
                groupMember.setName(groupMem.getData().get(i).getName());
                groupMember.setId(groupMem.getData().get(i).getId());
                // Each avatar URL is the userAvatar endpoint plus the member id as a query, so id
                // "42" gives that URL followed by "?id=42".
                groupMember.setPath(API.getUrl(API.userAvatar) + "?id=" + groupMem.getData().get(i).getId());
                groupMember.setDelete(false);
                groupMembers.add(groupMember);

                //当本地用户id等于数组中的群主id时
                if (TextUtils.equals(groupMem.getData().get(i).getId(), SharedUtil.getData(SharedKey.id, "").toString()) && groupMem.getData().get(i).getOwner() == 1) {
                    isGroupMaster = true;
                }
            }
            if (groupMembers.size() > 3) {
                groupMembers.subList(0, 3);
            }
            tvGroupNum.setText("群成员("+"3/"+groupMembers.size()+")");
            ChatGroupSettingAdapter chatGroupSettingAdapter = new ChatGroupSettingAdapter(this, groupMembers);
            gvGroup.setAdapter(chatGroupSettingAdapter);
            // The click position indexes the same list the adapter was built from, so a tap opens
            // that member's home page.
            gvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UserHomeActivity.gotoActivity(ChatGroupSettingActivity.this, groupMembers.get(position).getId(), groupMembers.get(position).getName());
                }
            });
        }


        //是群主
        if (isGroupMaster) {
            btnDelete.setText("删除并退出");
        }
        //不是群主
        if (!isGroupMaster) {
            btnDelete.setText("退出群组");
        }
    }


    /**
     * 删除弹框
     */
    private void deleteGroupDialog() {
        String title;
        String content;
        // The owner gets a dissolve warning and, on confirm, the delete request; anyone else gets
        // the exit warning and the exit request.
        if (isGroupMaster) {
            title = "确认删除并退出吗?";
            content = "因为您是群主，若您退出群组，该群也将解散，此操作无法撤回，请慎重操作!";
        } else {
            title = "确认退出群组吗?";
            content = "退出群组后，该群组将从通讯录中移除，此操作无法撤回，请慎重操作!";
        }
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ChatGroupSettingActivity.this);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isGroupMaster) {
                    deleteGroup();
                } else {
                    exitGroup();
                }
                ActivityManager.getInstance().exit();
            }
        });
        builder.show();

    }

    /**
     * 退出群组 请求
     */
    private void exitGroup() {
        //是否满足退出群组的定级
        if (exitGroupNum > exitGroupMax) {
            return;
        }
        // The exit endpoint takes the id under "group", unlike the "id" key the other requests
        // use.
        RequestParams params = new RequestParams();
        params.add("group", groupId);
        new HttpUtil(this).post(API.getUrl(API.groupExit), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetGroupExit groupExit = JSON.parseObject(json, RetGroupExit.class);
                if (groupExit.getStat() != 1) {
                    ToastUtil.show(groupExit.getMsg());
                }
                // A stat of 0 counts as a failed attempt and sends the request again. Any stat
                // other than 1 stops here, after the server message.
                if (groupExit.getStat() == 0) {
                    exitGroupNum++;
                    exitGroup();
                }
                if (groupExit.getStat() != 1) {
                    return;
                }
                // Local cleanup and the event happen only on stat 1, just as in deleteGroup.
                ToastUtil.show("退出群组成功");
                // Passes the group id, so the Contact rows removed are the ones whose userId field
                // holds this group's id.
                deleteDbByUserId(groupId);
                // This activity's own handler ignores "1"; it acts only on "flash_group_menber".
                EventBus.getDefault().post(new MessageEvent("1"));
            }
        });
    }

    /**
     * 删除群 请求
     */
    private void deleteGroup() {
        RequestParams params = new RequestParams();
        params.add("id", groupId);
        new HttpUtil(this).post(API.getUrl(API.groupDel), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                GroupDel groupDel = JSON.parseObject(json, GroupDel.class);
                // On any stat other than 1, no local rows are deleted and no event is posted.
                if (groupDel.getStat() != 1) {
                    ToastUtil.show(groupDel.getMsg());
                    return;
                }
                ToastUtil.show("删除并退出群组 成功");
                deleteDbByUserId(groupId);
                EventBus.getDefault().post(new MessageEvent("1"));
            }
        });
    }


    /**
     * 删除会话列表数据
     */
    private void deleteDbByUserId(String userId) {
        // Loads every contact and scans them all, deleting each match by primary key, so duplicate
        // rows for the same id are all removed.
        List<Contact> contactList = GreenDaoUtil.getInstance().loadAllContact();
        for (int i = 0; i < contactList.size(); i++) {
            if (TextUtils.equals(userId, contactList.get(i).getUserId())) {
                GreenDaoUtil.getInstance().getContactDao().deleteByKey(contactList.get(i).getId());
                LogUtil.i("删除该条数据");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate; without it EventBus keeps delivering to, and
        // referencing, a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode delivers on the UI thread, so the handler can start requests and touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only "flash_group_menber" does anything: it refetches the members, which rebuilds the
        // grid adapter and rechecks the owner flag.
        switch (event.getmMsg()) {
            case "flash_group_menber":
                getGroupMember();
                break;
        }
    }
}
