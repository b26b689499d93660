package com.gallafen.base.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.r2.diablo.arch.library.base.util.DeviceUtils;

/**
 * Its height always equals the status bar height, whatever layout_height says. The width follows
 * the parent spec.
 */
public class StatusBarHolderView extends View {

    public StatusBarHolderView(Context context) {
        this(context, null);
    }

    public StatusBarHolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int statusBarHeight = DeviceUtils.getStatusBarHeight();
        int childHeightSpec = MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, childHeightSpec);
    }
}
