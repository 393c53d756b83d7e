/*
 * Holds the relation/teacher response: a status, a message and a list with one DataBean per class
 * the teacher teaches. Each entry carries a class id, grade and ix numbers, a leader flag and the
 * subjects taught there. Values are stored as received, and nothing here combines grade and ix
 * into a name.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * relation/teacher 的返回：老师任教的班级(leader=1 为班主任)及所教科目
 */
public class RelationTeacher {

    private int stat;
    private String msg;
    /**
     * Null when unset and possibly empty for a teacher with no classes.
     */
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

    public static class DataBean {
        /**
         * Kept as a String, while grade and ix are ints.
         */
        private String id;
        private int grade;
        private int ix;
        /**
         * Only the value 1 is named in the class note. An absent value leaves it 0, which reads as
         * not the class leader.
         */
        private int leader;
        /**
         * One class can list several subjects, so the list may hold more than one entry or be
         * empty.
         */
        private List<SubjectBean> subject;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public int getIx() {
            return ix;
        }

        public void setIx(int ix) {
            this.ix = ix;
        }

        public int getLeader() {
            return leader;
        }

        public void setLeader(int leader) {
            this.leader = leader;
        }

        public List<SubjectBean> getSubject() {
            return subject;
        }

        public void setSubject(List<SubjectBean> subject) {
            this.subject = subject;
        }

        public static class SubjectBean {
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
