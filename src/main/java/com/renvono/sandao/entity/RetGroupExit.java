/*
 * Holds only stat and msg for a group exit response; there is no data field, and an unset stat
 * reads as 0.
 */
package com.renvono.sandao.entity;

/**
 * 退出群组的返回
 */
public class RetGroupExit {
    private int stat;
    private String msg;

    public int getStat() { return stat; }
    public void setStat(int stat) { this.stat = stat; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
}
