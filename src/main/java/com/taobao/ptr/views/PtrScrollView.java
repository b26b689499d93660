/*
 * A ScrollView that reports a vertical pull direction and tells the pull framework whether it sits
 * at its top or bottom edge; the attach and detach callbacks do nothing.
 */
package com.taobao.ptr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.taobao.ptr.PullAdapter;
import com.taobao.ptr.PullBase;

public class PtrScrollView extends ScrollView implements PullAdapter {

    public PtrScrollView(Context context) {
        super(context);
    }

    public PtrScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getPullDirection() {
        // vertical pull
        return 0;
    }

    @Override
    public boolean isReadyForPullStart() {
        return getScrollY() == 0;
    }

    @Override
    public boolean isReadyForPullEnd() {
        View scrollViewChild = getChildCount() > 0 ? getChildAt(0) : null;

        if (scrollViewChild != null) {
            // Bottom is reached once the scroll offset covers the first child's overflow. For
            // example, a 1500px child in a 1000px view needs scrollY of at least 500. A child
            // shorter than the view gives a negative threshold, so it is always ready.
            return getScrollY() >= scrollViewChild.getHeight() - getHeight();
        } else {
            // With no child there is nothing to scroll past, so a pull at the end is never
            // offered.
            return false;
        }
    }

    @Override
    public void onPullAdapterAdded(PullBase pull) {

    }

    @Override
    public void onPullAdapterRemoved(PullBase pull) {

    }

}
