/*
 * Holds a group-info response: a status, a message and a DataBean with the group's name and
 * description. Callers read it through getData(), and nothing here checks or derives a value.
 */
package com.renvono.sandao.entity;

/**
 * 群信息
 */
public class GroupIndex {
    private int stat;
    private String msg;
    /**
     * Null unless setData has been called, so getName() or getRemark() must be guarded by a null
     * check on getData().
     */
    private DataBean data;

    public int getStat() { return stat; }
    public void setStat(int stat) { this.stat = stat; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String name;
        private String remark; // 群描述

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getRemark() { return remark; }
        public void setRemark(String remark) { this.remark = remark; }
    }
}
