// Stand-in for Taobao PTR pull-to-refresh (com.taobao.ptr): pulling the child past its start (or end) by the loading
// area's size and letting go starts a refresh and tells the listener; refreshComplete ends it. Pulling the
// end is off while the end is frozen (e.g. no more pages).
package com.taobao.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class PtrBase extends PullBase {
    public interface OnRefreshListener {
        void onPullStartToRefresh(PtrBase ptr);

        void onPullEndToRefresh(PtrBase ptr);
    }

    private final PtrLayout startLayout;
    private final PtrLayout endLayout;
    private final int touchSlop;
    private OnRefreshListener onRefreshListener;
    private boolean endFrozen;
    /** Which end is pulled or refreshing; null when idle. */
    private Mode active;
    private boolean refreshing;
    private float downPosition;
    private float offset;

    public PtrBase(Context context) {
        this(context, null);
    }

    public PtrBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        startLayout = new PtrLayout(context);
        endLayout = new PtrLayout(context);
        addView(startLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(endLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        startLayout.setVisibility(INVISIBLE);
        endLayout.setVisibility(INVISIBLE);
    }

    public PtrLayout getStartLayout() {
        return startLayout;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    private int direction() {
        return pullAdapter != null ? pullAdapter.getPullDirection() : 0;
    }

    private float position(MotionEvent event) {
        return direction() == 0 ? event.getY() : event.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pullAdapter == null || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = position(event);
                active = null;
                return false;
            case MotionEvent.ACTION_MOVE:
                float delta = position(event) - downPosition;
                if (delta > touchSlop && mode.allowsStart() && pullAdapter.isReadyForPullStart()) {
                    active = Mode.PULL_FROM_START;
                } else if (delta < -touchSlop && mode.allowsEnd() && !endFrozen && pullAdapter.isReadyForPullEnd()) {
                    active = Mode.PULL_FROM_END;
                }
                return active != null;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (active == null || refreshing) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float delta = (position(event) - downPosition) / 2f;
                offset = active == Mode.PULL_FROM_START ? Math.max(0f, delta) : Math.min(0f, delta);
                layoutFor(active).setVisibility(VISIBLE);
                applyOffset();
                PtrLoadingDelegate delegate = layoutFor(active).getLoadingDelegate();
                if (delegate != null) {
                    delegate.onPull(Math.abs(offset) / layoutFor(active).refreshDistance(direction()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                PtrLayout layout = layoutFor(active);
                float ratio = Math.abs(offset) / layout.refreshDistance(direction());
                if (layout.getLoadingDelegate() != null) {
                    layout.getLoadingDelegate().onRelease(ratio);
                }
                if (ratio >= 1f) {
                    startRefreshing(active, true);
                } else {
                    reset();
                }
                return true;
            default:
                return true;
        }
    }

    private PtrLayout layoutFor(Mode end) {
        return end == Mode.PULL_FROM_END ? endLayout : startLayout;
    }

    private void applyOffset() {
        View content = pullAdapter instanceof View ? (View) pullAdapter : null;
        if (content == null) {
            return;
        }
        boolean vertical = direction() == 0;
        if (vertical) {
            content.setTranslationY(offset);
        } else {
            content.setTranslationX(offset);
        }
        PtrLayout layout = active == Mode.PULL_FROM_END ? endLayout : startLayout;
        int size = vertical ? layout.getHeight() : layout.getWidth();
        float shift = active == Mode.PULL_FROM_END ? offset + size : offset - size;
        if (vertical) {
            layout.setTranslationY(shift);
        } else {
            layout.setTranslationX(shift);
        }
    }

    private void startRefreshing(Mode end, boolean notify) {
        active = end;
        refreshing = true;
        PtrLayout layout = layoutFor(end);
        layout.setVisibility(VISIBLE);
        int distance = layout.refreshDistance(direction());
        offset = end == Mode.PULL_FROM_END ? -distance : distance;
        applyOffset();
        if (layout.getLoadingDelegate() != null) {
            layout.getLoadingDelegate().onRefreshing();
        }
        if (notify && onRefreshListener != null) {
            if (end == Mode.PULL_FROM_END) {
                onRefreshListener.onPullEndToRefresh(this);
            } else {
                onRefreshListener.onPullStartToRefresh(this);
            }
        }
    }

    /** Shows the given end refreshing, as if pulled; with notify the listener is told too. */
    public void setRefreshing(Mode end, boolean notify) {
        if (refreshing || end == null || end == Mode.DISABLED || end == Mode.BOTH) {
            return;
        }
        startRefreshing(end, notify);
    }

    /** Ends the refresh: the loading view shows text, then the child moves back. */
    public void refreshComplete(CharSequence text) {
        if (active != null && layoutFor(active).getLoadingDelegate() != null) {
            layoutFor(active).getLoadingDelegate().onCompleteUpdate(text);
        }
        reset();
    }

    /** Stops (or allows again) pulling the end, showing text there. */
    public void freezeEnd(boolean freeze, CharSequence text) {
        endFrozen = freeze;
        if (endLayout.getLoadingDelegate() != null) {
            endLayout.getLoadingDelegate().onFreeze(freeze, text);
        }
    }

    private void reset() {
        Mode end = active;
        offset = 0f;
        applyOffset();
        refreshing = false;
        active = null;
        if (end != null) {
            PtrLayout layout = layoutFor(end);
            layout.setVisibility(INVISIBLE);
            if (layout.getLoadingDelegate() != null) {
                layout.getLoadingDelegate().onReset();
            }
        }
    }
}
