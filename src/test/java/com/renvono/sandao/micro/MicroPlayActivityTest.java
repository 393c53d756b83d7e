/*
 * Checks the lesson player in its two modes: a folder, opened with the extras folder() builds, and
 * a single featured lesson opened from the home. The tests read what the screen shows, the path
 * set on the VideoView shadow and the seen list the server records. Playback is driven by calling
 * the shadow's prepared and error listeners by hand. Lists changed on the server are put back in
 * finally.
 */
package com.renvono.sandao.micro;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.servicesJumpActivity.MicroClassActivity;
import com.renvono.sandao.activity.servicesJumpActivity.MicroPlayActivity;
import com.renvono.sandao.view.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MicroPlayActivityTest extends MicroTest {

    /** The extras the folder list gives for a folder of lessons. */
    static Intent folder(String id) {
        // Grade 1 and tag 801 are the values the subject screen passes for folder 812 of 语文;
        // FullScreenPlayActivityTest opens the player with these extras too.
        return new Intent().putExtra("isfolder", true).putExtra("folder", id).putExtra("grade", 1).putExtra("tag", "801");
    }

    /** A folder plays its newest lesson, recorded as seen; its lessons are listed beside it and a tap plays one. */
    @Test
    public void aFolderPlaysItsLessons() {
        MicroPlayActivity a = open(MicroPlayActivity.class, folder("812"));
        ListView list = find(a, R.id.microplay_elv);
        waitFor(() -> list.getAdapter() != null);
        // The folder's lessons are listed newest first, and the first of them, 822, is the one
        // played.
        assertEquals(Arrays.asList("声母 d t n l", "声母 b p m f"), texts(list, R.id.elv_item_video_introduce));
        assertEquals("声母 d t n l", text(a, R.id.microplay_videoname));
        assertEquals("王芳", text(a, R.id.microplay_teachername));
        VideoView video = find(a, R.id.video_player_videoview);
        assertEquals(server.baseUrl() + "vke/file.mp4?id=822", shadowOf(video).getVideoPath());
        // The lesson is recorded as seen through the server, so the test waits until teacher 102's
        // id appears.
        waitFor(() -> seenBy("822").equals("[102]"));
        // The shadow never prepares on its own; calling the listener with a bare MediaPlayer lets
        // the player start.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        row(list, 1).findViewById(R.id.elv_item_video_brocast).performClick();
        assertEquals("声母 b p m f", text(a, R.id.microplay_videoname));
        assertEquals(server.baseUrl() + "vke/file.mp4?id=821", shadowOf(video).getVideoPath());
    }

    /** A featured lesson from the home plays on its own, under the school's name, and is recorded as seen. */
    @Test
    public void aFeaturedLessonPlaysOnItsOwn() {
        MicroClassActivity home = open(MicroClassActivity.class, new Intent());
        GridView pro = find(home, R.id.gv_micro_recommend);
        waitFor(() -> pro.getAdapter() != null);
        row(pro, 0).performClick();
        MicroPlayActivity a = open(MicroPlayActivity.class, started(home, MicroPlayActivity.class));
        assertEquals("一年级课文朗读", text(a, R.id.microplay_videoname));
        assertEquals("知与视频", text(a, R.id.microplay_teachername));
        VideoView video = find(a, R.id.video_player_videoview);
        assertEquals(server.baseUrl() + "vke/file.wav?id=824", shadowOf(video).getVideoPath());
        // The seed already lists user 201 for lesson 824, and the signed-in teacher 102 is
        // appended after it.
        waitFor(() -> seenBy("824").equals("[201,102]"));
    }

    /** Stopping twice at the end of a long folder's list loads its next page once. */
    @Test
    public void aLongFolderLoadsEachPageOnce() {
        // Ten copies of a folder-812 lesson, ids 8950 to 8959, give the folder 12 lessons: a first
        // page of 10 and a second of 2.
        JSONArray all = server.db().getJSONArray("vkeFiles"), more = new JSONArray(new ArrayList<>(all));
        for (int i = 0; i < 10; i++) {
            JSONObject f = (JSONObject) all.getJSONObject(1).clone(); // in folder 812
            f.put("id", 8950 + i);
            f.put("name", "练习" + i);
            more.add(f);
        }
        server.db().put("vkeFiles", more);
        try {
            MicroPlayActivity a = open(MicroPlayActivity.class, folder("812"));
            ListView list = find(a, R.id.microplay_elv);
            waitFor(() -> texts(list, R.id.elv_item_video_introduce).size() == 10);
            // Each page request logs under this tag, and counting before the stops isolates the
            // two requests they make.
            long pages = logged("测试数据json");
            scrollToEnd(list, 0);
            scrollToEnd(list, 500);
            // Both stops ask before the page arrives, so two requests are logged; yet 12 rows, not
            // 14, show the page was added once.
            waitFor(() -> logged("测试数据json") == pages + 2);
            assertEquals(12, texts(list, R.id.elv_item_video_introduce).size());
        } finally {
            server.db().put("vkeFiles", all);
        }
    }

    /** A folder without lessons closes the player with a notice. */
    @Test
    public void anEmptyFolderClosesThePlayer() {
        // No lesson is filed under folder 999, so the reply is empty.
        MicroPlayActivity a = open(MicroPlayActivity.class, folder("999"));
        waitFor(a::isFinishing);
        assertEquals("该文件夹下无任何视频文件", ShadowToast.getTextOfLatestToast());
    }

    /** A lesson that cannot be played names itself in an error dialog. */
    @Test
    public void aFailedLessonSaysWhich() {
        MicroPlayActivity a = open(MicroPlayActivity.class, folder("812"));
        waitFor(() -> ((ListView) find(a, R.id.microplay_elv)).getAdapter() != null);
        VideoView video = find(a, R.id.video_player_videoview);
        // The error is raised while lesson 822, the first played, is current, so its name appears
        // in the message.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("当前视频声母 d t n l播放出错", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
