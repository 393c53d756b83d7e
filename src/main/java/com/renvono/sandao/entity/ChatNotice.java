/*
 * Plain row model for the notification list: an icon as an int, title, content, time as a string
 * and an unread count. Each has a getter and setter, with no checks on the values.
 */
package com.renvono.sandao.entity;

/**
 * 消息通知列表的一行
 */
public class ChatNotice {
    private int icon;
    private String title;
    private String content;
    private String time;
    /**
     * Zero unless set, as with the other int field here.
     */
    private int unReade; // 未读数

    public int getIcon() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public int getUnReade() { return unReade; }
    public void setUnReade(int unReade) { this.unReade = unReade; }
}
