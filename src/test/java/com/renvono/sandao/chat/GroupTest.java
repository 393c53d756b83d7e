/*
 * Drives group creation and the group settings screen against the test server: creating a group
 * from chosen teachers, renaming it as owner and leaving it as a member. It also covers the toasts
 * shown when the server refuses a change that was still allowed when the screen loaded. Each
 * refusal is set up by editing the server's group record after the screen has read it. The test
 * then checks that no success toast appeared and that the local contact row survives.
 */
package com.renvono.sandao.chat;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.ChatGroupSettingActivity;
import com.renvono.sandao.activity.CreateGroupActivity;
import com.renvono.sandao.activity.MainActivity;
import com.renvono.sandao.utils.GreenDaoUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Creating a discussion group, and its settings: rename, leave, refusals. */
public class GroupTest extends Chats {

    static void fillIn(String name, String note) {
        dialogText(R.id.etGroupName).setText(name);
        dialogText(R.id.etGroupNote).setText(note);
        // The name and note go into the dialog opened by the caller's click, and confirm() submits
        // them.
        confirm();
    }

    static ChatGroupSettingActivity settings(String groupId, String button) {
        ChatGroupSettingActivity s = open(ChatGroupSettingActivity.class, "groupId", groupId);
        // The delete button's text depends on whether the signed-in account owns the group, so
        // waiting for it proves the group has loaded.
        waitFor(() -> button.equals(text(s, R.id.btnDelete)));
        return s;
    }

    @Test
    public void createsAGroupWithAChosenTeacher() {
        asLi();
        // contactTab() keeps the main screen alive, so its contact list can be checked for the new
        // group at the end.
        MainActivity main = contactTab();
        CreateGroupActivity create = open(CreateGroupActivity.class);
        ListView lv = (ListView) create.findViewById(R.id.country_lvcountry);
        assertEquals(1, lv.getAdapter().getCount()); // 张敏 has not registered
        assertEquals("王芳", text(row(lv, 0), R.id.tv_city_name));
        ((CheckBox) row(lv, 0).findViewById(R.id.chkChoose)).setChecked(true);
        // The button's label counts the chosen teachers, here 1.
        assertEquals("聊天(1)", text(create, R.id.tvNumber));
        create.findViewById(R.id.tvNumber).performClick();
        fillIn("数学备课组", "每周三下午集体备课");
        waitFor(create::isFinishing);

        // The newest group is the last one in the server's list.
        JSONObject g = server.list("groups").getJSONObject(server.list("groups").size() - 1);
        // The creator, 102, comes first in members, before the chosen 101.
        assertEquals("数学备课组 每周三下午集体备课 [102,101]", g.getString("name") + " " + g.getString("remark") + " " + g.getJSONArray("members"));
        ExpandableListView elv = (ExpandableListView) main.findViewById(R.id.elvContact);
        ExpandableListAdapter a = elv.getExpandableListAdapter();
        String names = "";
        // Group 0 of the contact list holds the discussion groups.
        for (int i = 0; i < a.getChildrenCount(0); i++) names += text(a.getChildView(0, i, false, null, elv), R.id.tvName) + ",";
        assertTrue(names, names.contains("数学备课组,"));
    }

    @Test
    public void ownerRenamesTheGroup() {
        String id = group("英语组", 101, 101, 102);
        asWang();
        ChatGroupSettingActivity s = settings(id, "删除并退出");
        GridView gv = (GridView) s.findViewById(R.id.gvGroup);
        assertEquals("英语组 王芳 李强", text(s, R.id.tvGroupName) + " " + text(row(gv, 0), R.id.tvName) + " " + text(row(gv, 1), R.id.tvName));
        s.findViewById(R.id.rlGroupPeople).performClick();
        // The member screen is started with isOwner true for the owner.
        assertEquals(true, next().getBooleanExtra("isOwner", false));
        s.findViewById(R.id.rlGroupName).performClick();
        // The rename dialog starts with the current name.
        assertEquals("英语组", dialogText(R.id.etGroupName).getText().toString());
        fillIn("英语教研组", "英语老师交流");
        waitFor(() -> "英语教研组".equals(text(s, R.id.tvGroupName)));
        assertEquals("英语教研组", server.find("groups", id).getString("name"));
    }

