/*
 * A FrameLayout used as a container item in a bar. It returns itself as the view and asks to fill
 * the bar's width with wrap-content height, centred vertically. Each method first defers to
 * surgeon$dispatch when InstrumentAPI.support reports a handler for its key.
 */
package com.gallafen.base.uikit.toolbar;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.ui.BarView;

public class ItemCustomLayout extends FrameLayout implements BarView {
    private static transient ISurgeon $surgeonFlag;

    protected ItemCustomLayout() {
        super(null);
    }

    @Override
    public View getView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1927216026")) {
            return (View) surgeon.surgeon$dispatch("1927216026", new Object[]{this});
        } else {
            return this;
        }
    }

    @Override
    public LinearLayout.LayoutParams getBarLayoutParam() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1710887554")) {
            return (LinearLayout.LayoutParams) surgeon.surgeon$dispatch("-1710887554", new Object[]{this});
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            return params;
        }
    }

    @Override
    public void setTransparent(float transparent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "717420377")) {
            surgeon.surgeon$dispatch("717420377", new Object[]{this, transparent});
        }
    }
}
