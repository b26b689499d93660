/*
 * A LinearLayoutManager whose vertical scrolls pass through ScrollHelper before and after its own
 * scrolling, using the RecyclerView given to setRecyclerView.
 */
package com.taobao.nestedscroll.recyclerview.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import un.ScrollHelper;

public class InternalLinearLayoutManager extends LinearLayoutManager {

    private RecyclerView mRecyclerView;

    public InternalLinearLayoutManager(Context context) {
        super(context);
    }

    public InternalLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public InternalLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Captured before super moves the layout, so applyScroll sees the state from before this
        // step, along with dy and the distance actually scrolled.
        boolean stickyStatus = ScrollHelper.captureState(mRecyclerView);
        int scrollY = super.scrollVerticallyBy(dy, recycler, state);
        ScrollHelper.applyScroll(mRecyclerView, dy, scrollY, stickyStatus);
        int remainY = ScrollHelper.remainingScroll(mRecyclerView, dy, scrollY);
        // A nonzero remainder is reported as 0 consumed, which RecyclerView treats as none of dy
        // used; otherwise super's distance is returned unchanged.
        if(remainY != 0){
            return 0;
        }
        return scrollY;
    }

    /**
     * Returns this for chaining; mRecyclerView stays null until this is called and is passed to
     * every helper call as is.
     */
    public InternalLinearLayoutManager setRecyclerView(RecyclerView recyclerView){
        mRecyclerView = recyclerView;
        return this;
    }
}
