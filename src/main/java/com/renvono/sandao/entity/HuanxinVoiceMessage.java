/*
 * Holds the fields read from a voice chat message: the sender id, the sender's display name and a
 * body with a local URL, a remote URL and a duration. The layout matches HuanxinImgMessage, plus
 * the length field.
 */
package com.renvono.sandao.entity;

/**
 * 环信语音消息(length 为秒数)
 */
public class HuanxinVoiceMessage {
    private String from;
    private String userName;
    /**
     * Null unless set, so any access to the URLs or length must check it first.
     */
    private BodyBean body;

    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public BodyBean getBody() { return body; }
    public void setBody(BodyBean body) { this.body = body; }

    public static class BodyBean {
        private String localUrl;
        private String remoteUrl;
        /**
         * A primitive int, so an absent value reads as 0 seconds, not as unknown. A clip stored as
         * 5 is shown as 5 seconds with no further conversion here.
         */
        private int length;

        public String getLocalUrl() { return localUrl; }
        public void setLocalUrl(String localUrl) { this.localUrl = localUrl; }
        public String getRemoteUrl() { return remoteUrl; }
        public void setRemoteUrl(String remoteUrl) { this.remoteUrl = remoteUrl; }
        public int getLength() { return length; }
        public void setLength(int length) { this.length = length; }
    }
}
