/*
 * Describes one selectable live type on a selection screen: an id, a name and whether it is
 * currently checked. A new instance has check set to false.
 */
package com.renvono.sandao.entity;

/**
 * 直播类型选择项
 */
public class LivePreview {
    private String id;
    private String name;
    /**
     * Nothing here enforces that only one item is checked; any single-choice rule lives in the
     * caller.
     */
    private boolean check;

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

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
