/*
 * Holds the school/grade response: stat and msg, then data as a list of DataBean entries, each
 * with an int id, a name and an int stage. The beans only store and return values.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * 学校年级 school/grade
 */
public class SchoolGradeNumber {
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
        /**
         * Unlike most ids in these classes this one is an int, so a missing id reads as 0.
         */
        private int id;
        private String name;
        /**
         * No range check is made, so a stage outside the listed codes is stored as given.
         */
        private int stage;//学段 1小学 2初中 3高中

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStage() {
            return stage;
        }

        public void setStage(int stage) {
            this.stage = stage;
        }
    }
}
