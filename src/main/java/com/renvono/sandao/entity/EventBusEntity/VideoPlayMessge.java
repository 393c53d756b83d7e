/*
 * Message carrying a text tag together with a list position and a playback offset in milliseconds,
 * so a list can restore its video after full-screen play. msg is fixed at construction; position
 * and playposition start at 0 and are set afterwards.
 */
package com.renvono.sandao.entity.EventBusEntity;

/**
 * 全屏播放返回时同步视频位置和进度
 */
public class VideoPlayMessge {
    private String msg;
    private int position;//列表中的位置
    private int playposition;//播放进度 ms

    /**
     * Only msg is set here, so a receiver reads 0 for both positions unless the sender calls the
     * setters.
     */
    public VideoPlayMessge(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPlayposition() {
        return playposition;
    }

    public void setPlayposition(int playposition) {
        this.playposition = playposition;
    }
}
