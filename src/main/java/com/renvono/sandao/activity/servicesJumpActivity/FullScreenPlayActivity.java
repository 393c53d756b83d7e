/*
 * Plays one video full screen, taken either from the intent's data URI or from a serializable list
 * of items plus a start index and a resume offset, and overlays top and bottom control bars that
 * start hidden off screen. A single Handler drives three self-rescheduling jobs: the clock text
 * every 500 ms, the progress bar every 500 ms while playing, and hiding the bars 5 seconds after
 * they are shown. Touches go to a GestureDetector for tap, double tap and long press, and
 * onTouchEvent also reads vertical swipes as volume changes on the left half and brightness-cover
 * changes on the right half. Leaving by back, the back icon or the screen-state icon posts an
 * EventBus message with the current playback position and list index, then finishes. initView must
 * run before initData and initListener because both read the view fields.
 */
package com.renvono.sandao.activity.servicesJumpActivity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.renvono.sandao.R;
import com.renvono.sandao.entity.EventBusEntity.VideoPlayMessge;
import com.renvono.sandao.entity.micro.MutiMicroClass;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.StringUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.view.VideoView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for the control buttons; onClick dispatches on the view id, so a
 * button reacts only if initListener registered it and its id has a case.
 */
public class FullScreenPlayActivity extends Activity implements View.OnClickListener {
    private VideoView video_player_videoview;
    private ImageView video_player_playstate;
    private TextView video_player_name;
    private ImageView video_player_battery;
    private TextView video_player_time;
    private SeekBar video_player_volume_sk;
    private ImageView video_player_mute;
    private View video_player_cover;
    private TextView video_player_duration;
    private SeekBar video_player_progress_sk;
    private TextView video_player_progress;
    private LinearLayout video_player_top;
    private LinearLayout video_player_bottom;
    private ImageView video_player_back;
    private ImageView video_player_pre;
    private ImageView video_player_next;
    private ImageView video_player_screenstate;
    private LinearLayout video_player_loading;
    private ProgressBar video_player_buffer_change;
    private GestureDetector detector;
    private VideoOnbatteryChangeRecevier recevier;
   /**
    * These three codes are the what values the handler switches on; each job reschedules itself or
    * is queued by name, and removeMessages targets one job by its code.
    */
   private static final int MSG_UPDATE_TIME = 0;
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_HIDE = 2;
    private AudioManager audioManager;
    /**
     * Volume saved when muting, so that switchMute can restore it later; it stays 0 until the
     * first mute from a nonzero volume.
     */
    private int markVolume;
    /**
     * Tracks whether the bars are on screen; it starts false to match initData, which moves both
     * bars off screen.
     */
    private boolean showing;
    /**
     * Heights used as translation distances to slide the top bar up and the bottom bar down, off
     * screen.
     */
    private int topH;
    private int bottomH;
    private int screenW;
    private int defaultW;
    private int defaultH;
    private int screenH;
    /**
     * Playlist and current index; position is -1 when the activity was opened by URI, which
     * disables list-based behaviour in playItem and updatePreAndNextBtn.
     */
    ArrayList<MutiMicroClass.DataBean.ListBean> videoListBeans;
    private int position;
    /**
     * Ensures the resume offset playPosition is applied only to the first item played, not to
     * items reached later with next or previous.
     */
    private boolean isFirstPlay = true;
    private int playPosition;
    /**
     * Touch-down Y and stream volume; each move event measures its offset from these, not from the
     * previous move.
     */
    private float startY;
    private int startVolume;
    /**
     * Size of the video view before switchScreen enlarged it, kept so the next switch can restore
     * it.
     */
    private boolean isFullScreen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_play);
        // Views are bound first because initData and initListener both use the fields that
        // initView fills.
        initView();
        initData();
        initListener();

    }

    protected void initData() {
        // A data URI means a single video with no list; otherwise the list, its index and a resume
        // offset in milliseconds come from extras.
        Uri uri = getIntent().getData();
        if (uri != null) {
            video_player_videoview.setVideoURI(uri);
            updatePreAndNextBtn();
            video_player_name.setText(uri.getPath());
            video_player_loading.setVisibility(View.VISIBLE);
        } else {
              videoListBeans = (ArrayList<MutiMicroClass.DataBean.ListBean>) getIntent().getSerializableExtra("videoListBeans");
              // Default -1 marks a missing index; playItem then plays nothing.
              position = getIntent().getIntExtra("position", -1);
              playPosition = getIntent().getIntExtra("playposition", 0);
              playItem();
        }
        // Created after playback setup, but before any touch can arrive, because onTouchEvent
        // passes every event to it.
        detector = new GestureDetector(this, new VideoOngestureListener());
        //获取屏幕宽高
        screenH = getWindowManager().getDefaultDisplay().getHeight();
        screenW = getWindowManager().getDefaultDisplay().getWidth();
        recevier = new VideoOnbatteryChangeRecevier();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registration lasts until onDestroy unregisters this receiver; sticky battery broadcasts
        // mean the icon is usually set right away.
        registerReceiver(recevier, filter);
        // Starts the clock loop, which keeps re-posting MSG_UPDATE_TIME every 500 ms until
        // onDestroy clears the handler.
        startUpdateTime();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume seekbar uses the stream's own scale, so progress maps one to one onto system
        // volume steps.
        video_player_volume_sk.setMax(maxVolume);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Writing the current volume back is harmless; this call is made here to put the seekbar
        // thumb in the right place.
        updateVolumeSk(currentVolume);
        //设置默认黑色透明度为0
        ViewHelper.setAlpha(video_player_cover, 0);
        //测量top线性布局的高度
        video_player_top.measure(0, 0);
        topH = video_player_top.getMeasuredHeight();
        //2.移动顶部linearlayout
        ViewPropertyAnimator.animate(video_player_top).translationY(-topH);
        // The bottom bar's height is read only after the first layout pass; the listener removes
        // itself so that the hide translation is applied once.
        video_player_bottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                //系统绘制一次后执行
                //3.移除监听
                video_player_bottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //4.获取高度
                bottomH = video_player_bottom.getHeight();
                //5.移动底部linerlayout
                ViewPropertyAnimator.animate(video_player_bottom).translationY(bottomH);
            }
        });
    }

    private void playItem() {
        // Does nothing when opened by URI (position -1) or with a missing or empty list.
        if (position != -1 && videoListBeans != null && videoListBeans.size() != 0) {
            MutiMicroClass.DataBean.ListBean listBean = videoListBeans.get(position);
            video_player_videoview.setVideoPath(listBean.getRes());
            // The seek is issued right after setVideoPath, so the resume offset from the caller
            // applies to the opening item only.
            if (isFirstPlay) {
                video_player_videoview.seekTo(playPosition);
                isFirstPlay = false;
            }
            LogUtil.e("播放文件的路径____________________"+listBean.getRes());
            video_player_name.setText(listBean.getName());
        }
    }

    private void updatePreAndNextBtn() {
        // Previous is disabled at index 0 and next at the last index, and both are disabled
        // without a list; with 3 items and position 2, only previous stays enabled.
        video_player_pre.setEnabled(!(position == -1 || videoListBeans == null || videoListBeans.size() == 0 || position == 0));
        video_player_next.setEnabled(!(position == -1 || videoListBeans == null || videoListBeans.size() == 0 || position == videoListBeans.size() - 1));
    }

    private void updateVolumeSk(int currentVolume) {
        //设置seekbar的进度
        video_player_volume_sk.setProgress(currentVolume);
        //设置系统的音量
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
    }

    private void startUpdateTime() {
        video_player_time.setText(StringUtil.parseCurrentTime());
        // Re-posting itself keeps the clock text current to within half a second.
        handler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 500);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void initListener() {
        video_player_videoview.setOnInfoListener(new VideoOninfoListener());
        video_player_videoview.setOnBufferingUpdateListener(new VideoOnbufferUpdateListener());
        video_player_videoview.setOnErrorListener(new VideoOnerrorListener());
        video_player_videoview.setOnPreparedListener(new VideoOnprepareListener());
        video_player_playstate.setOnClickListener(this);
        video_player_videoview.setOnCompletionListener(new VideoOnceompletionListener());
        // One listener serves both seekbars and tells them apart by view id in onProgressChanged.
        SeekBar.OnSeekBarChangeListener listener = new VideoOnseekbarChangeListener();
        video_player_volume_sk.setOnSeekBarChangeListener(listener);
        video_player_progress_sk.setOnSeekBarChangeListener(listener);
        video_player_mute.setOnClickListener(this);
        video_player_pre.setOnClickListener(this);
        video_player_next.setOnClickListener(this);
        video_player_back.setOnClickListener(this);
        video_player_screenstate.setOnClickListener(this);

    }

    protected void initView() {
        video_player_videoview = (VideoView) findViewById(R.id.video_player_videoview);
        video_player_playstate = (ImageView) findViewById(R.id.video_player_playstate);
        video_player_name = (TextView) findViewById(R.id.video_player_name);
        video_player_battery = (ImageView) findViewById(R.id.video_player_battery);
        video_player_time = (TextView) findViewById(R.id.video_player_time);
        video_player_volume_sk = (SeekBar) findViewById(R.id.video_player_volume_sk);
        video_player_mute = (ImageView) findViewById(R.id.video_player_mute);
        video_player_cover = findViewById(R.id.video_player_cover);
        video_player_duration = (TextView) findViewById(R.id.video_player_duration);
        video_player_progress_sk = (SeekBar) findViewById(R.id.video_player_progress_sk);
        video_player_progress = (TextView) findViewById(R.id.video_player_progress);
        video_player_top = (LinearLayout) findViewById(R.id.video_player_linear_top);
        video_player_bottom = (LinearLayout) findViewById(R.id.video_player_linear_bottom);
        video_player_back = (ImageView) findViewById(R.id.back);
        video_player_pre = (ImageView) findViewById(R.id.video_player_pre);
        video_player_next = (ImageView) findViewById(R.id.video_player_next);
        video_player_screenstate = (ImageView) findViewById(R.id.video_player_screenstate);
        video_player_loading = (LinearLayout) findViewById(R.id.video_player_loading);
        video_player_buffer_change = (ProgressBar) findViewById(R.id.video_player_buffer_change);
    }


    /**
     * Created on the UI thread with the default constructor, so its messages run on the main
     * looper and may touch views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    startUpdateTime();
                    break;
                case MSG_UPDATE_PROGRESS:
                    startUpdateProgress();
                    break;
                case MSG_HIDE:
                    hide();
                    break;

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                goBack();
                break;
            // The screen-state button leaves the activity like the back icon does, reporting
            // progress first.
            case R.id.video_player_screenstate:
                goBack();
                break;
            case R.id.video_player_mute:
                switchMute();
                break;
            case R.id.video_player_pre:
                playPre();
                break;
            case R.id.video_player_playstate:
                updatePlayState();
                break;
            case R.id.video_player_next:
                playNext();
                break;
        }
    }

    private void goBack() {
        VideoPlayMessge videoPlayMessge = new VideoPlayMessge("play_progress");
        // Sends the current playback time in milliseconds with the list index, so that a receiver
        // can resume the same item at the same spot.
        videoPlayMessge.setPlayposition(video_player_videoview.getCurrentPosition());
        videoPlayMessge.setPosition(position);
        EventBus.getDefault().post(videoPlayMessge);
        finish();
    }

    private void switchScreen() {
        // Toggles between the saved default size and the full display size by editing layout
        // params and then requesting layout; the default size is captured just before enlarging.
        if (isFullScreen) {
            video_player_videoview.getLayoutParams().width=defaultW;
            video_player_videoview.getLayoutParams().height=defaultH;

        } else {
            defaultW = video_player_videoview.getWidth();
            defaultH = video_player_videoview.getHeight();
            video_player_videoview.getLayoutParams().width=screenW;
            video_player_videoview.getLayoutParams().height=screenH;
        }
        video_player_videoview.requestLayout();
        isFullScreen = !isFullScreen;
        updateScreenStateBtn();
    }

    private void updateScreenStateBtn() {
        if (isFullScreen) {
            video_player_screenstate.setImageResource(R.drawable.video_player_fullscreen_selector);
        } else {
            video_player_screenstate.setImageResource(R.drawable.video_player_defaultscreen_selector);
        }
    }

    private void playNext() {
        // At the last index a toast is shown instead; otherwise the index advances and playItem
        // loads the item, which then fires onPrepared again.
        if (position == videoListBeans.size() - 1) {
            ToastUtil.show("亲！这是最后一个音视频哦");
        } else {
            position++;
            playItem();
        }
    }

    private void playPre() {
        if (position == 0) {
            ToastUtil.show("亲！这是第一个音视频哦");
        } else {
            position--;
            playItem();
        }
    }

    private void switchMute() {
        // Muting remembers the current level and sets 0; unmuting restores it. For example, volume
        // 7 becomes 0 with markVolume 7, then back to 7.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
            markVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            updateVolumeSk(0);
        } else {
            updateVolumeSk(markVolume);
        }

    }

    private void updatePlayState() {
        // Toggles playback, then refreshes the icon, which also restarts the progress loop when
        // playback resumed.
        if (video_player_videoview.isPlaying()) {
            video_player_videoview.pause();
        } else {
            video_player_videoview.start();
        }
        updatePlaystateBtn();
    }

    private void updatePlaystateBtn() {
        // While playing, a progress update is queued; while paused, none is queued, so the loop
        // started by startUpdateProgress keeps going unless completion or onDestroy removes it.
        if (video_player_videoview.isPlaying()) {
            video_player_playstate.setImageResource(R.drawable.video_player_playstate_play_selector);
            handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
        } else {
            video_player_playstate.setImageResource(R.drawable.video_player_playstate_pause_selector);
        }
    }

    private void startUpdateProgress() {
        int progress = video_player_videoview.getCurrentPosition();
        updateProgress(progress);
        // Re-posts every 500 ms, so the bar and time text advance about twice per second.
        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
    }

    private void updateProgress(int progress) {
        video_player_progress.setText(StringUtil.parseDuration(progress));
        // Progress is in milliseconds, matching the max that onPrepared sets from getDuration.
        video_player_progress_sk.setProgress(progress);

    }

    private void updateBatteryImage(int level) {
        // Picks the highest icon at or below the level: 35 gives ic_battery_20 and 99 gives
        // ic_battery_80; only exactly 100 shows full, and a value above 100 leaves the icon
        // unchanged.
        if (level < 10) {
            video_player_battery.setImageResource(R.drawable.ic_battery_0);
        } else if (level < 20) {
            video_player_battery.setImageResource(R.drawable.ic_battery_10);
        } else if (level < 40) {
            video_player_battery.setImageResource(R.drawable.ic_battery_20);
        } else if (level < 60) {
            video_player_battery.setImageResource(R.drawable.ic_battery_40);
        } else if (level < 80) {
            video_player_battery.setImageResource(R.drawable.ic_battery_60);
        } else if (level < 100) {
            video_player_battery.setImageResource(R.drawable.ic_battery_80);
        } else if (level == 100) {
            video_player_battery.setImageResource(R.drawable.ic_battery_100);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the receiver and clearing every pending message stops the clock, progress
        // and hide loops from calling into a destroyed activity.
        unregisterReceiver(recevier);
        handler.removeCallbacksAndMessages(null);

    }

    class VideoOnbatteryChangeRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level extra reads as 0, which shows the empty icon.
            int level = intent.getIntExtra("level", 0);
            updateBatteryImage(level);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so taps and long presses are recognised alongside
        // the swipe handling below.
        detector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                break;
            case MotionEvent.ACTION_MOVE:
                // Upward movement gives a positive offset. For example, on a 1920 px screen a 480
                // px swipe up gives 0.25; with a max volume of 15 that is (int) 3.75 = 3 steps
                // added to startVolume.
                float offset = startY - event.getY();
                float offsetPercent = offset / screenH;
                if (event.getX() < screenW / 2) {
                    int offsetVolume = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * offsetPercent);
                    int finalVolume = startVolume + offsetVolume;
                    updateVolumeSk(finalVolume);
                } else {
                    updateCoverAlpha(offsetPercent);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // The result of the superclass call is returned; the gesture handling above runs whatever
        // it returns.
        return super.onTouchEvent(event);
    }

    private void updateCoverAlpha(float offsetPercent) {
        // Subtracts the offset from the cover's current alpha and keeps the old alpha if the
        // result leaves 0..1. For example, 0.5 with a 0.2 swipe up gives 0.3, a lighter cover.
        float finalAlpha = video_player_cover.getAlpha() - offsetPercent;
        if (finalAlpha >= 0 && finalAlpha <= 1) {
            ViewHelper.setAlpha(video_player_cover, finalAlpha);
        }
    }

    class VideoOngestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Waiting for a confirmed single tap keeps the first tap of a double tap from also
            // toggling the bars.
            showAndHide();
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            video_player_videoview.switchScreen();
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // A long press toggles play and pause, just as the play-state button does.
            updatePlayState();
        }
    }

    private void showAndHide() {
        if (showing) {
            hide();
        } else {
            show();
        }

    }

    private void show() {
        ViewPropertyAnimator.animate(video_player_top).translationY(0);
        ViewPropertyAnimator.animate(video_player_bottom).translationY(0);
        showing = true;
        // Auto-hides after 5 seconds; dragging a seekbar removes this message and posts it again
        // when the drag ends.
        handler.sendEmptyMessageDelayed(MSG_HIDE, 5000);
    }

    private void hide() {
        ViewPropertyAnimator.animate(video_player_top).translationY(-topH);
        ViewPropertyAnimator.animate(video_player_bottom).translationY(bottomH);
        showing = false;
    }

    class VideoOninfoListener implements MediaPlayer.OnInfoListener {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                // Shows the spinner while the player stalls to buffer and hides it when playback
                // resumes.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    video_player_buffer_change.setVisibility(View.VISIBLE);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    video_player_buffer_change.setVisibility(View.GONE);
                    break;
            }
            return false;
        }
    }

    class VideoOnbufferUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Buffered share as a position on the millisecond scale; for example, 50 percent of a
            // 200000 ms video gives 100000. At 100 the exact duration is used, so the secondary
            // bar fills completely.
            if (percent == 100) {
                video_player_progress_sk.setSecondaryProgress(video_player_videoview.getDuration());
            } else {
                int bufferprogress = (int) ((percent / 100F) * video_player_videoview.getDuration());
                video_player_progress_sk.setSecondaryProgress(bufferprogress);
            }
        }
    }

    class VideoOnseekbarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are handled, so setProgress calls from updateProgress and
            // updateVolumeSk do not loop back into seeking or setting the volume.
            if (fromUser) {
                if (seekBar.getId() == R.id.video_player_volume_sk) {
                    updateVolumeSk(progress);
                } else if (seekBar.getId() == R.id.video_player_progress_sk) {
                    video_player_videoview.seekTo(progress);
                    updateProgress(progress);
                }

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Keeps the bars visible while the user is dragging.
            handler.removeMessages(MSG_HIDE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            handler.sendEmptyMessageDelayed(MSG_HIDE, 5000);
        }
    }

    class VideoOnceompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Stops the progress loop and pins the bar to its max, so it ends full even if the
            // last tick fell short; the icon then switches to paused.
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            updateProgress(video_player_progress_sk.getMax());
            updatePlaystateBtn();
        }
    }

    class VideoOnprepareListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Runs for each item loaded; it starts playback and sets the duration label and the
            // bar max in milliseconds before the progress loop begins.
            video_player_loading.setVisibility(View.GONE);
            video_player_videoview.start();
            updatePlaystateBtn();
            video_player_duration.setText(StringUtil.parseDuration(video_player_videoview.getDuration()));
            video_player_progress_sk.setMax(video_player_videoview.getDuration());
            startUpdateProgress();
        }
    }

    class VideoOnerrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // a video opened by URI has no list entry; fall back to the displayed name
            CharSequence name = videoListBeans != null && position >= 0 && position < videoListBeans.size()
                    ? videoListBeans.get(position).getName() : video_player_name.getText();
            new AlertDialog.Builder(FullScreenPlayActivity.this)
                    .setTitle("错误提示").setMessage("当前视频" + name + "播放出错")
                    .setCancelable(true)
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
            return false;
        }
    }
    @Override
    public void onBackPressed() {
        // goBack reports progress and finishes before the default back handling runs.
        goBack();
        super.onBackPressed();
    }
}
