/*
 * Drives the main screen's contact tab against the test server: the team list, the conversation
 * list with its per-chat and total unread counts, notifications for arriving messages, and the
 * contact comparator. Messages are injected by sendAs as another account. Each test then waits for
 * the app to receive them before asserting, because delivery does not happen on the test thread.
 */
package com.renvono.sandao.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.renvono.sandao.BaseApplication;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.ChatActivity;
import com.renvono.sandao.activity.MainActivity;
import com.renvono.sandao.adapter.ContactListAdapter;
import com.renvono.sandao.entity.Contact;
import com.renvono.sandao.entity.singleInstanceEntity.NewsCount;
import com.renvono.sandao.utils.EMUtil;
import com.renvono.sandao.utils.GreenDaoUtil;
import com.renvono.sandao.utils.PinyinContactComparator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
        // Only the first three groups are read. Each one adds its name, its member count and a
        // colon, then each child's name followed by a comma, e.g. "讨论组1:" and then that group's
        // single entry.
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
        // llNoChat is the empty-state view, shown while there are no conversations.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llNoChat).getVisibility());
        sendAs("201", "102", "家长会几点开始？");
        sendAs("201", "102", "孩子今天请假一天");
        ListView lv = (ListView) main.findViewById(R.id.lv_message_fragment);
        // Both messages come from 201, so they share one row. That row's counter must reach 2
        // before the assertions below mean anything.
        waitFor(() -> lv.getAdapter() != null && "2".equals(text(row(lv, 0), R.id.tvMessageNumber)));
        assertEquals(View.GONE, main.findViewById(R.id.llNoChat).getVisibility());
        assertEquals(1, lv.getAdapter().getCount());
        // The row shows the sender's name and the later of the two texts.
        assertEquals("陈静:孩子今天请假一天", text(row(lv, 0), R.id.tvName) + ":" + text(row(lv, 0), R.id.tvContent));
        // The tab's total badge sums the unread counts of all conversations, here the same 2.
        assertEquals("2", text(main, R.id.tv_contact_newmes_num));

        shadowOf(lv).performItemClick(0);
        // The click starts the chat through an intent. Building ChatActivity from that intent is
        // what clears the unread state checked next.
        Intent chat = next();
        assertEquals("201", chat.getStringExtra("toChatUserId"));
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
        assertEquals(View.GONE, main.findViewById(R.id.tv_contact_newmes_num).getVisibility());
        assertEquals(0, EMUtil.getNoReadMessageCount("201"));
    }

    @Test
    public void eachNotificationOpensItsSendersChat() throws Exception {
        asLi();
        main();
        sendAs("201", "102", "家长会几点开始？");
        sendAs("202", "102", "孩子明天请假");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Two senders give two notifications, not one per message.
        waitFor(() -> shadowOf(nm).size() == 2);
        // Notifications are keyed by the sender's stored contact row id, so the one for 201 is
        // looked up through queryContact.
        Notification older = shadowOf(nm).getNotification(GreenDaoUtil.getInstance().queryContact("201").getId().intValue());
        Intent[] opens = shadowOf(older.contentIntent).getSavedIntents();
        // The pending intent may hold a stack of intents; the last one is the chat that opens.
        assertEquals("201", opens[opens.length - 1].getStringExtra("toChatUserId"));
    }

    @Test
    public void aTeamRowOpensToItsPeople() {
        asLi();
        MainActivity main = main();
        // The adapter is built directly on the stored contacts, and row 1 is taken, which is the
        // teachers' team in this data.
        View row = new ContactListAdapter(main, GreenDaoUtil.getInstance().loadAllContact()).getView(1, null, new ListView(main));
        row.findViewById(R.id.rlGroup).performClick();
        ListView people = (ListView) row.findViewById(R.id.lvContactList);
        // The member list inside the row stays hidden until the team header is clicked.
        assertEquals(View.VISIBLE, people.getVisibility());
        assertEquals("老师:王芳", text(row, R.id.tvGroupName) + ":" + text(row(people, 0), R.id.tvName));
    }

    @Test
    public void oneMessageIsMarkedReadAloneAndNoChatCountsNothing() throws Exception {
        asLi();
        String first = sendAs("201", "102", "家长会几点开始？");
        sendAs("201", "102", "孩子今天请假一天");
        waitFor(() -> EMUtil.getNoReadMessageCount("201") == 2);
        // Clearing by the first message's id leaves the second one unread, so the count drops from
        // 2 to 1.
        EMUtil.clearOneNoReadMessage("201", first);
        assertEquals(1, EMUtil.getNoReadMessageCount("201"));
        // An account with no conversation counts 0 rather than failing.
        assertEquals(0, EMUtil.getMsgCountFromMemory("101"));
    }

    @Test
    public void namesWithTheSameMarkSortAsEqual() {
        Contact a = new Contact(), b = new Contact();
        a.setUserName("#1班家长群");
        b.setUserName("#2班家长群");
        PinyinContactComparator c = new PinyinContactComparator();
        // Names starting with the same '#' mark compare equal in both directions, whatever follows
        // the mark.
        assertEquals(0, c.compare(a, b));
        assertEquals(0, c.compare(b, a));
    }

    @Test
    public void theBadgeCountsTheUnreadMessagesOnceWhenTheMainScreenOpensAgain() throws Exception {
        asLi();
        NewsCount.getInstance().setNum(0); // a fresh start, as main() makes it
        BaseApplication.openChatActivity = false;
        // These steps repeat main() by hand, because the test needs the controller to destroy this
        // first screen later.
        GreenDaoUtil.getInstance().getContactDao().deleteAll();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !GreenDaoUtil.getInstance().loadAllContact().isEmpty());
        sendAs("201", "102", "家长会几点开始？");
        sendAs("201", "102", "孩子今天请假一天");
        waitFor(() -> "2".equals(text(first.get(), R.id.tv_contact_newmes_num)));
        first.pause().stop().destroy(); // left, the app staying in memory
        // Clearing the contacts again makes the wait below prove that the second screen has loaded
        // its own.
        GreenDaoUtil.getInstance().getContactDao().deleteAll();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !GreenDaoUtil.getInstance().loadAllContact().isEmpty());
        // The same two messages must still show as 2, not be counted a second time into 4.
        assertEquals("2", text(again, R.id.tv_contact_newmes_num));
    }
}
