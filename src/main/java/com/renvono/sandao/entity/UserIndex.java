/*
 * Holds the user profile response: stat and msg, then a DataBean with name, gender, birth, type,
 * mobi and a list of ChildrenBean. Each child has a name and a ClazzBean of grade and ix ints. The
 * nesting is three levels deep, so reading a child's grade takes
 * getData().getChildren().get(i).getClazz().getGrade(), and any level may be null.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * user/ 的返回：用户资料。type 1 老师, 3 家长(children 为其孩子)
 */
public class UserIndex {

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

    public static class DataBean {
        private String name;
        /**
         * gender and type are plain ints with no range check; an absent one reads as 0, which is
         * none of the type codes listed above.
         */
        private int gender;
        /**
         * Kept as a string, so no date parsing or checking happens here.
         */
        private String birth;
        private int type;
        private String mobi;
        /**
         * Null when never set, so code reading it for any user type must guard before iterating.
         */
        private List<ChildrenBean> children;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMobi() {
            return mobi;
        }

        public void setMobi(String mobi) {
            this.mobi = mobi;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        public static class ChildrenBean {
            private String name;
            /**
             * Null when the child has no class set.
             */
            private ClazzBean clazz;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public ClazzBean getClazz() {
                return clazz;
            }

            public void setClazz(ClazzBean clazz) {
                this.clazz = clazz;
            }

            public static class ClazzBean {
                /**
                 * grade and ix are ints, so missing values read as 0.
                 */
                private int grade;
                private int ix;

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
            }
        }
    }
}
