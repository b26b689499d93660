/*
 * Shows one inflated tab with a text label and, for notice tabs, a red count badge. The
 * constructor flag picks between two layouts and decides whether the badge view is looked up.
 * DropOptionMenu creates tabs with that flag and then styles them through setArrowState or
 * setTabOptionSelect. hasSelected latches the style of state 2: setArrowState does nothing while
 * it is true, so callers clear it with setHasSelected(false) before restyling.
 */
package com.gallafen.mall.goodslist3.menu.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.ColorRes2;
import app.resources.DrawableIds;
import app.resources.ResourceIdsBlockOne;
import app.resources.ResourceIdsBlockTwo;

import com.gallafen.base.uikit.widget.RedNoticeTextView;

public class ItemMenuTabView extends LinearLayout {
    private TextView textView;
    /**
     * This is fixed at construction; true selects the badge layout, and arrow styling is skipped
     * for such tabs.
     */
    private final boolean withNotice;
    private RedNoticeTextView redNoticeView;
    private final float textSize;

    private boolean hasSelected;

    public ItemMenuTabView(Context context) {
        this(context, null);
    }

    public ItemMenuTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemMenuTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        withNotice = false;
        // Every constructor starts the label at 14dp; DropOptionMenu later sets it to 12.
        textSize = 14;
        initView();
    }

    public ItemMenuTabView(Context context, boolean withNotice) {
        super(context);
        this.withNotice = withNotice;
        textSize = 14;
        initView();
    }

    private void initView() {
        LayoutInflater
                .from(getContext())
                .inflate(withNotice ? ResourceIdsBlockTwo.i0
                        : ResourceIdsBlockTwo.h0, this);
        // The label may be absent from the inflated layout, in which case the text and size
        // setters do nothing.
        textView = (TextView) findViewById(ResourceIdsBlockOne.o4);
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        if (withNotice)
            redNoticeView = (RedNoticeTextView) findViewById(ResourceIdsBlockOne.g);
    }

    public void setMenuText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * @param state 0 未选中，1 高亮，2 高亮并标记为已选
     */
    public void setArrowState(int state) {
        // State values other than 0, 1 and 2 change nothing. Each state sets the color, the weight
        // and a right-hand drawable. Bounds are set to the drawable's minimum size because
        // setCompoundDrawables uses the bounds as given.
        if (hasSelected || withNotice) {
            return;
        }
        switch (state) {
            case 0:
                hasSelected = false;
                textView.setTextColor(getResources().getColor(ColorRes2.j));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                Drawable drawable = getResources().getDrawable(DrawableIds.q);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, null, drawable, null);
                break;
            case 1:
                hasSelected = false;
                textView.setTextColor(getResources().getColor(ColorRes2.i));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                Drawable drawableDown = getResources().getDrawable(DrawableIds.r);
                drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
                textView.setCompoundDrawables(null, null, drawableDown, null);
                break;
            case 2:
                // Only this state sets the latch, so further arrow calls are ignored until
                // hasSelected is cleared.
                hasSelected = true;
                textView.setTextColor(getResources().getColor(ColorRes2.i));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                Drawable ddrawable = getResources().getDrawable(DrawableIds.p);
                ddrawable.setBounds(0, 0, ddrawable.getMinimumWidth(), ddrawable.getMinimumHeight());
                textView.setCompoundDrawables(null, null, ddrawable, null);
                break;
        }
    }

    public void setRedNoticeTextView(int ext) {
        // Only notice tabs have the badge; for other tabs the count is dropped.
        if (redNoticeView != null)
            redNoticeView.setMsgCount(ext);
    }

    public void setTabOptionSelect(boolean isSelect) {
        // Sets the View selected state; both branches use 12dp, and only the selected branch
        // changes the color.
        setSelected(isSelect);
        if (isSelect) {
            textView.setTextColor(getResources().getColor(ColorRes2.i));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    public void setTextSize(float size) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    public void setHasSelected(boolean hasSelected) {
        this.hasSelected = hasSelected;
    }
}
