/*
 * Measures a FrameLayout so one side follows the other: a positive width ratio makes width equal
 * height times that ratio, a positive height ratio makes height equal width times it, and with
 * neither positive it measures as a plain FrameLayout. The ratios come from XML attributes in the
 * three-argument constructor or from the setters, and both of these keep at most one ratio
 * positive. Each method first asks InstrumentAPI.support whether the static $surgeonFlag takes its
 * key; if it does, the call goes to surgeon$dispatch and the body is skipped.
 */
package com.gallafen.base.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import keyboard.StyleableIds;

/**
 * FrameLayout that sizes one side from the other by a fixed ratio.
 */
public class WidthHeightRadioFrameLayout extends FrameLayout {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Multiplier for height from width; onMeasure reads it only when mWidthRatio is not positive.
     */
    private float mHeightRatio;
    private float mWidthRatio;

    public WidthHeightRadioFrameLayout(Context context) {
        // No attributes are read here, so both ratios start at 0 and onMeasure behaves like
        // FrameLayout until a setter is called.
        super(context);
    }

    public WidthHeightRadioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WidthHeightRadioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableIds.ratioLayout, defStyle, -1);
        if (ta != null) {
            this.mWidthRatio = ta.getFloat(StyleableIds.ratioLayoutWidthHeightRatio, 0f);
            this.mHeightRatio = ta.getFloat(StyleableIds.ratioLayoutHeightWidthRatio, 0f);
            // onMeasure checks mWidthRatio first, so a positive height ratio beside it would be
            // ignored; the pair is rejected instead.
            if (this.mWidthRatio > 0f && this.mHeightRatio > 0f)
                throw new IllegalStateException("widthHeightRatio and heightWidthRatio must not both be greater than 0.");
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-52354734")) {
            surgeon.surgeon$dispatch("-52354734", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        // Example: an exact height of 200 with ratio 1.5 gives an exact width of 300; the int cast
        // truncates, so 101 * 0.5 gives 50.
        if (mWidthRatio > 0f) {
            int measuredHeight;
            int hMode = MeasureSpec.getMode(heightMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Without an exact, positive height there is nothing to scale from, so a normal
            // measure pass runs first and its measured height is used.
            if (height <= 0 || hMode != MeasureSpec.EXACTLY) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                measuredHeight = getMeasuredHeight();
            } else {
                measuredHeight = height;
            }
            // Remeasuring with both specs EXACTLY makes the final measured size the ratio-derived
            // pair, and the children are measured against it.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec((int) (((float) measuredHeight) * mWidthRatio), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        } else if (mHeightRatio > 0f) {
            int measuredWidth;
            int wMode = MeasureSpec.getMode(widthMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (width <= 0 || wMode != MeasureSpec.EXACTLY) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                measuredWidth = getMeasuredWidth();
            } else {
                measuredWidth = width;
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (((float) measuredWidth) * mHeightRatio), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setHeightRatio(float ratio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1857735895")) {
            surgeon.surgeon$dispatch("-1857735895", new Object[]{this, ratio});
            return;
        }
        // An unchanged value returns without requesting layout.
        if (mHeightRatio != ratio) {
            mHeightRatio = ratio;
            // A positive value clears the width ratio so only one ratio is active; 0 or a negative
            // value leaves the width ratio as it is.
            if (mHeightRatio > 0f) {
                mWidthRatio = 0f;
            }
            // The new ratio is applied in the next onMeasure.
            requestLayout();
        }
    }

    /**
     * Example: with a height ratio of 0.5, setWidthRatio(2) leaves the width ratio at 2 and the
     * height ratio at 0.
     */
    public void setWidthRatio(float ratio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1551886346")) {
            surgeon.surgeon$dispatch("-1551886346", new Object[]{this, ratio});
            return;
        }
        if (mWidthRatio != ratio) {
            mWidthRatio = ratio;
            if (mWidthRatio > 0f) {
                mHeightRatio = 0f;
            }
            requestLayout();
        }
    }

    /**
     * Returns the stored value, which is 0 or negative when this ratio is not in use.
     */
    public float getHeightRatio() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1018772315")) {
            return (Float) surgeon.surgeon$dispatch("1018772315", new Object[]{this});
        }
        return mHeightRatio;
    }

    public float getWidthRatio() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1820849530")) {
            return (Float) surgeon.surgeon$dispatch("-1820849530", new Object[]{this});
        }
        return mWidthRatio;
    }
}
