/*
 * Checks the notice screens against the test server: the badge on the contact tab, the category
 * list, one category's notices and a single notice. Each screen is built from the intent that the
 * previous one started.
 */
package com.renvono.sandao.chat;

import android.view.View;
import android.widget.ListView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.ChatNoticeActivity;
import com.renvono.sandao.activity.ChatNoticeDetailsActivity;
import com.renvono.sandao.activity.MainActivity;
import com.renvono.sandao.activity.NoticeShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Notices: the unread badge, the three categories, one category's notices, a notice. */
public class NoticeTest extends Chats {

    /**
     * Joins the texts of the given views in row i, each followed by '|'. So tvTitle and tvUnread
     * give e.g. "系统消息|1|", and no ids give "".
     */
    static String row(ListView lv, int i, int... ids) {
        String s = "";
        for (int id : ids) s += text(row(lv, i), id) + "|";
        return s;
    }

    @Test
    public void unreadCountsShowOnTheBadgeAndPerCategory() {
        asWang();
        MainActivity main = contactTab();
        // The badge totals the unread counts of the three categories below: 1 + 2 + 1 = 4.
        waitFor(() -> "4".equals(text(main, R.id.tv_notice)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_notice).getVisibility());

        main.findViewById(R.id.ivNotice).performClick();
        ChatNoticeActivity notices = Robolectric.buildActivity(ChatNoticeActivity.class, next()).setup().get();
        ListView lv = (ListView) notices.findViewById(R.id.lvChatNotice);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("系统消息|1|", row(lv, 0, R.id.tvTitle, R.id.tvUnread));
        // A category row shows the content of its newest notice.
        assertEquals("学校通知|2|请各位老师于本周五下午三点到三楼会议室参加期中教学工作会议。|", row(lv, 1, R.id.tvTitle, R.id.tvUnread, R.id.tvContent)); // the newest
        assertEquals("动态通知|1|李强 赞了你的动态|", row(lv, 2, R.id.tvTitle, R.id.tvUnread, R.id.tvContent));
    }

    @Test
    public void readsTheSchoolNotices() {
        asLi();
        ChatNoticeActivity notices = open(ChatNoticeActivity.class);
        ListView lv = (ListView) notices.findViewById(R.id.lvChatNotice);
        waitFor(() -> lv.getAdapter() != null);
        // Position 1 is the school notices category.
        shadowOf(lv).performItemClick(1);
        ChatNoticeDetailsActivity details = Robolectric.buildActivity(ChatNoticeDetailsActivity.class, next()).setup().get();
        assertEquals("学校通知", text(details, R.id.tvTitle));
        ListView dl = (ListView) details.findViewById(R.id.lvDetails);
        waitFor(() -> dl.getAdapter() != null);
        assertEquals(2, dl.getAdapter().getCount());
        assertEquals("国庆节放假安排|三道实验学校办公室|", row(dl, 1, R.id.tvTitle, R.id.tvUserName));
        // The read mark reaches the server on its own schedule, so the test waits for 102 to
        // appear in notice 612's read list.
        waitFor(() -> server.find("notices", 612).getJSONArray("read").contains(102));

        row(dl, 0).performClick();
        NoticeShowActivity show = Robolectric.buildActivity(NoticeShowActivity.class, next()).setup().get();
        assertEquals("关于召开期中教学工作会议的通知|三道实验学校教务处", text(show, R.id.message_title) + "|" + text(show, R.id.message_sender));
    }

    @Test
    public void aCategoryWithoutNoticesSaysSo() {
        asLi();
        // The type is passed as an int extra; category 3 has no notices here.
        open(ChatNoticeDetailsActivity.class, "type", 3);
        toast("暂无新通知");
    }
}
