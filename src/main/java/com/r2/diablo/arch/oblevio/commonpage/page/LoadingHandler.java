package com.r2.diablo.arch.oblevio.commonpage.page;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The loading indicator of a common page: shown in the loading container while the first query
 * (state 1) runs; refreshes and later pages (other states) show the pull-to-refresh header
 * instead.
 */
public class LoadingHandler {
    public static final int STATE_FIRST_LOAD = 1;

    public void onShowLoading(UltronPresenter presenter, Context context, int pageState) {
        FrameLayout container = presenter.getLoadingContainer();
        if (container == null || pageState != STATE_FIRST_LOAD) {
            return;
        }
        container.removeAllViews();
        ProgressBar progressBar = new ProgressBar(context);
        container.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        container.setVisibility(View.VISIBLE);
    }

    public void onFinishLoading(UltronPresenter presenter, Context context, int pageState) {
        FrameLayout container = presenter.getLoadingContainer();
        if (container == null) {
            return;
        }
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }
}
