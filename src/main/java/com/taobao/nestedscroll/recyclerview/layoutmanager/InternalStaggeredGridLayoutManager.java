/*
 * A StaggeredGridLayoutManager whose vertical scrolling is wrapped by ScrollHelper calls on the
 * RecyclerView given to setRecyclerView.
 */
package com.taobao.nestedscroll.recyclerview.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import un.ScrollHelper;

public class InternalStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private RecyclerView mRecyclerView;

    public InternalStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public InternalStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The boolean is read before super scrolls and passed to applyScroll afterwards, together
        // with dy and the distance super consumed.
        boolean stickyStatus = ScrollHelper.captureState(mRecyclerView);
        int scrollY = super.scrollVerticallyBy(dy, recycler, state);
        ScrollHelper.applyScroll(mRecyclerView, dy, scrollY, stickyStatus);
        int remainY = ScrollHelper.remainingScroll(mRecyclerView, dy, scrollY);
        // When the helper reports a remainder, 0 is returned, so RecyclerView counts none of dy as
        // consumed.
        if(remainY != 0){
            return 0;
        }
        return scrollY;
    }

    /**
     * Returns this so it can be chained at construction; mRecyclerView is null until then.
     */
    public InternalStaggeredGridLayoutManager setRecyclerView(RecyclerView recyclerView){
        mRecyclerView = recyclerView;
        return this;
    }
}
