/*
 * Robolectric tests that sign in as the same account before each case, build a forum screen (from
 * an Intent where it needs a post or answer id), and wait for its load through Rows.of. They then
 * check the rendered rows and the id extra of each activity a tap starts. Each row is compared as
 * the "|"-joined text of its views, so most checks test a prefix or substring of that string.
 * Positions count the list's header and footer, so index 1 is the first post on home and index 0
 * is the post or answer header on a detail screen.
 */
package com.renvono.sandao.forum;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.renvono.sandao.AppTest;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.BBSActivity;
import com.renvono.sandao.activity.BbsDetailsActivity;
import com.renvono.sandao.activity.BbsReplyDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reading the forum: the home list with its banners, a post with its answers, an answer with its comments. */
public class BbsReadTest extends AppTest {

    @Before
    public void signInAsLi() {
        signIn("13800000002", "123456");
    }

    @Test
    public void homeShowsPostsNewestFirstAndBanners() {
        BBSActivity a = Robolectric.buildActivity(BBSActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lvContent);
        ViewPager banners = a.findViewById(R.id.viewPager);
        // The rows and the banner adapter are awaited together, because the checks below read both
        // and either can be ready first.
        waitFor(() -> Rows.of(lv).size() == 5 && banners.getAdapter() != null);
        List<String> rows = Rows.of(lv); // banner header, 3 posts, footer
        assertTrue(rows.get(1), rows.get(1).startsWith("张敏|") && rows.get(1).contains("七年级英语早读安排|"));
        assertTrue(rows.get(3), rows.get(3).contains("新学期班级管理经验分享|") && rows.get(3).contains("2回答|"));
        assertEquals(2, banners.getAdapter().getCount());
        assertTrue(text(banners), text(banners).contains("欢迎来到教师论坛|"));
        // The first banner opens the detail screen of the post it stands for, which gets the post
        // id 401 as its id extra.
        banners.getChildAt(0).performClick();
        assertEquals("401", opened(BbsDetailsActivity.class).getStringExtra("id"));

        // Position 2 is the second post, because position 0 is the banner header; it opens 402,
        // not the banner's post.
        lv.performItemClick(null, 2, 0);
        assertEquals("402", opened(BbsDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void postShowsItsAnswers() {
        BbsDetailsActivity a = Robolectric.buildActivity(BbsDetailsActivity.class,
                new Intent().putExtra("id", "401")).setup().get();
        ListView lv = a.findViewById(R.id.lvContent);
        // Four rows: the post header, its two answers and the load-more footer.
        waitFor(() -> Rows.of(lv).size() == 4);
        List<String> rows = Rows.of(lv);
        assertEquals("新学期班级管理经验分享|开学第一周先定班规、选班干部，每天放学前五分钟做小结。|2回答|", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith("张敏|") && rows.get(1).contains("学习了。|0评论|"));
        assertTrue(rows.get(2), rows.get(2).startsWith("李强|") && rows.get(2).contains("很有帮助，谢谢分享！|1评论|"));
        assertEquals("回答", text(a, R.id.tvSave)); // not mine

        // Position 2 is the second answer because the header is at 0, so it opens the reply screen
        // for answer 411.
        lv.performItemClick(null, 2, 0);
        assertEquals("411", opened(BbsReplyDetailsActivity.class).getStringExtra("id"));
        lv.performItemClick(null, 3, 0); // the "load more" footer opens nothing
    }

    @Test
    public void answerShowsItsPostAndComments() {
        BbsReplyDetailsActivity a = Robolectric.buildActivity(BbsReplyDetailsActivity.class,
                new Intent().putExtra("id", "411")).setup().get();
        ListView lv = a.findViewById(R.id.lvContent);
        // The length check keeps the wait from ending on the row count alone while the header row
        // holds no more than one character.
        waitFor(() -> Rows.of(lv).size() == 3 && Rows.of(lv).get(0).length() > 1);
        List<String> rows = Rows.of(lv);
        assertEquals("新学期班级管理经验分享|很有帮助，谢谢分享！|1评论|", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith("王芳|") && rows.get(1).contains("不客气，一起交流。|0回复|"));
        assertEquals("删除", text(a, R.id.tvSave)); // my answer
    }
}
