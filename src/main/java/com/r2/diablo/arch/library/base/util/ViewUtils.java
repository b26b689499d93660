/*
 * View helpers for dp-to-pixel conversion, screen height and enlarging a view's touch target.
 * expandTouchAreaAll and expandTouchArea reduce to applyTouchDelegate on the view's parent, which
 * posts a runnable that installs a TouchDelegate over an enlarged hit rect. The context-free
 * dipToPx overloads use the application from GlobalContext, and dipToPxInt rounds dipToPx's
 * result.
 */
package com.r2.diablo.arch.library.base.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.GlobalContext;

public final class ViewUtils {
    private static transient ISurgeon $surgeonFlag;

    /**
     * 设置视图的触摸区域
     *
     * @param top 向顶部扩展的区域值
     * @param bottom 向底部扩展区域值
     * @param left 向左边扩展区域值
     * @param right 向右边扩展区域值
     */
    public static void expandTouchArea(View view, int top, int bottom, int left, int right) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "898025169")) {
            surgeon.surgeon$dispatch("898025169", new Object[]{view, top, bottom, left, right});
            return;
        }
        // Only a parent that is itself a View can hold the delegate; a null view or another kind
        // of parent makes the call do nothing.
        if (view != null && View.class.isInstance(view.getParent())) {
            applyTouchDelegate((View) view.getParent(), view, top, bottom, left, right);
        }
    }


    public static float dipToPx( float dip) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "682988881")) {
            return (Float) surgeon.surgeon$dispatch("682988881", new Object[]{dip});
        }
        return dipToPx(GlobalContext.getInstance().getApplication(), dip);
    }

    public static float dipToPx(Context context, float dip) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-849867161")) {
            return (Float) surgeon.surgeon$dispatch("-849867161", new Object[]{context, dip});
        }
        // A null context yields -1 instead of a size; otherwise the result is dip times density,
        // e.g. 10dp at density 2.0 gives 20.0.
        if (context == null) {
            return -1;
        }
        return dip * context.getResources().getDisplayMetrics().density;
    }

    public static int dipToPxInt( float dip) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2098128119")) {
            return (Integer) surgeon.surgeon$dispatch("2098128119", new Object[]{dip});
        }
        return dipToPxInt(GlobalContext.getInstance().getApplication(),dip);
    }

    public static int dipToPxInt(Context context, float dip) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "488999975")) {
            return (Integer) surgeon.surgeon$dispatch("488999975", new Object[]{context, dip});
        }
        // Rounds half away from zero: 1.3dp at density 1.5 gives 1.95+0.5 = 2.45, cast to 2, and
        // -1.3dp gives -2.45, cast to -2; with a null context the -1 becomes 0 for any
        // non-negative dip.
        return (int) (dipToPx(context, dip) + (dip >= 0 ? 0.5F : -0.5F));
    }

    /**
     * 在view有一层ViewGroup的情况下扩展点击区域的大小
     */
    public static void expandTouchAreaAll(View view, int expandSize) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "288224914")) {
            surgeon.surgeon$dispatch("288224914", new Object[]{view, expandSize});
            return;
        }
        expandTouchArea(view, expandSize, expandSize, expandSize, expandSize);
    }

    /**
     *  获取屏幕高度
     * @return 屏幕高度
     */
    @Deprecated
    public static int getScreenHeight(@Nullable Context context){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "872006920")) {
            return (Integer) surgeon.surgeon$dispatch("872006920", new Object[]{context});
        }
        // A null context gives 0 instead of the display height in pixels.
        if (context!=null) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        return 0;
    }

    /**
     * 设置View的touch响应大小
     * @param top        向顶部扩展的区域值
     * @param bottom     向底部扩展区域值
     * @param left       向左边扩展区域值
     * @param right      向右边扩展区域值
     */
    public static void applyTouchDelegate(final View target, final View delegateView, final int top, final int bottom, final int left, final int right) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1371932385")) {
            surgeon.surgeon$dispatch("1371932385", new Object[]{target, delegateView, top, bottom, left, right});
            return;
        }
        // getHitRect reports bounds in delegateView's parent coordinates, which is why
        // expandTouchArea passes that parent as target.
        if (delegateView != null && target != null) {
            // Posting to target's queue means the hit rect is read when the runnable runs, not at
            // call time.
            target.post(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void run() {
                    ISurgeon runSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(runSurgeon, "1584273406")) {
                        runSurgeon.surgeon$dispatch("1584273406", new Object[]{this});
                        return;
                    }
                    Rect bounds = new Rect();
                    delegateView.setEnabled(true);
                    delegateView.getHitRect(bounds);
                    // Each side grows outward by its amount, e.g. a hit rect of (10,10,50,50) with
                    // every amount 8 becomes (2,2,58,58).
                    bounds.top -= top;
                    bounds.bottom += bottom;
                    bounds.left -= left;
                    bounds.right += right;
                    TouchDelegate touchDelegate = new TouchDelegate(bounds, delegateView);
                    // A view holds one TouchDelegate, so this replaces any earlier one on target;
                    // expanding two children of one parent leaves only the last active.
                    target.setTouchDelegate(touchDelegate);
                }
            });
        }
    }
}
