/*
 * Drives the small lesson player into full screen and back. The small player is opened on folder
 * 812, moved to 4 s and switched to full screen, and the intent it starts is used to open the
 * full-screen player. The full-screen player must carry over the lesson and the position, step to
 * the next lesson, and refuse to step past the last. On back it must leave the small player, which
 * stays open until the test ends, on the lesson it stopped at.
 */
package com.renvono.sandao.micro;

import android.content.Intent;
import android.widget.ListView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.servicesJumpActivity.FullScreenPlayActivity;
import com.renvono.sandao.activity.servicesJumpActivity.MicroPlayActivity;
import com.renvono.sandao.view.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FullScreenPlayActivityTest extends MicroTest {

    /** Full screen goes on from the same lesson and point, steps through the folder, and hands the lesson back. */
    @Test
    public void fullScreenPlaysOnAndHandsBack() {
        MicroPlayActivity small = open(MicroPlayActivity.class, MicroPlayActivityTest.folder("812"));
        waitFor(() -> ((ListView) find(small, R.id.microplay_elv)).getAdapter() != null);
        VideoView smallVideo = find(small, R.id.video_player_videoview);
        smallVideo.seekTo(4000); // watched 4 s
        small.findViewById(R.id.video_player_screenstate).performClick();
        Intent in = started(small, FullScreenPlayActivity.class);

        FullScreenPlayActivity full = open(FullScreenPlayActivity.class, in);
        VideoView video = find(full, R.id.video_player_videoview);
        assertEquals("声母 d t n l", text(full, R.id.video_player_name));
        assertEquals(server.baseUrl() + "vke/file.mp4?id=822", shadowOf(video).getVideoPath());
        assertEquals(4000, video.getCurrentPosition());
        full.findViewById(R.id.video_player_next).performClick();
        assertEquals("声母 b p m f", text(full, R.id.video_player_name));
        assertEquals(server.baseUrl() + "vke/file.mp4?id=821", shadowOf(video).getVideoPath());
        // Lesson 821 is the last of the folder's two, so a further step only shows a toast.
        full.findViewById(R.id.video_player_next).performClick();
        assertEquals("亲！这是最后一个音视频哦", ShadowToast.getTextOfLatestToast());

        full.findViewById(R.id.back).performClick();
        assertTrue(full.isFinishing());
        // The small player is destroyed only in closeAll, so it is still alive to take up the
        // lesson the full screen ended on.
        assertEquals("声母 b p m f", text(small, R.id.microplay_videoname));
        assertEquals(server.baseUrl() + "vke/file.mp4?id=821", shadowOf(smallVideo).getVideoPath());
    }
}
