/*
 * greenDAO entity for people who are not in the address book, storing user id, name and team name
 * under an auto-increment key. It has the same fields as Contact except state, so converting
 * between the two either drops state or must supply it.
 */
package com.renvono.sandao.entity.DaoEntity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 通讯录之外发来消息的人（greenDAO 表 CUSTOM_DAO）
 */
@Entity
public class CustomDao {
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String userName;
    private String teamName;

    /**
     * Constructor taking every field; a null id lets the key be assigned on insert.
     */
    public CustomDao(Long id, String userId, String userName, String teamName) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.teamName = teamName;
    }

    public CustomDao() {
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
}
