/*
 * Serializable model for one workbench icon that pairs a drawable resource id with its label and a
 * commonly-used flag; being Serializable, it can be put into an Intent or Bundle.
 */
package com.renvono.sandao.entity;

import java.io.Serializable;

/**
 * 工作台的一个图标：图片、名字、是否常用
 */
public class WorkItem implements Serializable {

    private int resId;
    private String text;
    private boolean isCommonUse;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getIsCommonUse() {
        return isCommonUse;
    }

    public void setIsCommonUse(boolean isCommonUse) {
        this.isCommonUse = isCommonUse;
    }
}
