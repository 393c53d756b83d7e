/*
 * Static helpers that toggle, hide or show the soft keyboard through the system
 * InputMethodManager.
 */
package com.renvono.sandao.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    /**
     * 强制弹出键盘  若键盘弹出则隐藏,若键盘已隐藏则弹出
     *
     * @param context
     */
    public static void goneOrVisible(Context context) {
        //强制弹出键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state; with HIDE_NOT_ALWAYS, a keyboard shown with
        // SHOW_FORCED is not hidden by the toggle.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏键盘
     *
     * @param context
     * @param edText
     */
    public static void goneKeyboard(Context context, EditText edText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the field must be attached to a window for this to
        // hide anything.
        imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
    }

    /**
     * 打开键盘
     *
     * @param context
     * @param edText
     */
    public static void openKeyboard(Context context, EditText edText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus comes first, because showSoftInput acts on the view that has input focus.
        edText.requestFocus();
        imm.showSoftInput(edText, InputMethodManager.SHOW_IMPLICIT);
    }
}
