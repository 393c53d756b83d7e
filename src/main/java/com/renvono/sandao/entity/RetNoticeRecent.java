/*
 * Holds the recent notice summary: stat and msg, then a list of DataBean entries, one per notice
 * type, each with its latest content, ptime and unread count. Both classes implement Serializable,
 * so instances can be written to an object stream or passed where serializable values are
 * required.
 */
package com.renvono.sandao.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 最近通知: 每个类型一条最新通知及未读数
 */
public class RetNoticeRecent implements Serializable {
    private int stat;
    private String msg;
    private List<DataBean> data;

    public int getStat() { return stat; }
    public void setStat(int stat) { this.stat = stat; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    /**
     * Must itself stay Serializable, since the outer class holds a list of these and serializing
     * that list walks every entry.
     */
    public static class DataBean implements Serializable {
        private int type; // 1系统消息 2学校通知 3动态通知
        private String content;
        private String ptime;
        /**
         * An int count; 0 is also what an absent value becomes, so the two cannot be told apart.
         */
        private int num_unread;

        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getPtime() { return ptime; }
        public void setPtime(String ptime) { this.ptime = ptime; }
        public int getNum_unread() { return num_unread; }
        public void setNum_unread(int num_unread) { this.num_unread = num_unread; }
    }
}
