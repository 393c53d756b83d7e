/*
 * Holds the stat and msg envelope of a group creation response, with data as a plain string;
 * nothing here checks data against stat, so callers should read stat before trusting data.
 */
package com.renvono.sandao.entity;

/**
 * 创建群组的返回, data 为新群的id
 */
public class RetGroupAdd {
    private int stat;
    private String msg;
    private String data;

    public int getStat() { return stat; }
    public void setStat(int stat) { this.stat = stat; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}
