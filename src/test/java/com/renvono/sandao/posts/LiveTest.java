/*
 * Covers the live lessons screens: the list of lives by type, opening and playing a stream, how
 * the room adapter handles reused rows, and the teacher's setup and push screens. Cases build
 * activities with Robolectric against the shared server, replace a server route with a handler of
 * their own and restore it in a finally block. Gallery is registered as the MediaStore provider so
 * that a picked cover resolves to a file the case has written or to none, and preview() brings the
 * setup screen to the point where both cover cases start.
 */
package com.renvono.sandao.posts;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvono.sandao.AppTest;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.LiveActivity;
import com.renvono.sandao.activity.LiveDetailsActivity;
import com.renvono.sandao.activity.LivePlayVideoActivity;
import com.renvono.sandao.activity.LivePreviewActivity;
import com.renvono.sandao.activity.LiveRoomNewActivity;
import com.renvono.sandao.adapter.LiveRoomAdapter;
import com.renvono.sandao.entity.LiveArchList;
import com.renvono.sandao.stub.Route;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live lessons: what is on, watching one, and the teacher's side (setting up and pushing a live). */
public class LiveTest extends AppTest {

    @Before
    public void signInAsWang() {
        signIn("13800000001", "123456");
    }

    /**
     * Opens the player with the stream URL and the broadcaster's uid as extras.
     */
    static LivePlayVideoActivity watch(String url, String uid) {
        return Robolectric.buildActivity(LivePlayVideoActivity.class,
                new Intent().putExtra("videoUrl", url).putExtra("uid", uid)).setup().get();
    }

    @Test
    public void liveListShowsWhatIsOnAndOpensIt() {
        LiveRoomNewActivity a = Robolectric.buildActivity(LiveRoomNewActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lvContent);
        waitFor(() -> lv.getAdapter() != null);
        // Each row of the list is one live type; the first has one live on and the third shows the
        // no-live label.
        List<View> types = Screen.rows(lv);
        RecyclerView on = types.get(0).findViewById(R.id.recyclerView);
        waitFor(() -> on.getAdapter() != null && types.get(2).findViewById(R.id.tvNoLive).getVisibility() == View.VISIBLE);
        assertEquals(1, on.getAdapter().getItemCount());
        // A holder is created and bound by hand to read what the first item draws.
        RecyclerView.ViewHolder h = on.getAdapter().createViewHolder(on, 0);
        on.getAdapter().bindViewHolder(h, 0);
        assertEquals("小数的初步认识|李强|", text(h.itemView));

        types.get(0).findViewById(R.id.tvLookAll).performClick();
        LiveDetailsActivity d = Robolectric.buildActivity(LiveDetailsActivity.class, next()).setup().get();
        ListView all = d.findViewById(R.id.lvContent);
        waitFor(() -> all.getAdapter() != null);
        assertEquals(Arrays.asList("小数的初步认识|李强|"), Screen.texts(all));
        all.performItemClick(null, 0, 0);
        Intent play = next(); // to LivePlayVideoActivity
        // The play URL is the base URL, "live/", the broadcaster's uid and ".flv".
        assertEquals(server.baseUrl() + "live/102.flv", play.getStringExtra("videoUrl"));
        assertEquals("102", play.getStringExtra("uid"));
    }

