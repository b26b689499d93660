/*
 * Supplies the pull-to-refresh header view and its text for each phase of the pull. The text view
 * is built lazily in getLoadingView and then reused. Every state callback writes to it through
 * setText, which does nothing until that view exists. A pull shows pull or release text,
 * refreshing shows loading text, and a reset clears it.
 */
package com.r2.diablo.arch.oblevio.commonpage.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.ptr.PtrLoadingDelegate;

/**
 * The default pull-to-refresh header of a common page (when the app configures none): a line of
 * text under the page's top view that follows the pull, 64 dp high.
 */
public class HeaderLoadingDelegate implements PtrLoadingDelegate {
    private static final int CONTENT_HEIGHT_DP = 64;

    private final Context mContext;
    private final View mTopView;
    private final int mContentHeight;
    private TextView mTextView;

    public HeaderLoadingDelegate(Context context, View topView) {
        this.mContext = context;
        this.mTopView = topView;
        // Converts 64 dp to pixels once, for example 192 px at density 3. The same value is both
        // the reported content size and the view's height.
        this.mContentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CONTENT_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public int getContentSize(int orientation) {
        return mContentHeight;
    }

    @Override
    public void onPull(float ratio) {
        // A ratio of 1 or more means the pull has reached the full header height, so the text
        // switches from "pull down to refresh" to "release to refresh".
        setText(ratio >= 1f ? "松开刷新" : "下拉刷新");
    }

    @Override
    public void onRelease(float ratio) {
    }

    @Override
    public View getLoadingView(ViewGroup parent) {
        if (mTextView == null) {
            mTextView = new TextView(mContext);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContentHeight));
            if (mTopView != null) {
                // The top padding is the top view's height when the text view is first built. It
                // is not updated later, and it is 0 if the top view has not been laid out yet.
                mTextView.setPadding(0, mTopView.getHeight(), 0, 0);
            }
        }
        return mTextView;
    }

    @Override
    public void onCompleteUpdate(CharSequence text) {
        setText(text);
    }

    @Override
    public void onFreeze(boolean freeze, CharSequence text) {
        setText(text);
    }

    @Override
    public void onRefreshing() {
        setText("加载中...");
    }

    @Override
    public void onReset() {
        setText("");
    }

    @Override
    public void onUpdateDirection(int direction) {
    }

    private void setText(CharSequence text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }
}
