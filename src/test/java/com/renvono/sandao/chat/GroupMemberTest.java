/*
 * Drives the member screens of a discussion group against the test server: the owner's grid with
 * its invite and remove cells, the invite screen, and clicks that must not open anything. Each
 * test writes its group with group() first and then signs in, so the screen finds the record when
 * it loads.
 */
package com.renvono.sandao.chat;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.GroupAddUserActivity;
import com.renvono.sandao.activity.GroupMemberManageActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A group's members: the owner removes one, a member invites one. */
public class GroupMemberTest extends Chats {

    @Test
    public void ownerRemovesAMember() {
        String id = group("音乐组", 101, 101, 102);
        asWang();
        GroupMemberManageActivity m = open(GroupMemberManageActivity.class, "groupId", id, "isOwner", true);
        GridView gv = (GridView) m.findViewById(R.id.gvMember);
        // There are four cells: the invite and remove cells first, then the two members.
        waitFor(() -> gv.getAdapter() != null && gv.getAdapter().getCount() == 4);
        String names = "";
        for (int i = 0; i < 4; i++) names += text(row(gv, i), R.id.tvName) + " ";
        assertEquals("邀请成员 移除成员 王芳 李强 ", names);
        // Removal mode is entered through the remove cell at position 1. Only then does a member
        // cell's remove icon take effect.
        row(gv, 1).findViewById(R.id.ivHeadImg).performClick(); // removal mode
        row(gv, 3).findViewById(R.id.ivRemove).performClick();
        // Dropping the member shrinks the grid from 4 to 3 before anything is saved; the server
        // changes only on tvSave.
        assertEquals(3, gv.getAdapter().getCount());
        m.findViewById(R.id.tvSave).performClick();
        waitFor(() -> ShadowToast.showedToast("移除成员成功")); // (screens left open by other tests may toast after it)
        assertEquals("[101]", members(id).toJSONString());
    }

    @Test
    public void invitesATeacher() {
        String id = group("数学组", 102, 102);
        asLi();
        // main() stores the contacts that the invite screen chooses from.
        main();
        GroupAddUserActivity add = open(GroupAddUserActivity.class, "groupId", id);
        ListView lv = (ListView) add.findViewById(R.id.lvUser);
        // Only 101 can be invited, since 102 is already the sole member.
        assertEquals(1, lv.getAdapter().getCount());
        ((CheckBox) row(lv, 0).findViewById(R.id.chkChoose)).setChecked(true);
        add.findViewById(R.id.tvNumber).performClick();
        waitFor(add::isFinishing);
        assertEquals(true, ShadowToast.showedToast("邀请成员成功"));
        // Invited members are appended after the existing ones.
        assertEquals("[102,101]", members(id).toJSONString());
    }

    @Test
    public void theInviteAndRemoveCellsAreNoMembers() {
        String id = group("书法组", 101, 101, 102);
        asWang();
        while (next() != null) ; // the screens signing in opened
        ActivityController<GroupMemberManageActivity> c = Robolectric.buildActivity(GroupMemberManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupMemberManageActivity.class).putExtra("groupId", id).putExtra("isOwner", true)).setup();
        GridView gv = (GridView) c.get().findViewById(R.id.gvMember);
        waitFor(() -> gv.getAdapter() != null && gv.getAdapter().getCount() == 4);
        shadowOf(gv).performItemClick(0); // beside the invite image
        assertNull(next());
        // Passing cell 0's view as the recycled view checks that a cell reused for a member no
        // longer acts as the invite cell.
        View cell = gv.getAdapter().getView(3, gv.getAdapter().getView(0, null, gv), gv); // scrolled: the invite cell now shows 李强
        cell.findViewById(R.id.ivHeadImg).performClick();
        assertNull(next());
        c.destroy();
        // Destroying the screen must unregister it from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(c.get()));
    }
}
