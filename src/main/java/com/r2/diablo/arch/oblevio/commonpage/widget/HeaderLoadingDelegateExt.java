/*
 * Drives the pull-to-refresh header: it gets the header view from the container config, works out
 * pixel heights from fixed dp sizes and the status bar, and turns pull, release, refresh and reset
 * callbacks into state changes on that header. getLoadingView must be called before any of those
 * callbacks, because it is the only place mRoot is assigned. The release threshold is the distance
 * returned by getContentSize, which grows by a 64dp content band whenever the action bar view is
 * visible; onRelease measures the pull against it through calScale. Each method first offers the
 * call to the ISurgeon hook, and when InstrumentAPI.support accepts that method's key, the hook's
 * result is returned instead of running the body.
 */
package com.r2.diablo.arch.oblevio.commonpage.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.oblevio.core.IContainerBaseConfig;
import com.taobao.android.dinamicx.widget.recycler.refresh.TBAbsRefreshHeader;
import com.taobao.ptr.PtrLoadingDelegate;

/**
 * 页面刷动效
 */

public class HeaderLoadingDelegateExt implements PtrLoadingDelegate {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Header returned by getLoadingView; it stays null until then, so onPull, onRelease and the
     * state callbacks depend on that call having happened first.
     */
    private TBAbsRefreshHeader mRoot;
    private IContainerBaseConfig mContainerBaseConfig;
    /**
     * Stored by setActionBarTextColor, starting at opaque white.
     */
    private int actionBartextColor = 0xffffffff;

    private View mActionBar;
    /**
     * Last value from onUpdateDirection, which calScale hands to getContentSize.
     */
    private int mOrientation;

    private static final int SYSTEM_BAR_HEIGHT = 24;
    private static final int ACTION_BAR_HEIGHT = 48;
    private static final int CONTENT_BAR_HEIGHT = 64;

    /**
     * Pixel height of the 48dp bar plus the status bar; this is the whole threshold when the
     * action bar is not visible.
     */
    private int mDelegateHeight;
    private int mStatusBarHeight;
    /**
     * 64dp in pixels, added to the threshold while the action bar is visible.
     */
    private int mContentHeight;
    private Context mContext;

