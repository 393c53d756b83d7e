/*
 * The request body for equipment/post: the equipment name, its location, a description and picture
 * strings. RepairePage.ListBean carries these same four fields back in the repair list.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * 发布设备报修 equipment/post
 */
public class PostEquipment {
    private String ename;
    private String location;
    private String content;
    /**
     * Null or empty when no pictures are attached. The list reference is stored directly, not
     * copied.
     */
    private List<String> pic;

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPic() {
        return pic;
    }

    public void setPic(List<String> pic) {
        this.pic = pic;
    }
}
