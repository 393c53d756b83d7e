// Stand-in for Tencent's live SDK (com.tencent.rtmp): the pusher's settings (kept; no encoder reads them).
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    boolean hardwareAcceleration, frontCamera = true, autoAdjustBitrate;
    int videoResolution, maxVideoBitrate, minVideoBitrate, videoFPS;
    Bitmap pauseImg;

    public void setHardwareAcceleration(boolean on) {
        hardwareAcceleration = on;
    }

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setAutoAdjustBitrate(boolean on) {
        autoAdjustBitrate = on;
    }

    public void setMaxVideoBitrate(int kbps) {
        maxVideoBitrate = kbps;
    }

    public void setMinVideoBitrate(int kbps) {
        minVideoBitrate = kbps;
    }

    public void setVideoFPS(int fps) {
        videoFPS = fps;
    }

    /** Shown to viewers while the push is paused. */
    public void setPauseImg(Bitmap bmp) {
        pauseImg = bmp;
    }
}
