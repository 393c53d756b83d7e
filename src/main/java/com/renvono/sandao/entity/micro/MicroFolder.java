/*
 * Maps the folder-list response into a status, a message and a flat list of folder records. The
 * tree is not nested here: a caller rebuilds the hierarchy by matching each record's pid against
 * another record's id, and a null pid marks a top-level folder.
 */
package com.renvono.sandao.entity.micro;

import java.util.List;

/**
 * 微课目录（文件夹） vke/folder_list
 */
public class MicroFolder {
    private int stat;
    private String msg;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One folder record; field names such as user_name match the response keys as they stand, so
     * renaming a field changes which key fills it.
     */
    public static class DataBean {
        private String id;
        private String pid;//上级目录id，最上级为null
        /**
         * grade is numeric, while id, pid and tag are strings, so compare ids with equals rather
         * than ==.
         */
        private int grade;//年级id
        private String tag;//标签id
        private String name;
        private String user_name;
        /**
         * ctime stays the raw string from the response and is not parsed into a date here.
         */
        private String ctime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }
    }
}
