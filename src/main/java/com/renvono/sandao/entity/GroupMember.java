/*
 * Describes one member cell on the group settings screen: an id, a display name, an avatar path
 * and a delete flag. There is no logic, and a new instance has null strings and delete set to
 * false.
 */
package com.renvono.sandao.entity;

/**
 * 群设置页显示的群成员
 */
public class GroupMember {
    private String id;
    private String name;
    private String path; // 头像地址
    /**
     * A plain flag with no behaviour attached; it stays false until setDelete(true) is called.
     */
    private boolean delete;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public boolean isDelete() { return delete; }
    public void setDelete(boolean delete) { this.delete = delete; }
}
