/*
 * Holds the live/arch_list response: a status, a message and a flat list of live types, each with
 * an id and a name. It is read as getData() and then each DataBean, with no checks in between.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * 直播类型(体系)列表 live/arch_list
 */
public class LiveArchList {
    private int stat;
    private String msg;
    /**
     * Null unless set and possibly empty. Unlike LivePage, the list sits directly under data, with
     * no wrapping DataBean holding a list field.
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
        /**
         * A String id, so a chosen type is compared by string equality; LivePreview uses the same
         * id and name pair plus a check flag.
         */
        private String id;
        private String name;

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
    }
}
