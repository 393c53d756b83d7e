/*
 * Plain holder pairing an integer id with a name; its accessors name the id Rid and keep it in
 * rId.
 */
package com.renvono.sandao.entity.micro;

public class ClasifyItem {
    private int rId;
    private String  name;

    public int getRid() {
        return rId;
    }

    public void setRid(int id) {
        this.rId = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
