/*
 * Text view that can clip itself to a circle or a rounded rectangle and draw a border stroke
 * inside its bounds. Shape and border come from styled attributes or setters. The outline provider
 * and onDraw read the same mCircle and mRadius fields, so the clip and the border keep the same
 * shape. When mCircle is true it takes precedence over mRadius in both places.
 */
package com.r2.diablo.oneprivacy.impl.uikit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import styles.ToolbarStyleable;

public class ButtonView extends AppCompatTextView {

    private boolean mCircle;
    /**
     * Corner radius in pixels; zero or less means square corners and no clipping.
     */
    private float mRadius;
    /**
     * A stroke width of 0 turns the border off.
     */
    private final Paint mStrokePaint = new Paint();

    public ButtonView(Context context) {
        this(context, null, 0);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);
        // The provider is queried whenever the outline is recomputed, so it reads the shape fields
        // as they are at that time.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (outline == null) {
                    return;
                }
                if (mCircle) {
                    // Clipping is switched on or off on each outline pass, so it follows the
                    // current shape.
                    setClipToOutline(true);
                    Rect rect = realRect();

                    int w = rect.width();
                    int h = rect.height();
                    int cX = rect.centerX();
                    int cY = rect.centerY();
                    // The circle's radius is half the smaller side. A 200x80 view gives r=40
                    // centred at (100,40), so the outline is (60,0,140,80). Odd sides round down.
                    int r = w > h  ? h / 2 : w / 2;
                    outline.setRoundRect(cX - r, cY - r, cX + r, cY + r, r);
                } else if (mRadius > 0) {
                    setClipToOutline(true);
                    outline.setRoundRect(realRect(), mRadius);
                } else {
                    setClipToOutline(false);
                }
            }
        });
        // Without attrs, as from code, the view keeps its defaults: no circle, radius 0, no
        // border.
        if (null != attrs) {
            final TypedArray a = context.obtainStyledAttributes(attrs, ToolbarStyleable.ButtonView, defStyleAttr, 0);
            if (null != a) {
                mCircle = a.getBoolean(ToolbarStyleable.ButtonView_circle, false);
                mRadius = a.getDimension(ToolbarStyleable.ButtonView_cornerRadius, 0);
                setBorder(a.getDimension(ToolbarStyleable.ButtonView_borderWidth, 0), a.getColor(ToolbarStyleable.ButtonView_borderColor, Color.TRANSPARENT));
                a.recycle();
            }
        }
    }

    /**
     * Reused on every call to avoid allocation; each call overwrites it, so callers must not keep
     * it.
     */
    private final Rect mRect = new Rect();
    private Rect realRect() {
        mRect.set(0, 0, getWidth(), getHeight());
        return mRect;
    }

    private final RectF mRectF = new RectF();
    private RectF realRectF() {
        mRectF.set(0, 0, getWidth(), getHeight());
        return mRectF;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The border is drawn after the text so it sits on top.
        super.onDraw(canvas);
        final float stroke = mStrokePaint.getStrokeWidth();
        if (stroke > 0) {
            RectF rect = realRectF();
            if (mCircle) {
                // The circle is inset by half the stroke so the whole stroke stays inside. For
                // 200x80 with stroke 4, the radius is 38 and the outer edge is at 40, matching the
                // clip outline.
                canvas.drawCircle(rect.left + rect.width() / 2, rect.top + rect.height() / 2, Math.min(rect.width(), rect.height()) / 2 - stroke / 2, mStrokePaint);
            } else if (mRadius > 0) {
                // Both the rectangle and the radius shrink by half the stroke: radius 10 with
                // stroke 4 draws radius 8 on a rectangle inset by 2.
                float radius = mRadius - stroke / 2;
                rect.set(rect.left + stroke / 2, rect.top + stroke / 2, rect.right - stroke / 2, rect.bottom - stroke / 2);
                canvas.drawRoundRect(rect, radius, radius, mStrokePaint);
            } else {
                rect.set(rect.left + stroke / 2, rect.top + stroke / 2, rect.right - stroke / 2, rect.bottom - stroke / 2);
                canvas.drawRect(rect, mStrokePaint);
            }
        }
    }

    public void setBorder(@ColorInt int color) {
        // Redraws only when the color actually changes; the width is left as it is.
        if (mStrokePaint.getColor() != color) {
            mStrokePaint.setColor(color);
            invalidate();
        }
    }

    /**
     * Unlike the one-argument overload, this does not invalidate, so the change shows on the next
     * draw.
     */
    public void setBorder(float strokeWidth, @ColorInt int color) {
        mStrokePaint.setStrokeWidth(strokeWidth > 0 ? strokeWidth : 0);
        mStrokePaint.setColor(color);
    }

    public void setCircle(boolean circle) {
        mCircle = circle;
        // Only the outline is recomputed here; the border follows on the next draw.
        invalidateOutline();
    }

    public void setCornerRadius(float radius) {
        mRadius = radius;
        invalidateOutline();
    }
}
