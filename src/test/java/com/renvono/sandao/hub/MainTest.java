/*
 * Starts the main activity after a sign-in and checks its four tab fragments, the common web page
 * and the back key. It also checks opening a chat by id, the alarms set from the server's lessons
 * and trips, and the update offer and download. Tests add rows to the shared server lists before
 * `main()` runs, because the activity reads them on start. A test that changes shared static or
 * server state puts it back in `finally`.
 */
package com.renvono.sandao.hub;

import android.app.*;
import android.content.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import com.alibaba.fastjson.*;
import com.renvono.sandao.*;
import com.renvono.sandao.activity.*;
import com.renvono.sandao.fragment.*;
import com.renvono.sandao.utils.ApiWeb;
import com.renvono.sandao.view.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.*;
import java.nio.file.*;
import java.text.*;
import java.util.*;

import static com.renvono.sandao.hub.Hub.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen the login opens: its four tabs, the chat it is asked to open, the reminders it sets and shows, the update it offers. */
public class MainTest extends AppTest {

    @Test
    public void signedInMainOpensWithItsFourTabs() {
        MainActivity m = main();
        assertEquals(TimetablesFragment.class, shown(m));
        // The timetable tab's web view must have loaded a page on the server's web host whose
        // address contains /table.
        String table = shadowOf((WebView) m.findViewById(R.id.wbContent)).getLastLoadedUrl();
        assertTrue(table, table.startsWith(server.webHost()) && table.contains("/table"));
        tap(m, R.id.rlRegister);
        assertEquals(RegisterFragment.class, shown(m));
        tap(m, R.id.rlContact);
        assertEquals(ContactFragment.class, shown(m));
        tap(m, R.id.rlWork);
        assertEquals(WorkFragment.class, shown(m));
        // The work tab's fragment is looked up by its tag "workFragment". Its name field fills in
        // only after the user's data arrives, so the test waits for it.
        TextView name = m.getSupportFragmentManager().findFragmentByTag("workFragment").getView().findViewById(R.id.tvName);
        waitFor(() -> name.getText().toString().equals("李强"));
        tap(m, R.id.rlTimetables);
        assertEquals(TimetablesFragment.class, shown(m));
        // The push registration id is sent in the background, so the test waits for it to appear
        // on teacher 102's record.
        waitFor(() -> server.find("teachers", 102).get("push") != null); // the push registration id reached the server
    }

    @Test
    public void theCommonWebPageGoesBackToTheTimetableWithTheTabs() {
        MainActivity m = main();
        try {
            // Opening the common web page hides the bottom tab bar. The back key must then bring
            // back the timetable with the bar shown.
            m.jumpToComWeb(ApiWeb.getURL(ApiWeb.examList), 0);
            assertEquals(View.GONE, m.findViewById(R.id.llBottom).getVisibility());
            m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            idle();
            assertEquals(TimetablesFragment.class, shown(m));
            assertEquals(View.VISIBLE, m.findViewById(R.id.llBottom).getVisibility());
        } finally {
            // `jumpPosition` is static and outlives this activity. It is set back to 3 whether or
            // not the asserts pass, so later tests start from that value.
            MainActivity.jumpPosition = 3;
        }
    }

    @Test
    public void aChatIdGivenOpensThatChatOnTop() {
        signIn("13800000002", "123456");
        // Takes the intent the sign-in left behind, so the next `opened` call sees the one that
        // `gotoActivity` starts.
        next();
        // The call is static and made with no activity open. The main activity is then built from
        // the intent it started, and that activity opens the chat on top of itself without
        // finishing.
        MainActivity.gotoActivity("101"); // from outside a screen
        MainActivity m = Robolectric.buildActivity(MainActivity.class, opened(MainActivity.class)).setup().get();
        Intent chat = opened(ChatActivity.class);
        assertEquals("101", chat.getStringExtra("toChatUserId"));
        assertFalse(m.isFinishing());
    }

    @Test
    public void remindersAreSetForMyLessonsAndTripsThisWeekAndRemindWhenDue() {
        // The current time plus 86,400,000 ms is the same clock time tomorrow, formatted as
        // yyyy-MM-dd. Using it keeps the trip within the week whenever the test runs.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        JSONObject trip = JSON.parseObject("{id:'1709010000091',teacher:102,type:3,content:'区教研活动',remark:'带教案'}");
        trip.put("stime", day + " 14:00:00");
        trip.put("etime", day + " 17:00:00");
        server.list("strokes").add(trip);
        server.list("lessons").add(JSON.parseObject("{id:'1701000000991',teacher:102,clazz:29,subject:11,day:3,lesson:1}")); // its class is not in the grade list: no reminder
        MainActivity m = main();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) m.getSystemService(Context.ALARM_SERVICE));
        String tripText = "行程类型: 公出\n行程内容: 区教研活动\n行程备注: 带教案\n开始时间: " + day + " 14:00:00\n结束时间: " + day + " 17:00:00";
        List<String> texts = new ArrayList<>();
        // Alarms are set in the background. The wait rebuilds the list each time until the trip's
        // text is present and at least one lesson alarm has been set as well.
        waitFor(() -> {
            texts.clear();
            for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
                texts.add(shadowOf(a.operation).getSavedIntent().getStringExtra("content"));
            return texts.contains(tripText) && texts.size() > 1;
        });
        // the lessons' alarms: 5 minutes before 李强's lessons (一(1)班数学 2nd lesson Monday, 一(2)班英语 4th Wednesday)
        texts.remove(tripText);
        // Every other alarm must be one of the two lesson reminders, which also shows that class
        // 29's lesson added above set none.
        for (String t : texts) assertTrue(t, Arrays.asList("稍后08:50,一(1)班数学,请您准备!", "稍后10:40,一(2)班英语,请您准备!").contains(t));
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) // the trip's time comes
            if (tripText.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("content"))) alarms.fireAlarm(a);
        idle();
        List<Notification> shown = shadowOf((NotificationManager) m.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(tripText, shown.get(shown.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aNewerVersionIsOfferedThenDownloadedForInstalling() throws Exception {
        byte[] apk = "PK sandao 2.0".getBytes();
        JSONObject v = JSON.parseObject("{os:1,alias:'zhiyu_teacher',ver_d:99,ver_n:'2.0',force:0,remark:'课表提醒修正'}");
        // The version row points at an APK file stored on the server, and its `ver_d` of 99 is the
        // row's version code. The file's bytes are compared after download.
        v.put("pkg", server.fileUrl(server.storeFile(apk, "sandao_2.0.apk")));
        server.list("versions").add(v);
        try {
            main();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof CompanyAletDialog);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("更新内容:\n课表提醒修正", ((TextView) offer.findViewById(R.id.tv_message)).getText().toString());
            tap(offer.findViewById(R.id.tv_sure));
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            // The download runs in the background. The install shows up as an `ACTION_VIEW` intent
            // started on the application once the file is saved.
            waitFor(() -> app.peekNextStartedActivity() != null && Intent.ACTION_VIEW.equals(app.peekNextStartedActivity().getAction()));
            Intent install = next();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The file the install intent points to must hold the same bytes that were stored on
            // the server.
            assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        } finally {
            // Server lists are shared between tests, so the added version is removed even if an
            // assert fails.
            server.list("versions").remove(v);
        }
    }
}
