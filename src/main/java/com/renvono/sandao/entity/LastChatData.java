/*
 * Describes one row of the message list, the latest chat with a contact: the contact's id and
 * name, the time and content of the last message, and the unread count. It is a plain value holder
 * with no logic.
 */
package com.renvono.sandao.entity;

/**
 * 消息列表中与某联系人的最后一条聊天
 */
public class LastChatData {
    private String userId;
    private String userName;
    /**
     * Kept as a String, so sorting rows by time depends on how the caller formats it.
     */
    private String time;
    private String content;
    /**
     * A primitive int that starts at 0, so a new row shows no unread messages until setNumber is
     * called.
     */
    private int number; // 未读数

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getNumber() { return number; }
    public void setNumber(int number) { this.number = number; }
}
