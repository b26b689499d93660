/*
 * ScrollView whose height is limited to a maximum read from XML, defaulting to the screen height,
 * and which forwards each scroll change to an optional listener.
 */
package com.gallafen.base.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.r2.diablo.arch.library.base.util.DeviceUtils;

import keyboard.StyleableIds;

/**
 * MaxHeightScrollView的最大高度可通过属性设置，未设置时为屏幕高度
 *
 */

public class MaxHeightScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged2(MaxHeightScrollView scrollView,
                           int x, int y, int oldx, int oldy);
    }

    /**
     * 最大高度
     */
    private int maxHeight;

    private ScrollViewListener scrollListener;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableIds.MaxHeightScrollView);
        // Without a maxHeight attribute, the screen height from DeviceUtils becomes the limit.
        maxHeight = a.getDimensionPixelSize(StyleableIds.MaxHeightScrollView_maxHeight,
                DeviceUtils.getScreenHeight(context));
        a.recycle();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after super, so the listener sees the scroll position that has already been
        // updated.
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(this, l, t, oldl, oldt);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored; AT_MOST lets the view shrink to its content but
        // never exceed maxHeight, so 3000 px of content with an 800 px limit measures 800 px and
        // scrolls the rest.
        int myHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, myHeightMeasureSpec);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }
}
