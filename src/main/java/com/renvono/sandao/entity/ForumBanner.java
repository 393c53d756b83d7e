/*
 * Response shape for the forum home banners: stat and msg give the status, and data is the list of
 * banners. Each banner holds an image address, a title and a target. Values are stored as
 * received.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * 论坛首页banner forum/banner (target 文章ID)
 */
public class ForumBanner {
    private int stat;
    private String msg;
    private List<DataBean> data;

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String img;
        private String title;
        /**
         * A string, so the id is passed on as text without being parsed into a number; it is null
         * when omitted.
         */
        private String target;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    }
}
