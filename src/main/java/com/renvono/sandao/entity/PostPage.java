/*
 * Holds the post/page response for the forum article list: a status, a message and a DataBean
 * wrapping a list of ListBean entries. Each entry has the article id, the author's uid and
 * user_name, a title, content, ctime and ans. The path to an entry is getData().getList().get(i),
 * and each level may be null when unset.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * 论坛文章列表 post/page
 */
public class PostPage {
    private int stat;
    private String msg;
    /**
     * Null unless set; check it before calling getList().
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
        /**
         * Null when unset and possibly empty on a page with no articles.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One article row. Its id is the value to pass on when opening a single article, whose
         * response PostIndex holds.
         */
        public static class ListBean {
            private String id;
            /**
             * The author's id as a String, the same type as PostIndex.DataBean.uid.
             */
            private String uid;
            private String user_name;
            private String title;
            private String content;
            /**
             * A String that is never parsed, so sorting by time depends on its format.
             */
            private String ctime;
            /**
             * An int that defaults to 0 when the response omits it.
             */
            private int ans;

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

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public int getAns() {
                return ans;
            }

            public void setAns(int ans) {
                this.ans = ans;
            }
        }
    }
}
