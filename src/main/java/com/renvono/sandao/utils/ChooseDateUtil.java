/*
 * Opens a DatePickerDialog set to a given year, month and day, falling back to today's values. It
 * hands the picked date back as {year, month, day} with months counted from 1.
 */
package com.renvono.sandao.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 选择日期对话框，确定后回调 {年, 月, 日}
 */
public class ChooseDateUtil {

    /** @param oldDate 原日期 {年, 月, 日}，无法解析时用今天 */
    public void createDialog(Activity activity, String[] oldDate, final ChooseDateInterface chooseDateInterface) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH), day = c.get(Calendar.DAY_OF_MONTH);
        try {
            year = Integer.parseInt(oldDate[0].trim());
            // The picker counts months from 0, so a stored "3" becomes 2 here. Parsing stops at
            // the first bad field, and the fields parsed before it keep their new values.
            month = Integer.parseInt(oldDate[1].trim()) - 1;
            day = Integer.parseInt(oldDate[2].trim());
        } catch (Exception e) {
            // 原日期为空或格式不对
        }
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                // Adds 1 back so the callback gets months in the same 1-based form as oldDate.
                chooseDateInterface.sure(new int[]{y, m + 1, d});
            }
        }, year, month, day).show();
    }
}
