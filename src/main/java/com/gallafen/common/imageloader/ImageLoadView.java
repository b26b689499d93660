/*
 * Extends an image view with fixed aspect-ratio sizing, circle or rounded-corner clipping and an
 * optional border stroke. Settings come from layout attributes read in the constructor or from the
 * public setters. onMeasure turns a single ratio into an exact size, the outline provider set in
 * the constructor clips the view to a circle or rounded rectangle, and onDraw strokes the border
 * over the image using the same shape rules. setFrame fits the image to the view width when
 * crop-top is on and the scale type is MATRIX. Most methods first offer their call to the ISurgeon
 * hook and return early if it takes the call.
 */
package com.gallafen.common.imageloader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.ColorInt;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.imageloader.phenix.AGImageView;

import com.gallafen.mall.R;

public class ImageLoadView extends AGImageView {
    /**
     * Static hook read at the top of most methods; when InstrumentAPI.support accepts it for that
     * method's key, the call is dispatched to it and the method body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Bit flags that are OR-ed together in mCorners, for example 3 selects left-top plus right-top
     * and 12 selects both bottom corners.
     */
    private static final int CORNER_LEFT_TOP = 1;
    private static final int CORNER_RIGHT_TOP = 1 << 1;
    private static final int CORNER_LEFT_BOTTOM = 1 << 2;
    private static final int CORNER_RIGHT_BOTTOM = 1 << 3;
    /**
     * At most one of mWidthRatio and mHeightRatio is above zero; the constructor rejects both, and
     * each setter zeroes the other when given a positive value.
     */
    private float mWidthRatio;
    private float mHeightRatio;
    private boolean mCircle;
    private float mRadius;
    private final RectF mRectF = new RectF();
    private final Rect mRect = new Rect();
    /**
     * The stroke width of this paint also switches the border on: onDraw draws nothing while it is
     * zero.
     */
    private final Paint mStrokePaint = new Paint();
    private int mCorners;
    /**
     * Only read in setFrame, and only when the scale type is MATRIX.
     */
    private boolean mCropTop;

    public ImageLoadView(Context context) {
        this(context, null);
    }

