/*
 * FrameLayout whose height is capped at a limit taken from a screen-height ratio, a fixed pixel
 * height, or the smaller of both, and whose minimum height is a ratio of the screen height. The
 * limits are computed once in the constructors, after any XML attributes are read. They are
 * applied in onMeasure and through setMinimumHeight.
 */
package com.gallafen.base.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

import keyboard.StyleableIds;

/**
 * 可以限制自身的最大、最小高度，当超过最大值时不再增加高度
 *
 */
public class MaxHeightLayout extends FrameLayout {

    /**
     * 最大高度百分比
     */
    private float maxHeightRatio = 0.6f;

    /**
     * 最小高度百分比
     */
    private float minHeightRatio = 0.3f;

    /**
     * 最大高度
     */
    private int maxHeight = 0;


    /**
     * Effective limits in pixels, filled in by updateHeightLimits.
     */
    private float maxHeightPx = 0;
    private float minHeightPx = 0;

    public MaxHeightLayout(Context context) {
        super(context);
        updateHeightLimits();
    }

    public MaxHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        updateHeightLimits();
    }

    public MaxHeightLayout(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        updateHeightLimits();
    }

    /**
     * 获取屏幕高度
     */
    private int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    private void updateHeightLimits() {
        // Example on a 2000 px screen with ratio 0.6: maxHeight 0 gives 1200, and maxHeight 900
        // gives min(900, 1200) = 900. A non-positive ratio with a positive maxHeight uses
        // maxHeight alone.
        if (maxHeight <= 0 && maxHeightRatio > 0) {
            maxHeightPx = maxHeightRatio * getScreenHeight(getContext());
        } else if (maxHeight > 0 && maxHeightRatio <= 0) {
            maxHeightPx = maxHeight;
        } else {
            maxHeightPx = Math.min(maxHeight, maxHeightRatio * getScreenHeight(getContext()));
        }
        // Example: a ratio of 0.3 on a 2000 px screen gives a minimum of 600 px.
        minHeightPx = minHeightRatio * getScreenHeight(getContext());
        setMinimumHeight((int) minHeightPx);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableIds.MaxHeightLayout);
        maxHeightRatio = a.getFloat(StyleableIds.MaxHeightLayout_maxHeightRatio, maxHeightRatio);
        minHeightRatio = a.getFloat(StyleableIds.MaxHeightLayout_minHeightRatio, minHeightRatio);
        // An unset maxHeight reads as 0, which leaves the ratio to decide the cap.
        maxHeight = a.getDimensionPixelSize(StyleableIds.MaxHeightLayout_maxHeight, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only the size is capped and the mode is kept, so an EXACTLY spec of 1500 against a 1200
        // limit measures exactly 1200, while sizes at or under the limit pass unchanged.
        if (heightSize > maxHeightPx) {
            heightSize = (int) maxHeightPx;
        }
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(heightSize, heightMode));
    }
}
