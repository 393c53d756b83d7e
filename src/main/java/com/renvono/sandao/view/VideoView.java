/*
 * Extends the platform VideoView so callers receive buffering updates and can toggle between the
 * layout's size and the full display size. The constructor installs its own prepared listener,
 * which attaches the stored buffering listener to the MediaPlayer and then forwards to the
 * caller's prepared listener.
 */
package com.renvono.sandao.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 系统VideoView加上缓冲监听和全屏切换
 */
public class VideoView extends android.widget.VideoView {
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private boolean isFullScreen;
    private int defaultW, defaultH;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 准备好后把缓冲监听交给MediaPlayer，再转给外部的监听
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnBufferingUpdateListener(bufferingListener);
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        // Stores the listener instead of passing it to the superclass, so the internal listener
        // set in the constructor stays in place.
        preparedListener = l;
    }

    /**
     * Must be set before the video is prepared, because it reaches the MediaPlayer only in
     * onPrepared.
     */
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    //在默认尺寸和屏幕大小之间切换
    public void switchScreen() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (isFullScreen) {
            lp.width = defaultW;
            lp.height = defaultH;
        } else {
            // Saves the current layout size so the next call can restore it.
            defaultW = lp.width;
            defaultH = lp.height;
            lp.width = getResources().getDisplayMetrics().widthPixels;
            lp.height = getResources().getDisplayMetrics().heightPixels;
        }
        requestLayout();
        isFullScreen = !isFullScreen;
    }
}
