// Stand-in for com.kennyc:multistateview (MultiStateView), which no registry serves here: a frame
// that holds one view per state (content, error, empty, loading) and shows the current state's view.
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_UNKNOWN = -1;
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VIEW_STATE_UNKNOWN, VIEW_STATE_CONTENT, VIEW_STATE_ERROR, VIEW_STATE_EMPTY, VIEW_STATE_LOADING})
    public @interface ViewState {
    }

    private final SparseArray<View> stateViews = new SparseArray<>();
    private int viewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        super(context);
    }

    /**
     * Layout attributes are not read, so no error, empty or loading view and no starting state
     * come from XML, unlike the library, which inflates those views and sets the state from its
     * styleable attributes.
     */
    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A child added from a layout is the content view.
     */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        if (stateViews.indexOfValue(child) < 0 && stateViews.get(VIEW_STATE_CONTENT) == null) {
            stateViews.put(VIEW_STATE_CONTENT, child);
        }
        super.addView(child, index, params);
        child.setVisibility(stateOf(child) == viewState ? View.VISIBLE : View.GONE);
    }

    private int stateOf(View child) {
        int i = stateViews.indexOfValue(child);
        return i < 0 ? VIEW_STATE_UNKNOWN : stateViews.keyAt(i);
    }

    @ViewState
    public int getViewState() {
        return viewState;
    }

    public void setViewState(@ViewState int state) {
        viewState = state;
        for (int i = 0; i < stateViews.size(); i++) {
            stateViews.valueAt(i).setVisibility(stateViews.keyAt(i) == state ? View.VISIBLE : View.GONE);
        }
    }

    @Nullable
    public View getView(@ViewState int state) {
        return stateViews.get(state);
    }

    @Nullable
    public View getStateView(@ViewState int state) {
        return getView(state);
    }

    public void setViewForState(@Nullable View view, @ViewState int state, boolean switchToState) {
        View old = stateViews.get(state);
        if (old != null && old != view) {
            removeView(old);
        }
        if (view == null) {
            stateViews.remove(state);
        } else if (old != view) {
            stateViews.put(state, view);
            addView(view);
        }
        if (switchToState) {
            setViewState(state);
        } else if (view != null) {
            view.setVisibility(state == viewState ? View.VISIBLE : View.GONE);
        }
    }

    public void setViewForState(@Nullable View view, @ViewState int state) {
        setViewForState(view, state, false);
    }

    public void setViewForState(@LayoutRes int layoutRes, @ViewState int state, boolean switchToState) {
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        setViewForState(view, state, switchToState);
    }

    public void setViewForState(@LayoutRes int layoutRes, @ViewState int state) {
        setViewForState(layoutRes, state, false);
    }
}
