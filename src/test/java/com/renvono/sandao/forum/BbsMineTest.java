/*
 * Checks the forum's pages for the signed-in teacher. These are the list of own posts, the list of
 * own replies with the post each answers, and the messages listing others' replies; each opens the
 * matching details screen. The own pages sit as child fragments of BbsMineFragment, so mineList
 * searches the fragment tree until the wanted page has a view. The last test adds records to the
 * test server's forum lists and removes them afterwards, because the other tests read the seeded
 * data.
 */
package com.renvono.sandao.forum;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.renvono.sandao.AppTest;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.BBSActivity;
import com.renvono.sandao.activity.BbsDetailsActivity;
import com.renvono.sandao.activity.BbsReplyActivity;
import com.renvono.sandao.activity.BbsReplyDetailsActivity;
import com.renvono.sandao.fragment.BbsMineFragment;
import com.renvono.sandao.fragment.BbsMineNoteFragment;
import com.renvono.sandao.fragment.BbsMineReplyFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The forum's own pages of a teacher: my posts, my replies, messages to me. */
public class BbsMineTest extends AppTest {

    @Before
    public void signInAsLi() {
        // Runs before each test, so every screen is seen as account 102.
        signIn("13800000002", "123456");
    }

    private static ListView mineList(BBSActivity a, Class<? extends Fragment> page) {
        a.findViewById(R.id.tvMine).performClick();
        // A one-element array lets the lambda below hand back the list it finds.
        ListView[] lv = new ListView[1];
        waitFor(() -> {
            // Only children of BbsMineFragment are searched, and a page counts only once its view
            // exists.
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                for (Fragment c : f instanceof BbsMineFragment ? f.getChildFragmentManager().getFragments() : new java.util.ArrayList<Fragment>())
                    if (page.isInstance(c) && c.getView() != null) lv[0] = c.getView().findViewById(R.id.lvContent);
            return lv[0] != null;
        });
        return lv[0];
    }

    @Test
    public void myPostsListOnlyMine() {
        BBSActivity a = Robolectric.buildActivity(BBSActivity.class).setup().get();
        ListView lv = mineList(a, BbsMineNoteFragment.class);
        // Waiting for more than one row skips the state in which only the footer is shown.
        waitFor(() -> Rows.of(lv).size() > 1);
        List<String> rows = Rows.of(lv);
        assertEquals(2, rows.size()); // 402 and the footer
        assertTrue(rows.get(0), rows.get(0).startsWith("数学课堂如何提高学生兴趣|") && rows.get(0).contains("1回答|"));

        // Position 0 is the teacher's post 402, passed to the details screen as its id extra.
        lv.performItemClick(null, 0, 0);
        assertEquals("402", opened(BbsDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void myRepliesShowWhatTheyAnswer() {
        BBSActivity a = Robolectric.buildActivity(BBSActivity.class).setup().get();
        ListView lv = mineList(a, BbsMineReplyFragment.class);
        waitFor(() -> Rows.of(lv).size() > 1);
        // Each row joins the reply with the title of the post it answers.
        assertEquals("很有帮助，谢谢分享！|原文：新学期班级管理经验分享|", Rows.of(lv).get(0));

        lv.performItemClick(null, 0, 0);
        assertEquals("411", opened(BbsReplyDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void messagesShowOthersRepliesAndAnswerThem() {
        BBSActivity a = Robolectric.buildActivity(BBSActivity.class).setup().get();
        a.findViewById(R.id.tvMessage).performClick();
        waitFor(() -> a.getSupportFragmentManager().getFragments().size() == 2);
        // The messages page is the second fragment once tvMessage has been clicked.
        ListView lv = a.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lvContent);
        waitFor(() -> Rows.of(lv).size() > 1);
        List<String> rows = Rows.of(lv);
        // The rows are two replies addressed to this teacher, plus the footer.
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("王芳|") && rows.get(0).endsWith("可以用购物找零的例子讲小数。|原文：数学课堂如何提高学生兴趣|"));
        assertTrue(rows.get(1), rows.get(1).endsWith("不客气，一起交流。|原文：很有帮助，谢谢分享！|"));

        // The answer button on row 1 opens the reply screen with that reply's id and its author's
        // name.
        row(lv, 1).findViewById(R.id.btnComment).performClick();
        Intent answer = opened(BbsReplyActivity.class);
        assertEquals("412 王芳", answer.getStringExtra("id") + " " + answer.getStringExtra("replyPeople"));
    }

    private static void add(String key, String json) {
        JSONObject r = JSONObject.parseObject(json);
        // Added records take fresh ids from the server and a fixed creation time.
        r.put("id", server.nextId());
        r.put("ctime", "2017-10-01 08:00:00");
        server.list(key).add(r);
    }

    @Test
    public void myPagesLoadTenAtATimeOnce() throws InterruptedException {
        // Copies are taken before anything is added, so the lists can be restored in finally.
        List<Object> posts = new ArrayList<>(server.list("forumPosts")), replies = new ArrayList<>(server.list("forumReplies"));
        for (int i = 0; i < 10; i++) {
            add("forumPosts", "{\"uid\": 102, \"title\": \"第" + i + "篇\", \"content\": \"内容\"}");
            // Replies by 102 on post 401 show under the teacher's own replies; replies by 101 on
            // post 402 show under messages.
            add("forumReplies", "{\"uid\": 102, \"type\": 1, \"target\": 401, \"content\": \"我的回答" + i + "\"}");
            add("forumReplies", "{\"uid\": 101, \"type\": 1, \"target\": 402, \"content\": \"给我的回答" + i + "\"}");
        }
        try {
            BBSActivity a = Robolectric.buildActivity(BBSActivity.class).setup().get();
            // Each total is the seed records plus the 10 added, e.g. 1 + 10 = 11 posts, which is
            // more than one page of ten.
            Rows.pagesOnceAndRefreshes(mineList(a, BbsMineNoteFragment.class), 11); // 402 and 10
            Rows.pagesOnceAndRefreshes(mineList(a, BbsMineReplyFragment.class), 11); // 411 and 10
            // A fresh screen is used for the messages page.
            BBSActivity b = Robolectric.buildActivity(BBSActivity.class).setup().get();
            b.findViewById(R.id.tvMessage).performClick();
            waitFor(() -> b.getSupportFragmentManager().getFragments().size() == 2);
            Rows.pagesOnceAndRefreshes(b.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lvContent), 12); // 412, 413 and 10
        } finally { // the other cases read the seed's pages
            // retainAll drops exactly the added records, because each has a new id and so equals
            // no record in the copy.
            server.list("forumPosts").retainAll(posts);
            server.list("forumReplies").retainAll(replies);
        }
    }
}
