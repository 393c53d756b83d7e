/*
 * Holds the shared stat, msg and data envelope for responses whose data needs no specific shape;
 * data is typed as Object, so callers must cast or inspect it themselves.
 */
package com.renvono.sandao.entity;

/**
 * 通用返回：{"stat":1,"msg":"","data":...}
 */
public class RetSimple {
    private int stat;
    private String msg;
    private Object data;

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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
