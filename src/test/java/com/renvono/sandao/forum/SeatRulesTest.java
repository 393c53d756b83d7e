/*
 * Seat table rule tests on the SeatScreen setup. They use the seeded class 一(1)班, seated 2 x 2,
 * whose grid lists the back row first: position 0 is x 0, y 1 and position 3 is x 1, y 0. Seeded
 * students 301 to 304 sit at 0,0, 1,0, 0,1 and 1,1. Only the class's head teacher can save, so
 * tests call headOfClassOne before the save they expect to work, sometimes after a refusal. Swaps
 * are made with drag after choosing a mode from the menu, and each result is checked both on the
 * grid and in the stored seats.
 */
package com.renvono.sandao.forum;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the seat table rests on: who may change a plan, undoing, a press that ends, a class without one, students new to the class, a teacher heading two classes, a roll call cut short. */
public class SeatRulesTest extends SeatScreen {

    @Test
    public void refusedSaveIsShownAndThePlanKeptThenTheTableIsSaved() {
        choose("一(1)班"); // he teaches it, 王芳 heads it
        menu(R.id.tvSwapSeat).performClick();
        drag(0, 3);
        main.findViewById(R.id.btnSaveSeat).performClick();
        toast("非班主任 无调整座位权限");
        // The refused save left the store as seeded: 303 still sits at 0,1.
        assertEquals("0,1", seatOf(303).getIntValue("x") + "," + seatOf(303).getIntValue("y"));
        ShadowToast.reset();
        // The refused reset must not drop the swap on screen, which the later save shows.
        menu(R.id.tvResetSeat).performClick(); // a new 5-column plan, refused too
        // The new plan is confirmed twice, first in the popup and then in the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvSure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        toast("非班主任 无调整座位权限");
        headOfClassOne(); // meanwhile
        main.findViewById(R.id.btnSaveSeat).performClick();
        toast("调整座位成功");
        // The save now works and stores the swap kept on screen since the first refusal: 303 at
        // 1,0 and 302 at 0,1.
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
        // The student called must carry a number of the class's form, so no seat is left without
        // its student's data after the undo.
        String called = rollCall();
        assertTrue(called, called.matches(".+ 学号-201701\\d\\d"));
        ShadowDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.btnSaveSeat).performClick();
        toast("调整座位成功");
        // The stored seats follow the shown order: 301 at position 0 gets 0,1 and 304 at position
        // 3 gets 1,0.
        assertEquals("0,1 1,0", seatOf(301).getIntValue("x") + "," + seatOf(301).getIntValue("y") + " "
                + seatOf(304).getIntValue("x") + "," + seatOf(304).getIntValue("y"));
    }

    @Test
    public void undoStopsAtTheCancelledSwaps() {
        choose("一(1)班");
        menu(R.id.tvSwapSeat).performClick();
        drag(0, 1);
        drag(1, 2);
        main.findViewById(R.id.btnCancelSeat).performClick();
        menu(R.id.tvSwapSeat).performClick();
        drag(0, 3);
        // Two undos after the one swap made since the cancel: the second has nothing left to undo,
        // because the cancel dropped the swaps before it, so the seeded order is back.
        main.findViewById(R.id.btnRevokeSeat).performClick();
        main.findViewById(R.id.btnRevokeSeat).performClick();
        assertEquals(Arrays.asList("赵一鸣|", "孙雨涵|", "陈小明|", "刘小红|"), Rows.of(seats));
    }

    @Test
    public void aTapOrADropOnTheSameSeatEndsThePress() {
        choose("一(1)班");
        menu(R.id.tvSwapSeat).performClick();
        // A short tap followed by a wait past the long-press time must leave no press pending.
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_UP, 0);
        after(300);
        touch(MotionEvent.ACTION_DOWN, 1); // no long press: no swap
        touch(MotionEvent.ACTION_UP, 2);
        // A long press dropped on its own seat ends the press without a change.
        drag(0, 0);
        // Down on 3 and up on 0 with no wait is again no long press, so the order stays as seeded.
        touch(MotionEvent.ACTION_DOWN, 3);
        touch(MotionEvent.ACTION_UP, 0);
        assertEquals(Arrays.asList("赵一鸣|", "孙雨涵|", "陈小明|", "刘小红|"), Rows.of(seats));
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
        // Only the later swap is stored: 303 keeps its seeded 0,1 and 304 takes 301's seat at 0,0.
        assertEquals("0,1 0,0", seatOf(303).getIntValue("x") + "," + seatOf(303).getIntValue("y") + " "
                + seatOf(304).getIntValue("x") + "," + seatOf(304).getIntValue("y"));
    }

    @Test
    public void onlyTheHeadTeacherSetsAFirstPlan() {
        JSONArray plan = server.db().getJSONArray("seats"); // only his own class is seated
        plan.clear();
        plan.add(JSONObject.parseObject("{\"clazz\": 22, \"student\": 305, \"x\": 0, \"y\": 0}"));
        // Choosing the headed class, which now has a seat, first means the next choice starts from
        // a shown plan, which is what lets choose wait for the init panel.
        choose("一(2)班");
        choose("一(1)班"); // he teaches it, 王芳 heads it
        // The menu is refused while the shown class has no plan.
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
        // Student 309 has no seat, so a new back row opens above rows 0 and 1 with 309 on the left
        // and the right seat empty.
        assertEquals(Arrays.asList("王小新|", "|", "赵一鸣|", "孙雨涵|", "陈小明|", "刘小红|"), Rows.of(seats));
        // As head teacher the new seat is stored without a save tap, so the store is polled.
        waitFor(() -> seatOf(309) != null);
        assertEquals("0,2", seatOf(309).getIntValue("x") + "," + seatOf(309).getIntValue("y"));
    }

    @Test
    public void moreNewStudentsThanColumnsOpenMoreRowsWithSeatsToTakeBeside() {
        for (int id = 309; id <= 311; id++)
            server.db().getJSONArray("students").add(JSONObject.parseObject(
                    "{\"id\": " + id + ", \"name\": \"新" + id + "\", \"gender\": 1, \"stuid\": \"" + id + "\", \"clazz\": 21}"));
        choose("一(1)班"); // he teaches it, 王芳 heads it: the new seats stay unsaved
        toast("非班主任 无调整座位权限");
        // Still two columns: three new students take two new rows, 309 and 310 at y 2 and 311 at y
        // 3 with an empty seat beside it.
        assertEquals(2, seats.getNumColumns());
        assertEquals(Arrays.asList("新311|", "|", "新309|", "新310|", "赵一鸣|", "孙雨涵|", "陈小明|", "刘小红|"), Rows.of(seats));
        headOfClassOne(); // meanwhile
        menu(R.id.tvSwapSeat).performClick();
        // Position 4 is 303 now, because the two new rows come first in the grid.
        drag(4, 1); // 赵一鸣 to the empty seat beside 新311
        main.findViewById(R.id.btnSaveSeat).performClick();
        toast("调整座位成功");
        StringBuilder at = new StringBuilder();
        for (int id : new int[]{309, 310, 311, 303}) at.append(seatOf(id).getIntValue("x")).append(",").append(seatOf(id).getIntValue("y")).append(" ");
        // 303 moved into the empty seat at 1,3, and the new students' seats were stored only with
        // this save.
        assertEquals("0,2 1,2 0,3 1,3 ", at.toString());
    }

    @Test
    public void aTeacherHeadingTwoClassesIsShownOneOfThem() {
        headOfClassOne();
        shown.pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rlRegister).performClick();
        waitFor(() -> main.findViewById(R.id.gvSeatTable) != null && ((GridView) main.findViewById(R.id.gvSeatTable)).getChildCount() > 0);
        seats = (GridView) main.findViewById(R.id.gvSeatTable);
        // With both classes headed, the tab opens on 一(1)班 and shows its seeded plan.
        assertEquals("一(1)班", ((TextView) main.findViewById(R.id.tvClass)).getText().toString());
        assertEquals(Arrays.asList("赵一鸣|", "孙雨涵|", "陈小明|", "刘小红|"), Rows.of(seats));
    }

    @Test
    public void aRollCallEndsWithItsClassOrTheScreen() {
        choose("一(1)班");
        menu(R.id.tvRollCall).performClick();
        after(200);
        // Changing class 200 after roll call started, well before the 3000 it is given to appear.
        choose("一(2)班");
        after(3000);
        choose("一(1)班");
        menu(R.id.tvRollCall).performClick();
        after(200);
        // Destroying the screen during a second roll call ends it as well.
        shown.pause().stop().destroy();
        after(3000);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.tvStudent) != null)); // no roll call came up
    }
}
