/*
 * Holds the stroke/leave response: stat and msg, then a list of DataBean entries, each with an id,
 * an stime and etime pair, and content, all as strings.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * 请假记录 stroke/leave
 */
public class StrokeLeave {
    private int stat;
    private String msg;
    /**
     * A list directly; null, not empty, when never set.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        /**
         * stime and etime are kept as strings with no parsing, so nothing here checks that either
         * is well formed or that etime falls after stime.
         */
        private String stime;
        private String etime;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