    public ImageLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);
        setOutlineProvider(new ViewOutlineProvider() {
            // Separate hook for the anonymous outline provider, checked the same way as the view's
            // own.
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void getOutline(View view, Outline outline) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-220342088")) {
                    surgeon.surgeon$dispatch("-220342088", new Object[]{this, view, outline});
                    return;
                }
                if (outline == null) {
                    return;
                }
                // The circle setting takes priority over mRadius and corners, so a view with both
                // set gets a circle.
                if (isCircle()) {
                    setClipToOutline(true);
                    final Rect bounds = realRect();
                    int w = bounds.width();
                    int h = bounds.height();
                    int centerX = bounds.centerX();
                    int centerY = bounds.centerY();
                    // Uses half the shorter side so the circle fits the content box; for 200x120
                    // the radius is 60 and the outline is a 120x120 square centered in it.
                    int radius = w > h ? h / 2 : w / 2;
                    outline.setRoundRect(centerX - radius, centerY - radius, centerX + radius, centerY + radius, radius);
                } else if (mRadius > 0) {
                    setClipToOutline(true);
                    Rect rect = realRect();
                    // Extend the rect past the uncornered edges so only the selected corners appear rounded
                    if (getCorners() > 0) {
                        // When two corners on one side are both set, only the opposite edge is
                        // pushed out by the radius. For example, corners 3 with radius 16 and
                        // content bottom 100 moves the bottom to 116, so the rounding at the
                        // bottom corners falls outside the clip and only the top corners look
                        // rounded.
                        if ((getCorners() & CORNER_LEFT_TOP) == CORNER_LEFT_TOP &&
                            (getCorners() & CORNER_RIGHT_TOP) == CORNER_RIGHT_TOP) {
                            rect.bottom = (int) (rect.bottom + getCornerRadius());
                        } else if ((getCorners() & CORNER_LEFT_TOP) == CORNER_LEFT_TOP &&
                            (getCorners() & CORNER_LEFT_BOTTOM) == CORNER_LEFT_BOTTOM) {
                            rect.right = (int) (rect.right + getCornerRadius());
                        } else if ((getCorners() & CORNER_RIGHT_TOP) == CORNER_RIGHT_TOP &&
                            (getCorners() & CORNER_RIGHT_BOTTOM) == CORNER_RIGHT_BOTTOM) {
                            rect.left = (int) (rect.left - getCornerRadius());
                        } else if ((getCorners() & CORNER_LEFT_BOTTOM) == CORNER_LEFT_BOTTOM &&
                            (getCorners() & CORNER_RIGHT_BOTTOM) == CORNER_RIGHT_BOTTOM) {
                            rect.top = (int) (rect.top - getCornerRadius());
                        } else {
                            // With a single corner set, the two edges away from it are pushed out
                            // by the radius. Combinations not matched above, such as diagonal
                            // corners or three corners, fall here, and only the first set flag in
                            // this order is applied.
                            if ((getCorners() & CORNER_LEFT_TOP) == CORNER_LEFT_TOP) {
                                rect.right = (int) (rect.right + getCornerRadius());
                                rect.bottom = (int) (rect.bottom + getCornerRadius());
                            } else if ((getCorners() & CORNER_RIGHT_TOP) == CORNER_RIGHT_TOP) {
                                rect.left = (int) (rect.left - getCornerRadius());
                                rect.bottom = (int) (rect.bottom + getCornerRadius());
                            } else if ((getCorners() & CORNER_LEFT_BOTTOM) == CORNER_LEFT_BOTTOM) {
                                rect.right = (int) (rect.right + getCornerRadius());
                                rect.top = (int) (rect.top - getCornerRadius());
                            } else if ((getCorners() & CORNER_RIGHT_BOTTOM) == CORNER_RIGHT_BOTTOM) {
                                rect.left = (int) (rect.left - getCornerRadius());
                                rect.top = (int) (rect.top - getCornerRadius());
                            }
                        }
                    }
                    outline.setRoundRect(rect, getCornerRadius());
                } else {
                    // With neither circle nor radius set, clipping is turned off so the view draws
                    // as a plain rectangle.
                    setClipToOutline(false);
                }
            }

        });
        if (null != attrs) {
            // Attributes are read only when inflated from XML; the code-only constructor leaves
            // every setting at zero or false.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageLoadView, defStyle, 0);
            if (null != ta) {
                mWidthRatio = ta.getFloat(R.styleable.ImageLoadView_widthRatio, 0F);
                mHeightRatio = ta.getFloat(R.styleable.ImageLoadView_heightRatio, 0F);
                if (mWidthRatio > 0F && mHeightRatio > 0F) {
                    // Both ratios being positive is a layout error, because onMeasure can only
                    // derive one dimension from the other.
                    throw new IllegalStateException(
                            "widthHeightRatio and heightWidthRatio must not both be greater than 0.");
                }

                mCircle = ta.getBoolean(R.styleable.ImageLoadView_circle, false);
                mRadius = ta.getDimension(R.styleable.ImageLoadView_radius, 0);
                mCorners = ta.getInt(R.styleable.ImageLoadView_corners, 0);

                final float border = ta.getDimension(R.styleable.ImageLoadView_borderWidth, 0);
                final int color = ta.getColor(R.styleable.ImageLoadView_borderColor, 0);
                // Goes through setBorder, so a negative border width is stored as zero.
                setBorder(border, color);
                ta.recycle();
            }
        }
    }

    /**
     * Returns the shared mRect, reset on every call to the content box inside the padding; callers
     * may change it freely because the next call overwrites it.
     */
    private Rect realRect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-888336949")) {
            return (Rect) surgeon.surgeon$dispatch("-888336949", new Object[]{this});
        }
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        return mRect;
    }

    /**
     * Float version of realRect, backed by the shared mRectF, which onDraw changes in place after
     * each call.
     */
    private RectF realRectF() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1039898277")) {
            return (RectF) surgeon.surgeon$dispatch("1039898277", new Object[]{this});
        }
        mRectF.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        return mRectF;

    }

    private boolean isCircle() {
        return mCircle;
    }

    private int getCorners() {
        return mCorners;
    }

    private float getCornerRadius() {
        return mRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-301207164")) {
            surgeon.surgeon$dispatch("-301207164", new Object[]{this, canvas});
            return;
        }
        super.onDraw(canvas);
        // A stroke is centered on its path, so each shape below is inset by half the width to keep
        // the whole border inside the content box.
        final float w = mStrokePaint.getStrokeWidth();
        if (w > 0F) {
            RectF rect = realRectF();
            if (isCircle()) {
                // The circle radius is half the shorter side minus half the stroke; for a 100x80
                // box and a 4 px stroke it is 40 - 2 = 38.
                canvas.drawCircle(rect.left + rect.width() / 2, rect.top + rect.height() / 2,
                        Math.min(rect.width(), rect.height()) / 2 - w / 2, mStrokePaint);
            } else if (mRadius > 0) {
                float half = w / 2;
                // Shrinking the corner radius by half the stroke keeps the stroke's outer curve in
                // line with the outline radius; with radius 12 and stroke 4 the path radius is 10
                // and the box is inset from 0..100 to 2..98.
                float radius = mRadius - half;
                rect.set(rect.left + w / 2, rect.top + w / 2, rect.right - w / 2, rect.bottom - w / 2);
                canvas.drawRoundRect(rect, radius, radius, mStrokePaint);
            } else {
                rect.set(rect.left + w / 2, rect.top + w / 2, rect.right - w / 2, rect.bottom - w / 2);
                canvas.drawRect(rect, mStrokePaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-832092505")) {
            surgeon.surgeon$dispatch("-832092505", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        // Width is derived from height: with an exact height of 100 and a width ratio of 1.5 the
        // view is measured at exactly 150x100.
        if (mWidthRatio > 0F) {
            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // If the height is not given exactly, the parent's normal measure runs first and its
            // measured height is used as the base.
            if (height <= 0 || heightMode != MeasureSpec.EXACTLY) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                height = getMeasuredHeight();
            }

            final int width = (int) (height * mWidthRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else if (mHeightRatio > 0F) {
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Same fallback on the width side: a non-exact or zero width is replaced by the width
            // from a normal measure before the height is scaled from it.
            if (width <= 0 || widthMode != MeasureSpec.EXACTLY) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                width = getMeasuredWidth();
            }

            final int height = (int) (width * mHeightRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * A positive ratio clears the height ratio; zero or a negative value only clears width-based
     * sizing. Either way a new layout is requested.
     */
    public void setWidthRatio(float widthRatio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "758281857")) {
            surgeon.surgeon$dispatch("758281857", new Object[]{this, widthRatio});
            return;
        }
        mWidthRatio = widthRatio;
        if (widthRatio > 0F) {
            mHeightRatio = 0F;
        }
        requestLayout();
    }

    public void setHeightRatio(float heightRatio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1038001662")) {
            surgeon.surgeon$dispatch("1038001662", new Object[]{this, heightRatio});
            return;
        }
        mHeightRatio = heightRatio;
        if (heightRatio > 0F) {
            mWidthRatio = 0F;
        }
        requestLayout();
    }

    /**
     * Only stored here; it takes effect at the next setFrame, when the view is next laid out.
     */
    public void setCropTop(boolean cropTop) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "458878355")) {
            surgeon.surgeon$dispatch("458878355", new Object[]{this, cropTop});
            return;
        }
        mCropTop = cropTop;
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1199408157")) {
            return (Boolean) surgeon.surgeon$dispatch("1199408157", new Object[]{this, left, top, right, bottom});
        }
        // Under the MATRIX scale type with crop-top on, the image is scaled so its width fills the
        // view with no translation, so the top edge stays visible and any extra height runs past
        // the bottom.
        if (getScaleType() == ScaleType.MATRIX) {
            if (mCropTop) {
                Drawable drawable = getDrawable();
                int viewWidth = right - left;
                int drawableWidth = drawable != null ? drawable.getIntrinsicWidth() : 0;
                Matrix matrix = null;
                if (drawableWidth > 0 && viewWidth > 0) {
                    matrix = new Matrix();
                    // For example, a 300 px wide view and a 150 px wide drawable give a uniform
                    // scale of 2 on both axes.
                    float scale = 1.0f * viewWidth / drawableWidth;
                    matrix.setScale(scale, scale);
                }
                // With no drawable, or a zero width on either side, null is passed instead of a
                // scale matrix.
                setImageMatrix(matrix);
            }
        } else {
            // For every other scale type the image matrix is set to null before the frame changes.
            setImageMatrix(null);
        }
        return super.setFrame(left, top, right, bottom);
    }

    /**
     * Sets width and color but does not request a redraw, so the change appears on the next draw.
     */
    public void setBorder(float width, @ColorInt int color) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "207051323")) {
            surgeon.surgeon$dispatch("207051323", new Object[]{this, width, color});
            return;
        }
        mStrokePaint.setStrokeWidth(width > 0F ? width : 0F);
        mStrokePaint.setColor(color);
    }

    /**
     * Changes only the color and redraws only when it differs, leaving the stroke width, and so
     * whether a border is drawn, as it was.
     */
    public void setBorder(@ColorInt int color) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1240244981")) {
            surgeon.surgeon$dispatch("-1240244981", new Object[]{this, color});
            return;
        }
        if (mStrokePaint.getColor() != color) {
            mStrokePaint.setColor(color);
            invalidate();
        }
    }

    /**
     * invalidateOutline makes the outline provider run again so the clip follows the new radius.
     */
    public void setCornerRadius(float radius) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1584383651")) {
            surgeon.surgeon$dispatch("1584383651", new Object[]{this, radius});
            return;
        }
        mRadius = radius;
        invalidateOutline();
    }

    /**
     * Refreshes the outline the same way; the border stroke picks up the new shape the next time
     * onDraw runs.
     */
    public void setCircle(boolean isCircle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "118944640")) {
            surgeon.surgeon$dispatch("118944640", new Object[]{this, isCircle});
            return;
        }
        mCircle = isCircle;
        invalidateOutline();
    }
}
