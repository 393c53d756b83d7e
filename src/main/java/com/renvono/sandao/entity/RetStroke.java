/*
 * Holds the stroke/statistics response: stat and msg, then a DataBean with three int counts,
 * day_total, day_atd and day_leave. No relation among the counts is enforced: nothing checks that
 * the parts add up to day_total or stay non-negative.
 */
package com.renvono.sandao.entity;

/**
 * 考勤统计 stroke/statistics
 */
public class RetStroke {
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
         * Each count is an int, so a missing one reads as 0; a ratio such as day_atd over
         * day_total must guard against a zero total.
         */
        private int day_total;
        private int day_atd;
        private int day_leave;

        public int getDay_total() {
            return day_total;
        }

        public void setDay_total(int day_total) {
            this.day_total = day_total;
        }

        public int getDay_atd() {
            return day_atd;
        }

        public void setDay_atd(int day_atd) {
            this.day_atd = day_atd;
        }

        public int getDay_leave() {
            return day_leave;
        }

        public void setDay_leave(int day_leave) {
            this.day_leave = day_leave;
        }
    }
}
