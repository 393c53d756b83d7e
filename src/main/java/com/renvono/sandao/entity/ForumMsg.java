/*
 * Holds the response to the forum/msg request: a status code, a message and a DataBean whose list
 * holds one ListBean per reply that others made to the user's posts or replies. Data is read in
 * one direction, getData().getList() and then each entry's getters. No method validates, copies or
 * shares state, so every value is returned exactly as it was set.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * 论坛消息: 别人对我的文章/回复的回复 forum/msg
 */
public class ForumMsg {
    /**
     * A primitive int, so it is 0 when no value is ever set, and a missing status cannot be told
     * apart from a status of 0.
     */
    private int stat;
    private String msg;
    /**
     * Stays null until setData is called, so a caller reaching the replies must check both
     * getData() and getList() for null.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One reply entry. The ids and ctime are kept as Strings and are never parsed here, so any
         * ordering or date handling belongs to the caller.
         */
        public static class ListBean {
            private String id;
            private String uid;
            private String user_name;
            private String ctime;
            private String content;
            /**
             * Held next to content, so an entry carries both the reply text and the origin_text it
             * answers.
             */
            private String origin_text;
            /**
             * An int that is only stored and returned, defaulting to 0 when unset.
             */
            private int origin;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getOrigin_text() {
                return origin_text;
            }

            public void setOrigin_text(String origin_text) {
                this.origin_text = origin_text;
            }

            public int getOrigin() {
                return origin;
            }

            public void setOrigin(int origin) {
                this.origin = origin;
            }
        }
    }
}
