/*
 * Holds the ver/check response: a status, a message and a DataBean describing the newest release.
 * It only stores values; comparing versions and acting on the force flag happen elsewhere.
 */
package com.renvono.sandao.entity;

/**
 * ver/check 的返回：最新版本号(ver_d)、版本名(ver_n)、安装包地址(pkg)、是否强制(force=1)、更新说明
 */
public class NewVersion {

    private int stat;
    private String msg;
    /**
     * Null unless set, so every version field must be guarded by a null check on getData().
     */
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
         * An int, so it compares numerically: 12 > 11. A string comparison of names would rank
         * "1.10" below "1.9", because '1' < '9' at the first differing character.
         */
        private int ver_d;
        /**
         * Display text only; compare versions with ver_d.
         */
        private String ver_n;
        private String pkg;
        /**
         * Only the value 1 is named in the class note. An absent value leaves it 0, which then
         * reads as not forced.
         */
        private int force;
        /**
         * Shown as release notes and may be null.
         */
        private String remark;

        public int getVer_d() {
            return ver_d;
        }

        public void setVer_d(int ver_d) {
            this.ver_d = ver_d;
        }

        public String getVer_n() {
            return ver_n;
        }

        public void setVer_n(String ver_n) {
            this.ver_n = ver_n;
        }

        public String getPkg() {
            return pkg;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }

        public int getForce() {
            return force;
        }

        public void setForce(int force) {
            this.force = force;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
