/*
 * Plays one live FLV stream with the Tencent TXLivePlayer and watches for the stream ending.
 * onCreate reads the stream address and uid from the intent and builds the player in initView. It
 * then calls playVideo, which accepts only http addresses containing .flv and otherwise closes the
 * screen. Player events drive the UI: begin hides the spinner, a network drop shows a tap-to-retry
 * label, end opens a dialog, and loading schedules one liveStat query five seconds later, whose
 * status 0 or 3 also opens that dialog. Lifecycle callbacks stop the stream on stop and restart it
 * on resume on Android 6.0 and above.
 */
package com.renvono.sandao.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.renvono.sandao.R;
import com.renvono.sandao.entity.RetSimple;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.AsyncHttpInterface;
import com.renvono.sandao.utils.HttpUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 直播活动类
 */
public class LivePlayVideoActivity extends BaseActivity implements ITXLivePlayListener, View.OnClickListener {
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////自定义变量//////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private String videoUrl;
    /**
     * Stream id sent as the stream parameter of the liveStat query.
     */
    private String uid;
    private TXLivePlayer mLivePlayer;
    /**
     * Render mode last applied to the player, read by fillScreen to pick the mode to switch to.
     */
    private int mCurrentRenderMode;
    private int mCurrentRenderRotation;
    /**
     * Starts as live RTMP and becomes live FLV once playVideo accepts the address; onStop and
     * onResume branch on it.
     */
    private int mPlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
    /**
     * Set once the end dialog has been built, which keeps liveEnd from opening another one.
     */
    private AlertDialog.Builder builder;
    private ProgressWheel progressWheel;
    private TextView tvStatus;
    private TXCloudVideoView mPlayerView;

