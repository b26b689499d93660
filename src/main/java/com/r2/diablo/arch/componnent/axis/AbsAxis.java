/*
 * Base axis that keeps the Context passed to onCreate for getContext and drops it in onDestroy.
 */
package com.r2.diablo.arch.componnent.axis;

import android.content.Context;

public abstract class AbsAxis implements AxisLifecycle {
    protected Context mContext;

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate(Context context) {
        this.mContext = context;
    }

    @Override
    public void onDestroy() {
        mContext = null;
    }
}
