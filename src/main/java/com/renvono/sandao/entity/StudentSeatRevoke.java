/*
 * Holds one entry for undoing a seat swap: an int position, the x, y place, and the occupant's id,
 * name, sex and stuid, the same occupant fields as StudentSeat. The class has no logic and no link
 * to StudentSeat, so copying values in and out is left to the caller.
 */
package com.renvono.sandao.entity;

/**
 * 换位撤销记录
 */
public class StudentSeatRevoke {
    /**
     * An int that is 0 when unset, which cannot be told apart from an explicit 0.
     */
    private int position;
    private int x;
    private int y;
    private String id;
    private String name;
    private int sex;
    private String stuid;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getStuid() {
        return stuid;
    }

    public void setStuid(String stuid) {
        this.stuid = stuid;
    }
}
