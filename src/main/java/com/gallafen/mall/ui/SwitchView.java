/*
 * Draws a two-state toggle: a rounded track filled with the checked or unchecked colour, and a
 * bitmap thumb drawn at horizontal offset currentX. A click flips the state through setChecked,
 * which recolours the paint and starts an ObjectAnimator on the "currentX" property. Each
 * animation frame calls setCurrentX, which invalidates the view so onDraw repaints the thumb at
 * its new offset. onLayout must run before onDraw, because the track rect, the thumb bitmap and
 * its source rect are created there. onMeasure falls back to fixed dp defaults unless the parent
 * gives an exact size.
 */
package com.gallafen.mall.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.r2.diablo.arch.library.base.util.ViewUtils;

import res.DrawableRes2;

public class SwitchView extends View {

    public Boolean checked; // 当前是否选中

    private int checkedColor = 0xFFFF9900; // 选中颜色
    private int uncheckedColor = 0xFFE6E8EB; // 未选中颜色

    private int radius = ViewUtils.dipToPxInt(16);
    private int padding = ViewUtils.dipToPxInt(4);
    private int width = ViewUtils.dipToPxInt(60);
    private int height = ViewUtils.dipToPxInt(34);

    /**
     * Equals the default height, so with the defaults the thumb spans the full view height while
     * the track is inset by padding on every side.
     */
    private int thumbSize = ViewUtils.dipToPxInt(34);

    private Paint paint;
    private Bitmap thumbBitmap;

    private Rect bitmapSrcRect;

    private RectF thumbRect;
    private RectF trackRect;

    /**
     * Left edge of the thumb in pixels; 0 is the unchecked position, and only setCurrentX changes
     * it.
     */
    private float currentX;

    private OnCheckedChangedListener checkedListener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        checked = false;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears only user clicks: setChecked runs first, so it receives the
                // new value, and calls to setChecked from code do not notify it.
                setChecked(!checked);
                if (checkedListener != null) {
                    checkedListener.onCheckedChanged(checked);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRoundRect(trackRect, radius, radius, paint);

        // The thumb runs from y 0 to thumbSize and ignores padding, so it overlaps the inset
        // track.
        thumbRect = new RectF(currentX, 0, currentX + thumbSize, thumbSize);
        canvas.drawBitmap(thumbBitmap, bitmapSrcRect, thumbRect, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        trackRect = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);

        // thumb
        thumbBitmap = BitmapFactory.decodeResource(getResources(), DrawableRes2.switch_thumb);
        bitmapSrcRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());

        // The paint gets its first colour here, so the track colour matches checked even when
        // setChecked was never called.
        paint.setColor(checked ? checkedColor : uncheckedColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int measureW = 0, measureH = 0;
        switch (widthSpecMode) {
            case (MeasureSpec.EXACTLY):
                measureW = widthSpecSize;
                break;
            default:
                // AT_MOST and UNSPECIFIED both take the default, even when an AT_MOST limit is
                // smaller; for example, wrap_content measures 60 by 34 dp.
                measureW = width;
        }

        switch (heightSpecMode) {
            case (MeasureSpec.EXACTLY):
                measureH = heightSpecSize;
                break;
            default:
                measureH = height;
        }

        setMeasuredDimension(measureW, measureH);
    }

    /* public methods */

    public void setChecked(boolean checked) {

        // Returning early on an unchanged value means no animation and no recolour runs.
        if (this.checked == checked) return;

        // Start and end are read from the old state before it is overwritten below, so this order
        // matters. Travel is the measured width minus thumbSize, or the default width field before
        // the first layout.
        int trackWidth = getWidth() > 0 ? getWidth() : width;
        float start = this.checked ? (trackWidth - thumbSize) : 0;
        float end = !this.checked ? (trackWidth - thumbSize) : 0;
        // The animator finds setCurrentX through the property name, so renaming that setter stops
        // the thumb from moving. With the defaults, checking animates from 0 to 26 dp (60 minus
        // 34) over 300 ms.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "currentX", new float[]{start, end});
        this.checked = checked;
        paint.setColor(checked ? checkedColor : uncheckedColor);
        animator.setDuration(300);
        animator.start();
    }

    // 动画需要
    public void setCurrentX(float currentX) {
        this.currentX = currentX;
        invalidate();
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        this.checkedListener = listener;
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged(boolean checked);
    }
}
