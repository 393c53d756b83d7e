package com.renvono.sandao.hub;

import android.app.Activity;
import android.content.*;
import android.os.*;
import android.support.v4.app.*;
import android.view.*;
import android.widget.*;
import com.renvono.sandao.*;
import com.renvono.sandao.activity.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.util.*;

import static org.robolectric.Shadows.shadowOf;

/** A person's taps and typing, what they see (a toast, the page shown), and the screen opened next. */
class Hub {
    static void tap(View v) {
        v.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void toast(String text) {
        AppTest.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen the app asked to open last (from an activity or the application), or null. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String nextName() {
        Intent i = next();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Each row's texts, "|"-joined, as the list's adapter draws them. */
    static List<String> rows(AdapterView<?> list) {
        List<String> r = new ArrayList<>();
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
        MainActivity m = Robolectric.buildActivity(MainActivity.class, next()).setup().get();
        idle();
        return m;
    }
}
