/*
 * Response shape for the user's address book, with data split into three lists: discussion groups,
 * teachers and parents. Parents sit one level deeper, grouped by grade and class, with the
 * individual parents inside each group. Every field is plain storage with a getter and setter. Any
 * list may be null, so readers must check before looping over it.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * 我的通讯录: 讨论组、老师、各班家长
 */
public class ContactMy {
    private int stat;
    private String msg;
    /**
     * A single object holding the three lists, unlike ClazzStudent, whose data is a list itself.
     */
    private DataBean data;

    public int getStat() { return stat; }
    public void setStat(int stat) { this.stat = stat; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    /**
     * The three lists are independent; each may be null or empty when there are no entries of that
     * kind.
     */
    public static class DataBean {
        private List<GroupsBean> groups;
        private List<TeachersBean> teachers;
        private List<ParentsBean> parents;

        public List<GroupsBean> getGroups() { return groups; }
        public void setGroups(List<GroupsBean> groups) { this.groups = groups; }
        public List<TeachersBean> getTeachers() { return teachers; }
        public void setTeachers(List<TeachersBean> teachers) { this.teachers = teachers; }
        public List<ParentsBean> getParents() { return parents; }
        public void setParents(List<ParentsBean> parents) { this.parents = parents; }

        /**
         * Holds only an id and a name, with no member list.
         */
        public static class GroupsBean {
            private String id;
            private String name;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
        }

        public static class TeachersBean {
            private String id;
            private String name;
            /**
             * Only teachers carry a state; no value other than 3 has a meaning defined here.
             */
            private int stat; // 3 = 未注册

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public int getStat() { return stat; }
            public void setStat(int stat) { this.stat = stat; }
        }

        /**
         * One group of parents for each grade and class pair; for example, grade 2 with ix 3 holds
         * the parents listed in sonParentsBean.
         */
        public static class ParentsBean {
            private int grade;
            private int ix; // 班号
            private List<SonParentsBean> sonParentsBean;

            public int getGrade() { return grade; }
            public void setGrade(int grade) { this.grade = grade; }
            public int getIx() { return ix; }
            public void setIx(int ix) { this.ix = ix; }
            public List<SonParentsBean> getSonParentsBean() { return sonParentsBean; }
            public void setSonParentsBean(List<SonParentsBean> sonParentsBean) { this.sonParentsBean = sonParentsBean; }

            /**
             * One parent inside a class group, with an id and a name only.
             */
            public static class SonParentsBean {
                private String id;
                private String name;

                public String getId() { return id; }
                public void setId(String id) { this.id = id; }
                public String getName() { return name; }
                public void setName(String name) { this.name = name; }
            }
        }
    }
}
