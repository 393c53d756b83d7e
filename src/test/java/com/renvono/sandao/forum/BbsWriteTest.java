/*
 * Tests that use the write, reply and search screens as a user would: type into the fields, tap
 * the save or search button, then check the toast, whether the screen finished, and the result.
 * The result is read on a newly built list screen or directly in the server's forumReplies table.
 * A write succeeds when its screen finishes; a refusal shows a toast and leaves the screen open.
 * Each case starts signed in as the same account, so new posts and answers carry that author.
 */
package com.renvono.sandao.forum;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvono.sandao.AppTest;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.BBSActivity;
import com.renvono.sandao.activity.BbsDetailsActivity;
import com.renvono.sandao.activity.BbsReplyActivity;
import com.renvono.sandao.activity.BbsSearchActivity;
import com.renvono.sandao.activity.BbsWriteActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Writing on the forum: a new post, answers (and their refusal), and finding posts by a keyword. */
public class BbsWriteTest extends AppTest {

    @Before
    public void signInAsLi() {
        signIn("13800000002", "123456");
    }

    @Test
    public void writtenPostAppearsFirstOnHome() {
        BbsWriteActivity w = Robolectric.buildActivity(BbsWriteActivity.class).setup().get();
        type(w, R.id.etTitle, "期中复习计划");
        type(w, R.id.etContent, "每天一套练习，周五统一讲评。");
        // Publishing does not finish at once; the screen finishing is the sign of success, and
        // only then is the toast checked.
        w.findViewById(R.id.tvSave).performClick();
        waitFor(w::isFinishing);
        assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());

        // A new home screen loads from the server and so shows the stored post; it is at index 1
        // because index 0 is the banner header.
        BBSActivity a = Robolectric.buildActivity(BBSActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lvContent);
        // More than two rows, that is more than header and footer, means the posts have arrived.
        waitFor(() -> Rows.of(lv).size() > 2);
        assertTrue(Rows.of(lv).get(1), Rows.of(lv).get(1).startsWith("李强|")
                && Rows.of(lv).get(1).contains("期中复习计划|每天一套练习，周五统一讲评。|0回答|"));
    }

    /** The answer screen as its callers open it (type 1 a post, 2 a reply), the text typed and sent. */
    private static BbsReplyActivity answer(Intent to, String text) {
        BbsReplyActivity r = Robolectric.buildActivity(BbsReplyActivity.class, to).setup().get();
        type(r, R.id.etContent, text);
        r.findViewById(R.id.tvSave).performClick();
        return r;
    }

    @Test
    public void answerToAPostShowsUnderIt() {
        // Post 403 starts with no answers, so afterwards its detail screen has the header, one
        // answer and the footer.
        BbsReplyActivity r = answer(new Intent().putExtra("type", 1).putExtra("id", "403"), "早读效果很好");
        waitFor(r::isFinishing);
        assertEquals("回复成功!", ShadowToast.getTextOfLatestToast());

        BbsDetailsActivity d = Robolectric.buildActivity(BbsDetailsActivity.class,
                new Intent().putExtra("id", "403")).setup().get();
        ListView lv = d.findViewById(R.id.lvContent);
        // The header must read 1 answer, so the list is not checked before the new answer is
        // counted.
        waitFor(() -> Rows.of(lv).size() == 3 && Rows.of(lv).get(0).contains("1回答|"));
        assertTrue(Rows.of(lv).get(1), Rows.of(lv).get(1).startsWith("李强|") && Rows.of(lv).get(1).contains("早读效果很好|"));
    }

    @Test
    public void answerToAMessageNamesWhomItAnswers() { // as the messages' 回复 button opens it
        // Type 2 with a replyPeople extra stores the content behind a prefix that names the person
        // answered.
        BbsReplyActivity r = answer(new Intent().putExtra("type", 2).putExtra("id", "412").putExtra("replyPeople", "王芳"), "好的");
        waitFor(r::isFinishing);
        JSONArray replies = server.db().getJSONArray("forumReplies");
        JSONObject last = replies.getJSONObject(replies.size() - 1);
        // Joining type, target and content checks all three stored fields of the last reply in one
        // comparison.
        assertEquals("2 412 回复 王芳 的评论：好的", last.get("type") + " " + last.get("target") + " " + last.get("content"));
    }

    @Test
    public void refusedAnswerIsShownAndTheScreenStays() {
        // Text of spaces only is refused with the prompt to enter content, so nothing is sent.
        BbsReplyActivity r = answer(new Intent().putExtra("type", 1).putExtra("id", "402"), "   ");
        toast("请输入回复内容");
        assertFalse(r.isFinishing());
    }

    @Test
    public void searchListsPostsHoldingTheKeyword() {
        BbsSearchActivity a = Robolectric.buildActivity(BbsSearchActivity.class).setup().get();
        type(a, R.id.etSearch, "早读");
        // The search button is found by its label anywhere in the window's views.
        Rows.find(a.getWindow().getDecorView(), "搜索").performClick();
        ListView lv = a.findViewById(R.id.lvContent);
        waitFor(() -> Rows.of(lv).size() > 0);
        List<String> rows = Rows.of(lv);
        // Exactly one row: the result list has no header or footer rows, unlike home.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("七年级英语早读安排|"));
    }
}
