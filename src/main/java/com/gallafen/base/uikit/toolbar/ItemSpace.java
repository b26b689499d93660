/*
 * A transparent, empty view that fills the spare room in a bar between other items. It returns
 * itself as the view, and each method defers to surgeon$dispatch when InstrumentAPI.support
 * reports a handler for its key.
 */
package com.gallafen.base.uikit.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.ui.BarView;

public class ItemSpace extends View implements BarView {
    private static transient ISurgeon $surgeonFlag;

    public ItemSpace(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public LinearLayout.LayoutParams getBarLayoutParam() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1995979063")) {
            return (LinearLayout.LayoutParams) surgeon.surgeon$dispatch("1995979063", new Object[]{this});
        } else {
            // Zero width with weight 1 gives this view the space left after the other items are
            // measured; two spacers split that space equally, half each.
            return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        }
    }

    @Override
    public View getView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20852929")) {
            return (View) surgeon.surgeon$dispatch("20852929", new Object[]{this});
        } else {
            return this;
        }
    }

    @Override
    public void setTransparent(float transparent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1399071040")) {
            surgeon.surgeon$dispatch("1399071040", new Object[]{this, transparent});
        }
    }
}
