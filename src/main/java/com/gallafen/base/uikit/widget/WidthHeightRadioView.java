/*
 * Measures a plain View so that one dimension is computed from the other by a stored ratio: a
 * positive widthRatio scales the height into the width, a positive heightRatio scales the width
 * into the height, and otherwise View's default measuring applies. The ratios are read from XML
 * attributes in the three-argument constructor or changed through the setters. Setting one ratio
 * positive zeroes the other, and the constructor rejects both positive, so onMeasure sees at most
 * one. Each method first offers its call to $surgeonFlag through InstrumentAPI and returns early
 * when that handles it.
 */
package com.gallafen.base.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import keyboard.StyleableIds;

/**
 * View that sizes one side from the other by a fixed ratio.
 */
public class WidthHeightRadioView extends View {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Width = measured height times this when positive; takes priority over heightRatio in
     * onMeasure.
     */
    private float widthRatio;
    private float heightRatio;

    public WidthHeightRadioView(Context context) {
        // Both ratios stay 0 here, so the view sizes itself like any View until a setter runs.
        super(context);
    }

    public WidthHeightRadioView(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor so the ratio attributes are read.
        this(context, attrs, -1);
    }

    public WidthHeightRadioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableIds.ratioLayout, defStyle, -1);
        if (ta != null) {
            this.widthRatio = ta.getFloat(StyleableIds.ratioLayoutWidthHeightRatio, 0f);
            this.heightRatio = ta.getFloat(StyleableIds.ratioLayoutHeightWidthRatio, 0f);
            // Rejected because only one ratio can drive onMeasure; the width branch would win and
            // hide the other.
            if (this.widthRatio > 0f && this.heightRatio > 0f)
                throw new IllegalStateException("widthHeightRatio and heightWidthRatio must not both be greater than 0.");
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1288317544")) {
            surgeon.surgeon$dispatch("-1288317544", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        if (this.widthRatio > 0f) {
            int measuredHeight;
            int hMode = MeasureSpec.getMode(heightMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // When the height is not EXACTLY or is 0, a default View pass measures first: it
            // yields the spec size under AT_MOST or the suggested minimum under UNSPECIFIED, and
            // that height becomes the base.
            if (height <= 0 || hMode != MeasureSpec.EXACTLY) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                measuredHeight = getMeasuredHeight();
            } else {
                measuredHeight = height;
            }
            // Example: a base height of 120 and widthRatio 0.75 give an exact width of 90 and an
            // exact height of 120.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec((int) (((float) measuredHeight) * this.widthRatio), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        } else if (this.heightRatio > 0f) {
            int measuredWidth;
            int wMode = MeasureSpec.getMode(widthMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Same fallback as the width branch, taking the width from a default pass when no
            // exact positive width is given.
            if (width <= 0 || wMode != MeasureSpec.EXACTLY) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                measuredWidth = getMeasuredWidth();
            } else {
                measuredWidth = width;
            }
            // Example: a base width of 300 and heightRatio 0.5 give an exact height of 150;
            // fractions are dropped by the int cast.
            super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (((float) measuredWidth) * this.heightRatio), MeasureSpec.EXACTLY));
        } else {
            // Neither ratio is positive, so sizing follows the parent's specs unchanged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setHeightRatio(float ratio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-369470353")) {
            surgeon.surgeon$dispatch("-369470353", new Object[]{this, ratio});
            return;
        }
        // Repeating the current value skips requestLayout.
        if (this.heightRatio != ratio) {
            this.heightRatio = ratio;
            // A positive height ratio clears widthRatio, since onMeasure would otherwise keep
            // using the width branch.
            if (this.heightRatio > 0f) {
                this.widthRatio = 0f;
            }
            // Triggers a new measure pass so the changed ratio resizes the view.
            requestLayout();
        }
    }

    public void setWidthRatio(float ratio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1365330448")) {
            surgeon.surgeon$dispatch("-1365330448", new Object[]{this, ratio});
            return;
        }
        // Mirrors setHeightRatio: e.g. with heightRatio 0.5, setWidthRatio(1.2) leaves widthRatio
        // 1.2 and heightRatio 0.
        if (this.widthRatio != ratio) {
            this.widthRatio = ratio;
            if (this.widthRatio > 0f) {
                this.heightRatio = 0f;
            }
            requestLayout();
        }
    }

    /**
     * Gives the raw stored value; a result that is not positive means the height is not derived
     * from the width.
     */
    public float getHeightRatio() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1205328213")) {
            return (Float) surgeon.surgeon$dispatch("1205328213", new Object[]{this});
        }
        return this.heightRatio;
    }

    public float getWidthRatio() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "124831052")) {
            return (Float) surgeon.surgeon$dispatch("124831052", new Object[]{this});
        }
        return this.widthRatio;
    }
}
