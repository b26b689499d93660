/*
 * Renders one error state into a single status container. Each call clears the container, then
 * either hides it or fills it with an error view whose tap hides it again and re-runs the
 * presenter's query. The view is an IErrorViewAdapter built by reflection from the config
 * provider's class, falling back to a centred TextView.
 */
package com.r2.diablo.arch.oblevio.commonpage.page;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.r2.diablo.arch.oblevio.core.IErrorViewAdapter;

import oblevio.ContainerConfigProvider;
import oblevio.ObleVioMonitor;
import result.ErrorInfo;

/**
 * Shows a failed query in the page's status container: the app's error view when its container
 * config names one, else a plain message; a tap retries the first query. A later answer
 * without error clears it.
 */
public class ErrorViewManager {
    private final ViewGroup mContainer;

    public ErrorViewManager(ViewGroup statusContainer) {
        this.mContainer = statusContainer;
    }

    public void onNotify(final UltronPresenter presenter, Context context, int pageState, ErrorInfo error) {
        // Built without a container, the manager ignores every call.
        if (mContainer == null) {
            return;
        }
        // Clearing first makes a repeated error replace the old view rather than stack under it.
        mContainer.removeAllViews();
        // An ErrorInfo with neither code nor message counts as no error.
        if (error == null || (error.getErrorCode() == null && error.getErrorMsg() == null)) {
            mContainer.setVisibility(View.GONE);
            return;
        }
        // The message wins over the code; an error carrying only a code shows the code text.
        String message = error.getErrorMsg() != null ? error.getErrorMsg() : error.getErrorCode();
        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding before querying means the next result redraws from an empty container.
                mContainer.removeAllViews();
                mContainer.setVisibility(View.GONE);
                presenter.queryPageAsync();
            }
        };
        View errorView = createAppErrorView(context, message, retry);
        if (errorView == null) {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setText(message);
            text.setOnClickListener(retry);
            errorView = text;
        }
        mContainer.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer.setVisibility(View.VISIBLE);
    }

    private View createAppErrorView(Context context, String message, View.OnClickListener retry) {
        ContainerConfigProvider provider = ObleVioMonitor.getInstance().getConfigProvider();
        Class<? extends IErrorViewAdapter> clazz = provider == null ? null : provider.getContainerErrorViewConfig();
        if (clazz == null) {
            return null;
        }
        try {
            // The adapter class needs a constructor taking one Context; the returned adapter is
            // added to the container as the view.
            IErrorViewAdapter adapter = clazz.getDeclaredConstructor(Context.class).newInstance(context);
            adapter.setError(message);
            adapter.setRetryClickListener(retry);
            return adapter;
        } catch (Exception e) {
            // Any reflection or construction failure falls back to the TextView instead of failing
            // the page.
            return null;
        }
    }
}
