/*
 * Forum rule tests that write rows straight into the stub server's forumPosts and forumReplies
 * tables before opening a screen. They then check both what the screen shows and what the server
 * stored. Uid 102 is the signed-in account and 101 another user, so which rows count as "mine"
 * depends only on the uid a helper writes. Paging cases rely on pages of 10 and on
 * Rows.pagesOnceAndRefreshes for the race between scrolling and refreshing.
 */
package com.renvono.sandao.forum;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvono.sandao.AppTest;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.BBSActivity;
import com.renvono.sandao.activity.BbsDetailsActivity;
import com.renvono.sandao.activity.BbsReplyDetailsActivity;
import com.renvono.sandao.stub.Route;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Deleting my post (and its refusal), a post without answers, paging. */
public class BbsRulesTest extends AppTest {

    @Before
    public void signInAsLi() {
        signIn("13800000002", "123456");
    }

    /**
     * Appends a post with the given author uid and a fixed ctime; the %3$s in the format reuses
     * the title as the content.
     */
    private static void post(int id, int uid, String title) {
        server.db().getJSONArray("forumPosts").add(JSONObject.parseObject(String.format(
                "{\"id\": %d, \"uid\": %d, \"title\": \"%s\", \"content\": \"%3$s\", \"ctime\": \"2017-10-01 08:00:00\"}", id, uid, title)));
    }

    /** Opens my post id and confirms its deletion (the title bar offers it to the author only). */
    private static BbsDetailsActivity deleteMyPost(int id, boolean goneMeanwhile) {
        // Uid 102 is the signed-in account, which is what makes the title bar offer deletion.
        post(id, 102, "要删除的文章");
        BbsDetailsActivity a = Robolectric.buildActivity(BbsDetailsActivity.class,
                new Intent().putExtra("id", String.valueOf(id))).setup().get();
        TextView save = a.findViewById(R.id.tvSave);
        // The click has to wait for this label, which appears only once the post has loaded as the
        // author's.
        waitFor(() -> "删除".contentEquals(save.getText()));
        // Removing the row after the screen has loaded but before the click makes the server
        // refuse the delete, which the refusal test checks.
        if (goneMeanwhile) server.db().getJSONArray("forumPosts").remove(server.find("forumPosts", id));
        save.performClick();
        confirm();
        return a;
    }

    @Test
    public void authorDeletesOwnPost() {
        BbsDetailsActivity a = deleteMyPost(9001, false);
        waitFor(a::isFinishing);
        assertEquals("删除文章成功!", ShadowToast.getTextOfLatestToast());
        // The post is gone from the server's table, not only from the screen.
        assertNull(server.find("forumPosts", 9001));
    }

    @Test
    public void refusedDeleteIsShownAndTheScreenStays() {
        BbsDetailsActivity a = deleteMyPost(9002, true);
        // The refusal shows as a toast, and the screen must stay open so the user can go on.
        toast("文章不存在");
        assertFalse(a.isFinishing());
    }

    @Test
    public void postWithoutAnswersShowsAPlaceholder() {
        BbsDetailsActivity a = Robolectric.buildActivity(BbsDetailsActivity.class,
                new Intent().putExtra("id", "403")).setup().get();
        ListView lv = a.findViewById(R.id.lvContent);
        waitFor(() -> Rows.of(lv).size() == 2); // header and the placeholder, no "load more" footer
        assertEquals("暂无回答|", Rows.of(lv).get(1));
    }

    @Test
    public void homeLoadsTenPostsAPageTillTheEnd() throws Exception {
        // Ten more posts by uid 101 fill exactly one page, so with the header and footer the home
        // list first shows 12 rows, the last one added at index 1.
        for (int i = 1; i <= 10; i++) post(9100 + i, 101, "第" + i + "篇");
        BBSActivity a = Robolectric.buildActivity(BBSActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lvContent);
        waitFor(() -> Rows.of(lv).size() == 12);
        assertTrue(Rows.of(lv).get(1).contains("第10篇|"));
        // 13 is the 10 added posts plus the three seeded ones, so the second page holds the three
        // seeded posts and the full list has 2 + 13 = 15 rows.
        Rows.pagesOnceAndRefreshes(lv, 13);
        // A snapshot of the refreshed first page, which the list must show again after the next
        // race.
        List<String> first = Rows.of(lv);
        // The scroll asks for the next page, and the refresh fired while that page is still
        // unhandled must win, so the list ends equal to the first page.
        scrollToEnd(lv, 600);
        Thread.sleep(300); // the next page has come but is not yet handled when the list is pulled
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(lv.getParent(), "mListener")).onRefresh();
        waitFor(() -> Rows.of(lv).equals(first));

        // The page route is kept so it can be restored after the simulated failure.
        Route page = route("post/page");
        server.route("post/page", req -> { throw new RuntimeException("down"); }); // HTTP 500
        // The finally puts the route back even if the toast never comes, so later steps and tests
        // still get real pages.
        try {
            scrollToEnd(lv, 600);
            toast("网络请求失败500");
        } finally {
            server.route("post/page", page);
        }
        scrollToEnd(lv, 600); // asked again
        // 15 rows are the header, 13 posts and the footer; the seeded post shows on the second
        // page at index 13.
        waitFor(() -> Rows.of(lv).size() == 15);
        assertTrue(Rows.of(lv).get(13).contains("新学期班级管理经验分享|"));
        // A further scroll finds no more posts, so the footer switches to its end message and no
        // row is added.
        scrollToEnd(lv, 600);
        waitFor(() -> Rows.of(lv).get(14).equals("暂时只有这么多了|"));
        assertEquals(15, Rows.of(lv).size());
    }

    /**
     * Adds a reply by uid 101 with the server's next id; type 1 answers the post named by target
     * and type 2 comments on the answer named by target, as the reply screen's extras use them.
     */
    private static void reply(int type, int target) {
        int id = server.nextId();
        server.db().getJSONArray("forumReplies").add(JSONObject.parseObject(String.format(
                "{\"id\": %d, \"uid\": 101, \"type\": %d, \"target\": %d, \"content\": \"第%1$d条\", \"ctime\": \"2017-10-01 08:00:00\"}", id, type, target)));
    }

    @Test
    public void answersAndCommentsLoadTenAPageOnce() throws InterruptedException {
        // Eleven of each gives post 402 twelve answers (one seeded) and answer 413 eleven
        // comments, one page of 10 plus more.
        for (int i = 0; i < 11; i++) {
            reply(1, 402); // 402 has one answer already
            reply(2, 413);
        }
        BbsDetailsActivity d = Robolectric.buildActivity(BbsDetailsActivity.class,
                new Intent().putExtra("id", "402")).setup().get();
        // 12 rows of answers on two pages for 402, then 11 comments for 413.
        Rows.pagesOnceAndRefreshes(d.findViewById(R.id.lvContent), 12);
        BbsReplyDetailsActivity r = Robolectric.buildActivity(BbsReplyDetailsActivity.class,
                new Intent().putExtra("id", "413")).setup().get();
        Rows.pagesOnceAndRefreshes(r.findViewById(R.id.lvContent), 11);
    }
}
