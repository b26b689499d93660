package com.r2.diablo.arch.oblevio.impl.tstudio;

import android.content.Context;
import android.view.View;

/**
 * A transparent overlay on a card in studio mode: a tap goes to the tap listener first and reaches
 * the card only when the listener does not take it.
 */
public class CustomClickView extends View {
    private OnTapListener mOnTapListener;

    public CustomClickView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTapListener != null) {
                    mOnTapListener.onTap(v);
                }
            }
        });
    }

    public void setOnTapListener(OnTapListener listener) {
        this.mOnTapListener = listener;
    }

    public interface OnTapListener {
        boolean onTap(View clickView);
    }
}
