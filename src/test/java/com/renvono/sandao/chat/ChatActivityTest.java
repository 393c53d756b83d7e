/*
 * Drives ChatActivity as a signed-in teacher through several cases: sending text, receiving a
 * message, recording voice, using the emoji panel and chatting in a group. Each test checks both
 * what the screen shows and what inbox reports for the recipient on the stub server.
 */
package com.renvono.sandao.chat;

import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.ChatActivity;
import com.renvono.sandao.activity.UserHomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChatActivityTest extends Chats {

    /** A bubble's text, "me: " before one's own (right side, white on the main colour). */
    static String bubble(ListView lv, int i) {
        TextView t = (TextView) row(lv, i).findViewById(R.id.tvChatText);
        // Own bubbles draw their text in white and others in another colour, so a sent "hi" reads
        // "me: hi".
        return (t.getCurrentTextColor() == Color.WHITE ? "me: " : "") + t.getText();
    }

    static void send(ChatActivity chat, String text) {
        type(chat, R.id.etInput, text);
        // The send button sends whatever etInput holds at that moment.
        chat.findViewById(R.id.rlSend).performClick();
    }

    static void touch(View v, int action) {
        // Down time and event time are equal, and the touch lands at (10, 10) inside the view.
        // dispatchTouchEvent passes it to the view's touch handling.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void sendsATextToAnotherTeacher() {
        asLi();
        ChatActivity chat = open(ChatActivity.class, "toChatUserId", "101");
        send(chat, "明天教研会改到三点");
        ListView lv = (ListView) chat.findViewById(R.id.lvChat);
        // The sent bubble shows at once. The inbox check below then waits for delivery.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("me: 明天教研会改到三点", bubble(lv, 0));
        assertEquals("", text(chat, R.id.etInput));
        waitFor(() -> inbox("101").contains("\"message\":\"明天教研会改到三点\""));
        // The message is attributed to 102, the same id that sendAs in the next test uses to reach
        // this user.
        assertEquals(true, inbox("101").contains("\"from\":\"102\""));
        send(chat, "地点在三楼会议室");
        // The second bubble is counted straight after the send.
        assertEquals(2, lv.getCount());
    }

    @Test
    public void showsAMessageThatArrives() throws Exception {
        asLi();
        ChatActivity chat = open(ChatActivity.class, "toChatUserId", "201");
        sendAs("201", "102", "老师您好，孩子今天发烧");
        ListView lv = (ListView) chat.findViewById(R.id.lvChat);
        // The adapter may be set only once a message arrives, so it is checked for null first.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertEquals("老师您好，孩子今天发烧", bubble(lv, 0));
        chat.findViewById(R.id.iv_chat_activity_pinfo).performClick(); // no stored contact for 201 here
        assertEquals("201", opened(UserHomeActivity.class).getStringExtra("userId"));
    }

    @Test
    public void recordsAVoiceClipAndLetsTheMicrophoneGo() {
        asLi();
        ChatActivity chat = open(ChatActivity.class, "toChatUserId", "101");
        chat.findViewById(R.id.ivVoice).performClick();
        View btnVoice = chat.findViewById(R.id.btnVoice);
        touch(btnVoice, MotionEvent.ACTION_DOWN);
        // This is looper time, not wall time: tasks due within 2000 ms run between press and
        // release.
        after(2000);
        touch(btnVoice, MotionEvent.ACTION_UP);
        // recorder is a private field of ChatActivity, read by reflection. RELEASED shows the
        // microphone was given up after the finger lifted.
        MediaRecorder recorder = ReflectionHelpers.getField(chat, "recorder");
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        waitFor(() -> inbox("101").contains("\"type\":\"VOICE\""));
    }

    @Test
    public void emojiCellsPreviewAndRecycle() {
        asLi();
        ChatActivity chat = open(ChatActivity.class, "toChatUserId", "101");
        chat.findViewById(R.id.ivEmoji).performClick();
        idle();
        ViewPager vp = (ViewPager) chat.findViewById(R.id.vpEmoji);
        GridView gv = (GridView) vp.getChildAt(0).findViewById(R.id.gvEmoji);
        View cell = gv.getChildAt(0);
        touch(cell, MotionEvent.ACTION_DOWN);
        // The long press shows the preview popup, and the ACTION_UP after it must dismiss it.
        cell.performLongClick();
        assertEquals(true, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        touch(cell, MotionEvent.ACTION_UP); // the finger lifts
        assertEquals(false, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        int last = gv.getAdapter().getCount() - 1; // the delete key
        // Recycles the delete cell's view for an ordinary emoji: the emoji image must return and
        // the delete icon must be hidden. The reverse case is built next.
        View recycled = gv.getAdapter().getView(0, gv.getAdapter().getView(last, null, gv), gv);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.ivEmoji).getVisibility());
        assertEquals(View.GONE, recycled.findViewById(R.id.ivDelete).getVisibility());
        View delete = gv.getAdapter().getView(last, gv.getAdapter().getView(0, null, gv), gv);
        // Deleting in an empty field must leave it empty rather than fail.
        type(chat, R.id.etInput, "");
        delete.performClick();
        assertEquals("", text(chat, R.id.etInput));
    }

    @Test
    public void sendsToTheMembersInAGroupChat() {
        asLi();
        // As in the launch tests, the main screen stores the groups first, so the group chat shows
        // its title and settings button.
        main();
        ChatActivity chat = open(ChatActivity.class, "toChatUserId", "601");
        assertEquals("一年级教研组", text(chat, R.id.tvTitle));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tvSetting).getVisibility());
        send(chat, "周五集体备课");
        waitFor(() -> inbox("101").contains("周五集体备课"));
        // The copy delivered to member 101 carries the group chat type, showing it went out as a
        // group message.
        assertEquals(true, inbox("101").contains("\"chatType\":\"GroupChat\""));
    }
}
