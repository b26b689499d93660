/*
 * A ViewPager that reports a horizontal pull direction and treats its first and last pages as the
 * edges where a pull may start; with no adapter, neither edge is ready.
 */
package com.taobao.ptr.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.ptr.PullAdapter;
import com.taobao.ptr.PullBase;

public class PtrViewPager extends ViewPager implements PullAdapter {

    public PtrViewPager(Context context) {
        super(context);
    }

    public PtrViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getPullDirection() {
        // horizontal pull
        return 1;
    }

    @Override
    public boolean isReadyForPullEnd() {
        PagerAdapter adapter = getAdapter();
        // The last page is count minus one, so with 5 pages only item 4 is ready.
        return adapter != null && getCurrentItem() == adapter.getCount() - 1;
    }

    @Override
    public boolean isReadyForPullStart() {
        PagerAdapter adapter = getAdapter();
        return adapter != null && getCurrentItem() == 0;
    }

    @Override
    public void onPullAdapterAdded(PullBase pull) {

    }

    @Override
    public void onPullAdapterRemoved(PullBase pull) {

    }
}
