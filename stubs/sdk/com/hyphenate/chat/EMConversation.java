// Stand-in for the Hyphenate (Easemob) chat SDK (com.hyphenate.chat): the messages with one user or group, oldest first, counting unread ones.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final EMChatManager manager; // its lock guards every conversation
    final List<EMMessage> messages = new ArrayList<>();

    EMConversation(EMChatManager manager) {
        this.manager = manager;
    }

    /** A copy: changing it leaves the conversation as it is. */
    public List<EMMessage> getAllMessages() {
        // Every stored message of the conversation comes back here. The Hyphenate SDK returns only
        // the messages loaded into memory so far, and loadMoreMsgFromDB adds to those.
        synchronized (manager) {
            return new ArrayList<>(messages);
        }
    }

    /** Up to pageSize messages just older than startMsgId (the newest ones when startMsgId is null or unknown). */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        synchronized (manager) {
            int end = messages.size();
            for (int i = 0; i < messages.size(); i++) if (messages.get(i).msgId.equals(startMsgId)) end = i;
            return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
        }
    }

    public int getAllMsgCount() {
        synchronized (manager) {
            return messages.size();
        }
    }

    public int getUnreadMsgCount() {
        synchronized (manager) {
            int n = 0;
            for (EMMessage m : messages) if (m.unread) n++;
            return n;
        }
    }

    public void markAllMessagesAsRead() {
        synchronized (manager) {
            for (EMMessage m : messages) m.unread = false;
            manager.save();
        }
    }

    public void markMessageAsRead(String msgId) {
        synchronized (manager) {
            for (EMMessage m : messages) if (m.msgId.equals(msgId)) m.unread = false;
            manager.save();
        }
    }
}
