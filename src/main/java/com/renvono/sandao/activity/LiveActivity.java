/*
 * Broadcasts the camera live to an RTMP address passed in the start intent, using the Tencent live
 * pusher. onCreate binds views, reads the camera choice, push URL and room id, builds the push
 * configuration, then starts preview and pushing. The pusher reports events and network statistics
 * back through the ITXLivePushListener callbacks. A short rolling log in the status text view
 * shows progress and errors. Lifecycle callbacks pause and resume the pusher. Closing the stream,
 * through the confirmation dialog or in onDestroy, stops pushing and finishes the activity. Side
 * controls switch camera, toggle microphone mute and set media volume.
 */
package com.renvono.sandao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class LiveActivity extends BaseActivity implements ITXLivePushListener, View.OnClickListener {
    private ImageView ivMicrophoneMute;
    private TXCloudVideoView mCaptureView;// 摄像头画面
    private TXLivePusher mLivePusher;
    private TXLivePushConfig mLivePushConfig;
    private TextView tvStatus;
    private boolean mVideoPublish = false;// 是否发布视频
    /**
     * Only copied into the push config at start, so it decides the initial camera; switchCamera
     * does not update it.
     */
    private boolean isCamera = false; //true为前置摄像头,false为后置
    private String rtmpUrl; //推流地址
    private String roomId; //推流唯一标识
    private int retryNum = 0;//重试次数
    private int maxRetry = 5;
    private boolean isMicrophoneMute = false;//麦克风是否禁音

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity);
        // The order matters. Views must be bound before setStatus and the preview use them, and
        // the extras must be read before initRtmp copies isCamera into the config.
        initView();
        getBundle();
        initRtmp();//初始化rtmp推流
        startRtmp();
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        isCamera = bundle.getBoolean("isCamera");
        rtmpUrl = bundle.getString("rtmpUrl");
        roomId = bundle.getString("roomId");

    }


    public static void gotoActivity(boolean isCamera, String rtmpUrl, String roomId) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("isCamera", isCamera);
        intent.putExtra("rtmpUrl", rtmpUrl);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }


    /**
     * 转换摄像头
     */
    public void switchCamera(View view) {
        setStatus("切换摄像头");
        // The pusher flips the camera while the stream keeps running.
        mLivePusher.switchCamera();
    }

    /**
     * 静音麦克风
     */
    public void microphoneMute() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // The flag is flipped before it is applied, so calls alternate muted and unmuted starting
        // from unmuted. The icon follows the new state.
        isMicrophoneMute = !isMicrophoneMute;
        audioManager.setMicrophoneMute(isMicrophoneMute);
        if (isMicrophoneMute) {
            setStatus("麦克风已静音");
            ivMicrophoneMute.setImageResource(R.drawable.live_voice_yes);
        } else {
            setStatus("麦克风已开启");
            ivMicrophoneMute.setImageResource(R.drawable.live_voice_no);
        }
    }

    private void initView() {
        ivMicrophoneMute = (ImageView) findViewById(R.id.ivMicrophoneMute);
        mCaptureView = (TXCloudVideoView) findViewById(R.id.video_view);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        ivMicrophoneMute.setOnClickListener(this);
    }

    /**
     * 初始化rtmp推流
     */
    private void initRtmp() {
        mLivePusher = new TXLivePusher(this);
        mLivePushConfig = new TXLivePushConfig();
        mLivePushConfig.setHardwareAcceleration(true);//开启硬件加速
        mLivePushConfig.setFrontCamera(isCamera);  //设置前置或后置摄像头
        mLivePushConfig.setVideoResolution(0);
        // Bitrate adapts between 700 and 1000 Kbps at 20 fps. Hardware acceleration starts on and
        // is turned off in onPushEvent when event 1103 arrives.
        mLivePushConfig.setAutoAdjustBitrate(true);//支持自动调整码率
        mLivePushConfig.setMaxVideoBitrate(1000);//最大码率 Kbps
        mLivePushConfig.setMinVideoBitrate(700);//最小码率 Kbps
        mLivePushConfig.setVideoFPS(20); //视频帧率(fps)
        // The config object is kept in mLivePushConfig so onPushEvent can change hardware
        // acceleration and pass it to setConfig again.
        mLivePusher.setConfig(mLivePushConfig);

    }

    /**
     * 按资源原始密度读取图片
     */
    private Bitmap decodeResource(Resources res, int resId) {
        TypedValue value = new TypedValue();
        // Opening the raw resource fills value with the density of the resource folder the
        // drawable was taken from.
        res.openRawResource(resId, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Setting the target density to the source density decodes the bitmap without scaling it
        // to the screen density.
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(res, resId, opts);
    }

    /**
     * Keeps at most five lines. While fewer than five exist, the new status is appended; otherwise
     * the oldest line is dropped. Example: with lines A to E, adding F leaves B to F.
     */
    private void setStatus(String status) {
        String oldStatus = tvStatus.getText().toString();
        if (oldStatus.length() == 0) {
            tvStatus.setText(status);
        } else {
            String[] ss = oldStatus.split("\n");
            if (ss.length < 5) {
                tvStatus.setText(oldStatus + "\n" + status);
            } else {
                String output = ss[1] + "\n" + ss[2] + "\n" + ss[3] + "\n" + ss[4] + "\n" + status;
                tvStatus.setText(output);
            }
        }
    }

    public void startRtmp() {
        setStatus("连接服务器");
        startPublishRtmp();
    }

    /**
     * 开始rtmp推流
     */
    private void startPublishRtmp() {
        LogUtil.i("推流地址:" + rtmpUrl);
        if (TextUtils.isEmpty(rtmpUrl) || !(rtmpUrl.trim().toLowerCase().startsWith("rtmp://"))) {
            setStatus("推流地址错误,直播失败");
        } else {
            mVideoPublish = true;
            //读取暂停推流时显示的图片
            Bitmap bmp = decodeResource(getResources(), R.drawable.pause_publish);
            // The pause image is placed on the config before preview and pushing start.
            mLivePushConfig.setPauseImg(bmp);
            mLivePusher.startCameraPreview(mCaptureView); //启动预览
            mLivePusher.startPusher(rtmpUrl);//开始推流
            // Registered after startPusher. From here on, events go to onPushEvent and statistics
            // to onNetStatus.
            mLivePusher.setPushListener(this);
            // Both levels are 0. A false return only shows a toast, and pushing continues.
            boolean flag = mLivePusher.setBeautyFilter(0, 0);//磨皮  美白
            if (!flag) {
                ToastUtil.show("此机型不支持 开启美颜失败");
            }
        }
    }


    /**
     * 停止推流,停止直播
     */
    private void stopPublishRtmp() {
        // All steps share one try block, so an exception in any of them skips the remaining steps
        // and is only printed.
        try {
            //停止预览
            mLivePusher.stopCameraPreview(true);
            //停止录屏
            mLivePusher.stopScreenCapture();
            // 移除事件监听
            mLivePusher.setPushListener(null);
            // 停止推流
            mLivePusher.stopPusher();
            if (null != mLivePushConfig) {
                // Drops the config's reference to the bitmap set in startPublishRtmp.
                mLivePushConfig.setPauseImg(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        // The preview is stopped and the pusher paused rather than stopped, so onResume can
        // continue the same stream.
        mCaptureView.onPause();
        mLivePusher.stopCameraPreview(false);
        mLivePusher.pausePusher();
    }


    @Override
    public void onResume() {
        super.onResume();
        mCaptureView.onResume();
        mLivePusher.resumePusher();
        mLivePusher.startCameraPreview(mCaptureView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pushing whenever the activity is destroyed, not only after the dialog is
        // confirmed.
        postEndLive();
    }

    /**
     * 消息监听
     */
    @Override
    public void onPushEvent(int event, Bundle param) {
        switch (event) {
            case -1307:
                //网络断开,重新推流
                stopPublishRtmp();
                startRtmp();
                break;
            case -1306:
                setStatus("不支持的音频采样率");
                break;
            case -1305:
                setStatus("不支持的视频分辨率");
                break;
            case -1304:
                setStatus("音频编码失败");
                break;
            case -1303:
                setStatus("视频编码失败");
                break;
            case -1302:
                setStatus("打开麦克风失败");
                break;
            case -1301:
                setStatus("打开摄像头失败");
                break;
            case TXLiveConstants.PUSH_EVT_CONNECT_SUCC:
                setStatus("连接服务器成功");
                break;
            case TXLiveConstants.PUSH_EVT_PUSH_BEGIN:
                setStatus("直播中");
                postStatus();
                break;
            case TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC:
                setStatus("打开摄像头成功");
                break;
            case 1101:
                setStatus("网络不佳,直播出现卡顿");
                break;
            case 1102:
                setStatus("网络断连,已启动自动重连");
                break;
            case 1103:
                setStatus("硬编码启动失败 采用软编码");
                break;
            case 3001:
                setStatus("RTMP -DNS解析失败");
                break;
            case 3002:
                setStatus("RTMP服务器连接失败");
                break;
            case 3003:
                setStatus("RTMP服务器握手失败");
                break;
            case 3004:
                setStatus("RTMP服务器主动断开连接");
                break;
            default:
                break;
        }
        // Every event, including those the switch ignores, is logged with the description the
        // pusher put in the bundle.
        String msg = param.getString("EVT_DESCRIPTION");
        LogUtil.i("event:" + event + " msg:" + msg);
        if (event < 0) {
            LogUtil.i(param.getString("EVT_DESCRIPTION"));
        }
        // After the hardware encoder fails, the stored config is switched to software encoding and
        // given to the pusher again, so later setConfig calls keep that choice.
        if (event == 1103) {
            mLivePushConfig.setHardwareAcceleration(false); //关闭硬件加速

            mLivePusher.setConfig(mLivePushConfig);
        }
    }

    private void postStatus() {

    }

    /**
     * 推流状态回调
     */
    @Override
    public void onNetStatus(Bundle status) {
        // Statistics are only logged, not shown on screen.
        LogUtil.i(getNetStatusString(status));
        LogUtil.i("当前状态: " + status.toString());
    }

    /**
     * 将推流状态格式化为文本
     */
    protected String getNetStatusString(Bundle status) {
        // Lays ten values out as four lines. The first three lines each hold three left-aligned
        // columns padded to 14, 14 and 12 characters, and the last line holds the server address
        // alone.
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
    public void finish(View view) {
        showClearLiveDialog();
    }

    public void changeVoice(View view) {
        View contentText = LayoutInflater.from(context).inflate(R.layout.pop_live_change_voice,
                null);
        //启动动画
        contentText.startAnimation(AnimationUtils.loadAnimation(
                context, R.anim.alpha));
        final PopupWindow popupWindow = new PopupWindow(contentText,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Focusable and outside-touchable, with a background set, so a tap outside the popup
        // dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0,
                Util.dpToPx(20));
        SeekBar sbVoice = (SeekBar) contentText.findViewById(R.id.sbVoice);
        final AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The seek bar range matches the music stream's volume steps, so each progress value is
        // used directly as a volume index, and FLAG_PLAY_SOUND plays a sound on every change.
        sbVoice.setMax(max);
        sbVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    /**
     * 按下返回键时弹出关闭直播确认框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is consumed. Auto-repeat events from a held key fall through to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            showClearLiveDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示关闭直播对话框
     */
    private void showClearLiveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("关闭直播吗?");
        builder.setMessage("确认关闭直播吗?请谨慎操作,一旦关闭直播,观看者无法继续观看您的直播!");
        // Cancel has no listener, so it only dismisses the dialog and the stream keeps running.
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                postEndLive();
            }
        });
        builder.show();
    }


    /**
     * 停止推流并关闭页面
     */
    private void postEndLive() {
        // Pushing is stopped before finish so the stream ends together with the page.
        stopPublishRtmp();
        finish();
    }


    @Override
    public void onClick(View view) {
        // Only the mute icon is wired to this listener in initView; the other controls are handled
        // by their own methods.
        switch (view.getId()) {
            case R.id.ivMicrophoneMute:
                microphoneMute();
                break;
        }
    }
}
