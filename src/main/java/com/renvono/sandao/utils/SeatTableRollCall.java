/*
 * Shows a roll-call dialog for one student, with the name and student number styled by sex. Each
 * createDialog call builds a new AlertDialog, fills a custom layout, and rebinds the three view
 * fields to that dialog's views.
 */
package com.renvono.sandao.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.entity.StudentSeat;

/**
 * 座次点名
 */
public class SeatTableRollCall {
    private Context context;
    private TextView tvStudent;
    private TextView tvStuid;
    private ImageView ivStudent;

    public SeatTableRollCall(Context context) {
        this.context = context;
    }

    public void createDialog(StudentSeat student) {

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // show() comes before setContentView because AlertDialog sets its own content when it is
        // first shown, which would replace a layout set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(null);
        window.setContentView(R.layout.dialog_seat_rollcall);
        ivStudent = (ImageView) window.findViewById(R.id.ivStudent);
        tvStudent = (TextView) window.findViewById(R.id.tvStudent);
        tvStuid = (TextView) window.findViewById(R.id.tvStuid);

        tvStudent.setText(student.getName());
        tvStuid.setText("学号-" + student.getStuid());
        // Only sex 1 gets the male images and its text color; every other value, including 0, gets
        // the other set.
        if (student.getSex() == 1) {
            ivStudent.setImageResource(R.drawable.seat_rollcall_man);
            ivStudent.setBackgroundResource(R.drawable.seat_top_man);
            tvStudent.setTextColor(Color.parseColor("#6CCCE0"));
            tvStuid.setTextColor(Color.parseColor("#6CCCE0"));
        } else {
            ivStudent.setImageResource(R.drawable.seat_rollcall_woman);
            ivStudent.setBackgroundResource(R.drawable.seat_top);
            tvStudent.setTextColor(Color.parseColor("#6BBAA9"));
            tvStuid.setTextColor(Color.parseColor("#6BBAA9"));
        }
    }
}
