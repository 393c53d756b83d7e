/*
 * Holds one seat to submit, a student string placed at an x, y pair; it has the same fields as
 * SeatShow's entries but is a top-level class with no envelope.
 */
package com.renvono.sandao.entity;

/**
 * 初始化座位时提交的座位
 */
public class StudentInfo {
    private String student;
    private int x;
    private int y;

    public String getStudent() {
        return student;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
