// Stand-in for Taobao PTR pull-to-refresh (com.taobao.ptr): draws the loading view of one end and follows the pull.
package com.taobao.ptr;

import android.view.View;
import android.view.ViewGroup;

public interface PtrLoadingDelegate {
    /** How far (px) the end must be pulled to refresh, for the given orientation (0 vertical). */
    int getContentSize(int orientation);

    /** Pull distance as a share of the content size. */
    void onPull(float ratio);

    void onRelease(float ratio);

    View getLoadingView(ViewGroup parent);

    void onCompleteUpdate(CharSequence text);

    void onFreeze(boolean freeze, CharSequence text);

    void onRefreshing();

    void onReset();

    void onUpdateDirection(int direction);
}
