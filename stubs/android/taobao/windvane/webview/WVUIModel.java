/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The error page and loading indicator that a WindVane web view shows over its page.
 */
public class WVUIModel {

    private final ViewGroup host;
    private View errorView;
    private View loadingView;
    private boolean errorShow;

    public WVUIModel(ViewGroup host) {
        this.host = host;
    }

    /** Over the given page view, the fragment's root as the callers hand it in. */
    public WVUIModel(Context context, View view) {
        this((ViewGroup) view);
    }

    /** The view shown when the page fails; a plain message when none is set. */
    public void setErrorView(View view) {
        if (errorView != null) {
            host.removeView(errorView);
        }
        errorView = view;
        if (errorShow) {
            addOnTop(errorView);
        }
    }

    public View getErrorView() {
        return errorView;
    }

    public void loadErrorPage() {
        if (errorView == null) {
            TextView text = new TextView(host.getContext());
            text.setText("Page failed to load");
            errorView = text;
        }
        hideLoadingView();
        addOnTop(errorView);
        errorShow = true;
    }

    public void hideErrorPage() {
        if (errorView != null) {
            host.removeView(errorView);
        }
        errorShow = false;
    }

    public boolean isErrorShow() {
        return errorShow;
    }

    public void showLoadingView() {
        if (loadingView == null) {
            loadingView = new ProgressBar(host.getContext());
        }
        addOnTop(loadingView);
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            host.removeView(loadingView);
        }
    }

    private void addOnTop(View view) {
        if (view.getParent() == null) {
            host.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.bringToFront();
    }
}
