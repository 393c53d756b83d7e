// Stand-in for Tencent's live SDK (com.tencent.rtmp): the pusher's settings (accepted; only the camera side is kept, no encoder reads the rest).
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    boolean frontCamera = true;

    public void setHardwareAcceleration(boolean on) {
    }

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public void setVideoResolution(int resolution) {
    }

    public void setAutoAdjustBitrate(boolean on) {
    }

    public void setMaxVideoBitrate(int kbps) {
    }

    public void setMinVideoBitrate(int kbps) {
    }

    public void setVideoFPS(int fps) {
    }

    /** Shown to viewers while the push is paused. */
    public void setPauseImg(Bitmap bmp) {
    }
}
