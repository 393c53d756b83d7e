/*
 * Test helpers that act like a person on the main screen. tap clicks a view and then lets the main
 * looper run through AppTest.idle, so the click's effects are in place before the next step. rows
 * and texts flatten adapter rows into "|"-joined text. shown reports the single visible fragment
 * in the fgContent frame. main signs in and builds MainActivity from the Intent the login page
 * started.
 */
package com.renvono.sandao.hub;

import android.app.Activity;
import android.support.v4.app.*;
import android.view.*;
import android.widget.*;
import com.renvono.sandao.*;
import com.renvono.sandao.activity.*;
import org.robolectric.*;
import java.util.*;

/** A person's taps (each lets the main looper run), what they see (a list's rows, the page shown), the main screen. */
class Hub {
    static void tap(View v) {
        v.performClick();
        AppTest.idle();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Each row's texts, "|"-joined, as the list's adapter draws them. */
    static List<String> rows(AdapterView<?> list) {
        List<String> r = new ArrayList<>();
        // Unlike Rows.of this needs an adapter to be set already.
        for (int i = 0; i < list.getAdapter().getCount(); i++) r.add(texts(list.getAdapter().getView(i, null, list)));
        return r;
    }

    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            b.append(b.length() == 0 ? "" : "|").append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The one page shown in the main screen's content frame. */
    static Class<?> shown(FragmentActivity a) {
        Class<?> c = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.isVisible() && f.getId() == R.id.fgContent) c = c == null ? f.getClass() : Object.class;
        return c;
    }

    /** Signs 李强 in through the login page and opens the main screen the login page starts. */
    static MainActivity main() {
        AppTest.signIn("13800000002", "123456");
        // AppTest.next() gives the Intent the login page started, so the main screen gets the same
        // extras.
        MainActivity m = Robolectric.buildActivity(MainActivity.class, AppTest.next()).setup().get();
        AppTest.idle();
        return m;
    }
}
