/*
 * Draws a round mark from a fresh GradientDrawable each time its state is set, and remembers that
 * state for isChecked.
 */
package com.gallafen.mall.picture.matisse.internal.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A round check mark: filled blue when checked, a grey ring when not.
 */
public class CheckRadioView extends AppCompatImageView {

    private boolean mChecked;

    public CheckRadioView(Context context) {
        this(context, null);
    }

    public CheckRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the unchecked ring during construction, so the view shows a mark before any caller
        // sets a state.
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        mark.setColor(checked ? Color.rgb(0x1E, 0x88, 0xE5) : Color.TRANSPARENT);
        // The stroke width is 4 pixels rather than dp, so the ring looks thinner on denser
        // screens.
        mark.setStroke(4, checked ? Color.WHITE : Color.LTGRAY);
        setImageDrawable(mark);
    }

    public boolean isChecked() {
        return mChecked;
    }
}
