/*
 * Holds one notice, used for both a list row and its detail screen: an icon number, title, time,
 * content and the signing user's name. It has no logic beyond storage.
 */
package com.renvono.sandao.entity;

import java.io.Serializable;

/**
 * 一条通知(列表行及详情页)
 */
public class NoticeDetails implements Serializable {
    /**
     * Stores an int, not an image, and defaults to 0 when unset.
     */
    private int icon;
    private String title;
    /**
     * A String, so any ordering by time depends on its format.
     */
    private String time;
    private String content;
    private String userName; // 署名

    public int getIcon() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
}
