/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx.widget.recycler.refresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A pull-to-refresh header view that moves through the refresh states. */
public abstract class TBAbsRefreshHeader extends FrameLayout {
    public enum RefreshState { NONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING }

    /** Told of each state change, old state first. */
    public interface OnPullRefreshListener {
        void onRefreshStateChanged(RefreshState oldState, RefreshState newState);
    }

    protected RefreshState mState = RefreshState.NONE;
    protected OnPullRefreshListener mPullRefreshListener;

    public TBAbsRefreshHeader(Context context) {
        super(context);
    }

    public void setPullRefreshListener(OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    public RefreshState getCurrentState() {
        return mState;
    }

    public abstract void changeToState(RefreshState state);

    public abstract View getRefreshView();

    public abstract View getSecondFloorView();

    public abstract void setSecondFloorView(View secondFloorView);

    public abstract void setRefreshTips(String[] tips);

    public abstract void setRefreshTipColor(int color);

    public abstract void setProgress(float progress);

    public abstract void setRefreshAnimation(String[] jsonAnim, String assetFolder);
}
