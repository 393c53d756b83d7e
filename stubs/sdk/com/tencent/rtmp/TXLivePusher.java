// Stand-in for Tencent's live SDK (com.tencent.rtmp): the camera pusher; the camera and RTMP link are a device, so it reports their events.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private final Handler main = new Handler(Looper.getMainLooper());
    private TXLivePushConfig config = new TXLivePushConfig();
    private ITXLivePushListener listener;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        event(TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC, "打开摄像头成功");
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    public void switchCamera() {
        config.frontCamera = !config.frontCamera;
        TXLiveBase.log("TXLivePusher", "camera " + (config.frontCamera ? "front" : "back"));
    }

    /** 0 = started. */
    public int startPusher(String rtmpUrl) {
        TXLiveBase.log("TXLivePusher", "push to " + rtmpUrl);
        // Success is reported for any URL, with nothing sent; Tencent's pusher reports these only
        // once the RTMP server has answered, and sends an error event instead when it cannot
        // connect.
        event(TXLiveConstants.PUSH_EVT_CONNECT_SUCC, "已经连接推流服务器");
        event(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, "已经与服务器握手完毕,开始推流");
        return 0;
    }

    public void stopPusher() {
        main.removeCallbacksAndMessages(null);
    }

    /** Pausing and resuming change nothing on a device without a camera. */
    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public void stopScreenCapture() {
    }

    /** Accepted (there is no picture to filter). */
    public boolean setBeautyFilter(int smoothLevel, int whiteningLevel) {
        return true;
    }

    /** Posted, so a listener set right after the call still hears it. */
    private void event(final int code, final String description) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                Bundle b = new Bundle();
                b.putString(TXLiveConstants.EVT_DESCRIPTION, description);
                listener.onPushEvent(code, b);
            }
        });
    }
}
