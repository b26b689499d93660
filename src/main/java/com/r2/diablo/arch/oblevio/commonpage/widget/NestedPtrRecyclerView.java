/*
 * Extends the pull-to-refresh list so it can also act as a nested-scrolling parent for scrollable
 * views inside its items. When a vertical nested scroll is accepted, the inner target is recorded
 * and this list starts its own nested scroll upward. On each pre-scroll, if the inner RecyclerView
 * is at offset 0 and is not inside the first visible item, the outer list scrolls the whole delta
 * itself and reports it consumed; otherwise the default dispatch runs. Scroll the inner view
 * leaves over is applied to this list and the remainder goes to this view's own nested parent,
 * while inner DXRecyclerView targets are kept out of the pre-scroll, scroll and pre-fling
 * handling. nestedScrollTarget lives from onNestedScrollAccepted to onStopNestedScroll,
 * mNestedFlingTarget is set by onNestedPreFling and kept for later fling-driven pre-scrolls, and
 * every method first offers the call to the ISurgeon hook.
 */
package com.r2.diablo.arch.oblevio.commonpage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.taobao.android.dinamicx.widget.recycler.view.DXRecyclerView;
import com.taobao.ptr.views.recycler.PtrRecyclerView;

public class NestedPtrRecyclerView extends PtrRecyclerView implements NestedScrollingParent2 {
    private static transient ISurgeon $surgeonFlag;


    private static final String TAG = "NestedPtrRecyclerView";
    /**
     * When true, onInterceptTouchEvent returns false, so this list does not take gestures away
     * from its children.
     */
    private boolean mDisableTouchEvent = false;

    /**
     * Inner view of the current vertical nested scroll; null outside an accepted scroll.
     */
    private View nestedScrollTarget = null;
    /**
     * Target of the most recent nested pre-fling; only onNestedPreFling assigns it, so it keeps
     * its value after the nested scroll stops.
     */
    private View mNestedFlingTarget = null;
    /**
     * Set once the current target first consumes vertical scroll in onNestedScroll; reset whenever
     * a scroll is accepted or stopped.
     */
    private boolean nestedScrollTargetIsBeingDragged = false;
    private boolean nestedScrollTargetWasUnableToScroll = false;

    private boolean skipsTouchInterception = false;

    public NestedPtrRecyclerView(Context context) {
        this(context, null);
    }

