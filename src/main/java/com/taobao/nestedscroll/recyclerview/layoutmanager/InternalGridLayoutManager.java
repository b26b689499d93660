/*
 * A GridLayoutManager that wraps each vertical scroll in ScrollHelper calls on the RecyclerView
 * given to setRecyclerView. It may report none of the scroll as consumed.
 */
package com.taobao.nestedscroll.recyclerview.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import un.ScrollHelper;

public class InternalGridLayoutManager extends GridLayoutManager {

    private RecyclerView mRecyclerView;

    public InternalGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public InternalGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public InternalGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Order matters: this boolean is captured before super scrolls, then passed to applyScroll
        // with the requested dy and the distance super actually moved.
        boolean stickyStatus = ScrollHelper.captureState(mRecyclerView);
        int scrollY = super.scrollVerticallyBy(dy, recycler, state);
        ScrollHelper.applyScroll(mRecyclerView, dy, scrollY, stickyStatus);
        int remainY = ScrollHelper.remainingScroll(mRecyclerView, dy, scrollY);
        // RecyclerView reads the return value as the distance consumed, so a nonzero remainder
        // makes this report 0 even when the layout moved.
        if(remainY != 0){
            return 0;
        }
        return scrollY;
    }

    /**
     * Returns this for chaining; until it is called, every helper call receives a null
     * RecyclerView.
     */
    public InternalGridLayoutManager setRecyclerView(RecyclerView recyclerView){
        mRecyclerView = recyclerView;
        return this;
    }
}
