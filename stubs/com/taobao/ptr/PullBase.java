// Stand-in for Taobao PTR pull-to-refresh (com.taobao.ptr): a layout whose PullAdapter child can be pulled past its ends;
// the mode says which ends may be pulled.
package com.taobao.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PullBase extends FrameLayout {
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    protected Mode mode = Mode.PULL_FROM_START;
    protected PullAdapter pullAdapter;

    public PullBase(Context context) {
        super(context);
    }

    public PullBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (pullAdapter == null && child instanceof PullAdapter) {
            pullAdapter = (PullAdapter) child;
            pullAdapter.onPullAdapterAdded(this);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == pullAdapter) {
            pullAdapter.onPullAdapterRemoved(this);
            pullAdapter = null;
        }
    }
}
