/*
 * Happy-path seat table tests on the SeatScreen setup: show a class's plan, set a first plan, swap
 * seats and save, and run roll call. Each checks the grid through Rows.of and the stored seats
 * through seatOf.
 */
package com.renvono.sandao.forum;


import com.alibaba.fastjson.JSONObject;
import com.renvono.sandao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The seat table (RegisterFragment, the main screen's 点名册 tab): a class's plan, a first plan, swapping seats, roll call. */
public class SeatTableTest extends SeatScreen {

    @Test
    public void showsTheChosenClassFrontRowNearestTheDesk() {
        choose("一(1)班");
        assertEquals(2, seats.getNumColumns());
        // The back row comes first and the front row last, so the two seats nearest the desk are
        // the last two entries.
        assertEquals(Arrays.asList("赵一鸣|", "孙雨涵|", "陈小明|", "刘小红|"), Rows.of(seats));
    }

    @Test
    public void headTeacherSetsAFirstPlan() {
        // The tab opens on the headed class, which has no plan, so its init button is there
        // without choosing a class.
        main.findViewById(R.id.btnInitSeat).performClick();
        waitFor(() -> seats.getAdapter() != null);
        assertEquals("调整座位成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("刘小刚|", "周欣怡|"), Rows.of(seats));
        // Two students fill a single row, and 306 takes its right seat at 1,0.
        assertEquals("1,0", seatOf(306).getIntValue("x") + "," + seatOf(306).getIntValue("y"));
    }

    @Test
    public void draggedSeatsSwapAndAreSaved() {
        headOfClassOne();
        choose("一(1)班");
        menu(R.id.tvSwapSeat).performClick();
        drag(0, 3); // 赵一鸣 (back row, left) onto 刘小红 (front row, right)
        assertEquals(Arrays.asList("刘小红|", "孙雨涵|", "陈小明|", "赵一鸣|"), Rows.of(seats));
        main.findViewById(R.id.btnSaveSeat).performClick();
        toast("调整座位成功");
        JSONObject zhao = seatOf(303), liu = seatOf(302);
        // The two students swapped their stored coordinates: 303 takes 302's 1,0 and 302 takes
        // 0,1.
        assertEquals("1,0", zhao.getIntValue("x") + "," + zhao.getIntValue("y"));
        assertEquals("0,1", liu.getIntValue("x") + "," + liu.getIntValue("y"));
        // After saving, the grid still shows the swapped order.
        waitFor(() -> Rows.of(seats).equals(Arrays.asList("刘小红|", "孙雨涵|", "陈小明|", "赵一鸣|")));
    }

    @Test
    public void rollCallNamesAStudentOfTheClass() {
        choose("一(1)班");
        String called = rollCall();
        // The called text is a name, a space and the "学号-" number of one of the class's four
        // students.
        assertTrue(called, Arrays.asList("陈小明 学号-20170101", "刘小红 学号-20170102", "赵一鸣 学号-20170103",
                "孙雨涵 学号-20170104").contains(called));
    }
}
