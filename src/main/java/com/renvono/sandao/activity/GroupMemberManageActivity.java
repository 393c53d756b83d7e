/*
 * Loads a group's members from the server and shows them in a grid. The grid starts with an add
 * entry and, for the group owner only, a remove entry. Callers start it through gotoActivity,
 * which passes the group id and owner flag that onCreate reads before the first request. Each load
 * rebuilds the list and hands it to a new adapter along with the group id and the save text view.
 * A MessageEvent carrying the refresh string triggers another load while the activity is
 * registered with EventBus.
 */
package com.renvono.sandao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.GroupMemberManageAdapter;
import com.renvono.sandao.entity.GroupMem;
import com.renvono.sandao.entity.GroupMemberManage;
import com.renvono.sandao.entity.MessageEvent;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 针对群成员管理
 */

public class GroupMemberManageActivity extends BaseActivity {
    private TextView tvTitle;
    private GridView gvMember;
    /**
     * Replaced by a new list on every successful load. The add and remove entries carry only a
     * name, while real members also carry an id and an avatar URL.
     */
    private ArrayList<GroupMemberManage> members;
    private String groupId;
    private boolean isOwner;//是否群主
    private TextView tvSave;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member_manage_activity);
        // Registered before the first load so a refresh event posted while this screen is open
        // reaches onMessageEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Must run before getGroupMember, which sends groupId as the request's id parameter.
        getBundle();
        initView();
        getGroupMember();


    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("成员管理");
        gvMember = (GridView) findViewById(R.id.gvMember);
        tvSave = (TextView) findViewById(R.id.tvSave);
    }

    public static void gotoActivity(Context context, String groupId, boolean isOwner) {
        Intent intent = new Intent(context, GroupMemberManageActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("isOwner", isOwner);
        context.startActivity(intent);
    }

    /**
     * Reads the two extras written by gotoActivity. A missing isOwner reads as false, which hides
     * the remove entry.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        groupId = bundle.getString("groupId");
        isOwner = bundle.getBoolean("isOwner");
    }

    private void getGroupMember() {
        RequestParams rp = new RequestParams();
        rp.add("id", groupId);
        new HttpUtil(this).get(API.getUrl(API.groupMem), rp, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String data) {
                members = new ArrayList<>();
                GroupMem groupMem = JSON.parseObject(data, GroupMem.class);
                // A stat other than 1 shows the server message and leaves the grid as it was,
                // because showGroupMember is not called.
                if (groupMem.getStat() != 1) {
                    ToastUtil.show(groupMem.getMsg());
                }
                if (groupMem.getStat() == 1) {
                    //添加add按钮
                    GroupMemberManage add = new GroupMemberManage();
                    add.setName("add");
                    add.setRemove(false);
                    members.add(add);
                    // Example: an owner in a group of 3 gets 5 entries (add, remove, then the
                    // members at positions 2 to 4). A non-owner gets 4, with members starting at
                    // position 1.
                    if (isOwner) {
                        //添加remove按钮(只有群主可以删除成员)
                        GroupMemberManage remove = new GroupMemberManage();
                        remove.setName("remove");
                        remove.setRemove(false);
                        members.add(remove);
                    }
                    for (int i = 0; i < groupMem.getData().size(); i++) {
                        GroupMemberManage memberManage = new GroupMemberManage();
                        memberManage.setId(groupMem.getData().get(i).getId());
                        memberManage.setName(groupMem.getData().get(i).getName());
                        memberManage.setRemove(false);
                        // The avatar does not come from the response; it is the avatar endpoint
                        // with the member id appended as a query parameter.
                        memberManage.setHeadImg(API.getUrl(API.userAvatar) + "?id=" + groupMem.getData().get(i).getId());
                        members.add(memberManage);
                    }
                    showGroupMember(members);
                }
            }

        });
    }

    /**
     * A new adapter and click listener are installed on each load, so a refresh replaces the grid
     * contents instead of appending to them.
     */
    private void showGroupMember(final ArrayList<GroupMemberManage> members) {
        GroupMemberManageAdapter grouAdapter = new GroupMemberManageAdapter(
                this, members, groupId, tvSave);
        gvMember.setAdapter(grouAdapter);
        gvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the clicked entry's profile with its id and name; the add and remove
                // entries have no id and are ignored.
                if (members.get(position).getId() != null) {
                    UserHomeActivity.gotoActivity(GroupMemberManageActivity.this, members.get(position).getId(), members.get(position).getName());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Messages other than the refresh string are ignored. A match reloads the whole list on
        // the main thread.
        switch (event.getmMsg()) {
            case "flash_group_menber":
                getGroupMember();
                break;
        }
    }
}
