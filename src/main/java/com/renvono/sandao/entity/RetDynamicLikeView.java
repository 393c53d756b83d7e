/*
 * Holds the dynamic/like_view response: stat and msg, then data as a list of DataBean entries,
 * each with an id, name, ctime and a list of ClazzBean grade and ix pairs. Unlike the page
 * responses there is no wrapper object, so data is itself the list. The classes carry no logic.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * 动态点赞用户 dynamic/like_view
 */
public class RetDynamicLikeView {
    private int stat;
    private String msg;
    /**
     * A list directly, not an object with a list field; it stays null when never set.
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
        private String ctime;
        /**
         * One entry may carry several ClazzBean pairs, or null when none are given.
         */
        private List<ClazzBean> clazz;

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

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public List<ClazzBean> getClazz() {
            return clazz;
        }

        public void setClazz(List<ClazzBean> clazz) {
            this.clazz = clazz;
        }

        /**
         * grade and ix are plain ints with no range check, so an absent value reads as 0.
         */
        public static class ClazzBean {
            private int grade;
            private int ix;

            public int getGrade() {
                return grade;
            }

            public void setGrade(int grade) {
                this.grade = grade;
            }

            public int getIx() {
                return ix;
            }

            public void setIx(int ix) {
                this.ix = ix;
            }
        }
    }
}
