/*
 * Helpers that read a screen as text. find walks a view tree depth-first for a visible TextView
 * with the given text. of renders every adapter position through getView and AppTest.text, so rows
 * scrolled out of view count too. pagesOnceAndRefreshes drives a paging ListView through a double
 * scroll and a refresh during a drag, checking row counts with of at each step.
 */
package com.renvono.sandao.forum;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvono.sandao.AppTest;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** What a person reads on a screen: a shown view by its text, and each row of a list as its adapter draws it. */
class Rows {
    /** The shown view whose text is t (a button, a menu entry), or null. */
    static View find(View v, String t) {
        // An invisible view hides its whole subtree, so a hidden button with the same label is
        // never returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return v;
        // Depth-first in child order, so the first match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), t);
            if (f != null) return f;
        }
        return null;
    }

    /** The texts of all the list's rows, header and footer included. */
    static List<String> of(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        // A list with no adapter yet gives an empty result, which lets waitFor poll before the
        // screen has loaded.
        if (list.getAdapter() != null)
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                rows.add(AppTest.text(list.getAdapter().getView(i, null, (ViewGroup) list)));
        return rows;
    }

    /**
     * On a list showing its first page of 10: stops scrolling at its end twice before the next page is in, then pulls
     * it to refresh and, before that reply, drags it (the finger stays down). The list shows the rows of all (the two
     * pages), once each, then the first page again.
     */
    static void pagesOnceAndRefreshes(ListView lv, int all) throws InterruptedException {
        // With one header and one footer this is 12, the rows of a full first page.
        int first = lv.getHeaderViewsCount() + 10 + lv.getFooterViewsCount();
        AppTest.waitFor(() -> of(lv).size() == first);
        // Two scrolls to the end in a row ask for the next page twice before it arrives; the exact
        // count below proves it was added once.
        AppTest.scrollToEnd(lv, 0);
        AppTest.scrollToEnd(lv, 600);
        // first - 10 + all is the header and footer plus every data row; on home, for example, 12
        // - 10 + 13 = 15.
        AppTest.waitFor(() -> of(lv).size() >= first - 10 + all);
        Thread.sleep(300); // a second reply for the same page would be in by now
        AppTest.idle();
        // Exactly this many: a second handling of the same page would add its rows again.
        assertEquals(first - 10 + all, of(lv).size());

        SwipeRefreshLayout s = (SwipeRefreshLayout) lv.getParent();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(s, "mListener")).onRefresh();
        long t = SystemClock.uptimeMillis();
        // A down at y 300 and moves up to y 100 in steps of 50, with no up, drag the list while
        // the refresh is pending.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 250; y >= 100; y -= 50) lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        // The refresh reply replaces both pages with the first page alone.
        AppTest.waitFor(() -> of(lv).size() == first);
    }
}
