/*
 * Text view that can be clipped to a circle or a rounded rectangle and can draw a border whose
 * color follows the view's state. The shape comes from XML attributes or from setCircle and
 * setCornerRadius. An outline provider reads it through the static accessors to clip the view, and
 * onDraw reads the same fields to draw the stroke inset inside the bounds. The border color is
 * worked out again from a ColorStateList whenever the border is set or the enabled or pressed
 * state changes.
 */
package com.gallafen.base.uikit.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatTextView;

import uikit.R;

public class ButtonView extends AppCompatTextView {
    /**
     * Reused rectangles matching the view's bounds; every realRect or realRectF call overwrites
     * them, so a returned rectangle holds only until the next call.
     */
    private final RectF mRectF = new RectF();
    private final Rect mRect = new Rect();

    private float mRadius;
    private boolean mCircle;

    private final Paint mStrokePaint = new Paint();
    private ColorStateList mBorderStateList;

    public ButtonView(Context context) {
        this(context, null);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (outline == null) {
                    return;
                }
                // Circle mode takes precedence over a corner radius. The circle is centered and
                // its radius is half the shorter side, so a 200 x 80 view gets radius 40 and the
                // outline 60,0 to 140,80.
                if (isCircle(ButtonView.this)) {
                    setClipToOutline(true);
                    Rect rect = getRect(ButtonView.this);
                    int width = rect.width();
                    int height = rect.height();
                    int centerX = rect.centerX();
                    int centerY = rect.centerY();
                    int radius;
                    if (width > height) {
                        radius = height / 2;
                    } else {
                        radius = width / 2;
                    }
                    outline.setRoundRect(centerX - radius,
                            centerY - radius,
                            centerX + radius,
                            centerY + radius,
                            radius);
                } else if (getRadius(ButtonView.this) > 0) {
                    setClipToOutline(true);
                    outline.setRoundRect(getRect(ButtonView.this), getRadius(ButtonView.this));
                } else  {
                    // With neither circle nor radius, clipping is turned off, so switching back
                    // from a rounded shape removes the clip.
                    setClipToOutline(false);
                }
            }
        });

        if (attrs != null) {
            // The constructor's defStyle serves as the default style attribute; the border width
            // defaults to 0, so no border is drawn unless one is set.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.buttonViewAttrs,defStyle, 0);
            if (array != null) {
                mCircle = array.getBoolean(R.styleable.buttonViewAttrs_circle, false);
                mRadius = array.getDimension(R.styleable.buttonViewAttrs_radius, 0);
                float borderWidth = array.getDimension(R.styleable.buttonViewAttrs_borderWidth, 0);
                ColorStateList borderColor = array.getColorStateList(R.styleable.buttonViewAttrs_borderColor);
                setBorderStoke(borderWidth, borderColor);
                array.recycle();
            }
        }
    }

    private Rect realRect() {
        mRect.set(0, 0, getWidth(), getHeight());
        return mRect;
    }

    private RectF realRectF() {
        mRectF.set(0,0, getWidth(), getHeight());
        return mRectF;
    }

    private void refreshStrokeColor() {
        int color = 0;
        if (mBorderStateList != null) {
            // The color for the current drawable state falls back to the paint's present color;
            // with no state list the color becomes 0, which is fully transparent.
            color = mBorderStateList.getColorForState(getDrawableState(), mStrokePaint.getColor());
        }
        // The view is redrawn only when the color actually changed.
        if (mStrokePaint != null && mStrokePaint.getColor() != color) {
            mStrokePaint.setColor(color);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float strokeWidth = mStrokePaint.getStrokeWidth();

        // A stroke width of 0 skips the border entirely.
        if (strokeWidth > 0) {
            RectF rectF = realRectF();
            if (mCircle) {
                // The radius is reduced by half the stroke width because the stroke is centered on
                // the path: a 100 px square with a 4 px stroke draws radius 48, keeping the stroke
                // inside the view.
                canvas.drawCircle(rectF.left + rectF.width()/2,
                        rectF.top + rectF.height() / 2,
                        Math.min(rectF.width(), rectF.height())/2 - strokeWidth/2,
                        mStrokePaint);
            } else if (mRadius > 0) {
                // The rectangle is inset by half the stroke and the corner radius shrinks by the
                // same amount, so radius 20 with stroke 4 is drawn as radius 18 and follows the
                // clipped outline.
                float space = strokeWidth/2;
                float radius = mRadius - space;
                rectF.set(rectF.left + space, rectF.top + space, rectF.right - space, rectF.bottom - space);
                canvas.drawRoundRect(rectF, radius, radius, mStrokePaint);
            } else {
                float space = strokeWidth/2;
                rectF.set(rectF.left + space, rectF.top + space, rectF.right - space, rectF.bottom - space);
                canvas.drawRect(rectF, mStrokePaint);
            }
        }
    }

    public void setBorderStoke(float width, ColorStateList colorStateList) {
        // Negative widths are stored as 0, which turns the border off.
        mStrokePaint.setStrokeWidth(width > 0 ? width : 0);
        this.mBorderStateList = colorStateList;
        refreshStrokeColor();
    }

    public void setBorderStoke(ColorStateList colorStateList) {
        this.mBorderStateList = colorStateList;
        refreshStrokeColor();
    }

    public void setCircle(boolean circle) {
        this.mCircle = circle;
        // Only the outline is refreshed here; the stroke picks up the new shape on its next draw.
        invalidateOutline();
    }

    public void setCornerRadius(float radius) {
        this.mRadius = radius;
        invalidateOutline();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabled and pressed changes alter the drawable state, so the border color is worked out
        // again after each one.
        super.setEnabled(enabled);
        refreshStrokeColor();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        refreshStrokeColor();
    }

    /**
     * These static accessors let the anonymous outline provider read this button's fields.
     */
    static boolean isCircle(ButtonView buttonView) {
        return buttonView.mCircle;
    }

    static float getRadius(ButtonView buttonView) {
        return buttonView.mRadius;
    }

    static Rect getRect(ButtonView buttonView) {
        return buttonView.realRect();
    }
}
