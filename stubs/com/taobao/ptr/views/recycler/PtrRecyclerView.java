// Stand-in for Taobao PTR pull-to-refresh (com.taobao.ptr): a RecyclerView that a PtrBase can pull; it is at its start or
// end when it cannot scroll further that way.
package com.taobao.ptr.views.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.ptr.PullAdapter;
import com.taobao.ptr.PullBase;

public class PtrRecyclerView extends RecyclerView implements PullAdapter {
    public PtrRecyclerView(Context context) {
        super(context);
    }

    public PtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getPullDirection() {
        LayoutManager manager = getLayoutManager();
        return manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL ? 1 : 0;
    }

    @Override
    public boolean isReadyForPullStart() {
        return getPullDirection() == 0 ? !canScrollVertically(-1) : !canScrollHorizontally(-1);
    }

    @Override
    public boolean isReadyForPullEnd() {
        return getPullDirection() == 0 ? !canScrollVertically(1) : !canScrollHorizontally(1);
    }

    @Override
    public void onPullAdapterAdded(PullBase pull) {
    }

    @Override
    public void onPullAdapterRemoved(PullBase pull) {
    }
}