    @Test
    public void watchingALiveThatStops() {
        LivePlayVideoActivity p = watch(server.baseUrl() + "live/103.flv", "103"); // 103 is not live (any more)
        waitFor(() -> p.findViewById(R.id.progressWheel).getVisibility() == View.GONE); // loading, then playing
        after(5000); // on loading, the player asks the server whether the live goes on
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("主播已停止直播或主播网络不畅", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // Pressing the dialog's positive button must close the player.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 关闭直播
        waitFor(p::isFinishing);
    }

    @Test
    public void onlyFlvStreamsArePlayed() {
        // Any URL not ending in flv is refused at once with a toast, and the screen closes with no
        // wait.
        LivePlayVideoActivity p = watch("rtmp://127.0.0.1/live/102", "102");
        assertEquals("播放地址不合法，直播目前仅支持flv格式", ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
    }

    /** The classes a row's strip shows, as drawn. */
    static List<String> classes(View row) {
        // Builds a fresh holder of view type 0 for each position and binds it, so every item is
        // read as that type. It returns an empty list while no adapter is set.
        RecyclerView r = row.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; r.getAdapter() != null && i < r.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = r.getAdapter().createViewHolder(r, 0);
            r.getAdapter().bindViewHolder(h, i);
            out.add(text(h.itemView));
        }
        return out;
    }

    /**
     * Only id and name are set, the fields the adapter is given here.
     */
    static LiveArchList.DataBean arch(String id, String name) {
        LiveArchList.DataBean a = new LiveArchList.DataBean();
        a.setId(id);
        a.setName(name);
        return a;
    }

    /** A row the list reuses for another type shows that type's lives only, whichever answer comes last. */
    @Test
    public void aReusedRowShowsOnlyItsOwnType() throws Exception {
        // Adds a live of type 702 by uid 103, so the third type has something to show when the row
        // is reused for it.
        JSONObject other = JSONObject.parseObject("{uid:103,arch:702,title:'分数的意义',ctime:'2017-10-20 10:00:00',stat:1}");
        other.put("id", server.nextId());
        server.list("lives").add(other);
        // The original handler is kept to answer once the delay ends and to be restored in the
        // finally block.
        Route page = route("live/page");
        boolean[] late = {false};
        server.route("live/page", req -> { // while late, 公开课 is answered late: the route waits, giving up the server's lock
            while (late[0] && "701".equals(req.param("arch"))) server.wait(100);
            return page.handle(req);
        });
        try {
            LiveRoomAdapter rooms = new LiveRoomAdapter(Robolectric.buildActivity(Activity.class).setup().get(),
                    Arrays.asList(arch("701", "公开课"), arch("703", "家长课堂"), arch("702", "教研活动")));
            // A null convertView makes the adapter build a new row, which is then reused for each
            // type below.
            View row = rooms.getView(0, null, null);
            waitFor(() -> classes(row).equals(Arrays.asList("小数的初步认识|李强|")));
            rooms.getView(1, row, null); // none on
            waitFor(() -> row.findViewById(R.id.tvNoLive).getVisibility() == View.VISIBLE);
            assertEquals(Arrays.asList(), classes(row));

            // With late set, the row asks for type 701 and at once for 702, so the 701 answer
            // stays pending while the row already belongs to 702.
            late[0] = true;
            rooms.getView(0, row, null);
            rooms.getView(2, row, null); // reused before 公开课's answer came
            waitFor(() -> classes(row).contains("分数的意义|张敏|"));
            // Counting before the release lets the wait below know when the late 701 answer has
            // been handled.
            long answers = logged("小数的初步认识");
            // The flag is cleared while holding the monitor the route waits on, so the waiting
            // route sees the change when its wait returns.
            synchronized (server) {
                late[0] = false;
            }
            waitFor(() -> logged("小数的初步认识") == answers + 1);
            assertTrue(classes(row).contains("分数的意义|张敏|"));
            // The late 701 answer must not add its live to the row that now shows 702.
            assertFalse(classes(row).contains("小数的初步认识|李强|"));
        } finally {
            // Clears the flag first so a blocked route can finish, then restores the handler and
            // removes the added live.
            late[0] = false;
            server.route("live/page", page);
            server.list("lives").remove(other);
        }
    }

    /** The gallery's index of pictures: the picked picture's file. */
    public static class Gallery extends ContentProvider {
        /**
         * Returned for every query; null makes the pick resolve to no file.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI and all other arguments and always answers one row with the DATA column
         * set to path.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        /**
         * The other operations do nothing.
         */
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Opens the setup screen, checks that the three types are drawn, types a title and picks the
     * second type, whose id 702 the start case checks on the stored live.
     */
    static LivePreviewActivity preview() {
        LivePreviewActivity p = Robolectric.buildActivity(LivePreviewActivity.class).setup().get();
        GridView types = p.findViewById(R.id.gridView);
        waitFor(() -> types.getAdapter() != null);
        assertEquals(Arrays.asList("公开课|", "教研活动|", "家长课堂|"), Screen.texts(types));
        type(p, R.id.etLiveTitle, "分数的加减");
        Screen.rows(types).get(1).findViewById(R.id.tvName).performClick();
        return p;
    }

    @Test
    public void startALiveWithACover() throws Exception {
        LivePreviewActivity p = preview();
        Gallery.path = Screen.picture(p.getFilesDir(), "cover.png").getPath();
        // Registering under MediaStore.AUTHORITY makes the media URIs given back below resolve to
        // Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        p.findViewById(R.id.tvChooseImg).performClick();
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        // The number in the URI is not read by Gallery, which answers path for any URI.
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        toast("封面上传成功");

        p.findViewById(R.id.btnStartLive).performClick();
        waitFor(p::isFinishing);
        JSONObject live = DynamicTest.last("lives");
        assertEquals("分数的加减", live.getString("title"));
        assertEquals("702", live.getString("arch"));
        // The upload key stored on the server is the cover's id followed by ".png".
        assertEquals(live.getJSONObject("cover").getString("id") + ".png", DynamicTest.last("qiniuFiles").getString("key"));
        Intent push = opened(LiveActivity.class);
        assertEquals("rtmp://127.0.0.1/live/101", push.getStringExtra("rtmpUrl"));
        // The push screen is opened with the id of the live just stored as its room.
        assertEquals(live.getString("id"), push.getStringExtra("roomId"));
    }

    /**
     * No cover, a picked picture the gallery has no file for (e.g. one kept in the cloud), or one whose upload
     * fails: the live doesn't start.
     */
    @Test
    public void liveDoesNotStartWithoutAnUploadedCover() throws Exception {
        int lives = server.list("lives").size();
        LivePreviewActivity p = preview();
        // A null path gives a pick with no file, so no cover is uploaded.
        Gallery.path = null;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        p.findViewById(R.id.tvChooseImg).performClick();
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        // Starting is refused with a toast, and no live is stored.
        p.findViewById(R.id.btnStartLive).performClick();
        assertEquals("封面图片未成功上传\n请再次选择图片上传", ShadowToast.getTextOfLatestToast());

        Gallery.path = Screen.picture(p.getFilesDir(), "cover.png").getPath();
        Route upload = route("qiniu/upload");
        server.route("qiniu/upload", req -> { throw new IllegalStateException("upload host fails"); }); // HTTP 500
        try {
            p.findViewById(R.id.tvChooseImg).performClick();
            pick = shadowOf(p).getNextStartedActivityForResult().intent;
            shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
            toast("上传失败 请重试!");
        } finally {
            server.route("qiniu/upload", upload);
        }
        // After the failed upload the progress bar must be hidden again, and starting is still
        // refused.
        assertEquals(View.GONE, p.findViewById(R.id.progressBar).getVisibility());
        p.findViewById(R.id.btnStartLive).performClick();
        assertEquals("封面图片未成功上传\n请再次选择图片上传", ShadowToast.getTextOfLatestToast());
        assertEquals(lives, server.list("lives").size());
    }

    @Test
    public void pushingShowsItsStateAndEndsOnConfirm() {
        // Starts pushing without the camera, to the given stream URL and room.
        LiveActivity l = Robolectric.buildActivity(LiveActivity.class, new Intent().putExtra("isCamera", false)
                .putExtra("rtmpUrl", "rtmp://127.0.0.1/live/101").putExtra("roomId", "1")).setup().get();
        TextView status = l.findViewById(R.id.tvStatus);
        waitFor(() -> status.getText().toString().contains("连接服务器成功\n直播中"));
        // The back key goes through onKeyDown and asks to confirm; confirm() accepts, and only
        // then does the screen close.
        l.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm();
        waitFor(l::isFinishing);
    }
}
