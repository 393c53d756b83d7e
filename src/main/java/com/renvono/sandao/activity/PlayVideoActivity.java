/*
 * Plays a video from a URI string passed in the Intent, with standard playback controls and a
 * fixed title. Callers use gotoActivity to pass the path. onCreate reads it, binds the views, then
 * starts playback.
 */
package com.renvono.sandao.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvono.sandao.R;

/**
 * 播放视频，播放结束后关闭
 *
 */
public class PlayVideoActivity extends BaseActivity {

    private VideoView videoView;
    private TextView tvTitle;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_video_activity);
        getBundle();
        initView();
        playVideo();
    }

    private void getBundle() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        path = bundle.getString("path");
    }

    /**
     * Starts the screen from a given Context and puts the path under "path", the key getBundle
     * reads.
     */
    public static void gotoActivity(Context context, String path) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("亲情问候");
        videoView = (VideoView) findViewById(R.id.videoView);
    }

    private void playVideo() {
        // Uri.parse takes the string as it is, so the path may be a local path or a URL.
        Uri uri = Uri.parse(path);
        videoView.setMediaController(new MediaController(this));
        videoView
                .setOnCompletionListener(new MyPlayerOnCompletionListener());
        // The controller and completion listener are attached before the URI is set and playback
        // starts.
        videoView.setVideoURI(uri);
        videoView.start();

    }

    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Runs when playback reaches the end.
            finish();
        }

    }


}
