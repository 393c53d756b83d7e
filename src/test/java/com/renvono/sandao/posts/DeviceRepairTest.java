/*
 * Tests the device repair list and report form against the test server, signed in as user 101
 * before each test. open() builds the list and waits a second for its delayed load, and form()
 * builds the report form and types its three fields. signOut ends the session on the server while
 * the app keeps the old token, and signBackIn saves a fresh one. Together they let tests get the
 * not-signed-in reply and then send again. add() puts a repair straight into the server's list.
 */
package com.renvono.sandao.posts;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvono.sandao.AppTest;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.DeviceRepairActivity;
import com.renvono.sandao.activity.WriteDeviceRepairActivity;
import com.renvono.sandao.utils.SharedKey;
import com.renvono.sandao.utils.SharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device repairs: the list, reporting a broken device, and the form's required fields. */
public class DeviceRepairTest extends AppTest {

    @Before
    public void signInAsWang() {
        signIn("13800000001", "123456");
    }

    static DeviceRepairActivity open() {
        DeviceRepairActivity a = Robolectric.buildActivity(DeviceRepairActivity.class).setup().get();
        after(1000); // the list loads a second after the screen opens
        return a;
    }

    static WriteDeviceRepairActivity form(String name, String location, String content) {
        WriteDeviceRepairActivity w = Robolectric.buildActivity(WriteDeviceRepairActivity.class).setup().get();
        type(w, R.id.et_repaire_name, name);
        type(w, R.id.et_repaire_location, location);
        type(w, R.id.et_repaire_content, content);
        return w;
    }

    @Test
    public void reportedRepairShowsInTheList() {
        DeviceRepairActivity list = open();
        list.findViewById(R.id.tvWriteDynamic).performClick();
        // The form is started for a result, and the intent is kept so the result can be handed
        // back below.
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(WriteDeviceRepairActivity.class.getName(), started.getComponent().getClassName());

        WriteDeviceRepairActivity w = form("投影仪", "三楼多媒体教室", "开机后无画面");
        w.findViewById(R.id.tvPush).performClick();
        waitFor(w::isFinishing);
        // Result 701 is the code the list reloads on, and the same code is fed back to it below.
        assertEquals(701, shadowOf(w).getResultCode());
        JSONObject r = DynamicTest.last("repairs");
        assertEquals("投影仪", r.getString("ename"));
        // The report is stored with the signed-in user's id.
        assertEquals("101", r.getString("uid"));

        shadowOf(list).receiveResult(started, 701, null); // back on the list: it reloads
        after(1000);
        ListView lv = list.findViewById(R.id.lvRepaire);
        waitFor(() -> !Screen.texts(lv).isEmpty());
        String row = Screen.texts(lv).get(0);
        // Row texts come joined by |, with the poster's name first.
        assertTrue(row, row.startsWith("王芳|") && row.contains("投影仪|") && row.contains("三楼多媒体教室|") && row.contains("开机后无画面|"));
    }

    @Test
    public void repairWithoutDeviceNameIsRefused() {
        int before = server.list("repairs").size();
        WriteDeviceRepairActivity w = form("", "二楼东侧", "空调漏水");
        w.findViewById(R.id.tvPush).performClick();
        assertEquals("输入设备名字", ShadowToast.getTextOfLatestToast());
        // The form checks the name itself, so no repair is stored.
        assertEquals(before, server.list("repairs").size());
    }

    /** A picture the server doesn't take, or a report it refuses, gives the button back; sent again, it goes. */
    @Test
    public void aRefusedReportCanBeSentAgain() {
        int before = server.list("repairs").size();
        WriteDeviceRepairActivity w = form("投影仪", "三楼多媒体教室", "开机后无画面");
        // The photo grid is given a path to a file that was never written.
        Screen.pick(w, w.findViewById(R.id.gvPhotoPriview), new File(w.getFilesDir(), "deleted.png").getPath());
        w.findViewById(R.id.tvPush).performClick();
        toast("发送失败 请重试!");
        // After the failure the send button is back and the progress wheel is hidden, so the user
        // can send again.
        assertEquals(View.VISIBLE, w.findViewById(R.id.tvPush).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.progressWheel).getVisibility());

        WriteDeviceRepairActivity t = form("空调", "二楼东侧", "空调漏水");
        JSONObject wang = signOut();
        // The stored token is no longer valid on the server, so the reply asks for sign-in.
        t.findViewById(R.id.tvPush).performClick();
        toast("请先登录");
        assertEquals(View.VISIBLE, t.findViewById(R.id.tvPush).getVisibility());
        assertEquals(View.GONE, t.findViewById(R.id.progressWheel).getVisibility());
        signBackIn(wang);
        t.findViewById(R.id.tvPush).performClick();
        waitFor(t::isFinishing);
        // Only one more repair is stored, so neither refused attempt stored anything.
        assertEquals(before + 1, server.list("repairs").size());
    }

    /** Stopping twice at the list's end loads the next page once; a pull the server refuses doesn't stop the next. */
    @Test
    public void listLoadsEachPageOnceAndPullsAgainAfterARefusal() {
        server.list("repairs").clear();
        // Twelve repairs make a first page of ten and a second of two.
        for (int i = 0; i < 12; i++) add("饮水机" + i);
        DeviceRepairActivity a = open();
        ListView lv = a.findViewById(R.id.lvRepaire);
        waitFor(() -> Screen.rows(lv).size() == 10);
        long pages = logged("设备报修数据");
        scrollToEnd(lv, 0);
        scrollToEnd(lv, 500); // both stops ask for page 2 before it comes
        waitFor(() -> logged("设备报修数据") == pages + 2);
        // 12 rows, not 14, show the second page was added once despite two requests.
        assertEquals(12, Screen.rows(lv).size());

        JSONObject wang = signOut();
        a.onRefresh();
        after(1000);
        toast("请先登录");
        signBackIn(wang);
        // With 12 repairs stored, the new one gets day 22, later than days 10 to 21, so it heads
        // the list.
        add("打印机");
        a.onRefresh();
        after(1000);
        waitFor(() -> Screen.texts(lv).get(0).contains("打印机|"));
    }

    /** The session ends on the server (signed in elsewhere, or expired); returns its user. */
    static JSONObject signOut() {
        // The app's saved token, empty if there is none, identifies the user before the session is
        // ended.
        String token = SharedUtil.getData(SharedKey.token, "").toString();
        JSONObject u = server.userOf(token);
        server.signOut(token);
        return u;
    }

    static void signBackIn(JSONObject u) {
        // The server issues a new token for the user, which is saved where the app reads it,
        // without going through the sign-in screen.
        SharedUtil.saveData(SharedKey.token, server.signIn(u));
    }

    static void add(String ename) {
        JSONObject r = new JSONObject();
        r.put("id", server.nextId());
        r.put("uid", 101);
        r.put("ename", ename);
        r.put("location", "一楼大厅");
        r.put("content", "坏了");
        // The day is 10 plus the number of repairs already stored: on an empty list the first gets
        // day 10 and the twelfth day 21.
        r.put("ctime", "2017-10-" + (10 + server.list("repairs").size()) + " 08:00:00");
        r.put("pic", new JSONArray());
        server.list("repairs").add(r);
    }

    @Test
    public void noRepairsShowsTheEmptyNotice() {
        server.list("repairs").clear();
        DeviceRepairActivity a = open();
        // The notice shows only after the empty reply, so the test waits for it.
        waitFor(() -> a.findViewById(R.id.rl_none_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.lvRepaire).getVisibility());
    }
}
