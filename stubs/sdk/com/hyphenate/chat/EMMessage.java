// Stand-in for the Hyphenate (Easemob) chat SDK (com.hyphenate.chat): one chat message; its public getters are its JSON (from, userName, body, type, msgTime).
package com.hyphenate.chat;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;

import java.util.UUID;

public class EMMessage {
    public enum Type {TXT, IMAGE, VOICE}

    public enum ChatType {Chat, GroupChat}

    private static final int SENDING = 0, SENT = 1, FAILED = 2;

    String msgId;
    String from, to, userName;
    long msgTime;
    Type type;
    ChatType chatType = ChatType.Chat;
    EMMessageBody body;
    boolean unread;
    private int status = SENDING;
    private int errorCode;
    private String error;
    private EMCallBack callback;

    private static EMMessage createSend(Type type, EMMessageBody body, String to) {
        EMMessage m = new EMMessage();
        m.msgId = UUID.randomUUID().toString().replace("-", "");
        m.from = m.userName = EMClient.getInstance().currentUser();
        m.to = to;
        m.msgTime = System.currentTimeMillis();
        m.type = type;
        m.body = body;
        return m;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return createSend(Type.TXT, new EMTextMessageBody(content), username);
    }

    /** timeLength in seconds. */
    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        return createSend(Type.VOICE, new EMVoiceMessageBody(filePath, null, timeLength), username);
    }

    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        // sendOriginalImage is ignored and the file is kept as given; in the Hyphenate SDK, false
        // sends a compressed copy instead.
        return createSend(Type.IMAGE, new EMImageMessageBody(filePath, null), username);
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /** The sender's account (user id). */
    public String getFrom() {
        return from;
    }

    /** The sender's name as the server knows it (the account id until the server has answered). */
    public String getUserName() {
        return userName;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /** Told once the send has ended, also when it ended before this call. */
    public void setMessageStatusCallback(EMCallBack callback) {
        synchronized (this) {
            this.callback = callback;
            if (status == SENDING) return;
        }
        report(callback);
    }

    /** The conversation this message belongs to, seen from account me. */
    String conversationId(String me) {
        return chatType == ChatType.GroupChat || from == null || from.equals(me) ? to : from;
    }

    void sent(String remoteUrl, String senderName) {
        if (remoteUrl != null) ((EMFileMessageBody) body).remoteUrl = remoteUrl;
        if (senderName != null) userName = senderName;
        finish(SENT, 0, null);
    }

    void failed(int code, String why) {
        finish(FAILED, code, why);
    }

    private void finish(int status, int code, String why) {
        EMCallBack cb;
        synchronized (this) {
            this.status = status;
            errorCode = code;
            error = why;
            cb = callback;
        }
        report(cb);
    }

    private void report(EMCallBack cb) {
        if (cb == null) return;
        if (status == SENT) cb.onSuccess();
        else cb.onError(errorCode, error);
    }

    /** The message as the stub server and the local store keep it. */
    JSONObject toRecord() {
        JSONObject r = new JSONObject();
        r.put("msgId", msgId);
        r.put("type", type.name());
        r.put("chatType", chatType.name());
        r.put("from", from);
        r.put("to", to);
        r.put("userName", userName);
        r.put("msgTime", msgTime);
        r.put("unread", unread);
        if (body instanceof EMTextMessageBody) r.put("message", ((EMTextMessageBody) body).getMessage());
        if (body instanceof EMFileMessageBody) {
            r.put("localUrl", ((EMFileMessageBody) body).getLocalUrl());
            r.put("remoteUrl", ((EMFileMessageBody) body).getRemoteUrl());
        }
        if (body instanceof EMVoiceMessageBody) r.put("length", ((EMVoiceMessageBody) body).getLength());
        return r;
    }

    static EMMessage fromRecord(JSONObject r) {
        EMMessage m = new EMMessage();
        m.msgId = r.getString("msgId");
        m.type = Type.valueOf(r.getString("type"));
        m.chatType = ChatType.valueOf(r.getString("chatType"));
        m.from = r.getString("from");
        m.to = r.getString("to");
        m.userName = r.getString("userName");
        m.msgTime = r.getLongValue("msgTime");
        m.unread = r.getBooleanValue("unread");
        m.status = SENT;
        String local = r.getString("localUrl"), remote = r.getString("remoteUrl");
        if (m.type == Type.TXT) m.body = new EMTextMessageBody(r.getString("message"));
        else if (m.type == Type.IMAGE) m.body = new EMImageMessageBody(local, remote);
        else m.body = new EMVoiceMessageBody(local, remote, r.getIntValue("length"));
        return m;
    }
}
