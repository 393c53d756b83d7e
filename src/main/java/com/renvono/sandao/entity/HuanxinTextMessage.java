/*
 * Holds the fields read from a text chat message: the sender id, the sender's display name and a
 * body whose only field is the message text.
 */
package com.renvono.sandao.entity;

/**
 * 环信文本消息(EMMessage 经 fastjson 序列化后读取)
 */
public class HuanxinTextMessage {
    private String from;
    private String userName;
    /**
     * Null unless set. A message whose body has no text leaves getBody().getMessage() null, not
     * empty.
     */
    private BodyBean body;

    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public BodyBean getBody() { return body; }
    public void setBody(BodyBean body) { this.body = body; }

    public static class BodyBean {
        private String message;

        public String getMessage() { return message; }
        public void setMessage(String message) { this.message = message; }
    }
}
