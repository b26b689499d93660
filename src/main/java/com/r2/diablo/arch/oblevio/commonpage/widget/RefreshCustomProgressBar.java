/*
 * Draws a single arc as a refresh progress indicator: it starts at the top of the view (-90
 * degrees) and sweeps counter-clockwise, up to 345 degrees, in proportion to the progress set.
 * setProgress and reset change the angles and request a redraw, and onDraw fits the arc to the
 * view's current size each time. Each method first offers the call to the ISurgeon hook.
 */
package com.r2.diablo.arch.oblevio.commonpage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * 页面进度条
 */

public class RefreshCustomProgressBar extends View {
    private static transient ISurgeon $surgeonFlag;

    private Paint paint;
    private RectF arcBounds;
    /**
     * Arc length at full progress, just short of a full circle.
     */
    private final float maxSweepAngle = 345;
    private final float initialStartAngle = -90;
    private float startAngle = initialStartAngle;
    private float sweepAngle = 0;
    public RefreshCustomProgressBar(Context context) {
        this(context, null);
        initPaint();
    }

    public RefreshCustomProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaint();
    }

    public RefreshCustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2059756342")) {
            surgeon.surgeon$dispatch("2059756342", new Object[]{this});
            return;
        }

        // 初始化画笔和颜色
        paint = new Paint();
        paint.setColor(0xFF999999);
        paint.setAntiAlias(true);
        // setFlags replaces the whole flag set, leaving anti-aliasing as the only flag.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        arcBounds = new RectF();
    }

    public void setProgress(float progress) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "209132565")) {
            surgeon.surgeon$dispatch("209132565", new Object[]{this, progress});
            return;
        }

        // Any negative value clears the arc without touching startAngle.
        if (progress < 0) { // 重新初始化
            sweepAngle = 0;
            invalidate();
            return;
        }
        // 0.0 ~ 1.0 映射到 0 ~ maxSweepAngle
        sweepAngle = progress * maxSweepAngle;
        // Clamps to 345 and negates so the arc sweeps counter-clockwise. Example: 0.5 gives
        // -172.5, and 2 gives 690, which is clamped to -345.
        sweepAngle = -Math.min(sweepAngle, maxSweepAngle);
        invalidate(); // 触发重绘
    }

    public void reset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1189537003")) {
            surgeon.surgeon$dispatch("-1189537003", new Object[]{this});
            return;
        }
        // Restores the -90 starting angle as well as clearing the sweep.
        startAngle = -90;
        sweepAngle = 0;
        invalidate();
    }

    public void setProgressColor(int color) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-716213007")) {
            surgeon.surgeon$dispatch("-716213007", new Object[]{this, color});
            return;
        }
        // No redraw is requested, so the new color appears at the next draw.
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "649916258")) {
            surgeon.surgeon$dispatch("649916258", new Object[]{this, canvas});
            return;
        }

        // Bounds are recomputed from the current size on every draw and inset 2px per side, so the
        // 3px stroke centered on the path stays inside the view; a 100x100 view gets an arc box
        // from 2 to 98.
        float width = getWidth();
        float height = getHeight();
        // 左上与右下顶点映射的矩形内画弧
        arcBounds.set(2f, 2f, width - 2f, height - 2f);
        // 画圆弧
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }
}
