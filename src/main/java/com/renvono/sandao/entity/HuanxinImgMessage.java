/*
 * Holds the fields read from an image chat message: who sent it, the sender's display name and a
 * body with two image URLs. It has the same from, userName and body layout as the text and voice
 * message classes, but its BodyBean is its own type.
 */
package com.renvono.sandao.entity;

/**
 * 环信图片消息
 */
public class HuanxinImgMessage {
    private String from;
    private String userName;
    /**
     * Null unless set, so getBody().getRemoteUrl() needs a null check first.
     */
    private BodyBean body;

    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public BodyBean getBody() { return body; }
    public void setBody(BodyBean body) { this.body = body; }

    public static class BodyBean {
        /**
         * Both URLs are plain Strings. Neither is checked or derived from the other here, so the
         * reader chooses which one to use and must handle either being null.
         */
        private String localUrl;
        private String remoteUrl;

        public String getLocalUrl() { return localUrl; }
        public void setLocalUrl(String localUrl) { this.localUrl = localUrl; }
        public String getRemoteUrl() { return remoteUrl; }
        public void setRemoteUrl(String remoteUrl) { this.remoteUrl = remoteUrl; }
    }
}
