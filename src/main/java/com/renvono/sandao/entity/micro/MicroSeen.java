/*
 * Result of marking a lesson as watched: only a status code and a message, with no payload, so
 * success is read from stat alone.
 */
package com.renvono.sandao.entity.micro;

/**
 * 记录已看过微课 vke/seen
 */
public class MicroSeen {
    private int stat;
    private String msg;

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
