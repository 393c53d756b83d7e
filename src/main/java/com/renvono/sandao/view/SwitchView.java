/*
 * A pill-shaped on/off toggle that acts as its own click listener. A click flips the state,
 * redraws and then reports the new state to the listener. setState changes the state and redraws
 * without notifying anyone. The knob is a white circle at the left end when off and the right end
 * when on.
 */
package com.renvono.sandao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮: 点击切换开/关, 并通知 OnStateChangedListener
 */
public class SwitchView extends View implements View.OnClickListener {
    private boolean isOn = false;
    private OnStateChangedListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public interface OnStateChangedListener {
        void toggleToOn();

        void toggleToOff();
    }

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setState(boolean isOn) {
        this.isOn = isOn;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The state flips first, so the listener chosen below matches the new state.
        setState(!isOn);
        if (listener != null) {
            if (isOn) listener.toggleToOn();
            else listener.toggleToOff();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(isOn ? Color.parseColor("#4EBB7F") : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob radius is r - 3, leaving a 3 px rim of track. In a 100x40 view the knob centres
        // at x=80 when on and x=20 when off.
        canvas.drawCircle(isOn ? w - r : r, r, r - 3, paint);
    }
}
