// Stand-in for Taobao PTR pull-to-refresh (com.taobao.ptr): the loading area at one end; it shows its delegate's loading view.
package com.taobao.ptr;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class PtrLayout extends FrameLayout {
    private PtrLoadingDelegate loadingDelegate;

    public PtrLayout(Context context) {
        super(context);
    }

    public void setLoadingDelegate(PtrLoadingDelegate delegate) {
        removeAllViews();
        loadingDelegate = delegate;
        if (delegate != null) {
            View loadingView = delegate.getLoadingView(this);
            if (loadingView != null) {
                if (loadingView.getParent() == null) {
                    addView(loadingView);
                }
            }
        }
    }

    PtrLoadingDelegate getLoadingDelegate() {
        return loadingDelegate;
    }

    /** The pull needed to refresh: the delegate's size, else this layout's measured size. */
    int refreshDistance(int direction) {
        int size = loadingDelegate != null ? loadingDelegate.getContentSize(direction) : 0;
        if (size <= 0) {
            size = direction == 0 ? getHeight() : getWidth();
        }
        return size > 0 ? size : (int) (64 * getResources().getDisplayMetrics().density);
    }
}
