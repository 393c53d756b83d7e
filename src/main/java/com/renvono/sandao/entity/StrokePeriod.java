/*
 * Holds the stroke/period response: stat and msg, then a list of DataBean entries, each with an
 * id, an int type, content, remark and an stime and etime pair. The entries have the same fields
 * as StrokeLeave's plus type and remark, but the two classes share no code, so a change to one is
 * not reflected in the other.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * stroke/period 的返回：一段日期内的行程
 */
public class StrokePeriod {

    private int stat;
    private String msg;
    /**
     * Null when never set.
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
         * An int with no range check; a missing type reads as 0.
         */
        private int type;
        private String content;
        private String remark;
        /**
         * Strings, not dates, so ordering or comparing entries by time needs parsing done by the
         * caller.
         */
        private String stime;
        private String etime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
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
    }
}
