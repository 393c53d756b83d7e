/*
 * Holds the reply/index response as nested beans: the outer envelope carries stat, msg and one
 * DataBean, which in turn holds a single PostBean with the post's title. Every member is a plain
 * field with a getter and setter and no logic, so nothing is checked or defaulted: ints stay 0 and
 * objects stay null unless a setter fills them.
 */
package com.renvono.sandao.entity;

/**
 * 回答内容 reply/index
 */
public class ReplyIndex {
    private int stat;
    private String msg;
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

    /**
     * Body of the reply; ans is an int, so an absent value reads as 0 and cannot be told apart
     * from an explicit 0.
     */
    public static class DataBean {
        private String uid;
        private String content;
        private int ans;
        private PostBean post;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getAns() {
            return ans;
        }

        public void setAns(int ans) {
            this.ans = ans;
        }

        public PostBean getPost() {
            return post;
        }

        public void setPost(PostBean post) {
            this.post = post;
        }

        /**
         * Carries only the title of the related post; when no post is set, getPost returns null,
         * so callers must check it before reading the title.
         */
        public static class PostBean {
            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
