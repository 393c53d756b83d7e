/*
 * Parses the subject tag list into a status, a message and a list of tags, each with an id string,
 * a display name and an icon. Unlike the paged lesson responses, data is a list directly rather
 * than an object wrapping one.
 */
package com.renvono.sandao.entity.micro;

import java.util.List;

/**
 * 微课标签（学科）列表 vke/tag_list
 */
public class MicroTag {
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
        private String id;
        private String name;
        /**
         * icon is kept as the raw string from the response.
         */
        private String icon;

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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
