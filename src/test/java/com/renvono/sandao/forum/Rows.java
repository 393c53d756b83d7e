package com.renvono.sandao.forum;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvono.sandao.AppTest;

import java.util.ArrayList;
import java.util.List;

/** What a person reads on a screen: a shown view by its text, and each row of a list as its adapter draws it. */
class Rows {
    /** The shown view whose text is t (a button, a menu entry), or null. */
    static View find(View v, String t) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), t);
            if (f != null) return f;
        }
        return null;
    }

    /** The texts of all the list's rows, header and footer included. */
    static List<String> of(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        if (list.getAdapter() != null)
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                rows.add(AppTest.text(list.getAdapter().getView(i, null, (ViewGroup) list)));
        return rows;
    }
}
