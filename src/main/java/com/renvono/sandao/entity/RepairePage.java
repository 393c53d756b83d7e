/*
 * Holds the equipment/page response for the repair list: a status, a message and a DataBean
 * wrapping one ListBean per repair request. Each entry holds the fields a PostEquipment request
 * sends (ename, location, content, pic), plus an id, cuid, user_name and ctime. The path to an
 * entry is getData().getList().get(i), and any level may be null when unset.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * 设备报修列表 equipment/page
 */
public class RepairePage {
    private int stat;
    private String msg;
    /**
     * Null unless setData has been called.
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
         * Null when unset and possibly empty when there are no repair requests.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One repair request as listed.
         */
        public static class ListBean {
            private String id;
            /**
             * Named cuid here, while the list entries in other classes use uid; keep the name as
             * it stands, since the field and its accessor pair share it.
             */
            private String cuid;
            private String user_name;
            private String ename;
            private String location;
            private String content;
            /**
             * A String that is never parsed, so any ordering by time depends on its format.
             */
            private String ctime;
            /**
             * Null or empty when a request has no pictures. The list reference is stored without
             * copying.
             */
            private List<String> pic;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCuid() {
                return cuid;
            }

            public void setCuid(String cuid) {
                this.cuid = cuid;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getEname() {
                return ename;
            }

            public void setEname(String ename) {
                this.ename = ename;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public List<String> getPic() {
                return pic;
            }

            public void setPic(List<String> pic) {
                this.pic = pic;
            }
        }
    }
}
