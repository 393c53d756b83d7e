/*
 * Response shape for the class-student request: stat and msg report the status and data holds the
 * students. Each DataBean carries an id, a name, a gender code and a stuid. Values are only stored
 * through the setters and read back unchanged.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * 班级学生 clazz/student (gender 1 男 2 女)
 */
public class ClazzStudent {
    private int stat;
    private String msg;
    /**
     * Null until set, so code that loops over it must check for null first.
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
        private String name;
        /**
         * An int, so a missing gender reads as 0, which is neither of the codes 1 and 2 above.
         */
        private int gender;
        /**
         * Kept apart from id; both are strings, and neither is parsed here.
         */
        private String stuid;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getStuid() {
            return stuid;
        }

        public void setStuid(String stuid) {
            this.stuid = stuid;
        }
    }
}
