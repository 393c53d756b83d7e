package com.renvono.sandao.chat;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.renvono.sandao.BaseApplication;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.ChatActivity;
import com.renvono.sandao.activity.MainActivity;
import com.renvono.sandao.entity.singleInstanceEntity.NewsCount;
import com.renvono.sandao.utils.EMUtil;
import com.renvono.sandao.utils.GreenDaoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The contact tab: contacts by team, the conversations list and its unread counts. */
public class ContactPageTest extends Chats {

    @Test
    public void contactsShowByTeam() {
        asLi();
        ExpandableListView elv = (ExpandableListView) contactTab().findViewById(R.id.elvContact);
        ExpandableListAdapter a = elv.getExpandableListAdapter();
        String shown = "";
        for (int g = 0; g < 3; g++) {
            shown += text(a.getGroupView(g, false, null, elv), R.id.tvGroupName) + text(a.getGroupView(g, false, null, elv), R.id.tvPeopleNumber) + ":";
            for (int c = 0; c < a.getChildrenCount(g); c++) shown += text(a.getChildView(g, c, false, null, elv), R.id.tvName) + ",";
        }
        assertEquals("讨论组1:一年级教研组,老师2:王芳,张敏,家长3:陈静,刘伟,刘伟,", shown);
    }

    @Test
    public void arrivingMessagesShowWithTheirCountUntilTheChatIsOpened() throws Exception {
        asLi();
        MainActivity main = contactTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.llNoChat).getVisibility());
        sendAs("201", "102", "家长会几点开始？");
        sendAs("201", "102", "孩子今天请假一天");
        ListView lv = (ListView) main.findViewById(R.id.lv_message_fragment);
        waitFor(() -> lv.getAdapter() != null && "2".equals(text(row(lv, 0), R.id.tvMessageNumber)));
        assertEquals(View.GONE, main.findViewById(R.id.llNoChat).getVisibility());
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("陈静:孩子今天请假一天", text(row(lv, 0), R.id.tvName) + ":" + text(row(lv, 0), R.id.tvContent));
        assertEquals("2", text(main, R.id.tv_contact_newmes_num));

        shadowOf(lv).performItemClick(0);
        Intent chat = next();
        assertEquals("201", chat.getStringExtra("toChatUserId"));
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
        assertEquals(View.GONE, main.findViewById(R.id.tv_contact_newmes_num).getVisibility());
        assertEquals(0, EMUtil.getNoReadMessageCount("201"));
    }

    @Test
    public void theBadgeCountsTheUnreadMessagesOnceWhenTheMainScreenOpensAgain() throws Exception {
        asLi();
        NewsCount.getInstance().setNum(0); // a fresh start, as main() makes it
        BaseApplication.openChatActivity = false;
        GreenDaoUtil.getInstance().getContactDao().deleteAll();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !GreenDaoUtil.getInstance().loadAllContact().isEmpty());
        sendAs("201", "102", "家长会几点开始？");
        sendAs("201", "102", "孩子今天请假一天");
        waitFor(() -> "2".equals(text(first.get(), R.id.tv_contact_newmes_num)));
        first.pause().stop().destroy(); // left, the app staying in memory
        GreenDaoUtil.getInstance().getContactDao().deleteAll();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !GreenDaoUtil.getInstance().loadAllContact().isEmpty());
        assertEquals("2", text(again, R.id.tv_contact_newmes_num));
    }
}
