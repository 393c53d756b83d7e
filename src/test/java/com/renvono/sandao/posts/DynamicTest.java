/*
 * Drives the post screens against the in-process server the tests share: each case builds an
 * activity with Robolectric, taps its views, waits for the server's JSON lists or the drawn rows
 * to change, and then checks both. The static helpers that open the feed, find a row, add a post
 * and read the newest entry are shared by the cases, and LiveTest reuses the last one. Every case
 * runs signed in before it starts, and the uid checked on likes and posts is "102". Cases that
 * change a server list either undo it in a finally block or use content no other case looks for,
 * because other cases expect the seed's posts on the feed's first page.
 */
package com.renvono.sandao.posts;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvono.sandao.AppTest;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.CreateSecurityActivity;
import com.renvono.sandao.activity.DynamicActivity;
import com.renvono.sandao.activity.DynamicPraiseDetailsActivity;
import com.renvono.sandao.activity.PhotoPriviewActivity;
import com.renvono.sandao.activity.WriteDynamicActivity;
import com.renvono.sandao.imgPriview.ProImagePagerActivity;
import com.renvono.sandao.stub.Fail;
import com.renvono.sandao.stub.Route;
import com.renvono.sandao.utils.SharedKey;
import com.renvono.sandao.utils.SharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Campus posts: the feed, liking, who liked, writing one with pictures, looking at pictures, deleting my post; security reports. */
public class DynamicTest extends AppTest {

    /**
     * Runs before every case; the "102" uid that the like, post and report checks expect is the
     * uid of this account.
     */
    @Before
    public void signInAsLi() {
        signIn("13800000002", "123456");
    }

    /**
     * The after(1000) is needed because nothing is fetched until the delayed load runs, so waiting
     * on the adapter alone would not see it appear.
     */
    static ListView feed() {
        DynamicActivity a = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        after(1000); // the feed loads a second after the screen opens
        ListView lv = a.findViewById(R.id.lvDynamic);
        waitFor(() -> lv.getAdapter() != null);
        return lv;
    }

    /**
     * Matches on the exact content text of each drawn row and returns the first one; null when no
     * row matches, which the delete case uses to show a row has gone.
     */
    static View row(ListView lv, String content) {
        for (View v : Screen.rows(lv))
            if (text(v, R.id.tvContent).equals(content)) return v;
        return null;
    }

    /**
     * Writes a post straight into the server's dynamics list, not through the app, with a fresh id
     * from server.nextId() and a fixed creation time. pic holds stored file ids, as the full-size
     * case passes them. The object is returned so a case can look it up or remove it later.
     */
    static JSONObject add(int uid, String content, JSONArray pic) {
        JSONObject d = new JSONObject();
        d.put("id", server.nextId());
        d.put("uid", uid);
        d.put("content", content);
        d.put("ctime", "2017-10-19 08:00:00");
        d.put("pic", pic);
        server.list("dynamics").add(d);
        return d;
    }

    /**
     * Reads the likes the server holds for a post, so checks see stored state rather than what a
     * row draws.
     */
    static JSONArray likes(int id) {
        return server.find("dynamics", id).getJSONArray("likes");
    }

    /**
     * The newest entry is taken as the last element; on an empty list the index is -1 and the call
     * throws.
     */
    static JSONObject last(String key) {
        JSONArray all = server.list(key);
        return all.getJSONObject(all.size() - 1);
    }

    @Test
    public void likeAndUnlikeAPost() {
        // This content is seed post 502, whose likes start empty. One tap must store exactly one
        // like with uid 102, and the second tap must remove it.
        View row = row(feed(), "数学兴趣小组本周五下午第三节课活动，地点三楼多媒体教室。");
        row.findViewById(R.id.rlPraise).performClick();
        waitFor(() -> likes(502).size() == 1);
        assertEquals("102", likes(502).getJSONObject(0).getString("uid"));
        GridView likers = row.findViewById(R.id.gvPraise);
        // The liker grid is filled from a later answer, so its adapter and count are awaited
        // rather than read at once.
        waitFor(() -> likers.getAdapter() != null && likers.getAdapter().getCount() == 1);

        row.findViewById(R.id.rlPraise).performClick();
        waitFor(() -> likes(502).isEmpty());
        // Both the server's empty likes and the hidden liker area are awaited, since the row
        // updates only after the reply.
        waitFor(() -> row.findViewById(R.id.rlPraisePeople).getVisibility() == View.GONE);
    }

