/*
 * Draws a column of index letters spread evenly down the view and maps vertical touches onto them.
 * A touch selects the letter under the finger, reports it once to the listener, shows it in the
 * attached TextView and highlights it. Lifting or cancelling the touch clears the highlight and
 * hides the TextView. setIndexText replaces the letters and redraws.
 */
package com.renvono.sandao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧字母索引条: 触摸某字母时回调并在 textView 中显示该字母
 */
public class SideBar extends View {
    private List<String> letters = new ArrayList<>();
    /**
     * Index of the highlighted letter, or -1 when there is none. onTouchEvent sets it and onDraw
     * colours that row.
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView textView;
    private OnTouchingLetterChangedListener listener;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setIndexText(List<String> letters) {
        this.letters = letters;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.size() == 0) return;
        // Each letter gets an equal slice. Integer division leaves any remainder unused at the
        // bottom; for example, 500 px over 26 letters gives 19 px rows and 6 px spare.
        int singleHeight = getHeight() / letters.size();
        paint.setTextSize(getResources().getDisplayMetrics().density * 12);
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            float x = getWidth() / 2 - paint.measureText(letters.get(i)) / 2;
            // The baseline sits at the bottom of the letter's slice, so letter i occupies
            // i*singleHeight to (i+1)*singleHeight.
            canvas.drawText(letters.get(i), x, singleHeight * i + singleHeight, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.size() == 0) return true;
        // Scales the touch position to a letter index; for example, y=250 in a 500 px bar with 26
        // letters gives 13. Touches above or below the view give out-of-range values, which are
        // filtered below.
        int c = (int) (event.getY() / getHeight() * letters.size());
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) textView.setVisibility(View.INVISIBLE);
        } else if (c != choose && c >= 0 && c < letters.size()) {
            if (listener != null) listener.onTouchingLetterChanged(letters.get(c));
            if (textView != null) {
                textView.setText(letters.get(c));
                textView.setVisibility(View.VISIBLE);
            }
            choose = c;
        }
        invalidate();
        return true;
    }
}