    /**
     * 获取这种播放状态的代码
     */
    Handler handler = new Handler();
    /**
     * Runs one status query; it is posted on a loading event and removed once the status says the
     * live has ended.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getLiveStatus();
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////系统方法//////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_play_video_activity);
        // getBundle and initView must both run before playVideo, which needs videoUrl and the
        // player.
        getBundle();
        initView();
        playVideo();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////自定义方法//////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 获取上一个活动传递过来的视频地址
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        videoUrl = bundle.getString("videoUrl");
        uid = bundle.getString("uid");
        LogUtil.i("videoUrl:" + videoUrl + " uid:" + uid);
    }

    /**
     * 进入本活动时将视频url以及uid传过来
     *
     * @param videoUrl 视频地址
     * @param uid      用户id
     */
    public static void gotoActivity(String videoUrl, String uid) {
        Intent intent = new Intent(context, LivePlayVideoActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * 初始化视图和设置播放类
     */
    private void initView() {
        progressWheel = (ProgressWheel) findViewById(R.id.progressWheel);
        progressWheel.setBarWidth(6);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        mPlayerView = (TXCloudVideoView) findViewById(R.id.video_view);
        // The player draws into the layout's video view and reports play events and network stats
        // back to this activity.
        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setPlayerView(mPlayerView);
        mLivePlayer.setPlayListener(this);
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        if (videoUrl == null) {
            ToastUtil.show("播放地址为空");
            finish();
            return;
        } else {
            // 播放类型
            if (videoUrl.startsWith("http://") && videoUrl.contains(".flv")) {
                mPlayType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
            } else {
                ToastUtil.show("播放地址不合法，直播目前仅支持flv格式");
                finish();
                return;
            }

            mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
            mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT;
            mLivePlayer.setRenderMode(mCurrentRenderMode);
            mLivePlayer.setRenderRotation(mCurrentRenderRotation);
            // Playback starts in adjust-resolution mode, and fillScreen then flips it to
            // full-fill, so the stream opens filling the screen.
            mLivePlayer.startPlay(videoUrl, mPlayType);
            fillScreen();
        }
    }

    /**
     * 点击返回时关闭本页面
     *
     * @param view
     */
    @Override
    public void finish(View view) {
        // Handles the back view click by closing the screen.
        finish();
    }

    /// 播放状态监听回调
    @Override
    public void onPlayEvent(int event, Bundle param) {
        LogUtil.i("状态码: " + event);
        // 事件为：开始播放
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            LogUtil.i("视频播放开始");
            progressWheel.setVisibility(View.GONE);
            tvStatus.setVisibility(View.GONE);
        }

        //播放进度
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // Progress events only log and return, so they never reach the handling below.
            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);

            long curTS = System.currentTimeMillis();
            LogUtil.i("视频播放进度 progress:" + progress + " duration:" + duration + " curTS:" + curTS);
            return;
        } else {
            // A network drop swaps the spinner for a retry label; tapping it stops the player and
            // starts over through playVideo, which checks the address again.
            if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) { //网络连接断开
                progressWheel.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText("网络状态不佳\n点击此处重试");
                tvStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvStatus.setVisibility(View.GONE);
                        mLivePlayer.stopPlay(true);
                        playVideo();
                    }
                });
            }
            //直播结束
            if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                liveEnd();
            }

            //视频播放loading
            if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
                LogUtil.i("视频播放loading，如果能够恢复，之后会有BEGIN事件");
                progressWheel.setVisibility(View.VISIBLE);
                //开始轮询直播状态码
                handler.postDelayed(runnable, 5000);
            }
        }
    }

    /**
     * 获取直播状态码，状态为0或3时结束直播
     */
    private void getLiveStatus() {
        RequestParams params = new RequestParams();
        params.add("stream", uid);
        new HttpUtil(this).get(API.getUrl(API.liveStat), params, new AsyncHttpInterface() {
            @Override
            public void onSuccess(String json) {
                RetSimple retSimple = JSON.parseObject(json, RetSimple.class);
                if (retSimple.getStat() == 1) {
                    // Data is cast to Integer, so the liveStat response must carry a number there.
                    // Statuses 0 and 3 cancel any pending query and show the end dialog; 1, 2 and
                    // others leave playback alone.
                    int status = (Integer) retSimple.getData();
                    LogUtil.i("liveStat状态码:" + retSimple.getData());
                    switch (status) {
                        case 0:
                            //停止轮询获取状态码
                            handler.removeCallbacks(runnable);
                            liveEnd();
                            break;
                        case 1:
                            break;
                        case 2:
                            break;
                        case 3:
                            //停止轮询获取状态码
                            handler.removeCallbacks(runnable);
                            liveEnd();
                            break;
                        default://其他状态
                            break;
                    }
                } else {
                    ToastUtil.show(retSimple.getMsg());
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void liveEnd() {
        // The builder field doubles as a shown-once flag: a dialog is built only while the
        // activity is not finishing and none has been built before in this instance.
        if (!isFinishing() && builder == null) {
            builder = new AlertDialog.Builder(context);
            builder.setTitle("直播出错啦!");
            builder.setMessage("主播已停止直播或主播网络不畅");
            // Reconnect stops the current play and restarts it through playVideo, cancel only
            // dismisses, and close stops the player and finishes the screen.
            builder.setNeutralButton("重新连接", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mLivePlayer.stopPlay(true);
                    playVideo();
                }
            });
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("关闭直播", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopPlayRtmp();
                }
            });
            builder.show();
        }
    }

    /**
     * 网络状态监听回调
     */
    @Override
    public void onNetStatus(Bundle status) {
        LogUtil.i("getNetStatusString(status):" + getNetStatusString(status) + " Current status:" + status.toString());
    }

    /**
     * Lays the stats out as three rows of three left-aligned, space-padded columns plus a server
     * row; for example, a net speed of 512 becomes SPD:512Kbps, padded to 12 characters.
     */
    protected String getNetStatusString(Bundle status) {
        return String.format("%-14s %-14s %-12s\n%-14s %-14s %-12s\n%-14s %-14s %-12s\n%-14s",
                "CPU:" + status.getString("CPU_USAGE"),
                "RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT"),
                "SPD:" + status.getInt("NET_SPEED") + "Kbps",
                "JIT:" + status.getInt("NET_JITTER"),
                "FPS:" + status.getInt("VIDEO_FPS"),
                "ARA:" + status.getInt("AUDIO_BITRATE") + "Kbps",
                "QUE:" + status.getInt("CODEC_CACHE") + "|" + status.getInt("CACHE_SIZE"),
                "DRP:" + status.getInt("CODEC_DROP_CNT") + "|" + status.getInt("DROP_SIZE"),
                "VRA:" + status.getInt("VIDEO_BITRATE") + "Kbps",
                "SVR:" + status.getString("SERVER_IP"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped and its view released after the base teardown; the builder
        // reference is dropped together with the activity.
        mLivePlayer.stopPlay(true);
        mPlayerView.onDestroy();
        //将执行框置为空
        if (builder != null) {
            builder = null;
        }
    }

    // 在填充全屏与按分辨率适应两种渲染模式之间切换
    public void fillScreen() {

        // Toggles between full-fill and adjust-resolution; any other mode is left unchanged.
        if (mLivePlayer == null) {
            LogUtil.i("mLivePlayer == null return");
            return;
        } else if (mCurrentRenderMode == TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN) {
            mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
            mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
        } else if (mCurrentRenderMode == TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION) {
            mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
            mCurrentRenderMode = TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN;
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    //                          UI事件处理
     /////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View view) {
        view.getId();
    }

    /////////////////////////////////////////////////////////////////////////////////
    //                 !!重要 生命周期
     /////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // VOD play types only pause here. On Android 6.0 and above, live types stop the stream and
        // finish the activity through stopPlayRtmp; older versions keep the stream running.
        if (mPlayType == TXLivePlayer.PLAY_TYPE_VOD_FLV
                || mPlayType == TXLivePlayer.PLAY_TYPE_VOD_HLS
                || mPlayType == TXLivePlayer.PLAY_TYPE_VOD_MP4) {
            if (mLivePlayer != null) {
                mLivePlayer.pause();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //android 6.0 后关闭主播后再次打开会再次拉取流播放
                stopPlayRtmp();
            }
        }
        if (mPlayerView != null) {
            mPlayerView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only VOD FLV is resumed. For any other type on Android 6.0 and above, playVideo runs
        // again, and this also happens on the first resume after onCreate.
        if (mPlayType == TXLivePlayer.PLAY_TYPE_VOD_FLV) {
            if (mLivePlayer != null) {
                mLivePlayer.resume();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //android 6.0 后关闭主播后再次打开会再次拉取流播放
                playVideo();
            }
        }
        if (mPlayerView != null) {
            mPlayerView.onResume();
        }

    }


    /**
     * The listener is detached before stopping, so no further events reach onPlayEvent, and then
     * the activity finishes.
     */
    private void stopPlayRtmp() {
        if (mLivePlayer != null) {
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
        }
        finish();
    }
}