    @Test
    public void aRowShowsTheLikersOfThePostItNowShows() throws InterruptedException {
        // Post 503, found by its content below, starts with one like, which is why two are awaited
        // after one more tap.
        add(101, "明天升旗仪式改在室内", new JSONArray()); // liked by no one
        ListView lv = feed();
        List<String> texts = Screen.texts(lv);
        int liked = -1, other = -1;
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).contains("七年级英语演讲比赛圆满结束")) liked = i;
            if (texts.get(i).contains("明天升旗仪式改在室内")) other = i;
        }
        // The liked post's row is built directly from the adapter instead of by scrolling, so the
        // same view object can be handed back below as convertView.
        View v = lv.getAdapter().getView(liked, null, lv);
        v.findViewById(R.id.rlPraise).performClick();
        lv.getAdapter().getView(other, v, lv); // scrolled on: the list hands the row to the other post
        try {
            Thread.sleep(300); // the like's reply asks again for the liked post's likers
            idle();
            // The like must reach the server before the row is checked, or a late reply could
            // still arrive after the assertion.
            waitFor(() -> likes(503).size() == 2);
            Thread.sleep(300);
            idle();
            // The row now draws the unliked post, so the liked post's late reply must not reveal
            // its liker area on it.
            assertEquals(View.GONE, v.findViewById(R.id.rlPraisePeople).getVisibility());
        } finally {
            // Removes only the like by uid 102, so 503 keeps its seed like for the other cases
            // even if an assertion above fails.
            likes(503).removeIf(l -> ((JSONObject) l).getIntValue("uid") == 102);
        }
    }

    @Test
    public void likeListShowsWhoLikedAndTheirClass() {
        // The post id travels as a string extra. The title counts one like, and the first row
        // shows the liker's name and class, each followed by a bar.
        DynamicPraiseDetailsActivity a = Robolectric.buildActivity(DynamicPraiseDetailsActivity.class,
                new Intent().putExtra("dynamicId", "501")).setup().get();
        ListView lv = a.findViewById(R.id.lvPraise);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals("赞(1)", text(a, R.id.tvTitle));
        assertTrue(Screen.texts(lv).get(0), Screen.texts(lv).get(0).contains("李强|一(2)班|"));
    }

    /** Pulls the feed down: the spinner shows and the feed reloads a second later; waits till the spinner stops. */
    static void pull(ListView lv) {
        // The cast throws unless the list sits directly inside the SwipeRefreshLayout.
        SwipeRefreshLayout s = (SwipeRefreshLayout) lv.getParent();
        // The spinner is switched on by hand, and the listener is read from the private field
        // mListener and called, because no swipe gesture is played.
        s.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(s, "mListener")).onRefresh();
        after(1000);
        waitFor(() -> !s.isRefreshing());
    }

    /**
     * Each of the three pulls must end with the spinner stopped: on an empty page, on a page
     * refused after sign-out, and again on a refused page. pull itself waits for the spinner.
     */
    @Test
    public void pullsAreAnsweredAfterAnEmptyOrRefusedPage() {
        ListView lv = feed();
        JSONArray all = server.list("dynamics");
        // The posts are copied out and put back into the same list object the server holds, so
        // later cases find them unchanged.
        List<Object> kept = new ArrayList<>(all);
        all.clear();
        pull(lv); // no rows
        all.addAll(kept);
        // Ends the session only on the server, so the app still sends its stored token and gets
        // the sign-in refusal shown next.
        server.signOut(SharedUtil.getData(SharedKey.token, "").toString());
        pull(lv);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        pull(lv);
    }

    @Test
    public void feedShowsEachPageOnce() throws InterruptedException {
        // Ten added posts fill the first page, so after the first load exactly ten rows are drawn
        // and the seed's posts come on the second page.
        JSONArray all = server.list("dynamics");
        List<Object> kept = new ArrayList<>(all);
        for (int i = 0; i < 10; i++) add(101, "第" + i + "条", new JSONArray());
        try {
            DynamicActivity a = Robolectric.buildActivity(DynamicActivity.class).setup().get();
            ListView lv = a.findViewById(R.id.lvDynamic);
            scrollToEnd(lv, 500); // before the feed's own first load, a second after it opened
            Thread.sleep(300); // a page asked for then would be in by now
            idle();
            after(1000); // the feed's own first load
            // Exactly ten rows show that the early scroll fetched nothing and the first page was
            // added once.
            waitFor(() -> Screen.rows(lv).size() == 10);
            // Two stops at the end with no delay, then one more after 600, each could ask for page
            // two; only one answer may be added.
            scrollToEnd(lv, 0); // stopped twice before the next page is in
            scrollToEnd(lv, 600);
            // The wait uses >= so that a page added twice is not hidden here but caught by the
            // exact count below.
            waitFor(() -> Screen.rows(lv).size() >= all.size());
            Thread.sleep(300); // a second reply for the same page would be in by now
            idle();
            assertEquals(all.size(), Screen.rows(lv).size());
        } finally { // the other cases find the seed's posts on the first page
            // retainAll compares by equality, and the ten added posts carry new ids, so only they
            // are removed.
            all.retainAll(kept);
        }
    }

    @Test
    public void writePostWithAPicture() throws Exception {
        WriteDynamicActivity w = Robolectric.buildActivity(WriteDynamicActivity.class).setup().get();
        // A picture file is written into the app's files directory so its bytes can be compared
        // with what the server stores.
        File png = Screen.picture(w.getFilesDir(), "sports.png");
        type(w, R.id.etInput, "运动会开幕式");
        GridView grid = w.findViewById(R.id.gvPhotoPriview);
        Screen.pick(w, grid, png.getPath());
        assertEquals(2, grid.getAdapter().getCount()); // the picture and the "add" cell
        w.findViewById(R.id.tvPush).performClick();
        // Waits for the write screen to close before reading the server, since sending runs
        // asynchronously.
        waitFor(w::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        JSONObject d = last("dynamics");
        assertEquals("运动会开幕式", d.getString("content"));
        assertEquals("102", d.getString("uid"));
        assertEquals(1, d.getJSONArray("pic").size());
        // The id in pic must lead to a stored file whose bytes equal the picked file's, byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(png.toPath()), server.storedFile(d.getJSONArray("pic").getIntValue(0)).bytes);
        // The new post must also show up on a freshly opened feed with one picture in its grid.
        View row = row(feed(), "运动会开幕式");
        assertEquals(1, ((GridView) row.findViewById(R.id.gvDynamic)).getAdapter().getCount());
    }

    @Test
    public void postWithNeitherTextNorPictureIsRefused() {
        int before = server.list("dynamics").size();
        WriteDynamicActivity w = Robolectric.buildActivity(WriteDynamicActivity.class).setup().get();
        w.findViewById(R.id.tvPush).performClick();
        // Read straight after the click, and the server list is checked as unchanged.
        assertEquals("输入文字 或 选择图片", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.list("dynamics").size());
    }

    @Test
    public void pictureThatFailsToUploadLetsMeSendAgain() {
        int before = server.list("dynamics").size();
        WriteDynamicActivity w = Robolectric.buildActivity(WriteDynamicActivity.class).setup().get();
        // The path names a file this case never writes, so reading it for the upload fails.
        Screen.pick(w, w.findViewById(R.id.gvPhotoPriview), new File(w.getFilesDir(), "deleted.png").getPath());
        w.findViewById(R.id.tvPush).performClick();
        toast("发送失败 请重试!");
        // The push button must be shown again so the user can retry, and nothing may be stored.
        assertEquals(View.VISIBLE, w.findViewById(R.id.tvPush).getVisibility());
        assertEquals(before, server.list("dynamics").size());
    }

    @Test
    public void refusedTextLetsMeSendAgain() {
        WriteDynamicActivity w = Robolectric.buildActivity(WriteDynamicActivity.class).setup().get();
        // Only spaces, which pass a check for empty text but not the server's.
        type(w, R.id.etInput, "   ");
        w.findViewById(R.id.tvPush).performClick();
        toast("输入文字 或 选择图片"); // the server's answer: blanks are no text
        assertEquals(View.VISIBLE, w.findViewById(R.id.tvPush).getVisibility());
        // The progress wheel must be hidden again, or the screen stays busy after the refusal.
        assertEquals(View.GONE, w.findViewById(R.id.progressWheel).getVisibility());
    }

    @Test
    public void deleteMyPostButNotOthers() {
        // Added as uid 102 so the delete button shows on this row; the seed post checked next is
        // by another user and shows none.
        JSONObject mine = add(102, "本周值日表有误，稍后重发", new JSONArray());
        ListView lv = feed();
        assertEquals(View.GONE, row(lv, "今天带一(1)班去植物园秋游，孩子们认识了二十多种植物。").findViewById(R.id.tvDelete).getVisibility());
        View del = row(lv, "本周值日表有误，稍后重发").findViewById(R.id.tvDelete);
        assertEquals(View.VISIBLE, del.getVisibility());
        // The row count before deleting, so the wait below can expect exactly one row fewer.
        int rows = Screen.rows(lv).size();
        del.performClick();
        // Accepts the dialog that asks to confirm the delete; without it nothing is sent.
        confirm();
        waitFor(() -> Screen.rows(lv).size() == rows - 1);
        assertNull(row(lv, "本周值日表有误，稍后重发"));
        // server.find gives null once the post is removed from the stored list.
        assertNull(server.find("dynamics", mine.get("id")));
    }

    @Test
    public void reportWithAPhotoIsPosted() throws Exception {
        // A report goes into the same dynamics list as posts, here with no text typed and one
        // picture.
        CreateSecurityActivity a = Robolectric.buildActivity(CreateSecurityActivity.class).setup().get();
        Screen.pick(a, a.findViewById(R.id.gvPhotoPriview), Screen.picture(a.getFilesDir(), "gate.png").getPath());
        a.findViewById(R.id.tvPush).performClick();
        waitFor(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        JSONObject d = last("dynamics");
        assertEquals("102", d.getString("uid"));
        assertEquals(1, d.getJSONArray("pic").size());
        // Only a non-empty stored file is checked; the bytes are not compared.
        assertTrue(server.storedFile(d.getJSONArray("pic").getIntValue(0)).bytes.length > 0);
    }

    /** An upload the server refuses gives the push button back; sent again, the report goes. */
    @Test
    public void aRefusedSecurityReportCanBeSentAgain() throws Exception {
        int before = server.list("dynamics").size();
        CreateSecurityActivity a = Robolectric.buildActivity(CreateSecurityActivity.class).setup().get();
        Screen.pick(a, a.findViewById(R.id.gvPhotoPriview), Screen.picture(a.getFilesDir(), "gate.png").getPath());
        // The current upload handler is kept so the finally block can put it back.
        Route upload = route("file/upload");
        server.route("file/upload", req -> {
            throw new Fail("服务器忙");
        });
        try {
            a.findViewById(R.id.tvPush).performClick();
            toast("发送失败 请重试!");
            assertEquals(View.VISIBLE, a.findViewById(R.id.tvPush).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.progressWheel).getVisibility());
        } finally {
            server.route("file/upload", upload);
        }
        // With the original handler restored, the same screen sends again and exactly one entry is
        // added.
        a.findViewById(R.id.tvPush).performClick();
        waitFor(a::isFinishing);
        assertEquals(before + 1, server.list("dynamics").size());
    }

    /**
     * Reads the page counter, drawn as current/total.
     */
    static String page(Activity a) {
        return text(a, R.id.tvPageNumber);
    }

    @Test
    public void takeAChosenPictureOutBeforePosting() throws Exception {
        WriteDynamicActivity w = Robolectric.buildActivity(WriteDynamicActivity.class).setup().get();
        String[] chosen = new String[3];
        for (int i = 0; i < 3; i++) chosen[i] = Screen.picture(w.getFilesDir(), i + ".png").getPath();
        GridView grid = w.findViewById(R.id.gvPhotoPriview);
        Screen.pick(w, grid, chosen);

        // Position 1 is the second picture, so the preview opens on index 1 of 3, drawn as "2/3".
        grid.performItemClick(null, 1, 1); // the second picture opens the preview on it
        // The intent the writer started for a result is turned into the preview activity through
        // Screen.delivered, so its extras arrive as on a device.
        Intent preview = shadowOf(w).getNextStartedActivityForResult().intent;
        PhotoPriviewActivity p = Robolectric.buildActivity(PhotoPriviewActivity.class, Screen.delivered(preview)).setup().get();
        assertEquals("2/3", page(p));
        p.findViewById(R.id.btnDelete).performClick();
        // Deleting the second of three moves the third into index 1, and the total drops to 2, so
        // the counter reads "2/2".
        assertEquals("2/2", page(p));
        ((ViewGroup) p.findViewById(R.id.rlTop)).getChildAt(0).performClick(); // back
        assertTrue(p.isFinishing());
        // The preview's result code and intent are handed back to the writer, as the system does
        // for a started-for-result activity.
        shadowOf(w).receiveResult(preview, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());

        assertEquals(3, grid.getAdapter().getCount()); // two pictures and the "add" cell
        // The first and third picked paths remain, in their order, ahead of the add cell.
        assertEquals(Arrays.asList(chosen[0], chosen[2]), Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1)));
    }

    @Test
    public void leavingThePreviewByTheBackKeyOrByDeletingTheLastPictureKeepsTheDeletions() throws Exception {
        WriteDynamicActivity w = Robolectric.buildActivity(WriteDynamicActivity.class).setup().get();
        GridView grid = w.findViewById(R.id.gvPhotoPriview);
        Screen.pick(w, grid, Screen.picture(w.getFilesDir(), "0.png").getPath(), Screen.picture(w.getFilesDir(), "1.png").getPath());
        // With left = 1, picture 0 is deleted and back is pressed, leaving one picture and the add
        // cell, two cells. With left = 0 the only picture is deleted with no back press, so
        // deleting it alone must close the preview and leave one cell.
        for (int left = 1; left >= 0; left--) { // one deleted then the back key; then the last one deleted
            grid.performItemClick(null, 0, 0);
            Intent preview = shadowOf(w).getNextStartedActivityForResult().intent;
            PhotoPriviewActivity p = Robolectric.buildActivity(PhotoPriviewActivity.class, Screen.delivered(preview)).setup().get();
            p.findViewById(R.id.btnDelete).performClick();
            if (left > 0) p.onBackPressed();
            assertTrue(p.isFinishing());
            shadowOf(w).receiveResult(preview, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
            assertEquals(left + 1, grid.getAdapter().getCount()); // the pictures left and the "add" cell
        }
    }

    @Test
    public void postPicturesOpenFullSize() throws Exception {
        // One generated picture's bytes are stored twice, and the two ids become the post's pic
        // array.
        byte[] png = Files.readAllBytes(Screen.picture(RuntimeEnvironment.getApplication().getFilesDir(), "x.png").toPath());
        add(101, "新操场铺好了", new JSONArray(Arrays.asList(server.storeFile(png, "1.png"), server.storeFile(png, "2.png"))));

        GridView pics = row(feed(), "新操场铺好了").findViewById(R.id.gvDynamic);
        // Taps the second picture of the post's grid.
        Screen.rows(pics).get(1).findViewById(R.id.iv_repaired).performClick();
        Intent big = next();
        // num is the 0-based index tapped, 1 for the second picture.
        assertEquals(1, big.getIntExtra("num", -1));
        String[] urls = big.getStringArrayExtra("imgPathAry");
        assertEquals(2, urls.length);
        // Each picture URL is the server's base URL followed by the getPic path and a stored file
        // id.
        assertTrue(urls[1], urls[1].startsWith(server.baseUrl() + "dynamic/getPic?id="));

        ProImagePagerActivity a = Robolectric.buildActivity(ProImagePagerActivity.class, big).setup().get();
        // The pager opens on the tapped picture, index 1 of 2, and follows a page change back to
        // the first.
        assertEquals("2/2", page(a));
        ((ViewPager) a.findViewById(R.id.vpImg)).setCurrentItem(0);
        assertEquals("1/2", page(a));
    }
}
