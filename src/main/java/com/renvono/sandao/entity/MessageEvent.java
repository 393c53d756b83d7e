/*
 * Wraps a single event name plus an optional target chat user id for posting on an event bus. The
 * name is fixed at construction and has no setter.
 */
package com.renvono.sandao.entity;

/**
 * EventBus 消息：mMsg 为事件名（Constants.EVENTBUS_*）
 */
public class MessageEvent {
    private String mMsg;
    /**
     * Null unless setToChatUserId is called, so events that do not concern a chat leave it unset.
     */
    private String toChatUserId;

    public MessageEvent(String msg) {
        mMsg = msg;
    }

    public String getmMsg() {
        return mMsg;
    }

    public String getToChatUserId() {
        return toChatUserId;
    }

    public void setToChatUserId(String toChatUserId) {
        this.toChatUserId = toChatUserId;
    }
}
