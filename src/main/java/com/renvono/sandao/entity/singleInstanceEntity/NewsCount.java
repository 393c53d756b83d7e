/*
 * Shares one unread-message total across the app: getInstance lazily creates a single object under
 * a class lock, and num starts at 0.
 */
package com.renvono.sandao.entity.singleInstanceEntity;

/**
 * 未读消息总数（单例）
 */
public class NewsCount {
    private static NewsCount instance;
    private int num;

    public static synchronized NewsCount getInstance() {
        if (instance == null) {
            instance = new NewsCount();
        }
        return instance;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
