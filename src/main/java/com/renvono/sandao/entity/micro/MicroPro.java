/*
 * Parses the recommended-lesson response, where the payload object wraps a list of lesson records.
 * Each record carries a file location, an intro, a study count, a grade, a type code and a nested
 * tag that holds only a subject name. Records and their tag are Serializable, so a single record
 * can be put into an Intent or Bundle. The outer wrappers are not Serializable and cannot be
 * passed that way.
 */
package com.renvono.sandao.entity.micro;

import java.io.Serializable;
import java.util.List;

/**
 * 精选（推荐）微课 vke/sug
 */
public class MicroPro {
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

    /**
     * Unlike the folder and tag responses, data here is an object rather than a list, so the
     * lessons sit one level deeper under list; reading data directly as a list would not match
     * this shape.
     */
    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * ListBean must stay Serializable together with TagBean, because serialising a record with
         * a non-null tag also serialises that tag, and a non-Serializable tag would throw
         * NotSerializableException.
         */
        public static class ListBean implements Serializable {
            private String id;
            private String name;
            private String res;//文件地址
            private String intro;
            private String ctime;
            /**
             * num and grade are primitives, so if they are never set they stay at 0, which cannot
             * be told apart from a real zero.
             */
            private int num;//学过人数
            private int grade;
            /**
             * Only the value 1, meaning video, is defined by this class; other values carry no
             * meaning here.
             */
            private int type;//1 视频
            /**
             * Here the tag is an object holding a name, not an id string as in the folder records.
             */
            private TagBean tag;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getRes() {
                return res;
            }

            public void setRes(String res) {
                this.res = res;
            }

            public String getIntro() {
                return intro;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public int getGrade() {
                return grade;
            }

            public void setGrade(int grade) {
                this.grade = grade;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public TagBean getTag() {
                return tag;
            }

            public void setTag(TagBean tag) {
                this.tag = tag;
            }

            public static class TagBean implements Serializable {
                private String name;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
