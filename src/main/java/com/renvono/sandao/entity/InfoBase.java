/*
 * Holds the info/base response, whose DataBean groups four independent parts: the stroke (trip)
 * types, the course list, grades with their classes, and the start times of each lesson period.
 * The beans only store and return values. Any join between them, such as linking a CourseBean's
 * clazz to a ClazzBean id, or a course's lesson number to a LessonBean time, must be done by the
 * caller. Every int defaults to 0 and every list to null when the response omits it.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * info/base 的返回：课程表、年级班级、节次时间、行程类型(上课与行程提醒用)
 */
public class InfoBase {

    private int stat;
    private String msg;
    /**
     * Null unless set, and each of its four parts may be null independently, so every part needs
     * its own check.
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
         * An object wrapping a single list, so trip types are reached through
         * getType().getStroke(), not directly.
         */
        private TypeBean type;
        /**
         * May be null or empty, for example when there are no lessons scheduled. Order is kept
         * exactly as set.
         */
        private List<CourseBean> course;
        /**
         * Each GradeBean carries its own class list, so finding a class means walking grade and
         * then clazz.
         */
        private List<GradeBean> grade;
        /**
         * Holds one start time per lesson period. How a CourseBean's lesson number maps to an
         * entry here is left to the caller.
         */
        private List<LessonBean> lesson;

        public TypeBean getType() {
            return type;
        }

        public void setType(TypeBean type) {
            this.type = type;
        }

        public List<CourseBean> getCourse() {
            return course;
        }

        public void setCourse(List<CourseBean> course) {
            this.course = course;
        }

        public List<GradeBean> getGrade() {
            return grade;
        }

        public void setGrade(List<GradeBean> grade) {
            this.grade = grade;
        }

        public List<LessonBean> getLesson() {
            return lesson;
        }

        public void setLesson(List<LessonBean> lesson) {
            this.lesson = lesson;
        }

        public static class TypeBean {
            private List<StrokeBean> stroke;

            public List<StrokeBean> getStroke() {
                return stroke;
            }

            public void setStroke(List<StrokeBean> stroke) {
                this.stroke = stroke;
            }

            // 行程类型
            public static class StrokeBean {
                /**
                 * Numeric type id, unlike most ids in this package, which are Strings.
                 */
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }

        // 一节课: 星期几(1-7)、第几节、科目、班级 id
        public static class CourseBean {
            private String id;
            /**
             * Documented as 1 to 7. Because it is an int, an unset day reads as 0, which lies
             * outside that range and so marks missing data.
             */
            private int day;
            /**
             * The period number as an int, defaulting to 0 when absent.
             */
            private int lesson;
            private String subject_name;
            /**
             * Holds a class id as a String, the same type as ClazzBean.id, so a course is matched
             * to its class with string equality.
             */
            private String clazz;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getDay() {
                return day;
            }

            public void setDay(int day) {
                this.day = day;
            }

            public int getLesson() {
                return lesson;
            }

            public void setLesson(int lesson) {
                this.lesson = lesson;
            }

            public String getSubject_name() {
                return subject_name;
            }

            public void setSubject_name(String subject_name) {
                this.subject_name = subject_name;
            }

            public String getClazz() {
                return clazz;
            }

            public void setClazz(String clazz) {
                this.clazz = clazz;
            }
        }

        /**
         * One grade: a numeric id plus the classes in it.
         */
        public static class GradeBean {
            private int id;
            /**
             * Null or empty means the grade lists no classes.
             */
            private List<ClazzBean> clazz;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public List<ClazzBean> getClazz() {
                return clazz;
            }

            public void setClazz(List<ClazzBean> clazz) {
                this.clazz = clazz;
            }

            /**
             * One class inside a grade: a String id and an int ix, both stored as given.
             */
            public static class ClazzBean {
                private String id;
                /**
                 * An int that defaults to 0 when unset.
                 */
                private int ix;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public int getIx() {
                    return ix;
                }

                public void setIx(int ix) {
                    this.ix = ix;
                }
            }
        }

        // 节次的上课时间: 时(sth)、分(stm)
        public static class LessonBean {
            /**
             * A start time of 8:05 is held as sth = 8 and stm = 5. To compare two periods, sth *
             * 60 + stm gives minutes since midnight, here 485.
             */
            private int sth;
            /**
             * Minutes part of the start time. Both fields default to 0, so an unset entry reads as
             * 0:00.
             */
            private int stm;

            public int getSth() {
                return sth;
            }

            public void setSth(int sth) {
                this.sth = sth;
            }

            public int getStm() {
                return stm;
            }

            public void setStm(int stm) {
                this.stm = stm;
            }
        }
    }
}
