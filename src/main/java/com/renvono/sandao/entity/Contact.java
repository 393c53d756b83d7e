/*
 * greenDAO entity for contacts stored on the device. id is the auto-increment primary key; it is a
 * Long so that a null id lets greenDAO assign one on insert. userId names the user, and teamName
 * groups the contact. SearchContactAdapter also compares teamName with the discussion-group label.
 */
package com.renvono.sandao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 联系人（greenDAO 表 CONTACT）：讨论组、老师、家长
 */
@Entity
public class Contact {
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String userName;
    private String teamName;
    private int state;

    /**
     * Constructor taking every field; pass a null id for a new row so the key is assigned on
     * insert.
     */
    public Contact(Long id, String userId, String userName, String teamName, int state) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.teamName = teamName;
        this.state = state;
    }

    /**
     * No-argument constructor for building a contact through the setters.
     */
    public Contact() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
