/*
 * Bold pager title that swaps its text size between two caller-set values: a() switches to
 * normalTextSize and c() to selectTextSize, each after the superclass method runs.
 */
package com.gallafen.base.uikit.widget;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 设置PageTitle
 */
public class BasePagerTitleView extends SimplePagerTitleView {
    /**
     * Passed to setTextSize(float), so read as scaled pixels; both stay 0 until their setters run,
     * and a new value shows only on the next a() or c() call.
     */
    protected int selectTextSize;
    protected int normalTextSize;
    protected int maxLength;

    public BasePagerTitleView(Context context) {
        super(context);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void a(int leavePosition, int totalTabCount) {
        super.a(leavePosition, totalTabCount);
        setTextSize(normalTextSize);
    }

    @Override
    public void c(int index, int totalTabCount) {
        super.c(index, totalTabCount);
        setTextSize(selectTextSize);
    }

    public int getNormalTextSize() {
        return normalTextSize;
    }

    public void setNormalTextSize(int normalTextSize) {
        this.normalTextSize = normalTextSize;
    }

    public int getSelectTextSize() {
        return selectTextSize;
    }

    public void setSelectTextSize(int selectTextSize) {
        this.selectTextSize = selectTextSize;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
