/*
 * Scroll view that treats a short, nearly still touch as a click: ACTION_DOWN records the position
 * and time, and ACTION_UP calls performClick when both tap limits hold.
 */
package com.gallafen.base.uikit.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 在ScrollView的onTouchEvent中识别轻触，并调用performClick
 */
public class ClickableScrollView extends ScrollView {
    /**
     * Squared touch slop, compared with the squared travel so no square root is needed.
     */
    private final int touchSlopSquare;

    private float downX, downY;
    private long downTime;

    public ClickableScrollView(Context context) {
        this(context, null);
    }

    public ClickableScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ClickableScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        touchSlopSquare = touchSlop * touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            downTime = SystemClock.uptimeMillis();
        } else if (action == MotionEvent.ACTION_UP) {
            float currentX = event.getX();
            float currentY = event.getY();
            float deltaX = currentX - downX;
            float deltaY = currentY - downY;
            float distance = deltaX * deltaX + deltaY * deltaY;
            // A tap needs release within the tap timeout and travel within the slop: with slop 8
            // the limit is 64, so a move of 3 by 4 pixels gives 25 and counts. Returning true
            // means the superclass never receives this ACTION_UP.
            if (SystemClock.uptimeMillis() - downTime <= ViewConfiguration.getTapTimeout()
                    && distance <= touchSlopSquare) {
                performClick();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }


}
