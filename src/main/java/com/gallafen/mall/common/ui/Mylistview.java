package com.gallafen.mall.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * List that reports each draw to a listener, with the number of draws since setDrawcount, until it
 * is touched; the chat uses this to keep its newest row in view while rows grow after layout.
 */
public class Mylistview extends ListView {

    public interface OnDrawListener {
        void onDraw(int bottom);
    }

    private OnDrawListener ondrawListener;
    private boolean isontouch;
    private int drawcount;

    public Mylistview(Context context) {
        super(context);
    }

    public Mylistview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOndrawListener(OnDrawListener ondrawListener) {
        this.ondrawListener = ondrawListener;
    }

    public void setIsontouch(boolean isontouch) {
        this.isontouch = isontouch;
    }

    public void setDrawcount(int drawcount) {
        this.drawcount = drawcount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        isontouch = true;
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!isontouch && ondrawListener != null) {
            ondrawListener.onDraw(drawcount++);
        }
    }
}
