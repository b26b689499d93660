/*
 * An image button for a bar. The three-argument constructor sets the drawable, centring without
 * scaling and the click listener, and getBarLayoutParam asks for wrap-content size with small
 * right and top margins. getView returns the view itself, and each method first defers to
 * surgeon$dispatch when InstrumentAPI.support reports a handler for its key.
 */
package com.gallafen.base.uikit.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.library.base.util.DeviceUtils;

import app.ui.BarView;

@SuppressLint("AppCompatCustomView")
public class ItemIcon extends ImageView implements BarView {
    private static transient ISurgeon $surgeonFlag;

    public ItemIcon(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "826113944")) {
            return (View) surgeon.surgeon$dispatch("826113944", new Object[]{this});
        } else {
            return this;
        }
    }

    @Override
    public void setTransparent(float transparent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1853407447")) {
            surgeon.surgeon$dispatch("1853407447", new Object[]{this, transparent});
        }
    }

    public ItemIcon(Context context, int drawableRes, OnClickListener onClickListener) {
        super(context);
        setImageResource(drawableRes);
        // CENTER draws the image at its own size in the middle of the view, without scaling it.
        setScaleType(ScaleType.CENTER);
        this.setOnClickListener(onClickListener);
    }

    @Override
    public LinearLayout.LayoutParams getBarLayoutParam() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2042076864")) {
            return (LinearLayout.LayoutParams) surgeon.surgeon$dispatch("-2042076864", new Object[]{this});
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margins are converted from dp on each call, so the 6 dp right gap and the 10 dp
            // top offset keep their size across screen densities.
            params.rightMargin = DeviceUtils.dpToPx(getContext(), 6);
            params.topMargin = DeviceUtils.dpToPx(getContext(), 10);
            return params;
        }
    }
}
