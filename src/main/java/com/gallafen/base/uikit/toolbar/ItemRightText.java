/*
 * A text view used as a bar item that sizes itself to its text and sits centred vertically in the
 * bar. getView returns the view itself, and setTransparent acts only through a handler. Each
 * method defers to surgeon$dispatch when InstrumentAPI.support reports a handler for its key.
 */
package com.gallafen.base.uikit.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.ui.BarView;

@SuppressLint("AppCompatCustomView")
public class ItemRightText extends TextView implements BarView {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Only the context is set here; the caller supplies the text, colour and click handling.
     */
    public ItemRightText(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-763746588")) {
            return (View) surgeon.surgeon$dispatch("-763746588", new Object[]{this});
        } else {
            return this;
        }
    }

    @Override
    public LinearLayout.LayoutParams getBarLayoutParam() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-622144652")) {
            return (LinearLayout.LayoutParams) surgeon.surgeon$dispatch("-622144652", new Object[]{this});
        } else {
            // Wrap-content on both sides keeps the item as small as its text, and CENTER_VERTICAL
            // aligns it to the middle of a taller bar.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            return params;
        }
    }

    @Override
    public void setTransparent(float transparent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1647564579")) {
            surgeon.surgeon$dispatch("1647564579", new Object[]{this, transparent});
        }
    }
}
