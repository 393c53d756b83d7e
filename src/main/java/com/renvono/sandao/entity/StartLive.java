/*
 * Holds the fields for starting a live session (live/startup): title, arch and a CoverBean
 * describing the cover file by id, name, length and suffix. Unlike the response classes it has no
 * stat or msg, and nothing here validates the values.
 */
package com.renvono.sandao.entity;

/**
 * 开始直播 live/startup
 */
public class StartLive {
    private String title;
    private String arch;
    private CoverBean cover;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArch() {
        return arch;
    }

    public void setArch(String arch) {
        this.arch = arch;
    }

    public CoverBean getCover() {
        return cover;
    }

    public void setCover(CoverBean cover) {
        this.cover = cover;
    }

    public static class CoverBean {
        private String id;
        private String name;
        /**
         * An int, so values above Integer.MAX_VALUE cannot be held, and an unset length is 0.
         */
        private int length;
        private String suffix;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }
    }
}
