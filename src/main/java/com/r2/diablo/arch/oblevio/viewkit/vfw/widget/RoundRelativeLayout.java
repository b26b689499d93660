/*
 * Rounds the corners of a RelativeLayout, with each of the four radii read from XML attributes or
 * set through setRadius. Every radius change goes through updateOutline, which picks one of two
 * modes and records it in outlineClipped. On API 22–28, when the radii form one of five patterns,
 * the view clips to a rounded outline. Otherwise dispatchDraw draws the children into an offscreen
 * layer and erases each corner with a DST_OUT paint before compositing the layer back.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import resource.ResourceIds;

/**
 * 圆角RelativeLayout
 * API 22-28 上满足条件时使用outlineProvider裁剪圆角，其余情况在图层上用DST_OUT画笔擦除四角
 */
public class RoundRelativeLayout extends RelativeLayout {
    /**
     * Erasing paint for the corner regions. It is created only on the fallback path of
     * updateOutline, so it is null while outlineClipped is true, and that is the only time
     * dispatchDraw skips it.
     */
    private Paint cornerPaint;
    private Paint layerPaint;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    /**
     * dispatchDraw chooses its branch from this flag. updateOutline sets it whenever it installs
     * an outline provider and clears it, together with the clipping, when it falls back.
     */
    private boolean outlineClipped = false;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.RoundRelativeLayout);

            // Each corner falls back to the shared radius and that falls back to 0, so radius=8dp
            // with topLeftRadius=4dp gives corners 4,8,8,8 dp, converted to pixels. Without attrs
            // all four stay 0.
            float defaultRadius = typedArray.getDimension(ResourceIds.RoundRelativeLayout_radius, 0);
            topLeftRadius = typedArray.getDimension(ResourceIds.RoundRelativeLayout_topLeftRadius, defaultRadius);
            topRightRadius = typedArray.getDimension(ResourceIds.RoundRelativeLayout_topRightRadius, defaultRadius);
            bottomLeftRadius = typedArray.getDimension(ResourceIds.RoundRelativeLayout_bottomLeftRadius, defaultRadius);
            bottomRightRadius = typedArray.getDimension(ResourceIds.RoundRelativeLayout_bottomRightRadius, defaultRadius);

            typedArray.recycle();
        }
        // Runs on every construction path, so either the outline clip or both paints exist before
        // the first draw.
        updateOutline();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (outlineClipped) {
            super.dispatchDraw(canvas);
        } else {
            // 保存当前图层信息，并超出绘制范围时自动裁剪
            canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);

            super.dispatchDraw(canvas);

            // The corners are erased after the children are drawn because DST_OUT only clears
            // pixels already in the layer; erasing first would remove nothing.
            drawTopLeftCorner(canvas);
            drawTopRightCorner(canvas);
            drawBottomLeftCorner(canvas);
            drawBottomRightCorner(canvas);

            // 恢复上一次的图层状态，并将此次绘制作用在之前的图层上
            canvas.restore();
        }
    }


    public void setRadius(float radius) {
        setRadius(radius, radius, radius, radius);
    }

    public void setRadius(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;

        updateOutline();
    }

    /**
     * The path encloses the area between the square corner and the quarter arc. With r=10 it runs
     * from (0,10) up to (0,0), across to (10,0), then along the arc of oval (0,0,20,20) from its
     * top point back to (0,10).
     */
    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            // The arc starts at (r,0), the current point, so arcTo adds no connecting line;
            // sweeping -90 from angle -90 ends at the left point (0,r).
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();

            // 通过创建一个左上角的path，并填充该path区域
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            // The arc starts at angle 0, the point (width, r) where the path already is, and
            // sweeps -90 to (width - r, 0), where moveTo began.
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();

            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            // The arc goes from angle 90, the bottom point (r, height), to angle 180, the point
            // (0, height - r).
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            path.close();

            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();

            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            // The arc goes from angle 0, the point (width, height - r), to angle 90, (width - r,
            // height), closing the bottom-right corner region.
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height),0, 90);
            path.close();

            canvas.drawPath(path, cornerPaint);
        }
    }

    private void updateOutline() {
        if (canUseOutlineClip()) {
            // The all-equal pattern is tested first, so four zero radii also land here and give a
            // plain rectangular clip. The (int) cast truncates, so 8.7 becomes 8.
            if (topLeftRadius == topRightRadius && topLeftRadius == bottomLeftRadius && bottomLeftRadius == bottomRightRadius) {
                // 四个角均为圆角
                final int radius = (int) topLeftRadius;
                setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    @SuppressLint("NewApi")
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    }
                });

                setClipToOutline(true);
                outlineClipped = true;
                return;
            }

            // With width 100, height 50 and r=10, the outline ends up as (0,0,100,60). Its bottom
            // corners lie below the view, so only the top two show.
            if (topLeftRadius == topRightRadius && bottomLeftRadius == 0 && bottomRightRadius == 0) {
                // 上圆角方式
                final int radius = (int) topLeftRadius;
                setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    @SuppressLint("NewApi")
                    public void getOutline(View view, Outline outline) {
                        // 上边界设置到负半径值
                        outline.setRoundRect(0, -radius, view.getWidth(), view.getHeight(), radius);
                        // 将Outline向下偏移半径值，使底部圆角落在View之外
                        outline.offset(0, radius);
                    }
                });

                setClipToOutline(true);
                outlineClipped = true;
                return;
            }
            // With width 100, height 50 and r=10, the outline ends up as (0,-10,100,50), which
            // leaves only the bottom corners inside the view.
            if (bottomLeftRadius == bottomRightRadius && topLeftRadius == 0 && topRightRadius == 0) {
                // 下圆角方式
                final int radius = (int) bottomLeftRadius;
                setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    @SuppressLint("NewApi")
                    public void getOutline(View view, Outline outline) {
                        // 下边界向外扩展半径值
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + radius, radius);
                        // 将Outline向上偏移半径值，使顶部圆角落在View之外
                        outline.offset(0, -radius);
                    }
                });

                setClipToOutline(true);
                outlineClipped = true;
                return;
            }
            // With width 100, height 50 and r=10, the outline ends up as (0,0,110,50), so the
            // right-hand corners fall outside the view.
            if (topLeftRadius == bottomLeftRadius && topRightRadius == 0 && bottomRightRadius == 0) {
                // 左圆角方式
                final int radius = (int) topLeftRadius;
                setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    @SuppressLint("NewApi")
                    public void getOutline(View view, Outline outline) {
                        // 左边界设置到负半径值
                        outline.setRoundRect(-radius, 0, view.getWidth(), view.getHeight(), radius);
                        // 将Outline向右偏移半径值，使右侧圆角落在View之外
                        outline.offset(radius, 0);
                    }
                });

                setClipToOutline(true);
                outlineClipped = true;
                return;
            }
            // With width 100, height 50 and r=10, the outline ends up as (-10,0,100,50), so the
            // left-hand corners fall outside the view.
            if (topRightRadius == bottomRightRadius && topLeftRadius == 0 && bottomLeftRadius == 0) {
                // 右圆角方式
                final int radius = (int) topRightRadius;
                setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    @SuppressLint("NewApi")
                    public void getOutline(View view, Outline outline) {
                        // 右边界向外扩展半径值
                        outline.setRoundRect(0, 0, view.getWidth() + radius, view.getHeight(), radius);
                        // 将Outline向左偏移半径值，使左侧圆角落在View之外
                        outline.offset(-radius, 0);
                    }
                });

                setClipToOutline(true);
                outlineClipped = true;
                return;
            }
        }

        // Reached outside API 22–28 or for mixed radii such as 10,5,0,0. This block undoes an
        // earlier outline clip so that it does not stay active alongside the layer erasing.
        if (outlineClipped) {
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            setClipToOutline(false);
            outlineClipped = false;
        }

        // 生成一个用于在切角区域填充的画笔
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        // With DST_OUT the result is destination × (1 − source alpha). Only the paint's opaque
        // alpha matters, and the white colour itself never shows.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // 生成一个用于为特定ViewGroup创建图层的画笔
        layerPaint = new Paint();
        // A null xfermode composites the layer back with normal source-over blending.
        layerPaint.setXfermode(null);
    }

    private boolean canUseOutlineClip() {
        // 仅在 API 22 ~ 28 上使用outline裁剪
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
