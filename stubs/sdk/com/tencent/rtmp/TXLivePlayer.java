// Stand-in for Tencent's live SDK (com.tencent.rtmp): the stream player; decoding and rendering are a device, so it reports their events.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private String url;

    public TXLivePlayer(Context context) {
    }

    /** Nothing is rendered: the view, render mode and rotation are accepted as they come. */
    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    /** 0 = started. */
    public int startPlay(String playUrl, int playType) {
        url = playUrl;
        TXLiveBase.log("TXLivePlayer", "play " + playUrl + " type " + playType);
        // Both events are posted at once for any URL or type, and no progress, end or
        // network-error event follows; Tencent's player sends these as the stream really connects
        // and plays.
        report(TXLiveConstants.PLAY_EVT_PLAY_LOADING, "视频播放loading"); // connecting, then playing
        report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "视频播放开始");
        return 0;
    }

    private void report(final int event, final String description) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || url == null) return;
                Bundle b = new Bundle();
                b.putString(TXLiveConstants.EVT_DESCRIPTION, description);
                listener.onPlayEvent(event, b);
            }
        });
    }

    public int stopPlay(boolean clearLastFrame) {
        url = null;
        main.removeCallbacksAndMessages(null);
        return 0;
    }

    public void pause() {
    }

    public void resume() {
    }
}