    @Test
    public void aMemberMayNotRenameButLeaves() {
        String id = group("语文组", 101, 101, 102);
        asLi();
        main();
        ChatGroupSettingActivity s = settings(id, "退出群组");
        s.findViewById(R.id.rlGroupName).performClick();
        assertEquals("非群主 无相关权限", ShadowToast.getTextOfLatestToast());

        s.findViewById(R.id.btnDelete).performClick();
        confirm();
        // The screen is already finishing right after confirm, while the removal of the stored
        // group is waited for below.
        assertTrue(s.isFinishing());
        waitFor(() -> GreenDaoUtil.getInstance().queryContact(id) == null);
        assertEquals("[101]", members(id).toJSONString());
    }

    @Test
    public void aRefusedRenameShowsWhy() {
        String id = group("体育组", 101, 101, 102);
        asWang();
        ChatGroupSettingActivity s = settings(id, "删除并退出");
        // With the record gone, the server refuses the rename even though the screen still shows
        // the group.
        server.list("groups").remove(server.find("groups", id)); // dissolved meanwhile
        s.findViewById(R.id.rlGroupName).performClick();
        fillIn("体育教研组", "说明");
        toast("群组不存在");
        assertFalse(ShadowToast.showedToast("修改群组信息成功"));
    }

    @Test
    public void aRefusedLeaveKeepsTheGroup() {
        String id = group("美术组", 101, 101, 102);
        asLi();
        main();
        ChatGroupSettingActivity s = settings(id, "退出群组");
        // The Object cast makes JSONArray remove the value 102 rather than the element at index
        // 102.
        server.find("groups", id).getJSONArray("members").remove((Object) 102); // removed meanwhile
        // The count taken before the click lets the wait below count only the toasts that this
        // leave causes.
        int shown = ShadowToast.shownToastCount();
        s.findViewById(R.id.btnDelete).performClick();
        confirm();
        waitFor(() -> ShadowToast.shownToastCount() >= shown + 4); // the request and its three retries
        assertEquals("不在该群组中", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("退出群组成功"));
        // A refused leave keeps the group's stored contact row.
        assertNotNull(GreenDaoUtil.getInstance().queryContact(id));
    }

    @Test
    public void aRefusedDeleteKeepsTheGroup() {
        String id = group("劳技组", 101, 101, 102);
        asWang();
        main();
        ChatGroupSettingActivity s = settings(id, "删除并退出");
        // With the owner changed, the server refuses the delete even though the screen still shows
        // the owner's button.
        server.find("groups", id).put("owner", 102); // handed over meanwhile
        s.findViewById(R.id.btnDelete).performClick();
        confirm();
        waitFor(() -> ShadowToast.showedToast("非群主 无相关权限"));
        assertFalse(ShadowToast.showedToast("删除并退出群组 成功"));
        assertNotNull(GreenDaoUtil.getInstance().queryContact(id));
    }

    @Test
    public void aDissolvedGroupShowsWhy() {
        asLi();
        // A group id the server does not know brings the refusal toast and leaves the name blank.
        ActivityController<ChatGroupSettingActivity> c = Robolectric.buildActivity(ChatGroupSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatGroupSettingActivity.class).putExtra("groupId", "999999")).setup();
        toast("群组不存在");
        assertEquals("", text(c.get(), R.id.tvGroupName));
        c.destroy();
        // Destroying must unregister the screen from EventBus even when loading failed.
        assertFalse(EventBus.getDefault().isRegistered(c.get()));
    }
}
