/*
 * Holds a page of notices: the outer stat and msg, then a DataBean whose list holds one ListBean
 * per notice with id, title, ptime, content, signature and an int stat. The accessors are one-line
 * getters and setters with no logic, so empty or missing fields reach the caller unchanged.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * 通知分页
 */
public class RetNoticePage {
    private int stat;
    private String msg;
    private DataBean data;

    public int getStat() { return stat; }
    public void setStat(int stat) { this.stat = stat; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        /**
         * Null rather than empty when never set, so callers must guard before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean {
            private String id;
            private String title;
            private String ptime;
            private String content;
            private String signature;
            /**
             * Not the same field as the envelope stat above despite the shared name; an absent
             * value becomes 0, which is not the value marked as unread.
             */
            private int stat; // 1 = 未读

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getPtime() { return ptime; }
            public void setPtime(String ptime) { this.ptime = ptime; }
            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
            public String getSignature() { return signature; }
            public void setSignature(String signature) { this.signature = signature; }
            public int getStat() { return stat; }
            public void setStat(int stat) { this.stat = stat; }
        }
    }
}
