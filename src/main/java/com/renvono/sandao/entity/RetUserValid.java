/*
 * Holds the user/valid response: stat and msg, then a DataBean carrying only an id string. Other
 * fields of the same response have no field here, so only id is kept when this class is filled.
 */
package com.renvono.sandao.entity;

/**
 * user/valid 的返回：stat 0 时 data.id 是尚未注册环信的用户 id (exists/cert 由调用者直接读 JSON)
 */
public class RetUserValid {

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
         * Null when absent; check stat before reading it.
         */
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
