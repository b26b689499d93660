/*
 * Applies the same ratio sizing to a CardView: onMeasure picks the width branch when mWidthRatio
 * is positive, the height branch when mHeightRatio is positive, and CardView's own measuring
 * otherwise. Ratios come from XML attributes in the three-argument constructor or from the two
 * setters, which have no matching getters here. The setters store the value without comparing it
 * to the old one, so each call requests a layout. InstrumentAPI may route any method to
 * $surgeonFlag before its body runs.
 */
package com.gallafen.base.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import keyboard.StyleableIds;

/**
 * CardView that sizes one side from the other by a fixed ratio.
 */
public class WidthHeightRatioCardView extends CardView {
    private static transient ISurgeon $surgeonFlag;
    private float mHeightRatio;
    /**
     * Width = height times this when positive; checked before mHeightRatio.
     */
    private float mWidthRatio;

    public WidthHeightRatioCardView(Context context) {
        // No attributes are read, so both ratios are 0 and the card measures normally until a
        // setter is used.
        super(context);
    }

    public WidthHeightRatioCardView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WidthHeightRatioCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableIds.ratioLayout, defStyle, -1);
        if (ta != null) {
            this.mWidthRatio = ta.getFloat(StyleableIds.ratioLayoutWidthHeightRatio, 0f);
            this.mHeightRatio = ta.getFloat(StyleableIds.ratioLayoutHeightWidthRatio, 0f);
            // With both positive, onMeasure would use only the width ratio, so construction fails
            // instead.
            if (this.mWidthRatio > 0f && this.mHeightRatio > 0f)
                throw new IllegalStateException("widthHeightRatio and heightWidthRatio must not both be greater than 0.");
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1984479960")) {
            surgeon.surgeon$dispatch("1984479960", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        if (mWidthRatio > 0f) {
            int measuredHeight;
            int hMode = MeasureSpec.getMode(heightMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // A height that is 0 or not EXACTLY comes from a first CardView pass before it is
            // scaled.
            if (height <= 0 || hMode != MeasureSpec.EXACTLY) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                measuredHeight = getMeasuredHeight();
            } else {
                measuredHeight = height;
            }
            // Example: a base height of 160 with ratio 1.25 fixes the width at 200; the int cast
            // truncates any fraction.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec((int) (((float) measuredHeight) * mWidthRatio), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        } else if (mHeightRatio > 0f) {
            int measuredWidth;
            int wMode = MeasureSpec.getMode(widthMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // A width that is 0 or not EXACTLY comes from a first CardView pass before it is
            // scaled.
            if (width <= 0 || wMode != MeasureSpec.EXACTLY) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                measuredWidth = getMeasuredWidth();
            } else {
                measuredWidth = width;
            }
            // Example: a base width of 240 with ratio 0.6 fixes the height at 144.
            super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (((float) measuredWidth) * mHeightRatio), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setHeightRatio(float ratio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-480992849")) {
            surgeon.surgeon$dispatch("-480992849", new Object[]{this, ratio});
            return;
        }
        // Stored even when unchanged, so a repeated call still requests a layout.
        mHeightRatio = ratio;

        // A positive value zeroes the width ratio so the height branch of onMeasure is reached; 0
        // or a negative value leaves the width ratio alone.
        if (mHeightRatio > 0f) {
            mWidthRatio = 0f;
        }
        requestLayout();
    }

    public void setWidthRatio(float ratio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1507475280")) {
            surgeon.surgeon$dispatch("-1507475280", new Object[]{this, ratio});
            return;
        }
        // Example: with mHeightRatio 0.6, setWidthRatio(1.5) leaves mWidthRatio 1.5 and
        // mHeightRatio 0; setWidthRatio(0) would leave mHeightRatio unchanged.
        mWidthRatio = ratio;

        if (mWidthRatio > 0f) {
            mHeightRatio = 0f;
        }
        requestLayout();
    }
}
