/*
 * Holds the parsed pending-approval response: a status code, a message and a list of untyped
 * items, so callers can rely only on the list's size, not its contents.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * right/pending_list 的返回：待审核的家长申请(只用到条数)
 */
public class VerifyParent {

    private int stat;
    private String msg;
    private List<Object> data;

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

    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }
}
