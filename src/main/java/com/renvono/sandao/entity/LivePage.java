/*
 * Holds the live/page response: a status, a message and a DataBean whose list holds one ListBean
 * per live stream. Each entry carries the stream id, the host's uid and user_name, a title and a
 * PlayBean with the play address. The path to a playable address is
 * getData().getList().get(i).getPlay().getFlv(), and any of the objects along it may be null when
 * unset, so every level needs a check before use.
 */
package com.renvono.sandao.entity;

import java.util.List;

/**
 * 直播列表 live/page
 */
public class LivePage {
    private int stat;
    private String msg;
    /**
     * Null unless setData has been called.
     */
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One live stream entry. Its id and uid are Strings and are never parsed here.
         */
        public static class ListBean {
            private String id;
            private String uid;
            private String title;
            /**
             * Keep the underscore name as it stands, since the field and its accessor pair share
             * it.
             */
            private String user_name;
            /**
             * Null when the entry has no play data, in which case getFlv() cannot be reached.
             */
            private PlayBean play;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public PlayBean getPlay() {
                return play;
            }

            public void setPlay(PlayBean play) {
                this.play = play;
            }

            public static class PlayBean {
                /**
                 * The only play address held. It is returned exactly as set and never checked or
                 * rewritten.
                 */
                private String flv;

                public String getFlv() {
                    return flv;
                }

                public void setFlv(String flv) {
                    this.flv = flv;
                }
            }
        }
    }
}
