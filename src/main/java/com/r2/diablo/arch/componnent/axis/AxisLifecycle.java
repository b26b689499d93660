package com.r2.diablo.arch.componnent.axis;

import android.content.Context;

/** An axis implementation that wants the context: AxisManager calls onCreate once, before caching it. */
public interface AxisLifecycle {
    void onCreate(Context context);

    void onDestroy();
}
