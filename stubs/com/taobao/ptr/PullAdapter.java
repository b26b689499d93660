// Stand-in for Taobao PTR pull-to-refresh (com.taobao.ptr): the scrollable child that a PullBase pulls; it says when it is at either end.
package com.taobao.ptr;

public interface PullAdapter {
    /** 0 for a vertical pull, 1 for a horizontal one. */
    int getPullDirection();

    boolean isReadyForPullStart();

    boolean isReadyForPullEnd();

    void onPullAdapterAdded(PullBase pull);

    void onPullAdapterRemoved(PullBase pull);
}
