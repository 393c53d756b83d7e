/*
 * Holds the school/info response: stat and msg, then a DataBean with a ConfBean holding the oweb
 * string. The nesting mirrors the response, so reaching oweb needs getData().getConf().getOweb().
 */
package com.renvono.sandao.entity;

/**
 * school/info 的返回：学校配置，conf.oweb 是移动掌上官网地址
 */
public class RetSchoolInfo {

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
         * Null if never set; each step of that chain must be checked, since none of these classes
         * creates a default.
         */
        private ConfBean conf;

        public ConfBean getConf() {
            return conf;
        }

        public void setConf(ConfBean conf) {
            this.conf = conf;
        }

        public static class ConfBean {
            private String oweb;

            public String getOweb() {
                return oweb;
            }

            public void setOweb(String oweb) {
                this.oweb = oweb;
            }
        }
    }
}
