package com.gallafen.base.uikit.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.r2.diablo.arch.library.base.util.ViewUtils;

import keyboard.ColorIds;

/**
 * Badge. A count from 1 to 99 is shown as is, larger counts as "99+" or an ellipsis,
 * Integer.MIN_VALUE as a plain 8 dp dot, and anything else hides the view.
 */
public class RedNoticeTextView extends androidx.appcompat.widget.AppCompatTextView {

    public RedNoticeTextView(Context context) {
        super(context);
    }

    public RedNoticeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RedNoticeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private GradientDrawable getBadgeDrawable(Context context) {
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.RECTANGLE);//矩形
        bgDrawable.setCornerRadius(ViewUtils.dipToPx(14.0F)); //圆角
        int color = context.getResources().getColor(ColorIds.badge_background);
        bgDrawable.setColor(color);
        return bgDrawable;
    }

    public void setMsgCount(int count) {
        setMsgCount(count, false);
    }

    /**
     * Layout params must already exist because they are edited in place. The background is rebuilt
     * on every call, even when the view ends up hidden.
     */
    public void setMsgCount(int count, boolean showPlus) {
        if (count > 0) {
            setVisibility(VISIBLE);
            String txt;
            if (count <= 99) {
                txt = String.valueOf(count);
            } else if (showPlus) {
                txt = "99+";
            } else {
                txt = "···";
            }
            // The ellipsis gets a smaller bold face. Every other text resets to 10 dp normal, so a
            // reused badge does not keep the previous style.
            if ("···".contentEquals(txt)) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            setText(txt);
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setPadding(ViewUtils.dipToPxInt(4.0F), 0, ViewUtils.dipToPxInt(4.0F), 0);
        } else if (count == Integer.MIN_VALUE) {//小圆点时候
            setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.width = ViewUtils.dipToPxInt(8.0F);
            params.height = ViewUtils.dipToPxInt(8.0F);
            setPadding(0, 0, 0, 0);
            setText("");
        } else {
            setVisibility(View.GONE);
        }

        setBackgroundDrawable(getBadgeDrawable(getContext()));
    }


}
