/*
 * Tracks the current and previous refresh state and, on each real change, runs the hook for the
 * new state. Subclasses override only the hooks they need, since all of them default to doing
 * nothing.
 */
package com.gallafen.mall.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the pull-to-refresh header and footer: holds the view that createLoadingView gives and
 * hands each state change to the matching *Impl method.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    /**
     * Both start at NONE, so a first setState(NONE) changes nothing and runs no hook.
     */
    private State curState = State.NONE;
    private State preState = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called from this constructor, so a subclass's createLoadingView runs before that
        // subclass's field initializers and must not rely on them.
        View container = createLoadingView(context, attrs);
        // A null view is allowed; the layout then stays empty.
        if (container != null) {
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    protected abstract View createLoadingView(Context context, AttributeSet attrs);

    @Override
    public void setState(State state) {
        // Repeating the current state is ignored: setState(REFRESHING) twice runs refreshingImpl
        // once. preState is updated before the callback, so getPreState inside a hook returns the
        // state just left.
        if (curState != state) {
            preState = curState;
            curState = state;
            onStateChanged(state, preState);
        }
    }

    @Override
    public State getState() {
        return curState;
    }

    /** Shows or hides this layout, so a list footer that is not loading takes no room. */
    public void setLoadingEnabled(boolean enabled) {
        setVisibility(enabled ? VISIBLE : GONE);
    }

    protected State getPreState() {
        return preState;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }

    protected void onStateChanged(State curState, State oldState) {
        // NONE has no hook and falls to default.
        switch (curState) {
            case RESET:
                resetImpl();
                break;
            case PULL_TO_REFRESH:
                pullToRefreshImpl();
                break;
            case RELEASE_TO_REFRESH:
                releaseToRefreshImpl();
                break;
            case REFRESHING:
                refreshingImpl();
                break;
            case NO_MORE_DATA:
                noMoreDataImpl();
                break;
            default:
                break;
        }
    }

    protected void resetImpl() {
    }

    protected void pullToRefreshImpl() {
    }

    protected void releaseToRefreshImpl() {
    }

    protected void refreshingImpl() {
    }

    protected void noMoreDataImpl() {
    }
}
