/*
 * Converts dp values to pixels using a context's display density, and enlarges a view's touchable
 * area. The no-context dp variants use the context held by AppContextHolder, and the int variants
 * round the float result. Touch expansion runs expandTouchAreaAll, then expandTouchArea, then
 * expandTouchDelegate, which posts to the parent and installs a TouchDelegate there. Each method
 * first hands the call to the static ISurgeon when InstrumentAPI reports support for its id.
 */
package com.r2.diablo.arch.library.base.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import vg.AppContextHolder;

public final class ViewDensityUtil {
    private static transient ISurgeon $surgeonFlag;

    /**
     * 扩展 View 的可点击区域
     *
     * @param target {@link View} target
     * @param top    目标可点击区域的上部，扩展的 padding 值，目标 view 顶部已经超过裁剪区域的无法把它的 padding 包进来
     * @param bottom 与 上边一样
     * @param left   与 上边一样
     * @param right  与 上边一样
     */
    public static void expandTouchArea(View target, final int top,
                                       final int bottom, final int left, final int right) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "898025169")) {
            surgeon.surgeon$dispatch("898025169", new Object[]{target, new Integer(top), new Integer(bottom), new Integer(left), new Integer(right)});
            return;
        }
        if (target == null) {
            return;
        }
        // Only a parent that is itself a View can hold a TouchDelegate, so a detached view, or one
        // whose parent is not a View, is left unchanged.
        if (View.class.isInstance(target.getParent())) {
            expandTouchDelegate((View) target.getParent(), target, top, bottom, left, right);
        }
    }

    /**
     * dp 转 像素，本方法精度比 (int) 更高
     *
     * @param dp dp 值
     * @return 像素 float 值，精度更高 方便转换 Drawable 使用
     */
    public static float dpToPxFloat(float dp) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "682988881")) {
            return ((Float) surgeon.surgeon$dispatch("682988881", new Object[]{new Float(dp)})).floatValue();
        }
        // If AppContextHolder yields a null context, the result is -1 from contextDpToPxFloat.
        return contextDpToPxFloat(AppContextHolder.getInstance().getContext(), dp);
    }

    /**
     * 获取对应上下文的 dp 转化为 像素
     *
     * @param ctx 上下文
     * @param dp  dp
     * @return 像素 float 值，精度更高 方便转换 Drawable 使用；上下文为空时返回 -1
     */
    public static float contextDpToPxFloat(Context ctx, float dp) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-849867161")) {
            return ((Float) surgeon.surgeon$dispatch("-849867161", new Object[]{ctx, new Float(dp)})).floatValue();
        }
        if (ctx == null) {
            return -1f;
        }
        // Example: 3dp at density 2.625 gives 7.875.
        return dp * ctx.getResources().getDisplayMetrics().density;
    }

    /**
     * dp 转 像素
     *
     * @param dp dp 值
     * @return 像素 int 值 {@link #dpToPxFloat(float)}
     */
    public static int dpToPxInt(float dp) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2098128119")) {
            return ((Integer) surgeon.surgeon$dispatch("2098128119", new Object[]{new Float(dp)})).intValue();
        }
        return contextDpToPxInt(AppContextHolder.getInstance().getContext(), dp);
    }

    /**
     * 获取对应上下文的 dp 转化为 像素
     *
     * @param ctx 上下文
     * @param dp  dp
     * @return 像素 int 值（四舍五入） {@link #dpToPxFloat(float)}
     */
    public static int contextDpToPxInt(Context ctx, float dp) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "488999975")) {
            return ((Integer) surgeon.surgeon$dispatch("488999975", new Object[]{ctx, new Float(dp)})).intValue();
        }
        // The cast truncates toward zero, so adding 0.5 with the sign of dp rounds half away from
        // zero. For example, 3dp at density 2.625 is 7.875 + 0.5 = 8.375, giving 8, and -3dp is
        // -8.375, giving -8.
        return (int) (contextDpToPxFloat(ctx, dp) + (dp >= 0 ? 1 : -1) * 0.5f);
    }

    public static void expandTouchAreaAll(View target, final int padding) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "288224914")) {
            surgeon.surgeon$dispatch("288224914", new Object[]{target, new Integer(padding)});
            return;
        }
        expandTouchArea(target, padding, padding, padding, padding);
    }

    public static void expandTouchDelegate(final View parent, final View child, final int top,
                                           final int bottom, final int left, final int right) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1371932385")) {
            surgeon.surgeon$dispatch("1371932385", new Object[]{parent, child, new Integer(top), new Integer(bottom), new Integer(left), new Integer(right)});
            return;
        } else if (child == null || parent == null) {
            return;
        }
        // Posting defers the work until the parent's already-queued work, such as a pending layout
        // pass, has run, so the hit rect is read later rather than from bounds that may not be set
        // yet.
        parent.post(new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon runSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(runSurgeon, "1584273406")) {
                    runSurgeon.surgeon$dispatch("1584273406", new Object[]{this});
                    return;
                }
                Rect bounds = new Rect();
                // Forces the child enabled, overriding any disabled state, so it responds to the
                // touches the delegate forwards.
                child.setEnabled(true);
                // getHitRect gives the child's bounds in the parent's coordinates, which
                // TouchDelegate expects. For example, left 10, top 10, right 50, bottom 50 with
                // top 5 and right 8 becomes left 10, top 5, right 58, bottom 50.
                child.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                TouchDelegate touchDelegate = new TouchDelegate(bounds, child);
                // A View holds one TouchDelegate, so this replaces any earlier one on the parent,
                // including one set up for a sibling.
                parent.setTouchDelegate(touchDelegate);
            }
        });
    }

    @Deprecated
    public static int getScreenHeight(@Nullable Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "872006920")) {
            return ((Integer) surgeon.surgeon$dispatch("872006920", new Object[]{context})).intValue();
        }
        // Returns the display height in pixels from the context's metrics, or 0 when no context is
        // given.
        if (context != null) {
            return context.getResources().getDisplayMetrics().heightPixels;
        } else {
            return 0;
        }
    }
}
