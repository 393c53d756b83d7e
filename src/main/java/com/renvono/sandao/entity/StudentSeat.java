/*
 * Holds one seat of the seat grid: id, name, sex and stuid for the occupant, its x, y place, and a
 * border flag. The class only stores values; nothing here fills, clears or checks them.
 */
package com.renvono.sandao.entity;

/**
 * 座位表中的一个座位 (id 为空是空座位)
 */
public class StudentSeat {
    /**
     * The class does not clear name or stuid when id is empty, so callers must test id before
     * using the occupant fields.
     */
    private String id;
    private String name;
    private int sex;
    private String stuid;
    private int x;
    private int y;
    /**
     * A boolean, so it is false until set.
     */
    private boolean border;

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

    public boolean isBorder() {
        return border;
    }

    public void setBorder(boolean border) {
        this.border = border;
    }
}
