/*
 * Holds the nas/nwuf response: stat and msg, then a DataBean with a token string and a list of
 * strings named fs. The beans store and return these values without any checks.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * 申请上传凭证 nas/nwuf
 */
public class RetNasNwuf {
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
        private String token;
        /**
         * A list of strings that is null when never set; its entries are returned exactly as
         * given.
         */
        private List<String> fs;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public List<String> getFs() {
            return fs;
        }

        public void setFs(List<String> fs) {
            this.fs = fs;
        }
    }
}