    public NestedPtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Walks up child's ViewParent chain to the root and returns true when child is parent itself
     * or parent is any ancestor; used to tell whether the inner scroll target belongs to the first
     * visible item.
     */
    private boolean isParentView(View parent, View child) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "546499992")) {
            return (Boolean) surgeon.surgeon$dispatch("546499992", new Object[]{this, parent, child});
        }

        if (child == parent)
            return true;

        ViewParent p = child.getParent();
        while (p != null) {
            if (p == parent)
                return true;
            p = p.getParent();
        }
        return false;
    }

    private void onNestedScrollInternal(int dxUnconsumed, int dyUnconsumed, int type, @Nullable int[] consumed) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1108731236")) {
            surgeon.surgeon$dispatch("1108731236", new Object[]{this, dxUnconsumed, dyUnconsumed, type, consumed});
            return;
        }

        // Consumption is measured by the change in the list's vertical scroll offset, as a list
        // never changes its getScrollY, and whatever is left is passed on to this view's own
        // nested parent.
        final int oldScrollY = computeVerticalScrollOffset();
        // Example: with dyUnconsumed 50 and only 30px left before the list end, the offset grows
        // by 30, so 30 is reported consumed and 20 is passed up.
        scrollBy(dxUnconsumed, dyUnconsumed);
        final int myConsumed = computeVerticalScrollOffset() - oldScrollY;
        final int myUnconsumed = dyUnconsumed - myConsumed;
        if (consumed != null) {
            consumed[1] += myConsumed;
        }
        // Horizontal amounts are reported as 0 even though dxUnconsumed is scrolled; the upward
        // dispatch relies on the nested scroll started in onNestedScrollAccepted.
        dispatchNestedScroll(0, myConsumed, 0, myUnconsumed, null, type, consumed);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1151791134")) {
            return (Boolean) surgeon.surgeon$dispatch("1151791134", new Object[]{this, dx, dy, consumed, offsetInWindow});
        }

        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1530272200")) {
            return (Boolean) surgeon.surgeon$dispatch("-1530272200", new Object[]{this, e});
        }

        if (mDisableTouchEvent)
            return false;

        // With skipsTouchInterception false, as this class leaves it, the superclass makes the
        // decision.
        return !skipsTouchInterception && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2144032744")) {
            return (Boolean) surgeon.surgeon$dispatch("-2144032744", new Object[]{this, target, velocityX, velocityY});
        }

        // Recorded before the checks below so dispatchNestedPreScroll can test it during the fling
        // that follows.
        mNestedFlingTarget = target;
        // Returning false leaves an inner DXRecyclerView's fling to proceed without this list
        // taking it.
        if (nestedScrollTarget instanceof DXRecyclerView) {
            return false;
        }


        if (nestedScrollTarget instanceof RecyclerView) {
            RecyclerView rcv = (RecyclerView) nestedScrollTarget;
            rcv.getTop();
            int scrollY = rcv.computeVerticalScrollOffset();
            LayoutManager lm = this.getLayoutManager();
            View firstChild = null;
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                int pos = llm.findFirstVisibleItemPosition();
                firstChild = llm.findViewByPosition(pos);
            }


            // The outer list takes the fling only when the inner list is at its top and either no
            // first visible item is found (including when the layout manager is not a
            // LinearLayoutManager) or the inner list is not inside it; returning true reports the
            // fling as consumed. Example: an inner list at offset 0 inside the second visible item
            // moves the outer list instead when flung.
            if (scrollY == 0 && (firstChild == null || !isParentView(firstChild, nestedScrollTarget))) {

                this.fling((int) velocityX, (int) velocityY);
                return true;
            }
        }

        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1699879077")) {
            surgeon.surgeon$dispatch("-1699879077", new Object[]{this, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type});
            return;
        }

        // Leftover scroll from an inner DXRecyclerView is dropped, so neither this list nor its
        // parent receives it.
        if (nestedScrollTarget instanceof DXRecyclerView) {
            return;
        }

        // Tracked only until the target first consumes scroll; once dragging is marked, later
        // calls skip this block.
        if (target == nestedScrollTarget && !nestedScrollTargetIsBeingDragged) {
            if (dyConsumed != 0) {
                nestedScrollTargetIsBeingDragged = true;
                nestedScrollTargetWasUnableToScroll = false;
            } else {
                // The target moved nothing but still had distance left, so its parent is allowed
                // to intercept the touch stream again.
                if (dyConsumed == 0 && dyUnconsumed != 0) {
                    nestedScrollTargetWasUnableToScroll = true;
                    ViewParent parent = target.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
        }
        // Dispatch up to the nested parent what's left
        onNestedScrollInternal(dxUnconsumed, dyUnconsumed, type, null);
        return;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int nestedScrollAxes, int type) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2095284899")) {
            surgeon.surgeon$dispatch("2095284899", new Object[]{this, child, target, nestedScrollAxes, type});
            return;
        }

        // Only vertical scrolls are tracked; the upward nested scroll uses the same type, so later
        // leftovers from onNestedScrollInternal can reach this view's parent.
        if ((nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0) {
            // Start listening to nested scrolls (which should come from the target)
            nestedScrollTarget = target;
            nestedScrollTargetIsBeingDragged = false;
            nestedScrollTargetWasUnableToScroll = false;

            startNestedScroll(View.SCROLL_AXIS_VERTICAL, type);
        }
        // Runs for every accepted scroll, vertical or not, through the three-argument form.
        super.onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(@NonNull View child, int type) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1289691193")) {
            surgeon.surgeon$dispatch("1289691193", new Object[]{this, child, type});
            return;
        }

        // With the target cleared, the touch-target branch of dispatchNestedPreScroll stops
        // applying; mNestedFlingTarget is left as it is.
        nestedScrollTarget = null;
        nestedScrollTargetIsBeingDragged = false;
        nestedScrollTargetWasUnableToScroll = false;

        // The nested scroll that onNestedScrollAccepted started upward ends with the child's.
        stopNestedScroll(type);
        super.onStopNestedScroll(child);
    }

    /**
     * Runs both for this list's own scrolling and, through onNestedPreScroll, for scrolls from
     * inner views; an inner DXRecyclerView target makes it report nothing consumed without
     * forwarding to this view's parent.
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1345816109")) {
            return (Boolean) surgeon.surgeon$dispatch("1345816109", new Object[]{this, dx, dy, consumed, offsetInWindow, type});
        }

        if (nestedScrollTarget instanceof DXRecyclerView) {
            return false;
        }

        // During a non-touch (fling) scroll the last fling target is checked first; if it does not
        // match, the touch-target check below still runs.
        if (type == ViewCompat.TYPE_NON_TOUCH && mNestedFlingTarget instanceof RecyclerView) {
            RecyclerView rcv = (RecyclerView) mNestedFlingTarget;
            rcv.getTop();
            int scrollY = rcv.computeVerticalScrollOffset();
            LayoutManager lm = this.getLayoutManager();
            View firstChild = null;
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                int pos = llm.findFirstVisibleItemPosition();
                firstChild = llm.findViewByPosition(pos);
            }

            if (scrollY == 0 && (firstChild == null || !isParentView(firstChild, mNestedFlingTarget))) {
                this.scrollBy(dx, dy);
                // consumed is written directly, so callers must pass a non-null array;
                // onNestedPreScroll passes its @NonNull one.
                consumed[0] = dx;
                consumed[1] = dy;
                return true;
            }

        }


        // A match lets the outer list move first. Example: inner list at offset 0 inside a
        // non-first item and dy 40: this list scrolls 40 and consumed becomes {dx, 40}, so the
        // inner list does not move.
        if (nestedScrollTarget instanceof RecyclerView) {
            RecyclerView rcv = (RecyclerView) nestedScrollTarget;
            rcv.getTop();
            int scrollY = rcv.computeVerticalScrollOffset();
            LayoutManager lm = this.getLayoutManager();
            View firstChild = null;
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                int pos = llm.findFirstVisibleItemPosition();
                firstChild = llm.findViewByPosition(pos);
            }

            if (scrollY == 0 && (firstChild == null || !isParentView(firstChild, nestedScrollTarget))) {
                this.scrollBy(dx, dy);
                consumed[0] = dx;
                consumed[1] = dy;
                return true;
            }
            // Otherwise the pre-scroll goes to this view's own nested parent as usual.
            return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
        }

        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-139824378")) {
            return (Boolean) surgeon.surgeon$dispatch("-139824378", new Object[]{this, velocityX, velocityY, consumed});
        }

        return super.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1982694151")) {
            return (Boolean) surgeon.surgeon$dispatch("1982694151", new Object[]{this, velocityX, velocityY});
        }

        return super.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1998565647")) {
            return (Boolean) surgeon.surgeon$dispatch("-1998565647", new Object[]{this, motionEvent});
        }

        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "383180677")) {
            return (Boolean) surgeon.surgeon$dispatch("383180677", new Object[]{this, velocityX, velocityY});
        }
        return super.fling(velocityX, velocityY);
    }

    public boolean isDisableTouchEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10002952")) {
            return (Boolean) surgeon.surgeon$dispatch("10002952", new Object[]{this});
        }
        return mDisableTouchEvent;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1785444029")) {
            return (Boolean) surgeon.surgeon$dispatch("1785444029", new Object[]{this, target, velocityX, velocityY, consumed});
        }
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }


    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "652990086")) {
            surgeon.surgeon$dispatch("652990086", new Object[]{this, target, dx, dy, consumed, type});
            return;
        }
        // Routes an inner view's pre-scroll through this class's dispatchNestedPreScroll, so the
        // top-of-inner-list check applies first and otherwise this view's parent gets the first
        // share; no window offset is tracked.
        dispatchNestedPreScroll(dx, dy, consumed, null, type);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1688822790")) {
            return (Boolean) surgeon.surgeon$dispatch("-1688822790", new Object[]{this, child, target, axes, type});
        }
        // Accepts any child and both touch and fling types, as long as the axes include vertical.
        return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    public void setDisableTouchEvent(boolean disableTouchEvent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1335514024")) {
            surgeon.surgeon$dispatch("1335514024", new Object[]{this, disableTouchEvent});
            return;
        }
        // Takes effect at the next onInterceptTouchEvent call.
        mDisableTouchEvent = disableTouchEvent;
    }
}
