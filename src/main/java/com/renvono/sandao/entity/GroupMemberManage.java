/*
 * Describes one cell of the member management grid, either a member with id, name and headImg or a
 * function button. There are no checks, so the screen code decides what each cell is.
 */
package com.renvono.sandao.entity;

/**
 * 成员管理页的一格(name 为 "add"/"remove" 时是功能按钮)
 */
public class GroupMemberManage {
    private String id;
    private String name;
    private String headImg;
    /**
     * Starts false for every new cell. Nothing in this class changes it, so the screen must call
     * setRemove to switch a cell into the removable state.
     */
    private boolean remove; // 是否处于可移除状态

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getHeadImg() { return headImg; }
    public void setHeadImg(String headImg) { this.headImg = headImg; }
    public boolean isRemove() { return remove; }
    public void setRemove(boolean remove) { this.remove = remove; }
}
