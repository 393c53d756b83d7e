/*
 * Holds the reply/my response: stat and msg, plus a DataBean wrapping a list of ListBean entries,
 * one per reply. The classes only store what their setters receive and run no checks, so the list
 * stays null, not empty, when it is never set.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * 我的回复 reply/my (origin 1 文章, 2 回复; target 原文ID)
 */
public class ReplyMy {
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

    public static class DataBean {
        /**
         * Callers iterating this list must guard against null, since no default list is created.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String id;
            private String content;
            /**
             * Underscored names such as origin_text mirror the response keys; renaming the field
             * or its accessors changes the key that name-based binding looks for.
             */
            private String origin_text;
            /**
             * Kept as a plain int with no range check, so a value outside the codes listed above
             * is stored as is, and an absent one becomes 0.
             */
            private int origin;
            private String target;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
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

            public String getTarget() {
                return target;
            }

            public void setTarget(String target) {
                this.target = target;
            }
        }
    }
}
