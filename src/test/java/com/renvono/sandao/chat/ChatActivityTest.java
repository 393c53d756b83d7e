package com.renvono.sandao.chat;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.ChatActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ChatActivityTest extends Chats {

    /** A bubble's text, "me: " before one's own (right side, white on the main colour). */
    static String bubble(ListView lv, int i) {
        TextView t = (TextView) row(lv, i).findViewById(R.id.tvChatText);
        return (t.getCurrentTextColor() == Color.WHITE ? "me: " : "") + t.getText();
    }

    static void send(ChatActivity chat, String text) {
        type(chat, R.id.etInput, text);
        chat.findViewById(R.id.rlSend).performClick();
    }

    @Test
    public void sendsATextToAnotherTeacher() {
        asLi();
        ChatActivity chat = open(ChatActivity.class, "toChatUserId", "101");
        send(chat, "明天教研会改到三点");
        ListView lv = (ListView) chat.findViewById(R.id.lvChat);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("me: 明天教研会改到三点", bubble(lv, 0));
        assertEquals("", text(chat, R.id.etInput));
        waitFor(() -> inbox("101").contains("\"message\":\"明天教研会改到三点\""));
        assertEquals(true, inbox("101").contains("\"from\":\"102\""));
    }

    @Test
    public void showsAMessageThatArrives() throws Exception {
        asLi();
        ChatActivity chat = open(ChatActivity.class, "toChatUserId", "201");
        sendAs("201", "102", "老师您好，孩子今天发烧");
        ListView lv = (ListView) chat.findViewById(R.id.lvChat);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertEquals("老师您好，孩子今天发烧", bubble(lv, 0));
    }

    @Test
    public void sendsToTheMembersInAGroupChat() {
        asLi();
        main();
        ChatActivity chat = open(ChatActivity.class, "toChatUserId", "601");
        assertEquals("一年级教研组", text(chat, R.id.tvTitle));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tvSetting).getVisibility());
        send(chat, "周五集体备课");
        waitFor(() -> inbox("101").contains("周五集体备课"));
        assertEquals(true, inbox("101").contains("\"chatType\":\"GroupChat\""));
    }
}
