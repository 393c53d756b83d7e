package com.renvono.sandao.posts;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.renvono.sandao.AppTest;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.DeviceRepairActivity;
import com.renvono.sandao.activity.WriteDeviceRepairActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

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
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(WriteDeviceRepairActivity.class.getName(), started.getComponent().getClassName());

        WriteDeviceRepairActivity w = form("投影仪", "三楼多媒体教室", "开机后无画面");
        w.findViewById(R.id.tvPush).performClick();
        waitFor(w::isFinishing);
        assertEquals(701, shadowOf(w).getResultCode());
        JSONObject r = DynamicTest.last("repairs");
        assertEquals("投影仪", r.getString("ename"));
        assertEquals("101", r.getString("uid"));

        shadowOf(list).receiveResult(started, 701, null); // back on the list: it reloads
        after(1000);
        ListView lv = list.findViewById(R.id.lvRepaire);
        waitFor(() -> !Screen.texts(lv).isEmpty());
        String row = Screen.texts(lv).get(0);
        assertTrue(row, row.startsWith("王芳|") && row.contains("投影仪|") && row.contains("三楼多媒体教室|") && row.contains("开机后无画面|"));
    }

    @Test
    public void repairWithoutDeviceNameIsRefused() {
        int before = server.list("repairs").size();
        WriteDeviceRepairActivity w = form("", "二楼东侧", "空调漏水");
        w.findViewById(R.id.tvPush).performClick();
        assertEquals("输入设备名字", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.list("repairs").size());
    }

    @Test
    public void noRepairsShowsTheEmptyNotice() {
        server.list("repairs").clear();
        DeviceRepairActivity a = open();
        waitFor(() -> a.findViewById(R.id.rl_none_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.lvRepaire).getVisibility());
    }
}
