/*
 * Shared setup for the seat table tests. A copy of the stub server's data is taken once per class
 * and written back after each test, so every test starts from the same tables. Before each test
 * the main screen is built, its seat tab is opened and the headed class is awaited. The helpers
 * then act on that screen: choose switches class through the class popup, menu returns an entry of
 * the more popup, touch and drag send motion events to grid cells, rollCall reads the called
 * student, and seatOf reads a stored seat. Tests that rebuild the screen must reassign shown, main
 * and seats themselves.
 */
package com.renvono.sandao.forum;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvono.sandao.AppTest;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** The seat table tab of the main screen, signed in as Li Qiang; each test starts from the seed's data. */
abstract class SeatScreen extends AppTest {
    private static JSONObject seed;
    ActivityController<MainActivity> shown;
    MainActivity main;
    GridView seats;

    @BeforeClass
    public static void keepSeed() {
        // The copy goes through JSON text, so later edits to the live tables do not reach the
        // seed.
        seed = JSON.parseObject(server.db().toJSONString());
    }

    @After
    public void restoreSeed() {
        // Each table is replaced by a fresh copy of the seed, and the seed itself stays as it was
        // for the next test.
        server.db().putAll(JSON.parseObject(seed.toJSONString()));
    }

    /** Li Qiang heads 一(2)班 (no plan yet) and teaches 一(1)班 (seated 2 x 2); the tab opens on the class he heads. */
    @Before
    public void openSeatTable() {
        signIn("13800000002", "123456");
        shown = Robolectric.buildActivity(MainActivity.class).setup();
        main = shown.get();
        main.findViewById(R.id.rlRegister).performClick();
        waitFor(() -> main.findViewById(R.id.tvClass) != null
                && "一(2)班".contentEquals(((TextView) main.findViewById(R.id.tvClass)).getText()));
        seats = (GridView) main.findViewById(R.id.gvSeatTable);
        // The headed class may have no plan yet, so either the init panel or a grid adapter ends
        // the wait.
        waitFor(() -> main.findViewById(R.id.rlInitSeat).getVisibility() == View.VISIBLE || seats.getAdapter() != null);
    }

    /** Makes Li Qiang the head teacher of 一(1)班 (王芳 heads it in the seed): only a class's head teacher saves its seats. */
    void headOfClassOne() {
        server.find("classes", 21).put("leader", 102);
    }

    /** Picks a class from the class menu and waits till its plan (or, where the shown class had one, the lack of it) shows. */
    void choose(String clazz) {
        // Whether a plan was shown decides what to wait for, so the chosen class must differ from
        // the shown one in having a plan, or the wait never ends.
        boolean hadPlan = seats.getVisibility() == View.VISIBLE;
        main.findViewById(R.id.tvClass).performClick();
        ListView classes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvClass);
        // The popup's rows are read as "name|" texts to find the class's position.
        classes.performItemClick(null, Rows.of(classes).indexOf(clazz + "|"), 0);
        waitFor(() -> hadPlan ? main.findViewById(R.id.rlInitSeat).getVisibility() == View.VISIBLE
                : seats.getVisibility() == View.VISIBLE && seats.getChildCount() > 0);
    }

    View menu(int entry) {
        main.findViewById(R.id.ivMore).performClick();
        // The entry comes from the latest popup and is returned without a click.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry);
    }

    void touch(int action, int position) {
        View cell = seats.getChildAt(position);
        long t = SystemClock.uptimeMillis();
        // The event lands on the cell's centre, with down and up both timed now; the tests put the
        // gap between them with after.
        seats.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0));
    }

    /** Long-presses one seat and drops it on another, in the mode chosen from the menu. */
    void drag(int from, int to) {
        touch(MotionEvent.ACTION_DOWN, from);
        // Holding for 300 between down and up is what makes this a long press rather than a tap.
        after(300);
        touch(MotionEvent.ACTION_UP, to);
    }

    /** Runs roll call from the menu: the name and number the dialog calls. */
    String rollCall() {
        menu(R.id.tvRollCall).performClick();
        // The clock is moved on before the dialog is awaited, so the dialog can be read as soon as
        // it is showing.
        after(3000);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.tvStudent)).getText() + " " + ((TextView) d.findViewById(R.id.tvStuid)).getText();
    }

    JSONObject seatOf(int student) {
        // This reads the stored table, not the screen, and gives null for a student without a
        // seat, which waits use.
        for (Object o : server.db().getJSONArray("seats"))
            if (((JSONObject) o).getIntValue("student") == student) return (JSONObject) o;
        return null;
    }
}
