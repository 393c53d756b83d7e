/*
 * Carries only the status code and message returned after deleting a group, and stat stays 0 if it
 * is never set.
 */
package com.renvono.sandao.entity;

/**
 * 删除群的返回
 */
public class GroupDel {
    private int stat;
    private String msg;

    public int getStat() { return stat; }
    public void setStat(int stat) { this.stat = stat; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
}
