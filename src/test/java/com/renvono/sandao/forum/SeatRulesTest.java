package com.renvono.sandao.forum;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvono.sandao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the seat table rests on: who may change a plan, undoing after a row swap, a class without one, a student new to the class. */
public class SeatRulesTest extends SeatScreen {

    @Test
    public void refusedSaveIsShownAndThePlanKeptThenTheTableIsSaved() {
        choose("一(1)班"); // he teaches it, 王芳 heads it
        menu(R.id.tvSwapSeat).performClick();
        drag(0, 3);
        main.findViewById(R.id.btnSaveSeat).performClick();
        toast("非班主任 无调整座位权限");
        assertEquals("0,1", seatOf(303).getIntValue("x") + "," + seatOf(303).getIntValue("y"));
        headOfClassOne(); // meanwhile
        main.findViewById(R.id.btnSaveSeat).performClick();
        toast("调整座位成功");
        assertEquals("1,0 0,1", seatOf(303).getIntValue("x") + "," + seatOf(303).getIntValue("y") + " "
                + seatOf(302).getIntValue("x") + "," + seatOf(302).getIntValue("y"));
    }

    @Test
    public void revokeAfterARowSwapKeepsEachStudentOnceWithTheirNumber() {
        headOfClassOne();
        choose("一(1)班");
        menu(R.id.tvSwapSeat).performClick();
        drag(0, 3);
        menu(R.id.tvSwapLine).performClick();
        drag(0, 2); // the back row to the front
        main.findViewById(R.id.btnRevokeSeat).performClick();
        assertEquals(Arrays.asList("陈小明|", "赵一鸣|", "刘小红|", "孙雨涵|"), Rows.of(seats));
        String called = rollCall();
        assertTrue(called, called.matches(".+ 学号-201701\\d\\d"));
        ShadowDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.btnSaveSeat).performClick();
        toast("调整座位成功");
        assertEquals("0,1 1,0", seatOf(301).getIntValue("x") + "," + seatOf(301).getIntValue("y") + " "
                + seatOf(304).getIntValue("x") + "," + seatOf(304).getIntValue("y"));
    }

    @Test
    public void cancelledSwapIsNotSavedWithALaterOne() {
        headOfClassOne();
        choose("一(1)班");
        menu(R.id.tvSwapSeat).performClick();
        drag(0, 3);
        main.findViewById(R.id.btnCancelSeat).performClick();
        assertEquals(Arrays.asList("赵一鸣|", "孙雨涵|", "陈小明|", "刘小红|"), Rows.of(seats));
        menu(R.id.tvSwapSeat).performClick(); // cancel turned swapping off
        drag(1, 2);
        main.findViewById(R.id.btnSaveSeat).performClick();
        toast("调整座位成功");
        assertEquals("0,1 0,0", seatOf(303).getIntValue("x") + "," + seatOf(303).getIntValue("y") + " "
                + seatOf(304).getIntValue("x") + "," + seatOf(304).getIntValue("y"));
    }

    @Test
    public void onlyTheHeadTeacherSetsAFirstPlan() {
        JSONArray plan = server.db().getJSONArray("seats"); // only his own class is seated
        plan.clear();
        plan.add(JSONObject.parseObject("{\"clazz\": 22, \"student\": 305, \"x\": 0, \"y\": 0}"));
        choose("一(2)班");
        choose("一(1)班"); // he teaches it, 王芳 heads it
        main.findViewById(R.id.ivMore).performClick();
        assertEquals("请首先设置座位", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlInitSeat).getVisibility());
        main.findViewById(R.id.btnInitSeat).performClick();
        assertEquals("非班主任 无调整座位权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newStudentGetsASeatInANewBackRow() {
        server.db().getJSONArray("students").add(JSONObject.parseObject(
                "{\"id\": 309, \"name\": \"王小新\", \"gender\": 1, \"stuid\": \"20170105\", \"clazz\": 21}"));
        headOfClassOne();
        choose("一(1)班");
        assertEquals(Arrays.asList("王小新|", "|", "赵一鸣|", "孙雨涵|", "陈小明|", "刘小红|"), Rows.of(seats));
        waitFor(() -> seatOf(309) != null);
        assertEquals("0,2", seatOf(309).getIntValue("x") + "," + seatOf(309).getIntValue("y"));
    }
}
