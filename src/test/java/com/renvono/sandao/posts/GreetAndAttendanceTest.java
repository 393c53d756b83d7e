/*
 * Checks two lists of a teacher's own records against the server's seed: the greetings screen,
 * whose rows and tap-to-play link are compared exactly, and the attendance screen, whose leave
 * list and day counts are compared with numbers worked out from today's date. Each case signs in
 * itself because the two use different accounts.
 */
package com.renvono.sandao.posts;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.renvono.sandao.AppTest;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.FamilyGreetActivity;
import com.renvono.sandao.activity.MeAttendanceActivity;
import com.renvono.sandao.activity.PlayVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** A teacher's own records: parents' greetings for the class, and my attendance with my leaves. */
public class GreetAndAttendanceTest extends AppTest {

    @Test
    public void greetingsOfMyClassesPlayWhenTapped() {
        signIn("13800000002", "123456");
        FamilyGreetActivity a = Robolectric.buildActivity(FamilyGreetActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lvContent);
        waitFor(() -> lv.getAdapter() != null);
        // Rows come sorted by date, newest first, each row's texts joined by Screen.texts with a
        // bar after each.
        assertEquals(Arrays.asList("刘小刚家长的亲情问候|刘小刚家长|2017-10-12|", "刘小红家长的亲情问候|刘小红家长|2017-10-12|",
                "陈小明家长的亲情问候|陈小明家长|2017-10-10|"), Screen.texts(lv));
        // Tapping the third row must start the player on the audio URL built from the base URL and
        // greeting id 511.
        lv.performItemClick(null, 2, 2);
        Intent play = opened(PlayVideoActivity.class);
        assertEquals(server.baseUrl() + "greet/audio?id=511", play.getStringExtra("path"));
    }

    @Test
    public void attendanceCountsThisMonthAndListsMyLeaves() {
        signIn("13800000001", "123456");
        MeAttendanceActivity a = Robolectric.buildActivity(MeAttendanceActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lvContent);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(Arrays.asList("2017-09-08 08:00:00 至 2017-09-08 12:00:00|家中有事|"), Screen.texts(lv));

        // For example, if today is the 10th and the 1st was a Monday, days 1 to 5 and 8 to 10
        // count, giving 8.
        int workdays = 0; // from the 1st to today, none of them on leave
        Calendar c = Calendar.getInstance();
        for (int d = 1, today = c.get(Calendar.DAY_OF_MONTH); d <= today; d++) {
            c.set(Calendar.DAY_OF_MONTH, d);
            if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) workdays++;
        }
        TextView max = a.findViewById(R.id.tvMax);
        String days = "" + workdays;
        // after(100) inside the condition moves time on at every check, so the ring's animation
        // can reach the final count.
        waitFor(() -> { // the ring fills in 1.5 s
            after(100);
            return max.getText().toString().equals(days);
        });
        assertEquals(days, text(a, R.id.tvAttendanceNum));
        // No leave day counts this month, since the one listed leave is not in the current month.
        assertEquals("0", text(a, R.id.tvLeaveNum));
    }
}
