/*
 * The request body for dynamic/post: a text content and a list of picture strings.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * 发布动态 dynamic/post
 */
public class PostDynamic {
    private String content;
    /**
     * Null or empty for a text-only post. The list is stored as given, so later changes to it by
     * the caller show through.
     */
    private List<String> pic;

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