    public HeaderLoadingDelegateExt(Context context, IContainerBaseConfig containerBaseConfig, View actionBar) {
        mContext = context;
        mActionBar = actionBar;
        mContainerBaseConfig = containerBaseConfig;

        mStatusBarHeight = getStatusBarHeight(context, SYSTEM_BAR_HEIGHT);
        mContentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CONTENT_BAR_HEIGHT, context.getResources().getDisplayMetrics());
        // All heights are converted once here from the current display metrics, so later density
        // or status bar changes are not picked up. Example: at density 2 with no status_bar_height
        // resource, the status bar falls back to 48px, mDelegateHeight becomes 96 + 48 = 144 and
        // mContentHeight 128.
        mDelegateHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ACTION_BAR_HEIGHT, context.getResources().getDisplayMetrics()) + mStatusBarHeight;
    }

    //获取状态栏高度
    private int getStatusBarHeight(Context context, int fakeHeight) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1444060753")) {
            return (Integer) surgeon.surgeon$dispatch("-1444060753", new Object[]{this, context, fakeHeight});
        }

        int result = 0;
        Resources res = context.getResources();
        // getIdentifier returns 0 when the platform defines no such dimension, which skips the
        // lookup and leaves result at 0.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        // Also covers a resource that resolves to zero pixels, so the caller gets the fakeHeight
        // dp fallback instead of 0.
        if (result <= 0) {
            result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fakeHeight, context.getResources().getDisplayMetrics());
        }
        return result;
    }

    @Override
    public int getContentSize(int recyclerViewOrientation) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-385749977")) {
            return (Integer) surgeon.surgeon$dispatch("-385749977", new Object[]{this, recyclerViewOrientation});
        }

        // Visibility is read on every call, so showing or hiding the action bar changes the
        // threshold for the next release; the orientation argument has no effect on the result.
        // With the example sizes above this gives 272px when visible and 144px otherwise.
        if (mActionBar.getVisibility() == View.VISIBLE) {
            return mDelegateHeight + mContentHeight;
        }
        return mDelegateHeight;
    }

    @Override
    public void onPull(float v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-330141487")) {
            surgeon.surgeon$dispatch("-330141487", new Object[]{this, v});
            return;
        }
        // Switches only once per pull, so repeated pull updates while already in PULL_TO_REFRESH
        // leave the header alone; the pull amount itself is not used.
        if (mRoot.getCurrentState() != TBAbsRefreshHeader.RefreshState.PULL_TO_REFRESH) {
            mRoot.changeToState(TBAbsRefreshHeader.RefreshState.PULL_TO_REFRESH);
        }
    }

    @Override
    public void onRelease(float v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "856135089")) {
            surgeon.surgeon$dispatch("856135089", new Object[]{this, v});
            return;
        }
        float turn = calScale(v);
        // Below a scale of 1 the state is left unchanged, so a short pull stays in
        // PULL_TO_REFRESH. Example: with a 272px threshold, v = -300 gives about 1.10 and switches
        // to RELEASE_TO_REFRESH, while v = -200 gives about 0.74 and changes nothing.
        if (turn >= 1) {
            if (mRoot.getCurrentState() != TBAbsRefreshHeader.RefreshState.RELEASE_TO_REFRESH) {
                mRoot.changeToState(TBAbsRefreshHeader.RefreshState.RELEASE_TO_REFRESH);
            }
        }
    }

    private float calScale(float v) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-982981223")) {
            return (Float) surgeon.surgeon$dispatch("-982981223", new Object[]{this, v});
        }

        // The sign of the offset is dropped, so negative and positive pull distances compare the
        // same.
        float currentValue = Math.abs(v);

        float maxValueForProgress = getContentSize(mOrientation);

        // Ratio of pull distance to the current threshold; 1 or more means the pull has reached
        // it.
        float scale = currentValue / maxValueForProgress;
        return scale;
    }

    private void initTextView(CharSequence text) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1344694613")) {
            surgeon.surgeon$dispatch("1344694613", new Object[]{this, text});
            return;
        }

        // The cast requires text to be a String or null; any other CharSequence type throws
        // ClassCastException.
        String[] arr = {(String) text};
        mRoot.setRefreshTips(arr);
    }

    @Override
    public View getLoadingView(ViewGroup viewGroup) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "669065769")) {
            return (View) surgeon.surgeon$dispatch("669065769", new Object[]{this, viewGroup});
        }

        // Each call asks the config again, passing an empty string, and replaces mRoot, so later
        // callbacks drive whichever header was returned last.
        mRoot = mContainerBaseConfig.getRefreshHeaderView("");
        return mRoot;
    }

    @Override
    public void onCompleteUpdate(CharSequence charSequence) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1345827446")) {
            surgeon.surgeon$dispatch("1345827446", new Object[]{this, charSequence});
            return;
        }

        // Completion, onFreeze and onReset all put the header back to NONE; their text and flag
        // arguments are ignored.
        mRoot.changeToState(TBAbsRefreshHeader.RefreshState.NONE);
    }

    @Override
    public void onFreeze(boolean b, CharSequence charSequence) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "308279963")) {
            surgeon.surgeon$dispatch("308279963", new Object[]{this, b, charSequence});
            return;
        }
        mRoot.changeToState(TBAbsRefreshHeader.RefreshState.NONE);
    }

    @Override
    public void onRefreshing() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-623501971")) {
            surgeon.surgeon$dispatch("-623501971", new Object[]{this});
            return;
        }

        mRoot.changeToState(TBAbsRefreshHeader.RefreshState.REFRESHING);
    }

    @Override
    public void onReset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2036496871")) {
            surgeon.surgeon$dispatch("2036496871", new Object[]{this});
            return;
        }
        mRoot.changeToState(TBAbsRefreshHeader.RefreshState.NONE);
    }

    @Override
    public void onUpdateDirection(int direction) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-771712221")) {
            surgeon.surgeon$dispatch("-771712221", new Object[]{this, direction});
            return;
        }
        // Only stored here; calScale passes it on to getContentSize.
        mOrientation = direction;
    }

    public void setActionBarTextColor(int actionBartextColor) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-474954233")) {
            surgeon.surgeon$dispatch("-474954233", new Object[]{this, actionBartextColor});
            return;
        }
        this.actionBartextColor = actionBartextColor;
    }
}
