/*
 * Edit text that shows a clear drawable on the right while focused with non-empty text, and
 * empties the text when a touch ends over it. The drawable comes from the clearDrawable attribute
 * or a default resource; focus and text changes both call showClear.
 */
package com.gallafen.base.uikit.widget;

import aa.Drawables;
import aa.Styleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * {@link AppCompatEditText} that has a clear button inside
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.ClearEditText);

        mClearDrawable = a.getDrawable(Styleables.ClearEditText_clearDrawable);
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, Drawables.ic_clear);
        }

        a.recycle();
    }

    public void setClearDrawable(@DrawableRes int resId) {
        setClearDrawable(ContextCompat.getDrawable(getContext(), resId));
    }

    /**
     * Only stores the drawable; the visible button changes on the next focus or text change that
     * calls showClear.
     */
    public void setClearDrawable(Drawable drawable) {
        mClearDrawable = drawable;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showClear(focused && !TextUtils.isEmpty(getText()));
    }

    @Override
    protected void onTextChanged(
            CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        showClear(isFocused() && !TextUtils.isEmpty(text));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isClearTouched(event.getX())) {
            // Clearing fires onTextChanged with empty text, which hides the button again; the
            // event still goes on to the superclass.
            setText(null);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean performLongClick(float x, float y) {
        // 点在清除按钮上时不触发长按
        return !isClearTouched(x) && super.performLongClick(x, y);
    }

    /**
     * Index 2 is the right compound drawable, present only while the button shows. The hit zone is
     * the right compound padding, which holds the drawable: width 300 with compound padding right
     * 48 gives x from 252 to 300.
     */
    private boolean isClearTouched(float x) {
        return getCompoundDrawables()[2] != null
                && x >= getWidth() - getCompoundPaddingRight() && x <= getWidth();
    }

    private void showClear(boolean show) {
        setCompoundDrawablesWithIntrinsicBounds(null, null,
                show ? mClearDrawable : null, null);
    }
}
