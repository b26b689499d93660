/*
 * Lets the user drag this layout around inside its parent while still passing taps to its
 * children. dispatchTouchEvent tracks raw screen coordinates and starts a drag once movement
 * passes the system touch slop. During a drag it moves the view by changing its left and top
 * margins. Every event is consumed; children get all events except the moves of a drag.
 */
package com.gallafen.mall.cloudgame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可拖拽布局
 */
public class MovableFrameLayout extends FrameLayout {

    private final int touchSlopSquared;
    private boolean dragging;
    private float lastX;
    private float lastY;

    public MovableFrameLayout(Context context) {
        this(context, null);
    }

    public MovableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Squared so the move check compares squared distance without a square root; a slop of 8
        // px gives a threshold of 64.
        this.touchSlopSquared = touchSlop * touchSlop;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getRawX();
        float y = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                this.dragging = false;
                this.lastX = x;
                this.lastY = y;
                // Break instead of return so the down event reaches the forwarding code after the
                // switch.
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = x - lastX;
                float dy = y - lastY;
                // lastX and lastY only advance while dragging, so before a drag the distance is
                // measured from the down point: offsets of 5,6 and then 6,6 give 61 and 72, and
                // only the second starts a drag against a threshold of 64.
                if (!dragging && dx * dx + dy * dy >= touchSlopSquared) {
                    dragging = true;
                }

                if (dragging) {
                    int maxWidth = ((View) getParent()).getWidth() - getWidth();
                    int maxHeight = ((View) getParent()).getHeight() - getHeight();
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();

                    float left = lp.leftMargin + dx;
                    float top = lp.topMargin + dy;

                    // Clamping between 0 and the parent size minus this view's size keeps the
                    // layout inside its parent; the cast assumes margin layout params.
                    left = Math.min(Math.max(0, left), maxWidth);
                    top = Math.min(Math.max(0, top), maxHeight);

                    lp.leftMargin = (int) left;
                    lp.topMargin = (int) top;
                    requestLayout();
                    this.lastX = x;
                    this.lastY = y;
                } else {
                    // not dragging, forward event to super.
                    super.dispatchTouchEvent(ev);
                }

                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // After a drag, the up becomes a cancel so children don't treat the release as a
                // click.
                if (dragging) {
                    dragging = false;
                    // forward cancel event to super.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }

                super.dispatchTouchEvent(ev);
                return true;
            }
            default: {
                // forward event to super.
                super.dispatchTouchEvent(ev);
                return true;
            }
        }

        // forward event to super.
        super.dispatchTouchEvent(ev);
        return true;
    }
}
