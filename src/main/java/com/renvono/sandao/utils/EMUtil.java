/*
 * Wraps the Hyphenate chat client's per-user conversations, looking each one up by user id through
 * EMClient's chat manager on every call. Four of the lookups swallow any exception and fall back
 * to null or 0, while importMessages lets failures through. clearAllNoReadMessage keeps the shared
 * NewsCount total in step by subtracting the conversation's unread count before marking it read.
 */
package com.renvono.sandao.utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.renvono.sandao.entity.singleInstanceEntity.NewsCount;

import java.util.List;

public class EMUtil {
    public static List<EMMessage> getMessages(String userId) {

        // Any exception, including the NullPointerException raised when the user has no
        // conversation, leaves messages null, so callers get null rather than an empty list.
        EMConversation conversation = null;
        List<EMMessage> messages = null;
        try {
            conversation = EMClient.getInstance().chatManager()
                    .getConversation(userId);

            messages = conversation.getAllMessages();
        } catch (Exception e) {

        }

        return messages;
    }

    public static List<EMMessage> getMoreMsgFromDB(String userId, String startMsgId, int pagesize) {

        EMConversation conversation = null;
        List<EMMessage> messages = null;
        try {
            conversation = EMClient.getInstance().chatManager()
                    .getConversation(userId);
            // Returns the page from loadMoreMsgFromDB, or null if the lookup or the load throws.
            messages = conversation.loadMoreMsgFromDB(startMsgId, pagesize);
        } catch (Exception e) {

        }
        return messages;
    }

    public static int getMsgCount(String userId) {

        EMConversation conversation = null;

        // This stays 0 if the conversation lookup or the count throws.
        int messageCount = 0;
        try {
            conversation = EMClient.getInstance().chatManager()
                    .getConversation(userId);

            messageCount = conversation.getAllMsgCount();
        } catch (Exception e) {

        }

        return messageCount;
    }


    /**
     * Unlike getMsgCount, nothing is caught here. It counts only the messages held in memory, not
     * getAllMsgCount's total; a user with no conversation has 0.
     */
    public static int getMsgCountFromMemory(String userId) {
        EMConversation conversation;
        conversation = EMClient.getInstance().chatManager()
                .getConversation(userId);

        return conversation == null ? 0 : conversation.getAllMessages().size();
    }


    public static void deleteMessage(String userId, EMMessage deleteMsg) {
        // Intentionally does nothing.
    }


    public static void importMessages(List<EMMessage> msgs) {
        // Nothing is caught here, so failures from the chat manager reach the caller.
        EMClient.getInstance().chatManager().importMessages(msgs);
    }

    public static int getNoReadMessageCount(String userId) {
        EMConversation conversation = null;
        int count = 0;
        try {
            conversation = EMClient.getInstance().chatManager()
                    .getConversation(userId);

            count = conversation.getUnreadMsgCount();
        } catch (Exception e) {

        }

        return count;
    }

    public static void clearAllNoReadMessage(String userId) {
        try {
            EMConversation conversation = EMClient.getInstance().chatManager()
                    .getConversation(userId);

            // The unread count must be read before markAllMessagesAsRead, which would reset it.
            // For example, a NewsCount of 7 with 3 unread here becomes 4.
            int unread = conversation.getUnreadMsgCount();
            NewsCount mNewCount = NewsCount.getInstance();
            mNewCount.setNum(mNewCount.getNum() - unread);

            conversation.markAllMessagesAsRead();


        } catch (Exception e) {
            // On any failure only this log line is written, and NewsCount keeps its old value only
            // if the throw came before setNum.
            LogUtil.i("消息清零出错 userId:" + userId);
        }
    }

    /**
     * Marks only the message msgId read; a user with no conversation has nothing to mark. No
     * exception is caught here.
     */
    public static void clearOneNoReadMessage(String userId, String msgId) {

        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(userId);
        if (conversation != null) {
            conversation.markMessageAsRead(msgId);
        }

    }

}
