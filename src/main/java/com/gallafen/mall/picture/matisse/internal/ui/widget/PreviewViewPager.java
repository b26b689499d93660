/*
 * Lets a horizontal drag pan a zoomed image before it turns the page. When the child is an
 * ImageViewTouch that reports it can still scroll by dx, canScroll answers true and the pager
 * leaves the drag to the image. Otherwise the default ViewPager child check decides.
 */
package com.gallafen.mall.picture.matisse.internal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import jym.sephiroth.android.library.imagezoom.ImageViewTouch;

public class PreviewViewPager extends ViewPager {
    private static transient ISurgeon $surgeonFlag;

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-497867228")) {
            // The dispatched Object is unboxed, so it must be a non-null Boolean.
            return (Boolean) surgeon.surgeon$dispatch("-497867228", new Object[]{this, v, checkV, dx, x, y});
        }
        if (v instanceof ImageViewTouch) {
            if (!((ImageViewTouch) v).canScroll(dx)) {
                return super.canScroll(v, checkV, dx, x, y);
            }
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
