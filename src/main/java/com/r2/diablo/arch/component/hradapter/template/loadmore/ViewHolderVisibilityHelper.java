/*
 * Tracks whether a RecyclerView item's view is at least half shown, and fires onVisibleToUser or
 * onInvisibleToUser when that state changes. The owner must call onAttachedToWindow and
 * onDetachedFromWindow. Attaching registers a scroll listener on the parent RecyclerView and posts
 * a first check, and every scroll re-runs checkVisible. A check needs a visible parent and an
 * attached view, then tests the item's position along the scroll axis, then the share of its area
 * that is on screen. The parent and its orientation are found lazily and cached.
 */
package com.r2.diablo.arch.component.hradapter.template.loadmore;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * ViewHolder检测自身是否可见的辅助类，用于优化性能。
 * 如果可见到用户，会主动分发visible事件；否则分发非visible事件。
 * 使用时需将添加到View的attach以及detach事件中。
 *
 */
public class ViewHolderVisibilityHelper {
    private final ScrollListener mScrollListener = new ScrollListener();
    private final RecyclerView.ViewHolder mViewHolder;
    private boolean mHorizontal;
    private boolean mVisibleToUser;
    private RecyclerView mRecyclerView;
    private boolean mAttached;

    private static final float MIN_SHOW_RATE = 0.5f;

    public ViewHolderVisibilityHelper(@NonNull RecyclerView.ViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    /**
     * 检测Rect是否可见
     */
    private static boolean checkRectVisibleToUser(Rect visibleRect, Rect screenRect, float size) {
        // Builds the intersection of the two rects. Example: a 100x200 item with only 100x100 on
        // screen gives 10000 / 20000 = 0.5, which passes.
        Rect inter = new Rect(Math.max(visibleRect.left, screenRect.left),
                Math.max(visibleRect.top, screenRect.top),
                Math.min(visibleRect.right, screenRect.right),
                Math.min(visibleRect.bottom, screenRect.bottom));
        // Positive width and height reject an empty or inverted intersection before the area ratio
        // is tested.
        return inter.width() > 0 && inter.height() > 0
                && (inter.width() * inter.height() / size >= MIN_SHOW_RATE);
    }

    private void checkVisible(boolean force) {
        boolean nowVisibleToUser = false;
        if (isParentVisible() && mAttached) {
            ensureParent();
            if (mRecyclerView != null) {
                nowVisibleToUser = isVisibleToUser(mRecyclerView, mViewHolder.itemView, mHorizontal);
            } else {
                nowVisibleToUser = true;
            }
        }
        // With force set, a still-visible item gets its visible event again, but an invisible
        // state is never sent twice.
        if (nowVisibleToUser != mVisibleToUser || (nowVisibleToUser && force)) {
            mVisibleToUser = nowVisibleToUser;
            dispatchVisibleChanged();
        }
    }

    /**
     * Caches the first RecyclerView found as the direct parent. For layout managers other than the
     * two checked, mHorizontal keeps its previous value, false by default.
     */
    private void ensureParent() {
        if (mRecyclerView == null) {
            if (mViewHolder.itemView.getParent() instanceof RecyclerView) {
                mRecyclerView = (RecyclerView) mViewHolder.itemView.getParent();

                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    mHorizontal = ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL;
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    mHorizontal = ((StaggeredGridLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL;
                }
            }
        }
    }

    private static Display getDisplay(Context context) {
        WindowManager    mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return mWindowManager == null ? null : mWindowManager.getDefaultDisplay();
    }

    private static int getRealScreenHeight(Context context) {
        Display display = getDisplay(context);
        if (display != null) {
            Point point = new Point();
            display.getRealSize(point);
            return point.y;
        }
        // With no display the size is 0, so the screen rect is empty and the area check fails.
        return 0;
    }

    private static int getRealScreenWidth(Context context) {
        Display display = getDisplay(context);
        if (display != null) {
            Point point = new Point();
            display.getRealSize(point);
            return point.x;
        }
        return 0;
    }

    /**
     * 检测Parent是否可见
     */
    private boolean isParentVisible() {
        ensureParent();
        return mRecyclerView != null && mRecyclerView.getVisibility() == View.VISIBLE;
    }

    protected void dispatchVisibleChanged() {
        if (mVisibleToUser) {
            onVisibleToUser();
        } else {
            onInvisibleToUser();
        }
    }

    protected boolean isVisibleToUser() {
        ensureParent();
        return mVisibleToUser;
    }

    /**
     * 需在View添加到视图上时调用该方法
     */
    public void onAttachedToWindow() {
        mAttached = true;
        ensureParent();
        if (mRecyclerView != null) {
            // Removing before adding keeps repeated attaches from registering the same listener
            // twice.
            mRecyclerView.removeOnScrollListener(mScrollListener);
            mRecyclerView.addOnScrollListener(mScrollListener);
        }

        // Posting delays the first check until the view has been laid out, so its bounds and
        // position are real values.
        mViewHolder.itemView.post(new Runnable() {
            @Override
            public void run() {
                checkVisible(false);
            }
        });
    }

    /*
     * 需在View从视图上删除时调用该方法
     */
    public void onDetachedFromWindow() {
        // Clearing mAttached makes the check below yield false, so a visible item gets its
        // invisible event.
        mAttached = false;
        ensureParent();
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        checkVisible(false);
    }

    private static boolean isVisibleToUser(RecyclerView recyclerView, View view, boolean horizontal) {
        if (!recyclerView.isAttachedToWindow()) {
            return false;
        }
        int visibleSize = horizontal ? recyclerView.getWidth() : recyclerView.getHeight();
        int itemViewSize = horizontal ? view.getWidth() : view.getHeight();
        int start = horizontal ? view.getLeft() : view.getTop();
        // start now holds the item's far edge (bottom or right) within the parent.
        start += itemViewSize;
        int offset = (int) (itemViewSize * MIN_SHOW_RATE);
        // Rejects items less than half inside the parent. Example: height 200, offset 100, parent
        // 1000: the bottom edge must lie between 100 and 1100.
        if (start < offset ||
                start > (visibleSize + (itemViewSize - offset))) {
            // view在parent不可见
            return false;
        }

        // 检测view在屏幕上的可见面积
        Rect rect = new Rect();
        // Gives the part of the view that is not clipped, in screen coordinates.
        view.getGlobalVisibleRect(rect);
        Rect realRect = new Rect(0, 0, getRealScreenWidth(recyclerView.getContext()), getRealScreenHeight(recyclerView.getContext()));
        // The view's full area is the denominator, so at least half of it must fall on the
        // physical screen.
        return checkRectVisibleToUser(rect, realRect, view.getWidth() * view.getHeight());
    }

    @CallSuper
    protected void onInvisibleToUser() {

    }

    @CallSuper
    protected void onVisibleToUser() {

    }

    /**
     * Subclasses call this to get a fresh visible event even when nothing changed.
     */
    protected void recheckVisible() {
        checkVisible(true);
    }

    public class ScrollListener extends RecyclerView.OnScrollListener {
        private ScrollListener() {}

        @Override
        public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
            // Each scroll step re-evaluates visibility. Events fire only when the state flips.
            checkVisible(false);
        }
    }

}
