/*
 * Checks the greeting player, which uses the platform VideoView. Opened with a path extra, it
 * titles itself 亲情问候, sets that path as the video URI and starts at once. Calling the completion
 * listener by hand, with no player, must finish the screen.
 */
package com.renvono.sandao.micro;

import android.widget.VideoView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.PlayVideoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayVideoActivityTest extends MicroTest {

    /** A family greeting (the path its list gives) plays at once and the screen closes when it ends. */
    @Test
    public void aGreetingPlaysAndClosesWhenDone() {
        String path = server.baseUrl() + "greet/audio?id=511";
        PlayVideoActivity a = open(PlayVideoActivity.class, new Intent().putExtra("path", path));
        assertEquals("亲情问候", text(a, R.id.tvTitle));
        VideoView video = find(a, R.id.videoView);
        assertEquals(path, shadowOf(video).getVideoURIString());
        // Unlike the lesson player, it needs no prepared callback to reach START.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(a.isFinishing());
    }
}
