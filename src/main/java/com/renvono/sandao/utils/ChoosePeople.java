/*
 * Plain bean for one selectable contact: id, name, head image, sort letter and whether it is
 * checked. PinyinComparator orders these beans by the pinyin initial of the name. sortLetters is
 * never derived here, so callers have to fill it.
 */
package com.renvono.sandao.utils;

/**
 * 建群时可选的联系人(按拼音首字母分组)
 */
public class ChoosePeople {
    private String id;
    private String name;
    private String headImg;
    private String sortLetters; // 拼音首字母
    /**
     * Holds the selection state for the list.
     */
    private boolean isCheck;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getHeadImg() { return headImg; }
    public void setHeadImg(String headImg) { this.headImg = headImg; }
    public String getSortLetters() { return sortLetters; }
    public void setSortLetters(String sortLetters) { this.sortLetters = sortLetters; }
    public boolean isIsCheck() { return isCheck; }
    public void setIsCheck(boolean isCheck) { this.isCheck = isCheck; }
}
