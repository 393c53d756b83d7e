/*
 * Holds the greet/page response: stat and msg, then a DataBean whose list holds one ListBean per
 * greeting, each with id, title, thumb_url, audio_url and ctime, all as strings. Nothing here
 * fetches, checks or resolves the URLs. The beans only store and return what they are given, so
 * any check for a missing or empty URL falls to the caller.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * 亲情问候列表 greet/page
 */
public class RetGreetPage {
    private int stat;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null rather than empty when the setter is never called.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String id;
            private String title;
            /**
             * thumb_url and audio_url keep the underscored response keys; renaming them breaks
             * name-based filling.
             */
            private String thumb_url;
            private String audio_url;
            /**
             * Kept as a string, so no date parsing or time zone handling happens here.
             */
            private String ctime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getThumb_url() {
                return thumb_url;
            }

            public void setThumb_url(String thumb_url) {
                this.thumb_url = thumb_url;
            }

            public String getAudio_url() {
                return audio_url;
            }

            public void setAudio_url(String audio_url) {
                this.audio_url = audio_url;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }
        }
    }
}
