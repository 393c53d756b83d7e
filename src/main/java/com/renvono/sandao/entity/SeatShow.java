/*
 * Holds the seat/show response: stat and msg, then a list of DataBean entries, each placing one
 * student string at an x, y pair. StudentInfo has the same three fields and is the shape submitted
 * when seats are first set up.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * 班级座位表 seat/show
 */
public class SeatShow {
    private int stat;
    private String msg;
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
        private String student;
        /**
         * Plain ints with no bounds; a missing coordinate becomes 0, which cannot be told apart
         * from a seat placed at 0.
         */
        private int x;
        private int y;

        public String getStudent() {
            return student;
        }

        public void setStudent(String student) {
            this.student = student;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }
    }
}
