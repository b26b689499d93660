/*
 * A bar text item drawn in Roboto Medium. The constructors chain down to the five-argument one,
 * and the shorter forms fill in the default colour and an 18 dip size. getBarLayoutParam sizes the
 * item to its text, centred vertically. getView returns the view itself, and each method defers to
 * surgeon$dispatch when InstrumentAPI.support reports a handler for its key.
 */
package com.gallafen.base.uikit.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Size;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import keyboard.SharePlatform;

import app.ui.BarView;

@SuppressLint("AppCompatCustomView")
public class ItemText extends TextView implements BarView {
    private static transient ISurgeon $surgeonFlag;

    public ItemText(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "342971724")) {
            return (View) surgeon.surgeon$dispatch("342971724", new Object[]{this});
        } else {
            return this;
        }
    }

    @Override
    public void setTransparent(float transparent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-583637109")) {
            surgeon.surgeon$dispatch("-583637109", new Object[]{this, transparent});
        }
    }

    public ItemText(Context context, String text) {
        // A null listener is passed on to the full constructor, which then sets no click listener.
        this(context, text, null);
    }

    public ItemText(Context context, String text, OnClickListener onClickListener) {
        this(context, text, SharePlatform.defaultTextColor, 18, onClickListener);
    }

    public ItemText(Context context, String text, @ColorRes int textColor, @Size int textSize, OnClickListener onClickListener) {
        super(context);
        // Null or empty text leaves the view's text unset.
        if (!TextUtils.isEmpty(text)) {
            setText(text);
        }

        // The typeface is read from the Roboto-Medium.ttf asset anew for each item built.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf"));
        // textColor is a colour resource id resolved here, and the size is in dip, so the default
        // 18 scales with screen density like a dp size.
        setTextColor(getResources().getColor(textColor));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        if (onClickListener != null) {
            this.setOnClickListener(onClickListener);
        }
    }

    @Override
    public LinearLayout.LayoutParams getBarLayoutParam() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2113475084")) {
            return (LinearLayout.LayoutParams) surgeon.surgeon$dispatch("2113475084", new Object[]{this});
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            return params;
        }
    }
}
