/*
 * Holds the user/signin response: stat and msg, then a DataBean with a token string and an id
 * string. The beans only store and return them and do no checks on either.
 */
package com.renvono.sandao.entity;

/**
 * user/signin 的返回：登录(或邀请码注册)成功后的 token 和用户 id
 */
public class UserSignin {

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
         * Null when absent, so callers should check stat before reading token or id.
         */
        private String token;
        private String id;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
