/*
 * Hosts a WebView-based account-link page inside a dialog-style fragment. It resizes the WebView
 * to the visible window area as the on-screen keyboard comes and goes, and swaps in a custom error
 * page when the page title looks like an HTTP error. setBundleArguments looks up a callback proxy
 * by token. onViewCreated then tags that proxy onto the inner web view, installs the layout
 * listener, the error view and the chrome client, and logs a show event. onDestroy releases the
 * proxy and unregisters the listener.
 */
package cn.selberix.ieu.accountlink;

import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.r2.diablo.arch.component.diablolog.DiabloLog;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.base.analytics.DiablobaseAnalytics;
import com.r2.diablo.base.webview.DiabloUCWebChromeClient;
import com.r2.diablo.base.webview.DiabloUCWebChromeClientProxy;
import com.r2.diablo.framework.windvane.DiabloUCWebViewFragment;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

/**
 * Registers itself as the global layout listener on its own WebView, so every layout pass of that
 * view comes back into onGlobalLayout.
 */
public class AccountLinkDialogFragment extends DiabloUCWebViewFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "AccountLinkFragment";
    /**
     * Resolved from the manager in setBundleArguments. It is null when no non-empty callback_token
     * was supplied, and every use checks for that.
     */
    private AccountLinkCallbackProxy accountLinkCallbackProxy;

    /**
     * Last measured hit-rect height and visible-frame height. They let onGlobalLayout skip passes
     * where nothing changed.
     */
    int lastHeight;
    int lastVisibleHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
    }

    @Override
    public void onDestroy() {
        // The proxy is released only while it still reports itself valid, so a proxy already
        // released elsewhere is not released twice.
        if (accountLinkCallbackProxy != null && accountLinkCallbackProxy.isValid()) {
            accountLinkCallbackProxy.release();
        }
        // Unregistering is wrapped in a catch so that a failure here cannot stop super.onDestroy
        // from running.
        try {
            FrameLayout frameLayout = getWebView();
            if (frameLayout != null) {
                frameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        super.onDestroy();
    }


    @Override
    public void onGlobalLayout() {
        WVUCWebView webView = getWebView();
        // Layout callbacks can still arrive after the WebView is torn down, so a null or destroyed
        // view is ignored.
        if (webView == null || webView.isDestroied()) {
            return;
        }

        Rect visibleRect = new Rect();
        Rect hirRect = new Rect();

        webView.getWindowVisibleDisplayFrame(visibleRect);
        webView.getHitRect(hirRect);
        int displayHeight = hirRect.bottom - hirRect.top;
        int visibleHeight = visibleRect.bottom - visibleRect.top;
        // setLayoutParams below triggers another layout pass. Returning when both heights are
        // unchanged ends that feedback loop instead of resizing forever.
        if (displayHeight == lastHeight && lastVisibleHeight == visibleHeight) {
            return;
        }

        lastHeight = displayHeight;
        lastVisibleHeight = visibleHeight;

        ViewGroup.LayoutParams params = webView.getLayoutParams();
        // The second branch overrides the first whenever the display height is at least the
        // visible height. With display 1800 and visible 1100, which happens while the keyboard is
        // open, the height becomes 1100. With display 1000 and visible 1100, it becomes 1100 plus
        // the status bar height.
        if (displayHeight != visibleHeight) {
            params.height = visibleHeight + DeviceUtils.getStatusBarHeight();
        }
        if (displayHeight >= visibleHeight) {
            params.height = visibleHeight;
        }
        webView.setLayoutParams(params);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WVUCWebView webView = getWebView();
        // Listener registration happens here and is undone in onDestroy, so the two must stay
        // paired.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The proxy is attached only if setBundleArguments already resolved it before the view was
        // created.
        if (accountLinkCallbackProxy != null) {
            View proc = webView.getView();
            if (proc != null) {
                // Stores the proxy on the inner view under a dedicated key, so code holding only
                // that view can reach the proxy.
                proc.setTag(AccountLinkTagKeys.PROXY_TAG_KEY, accountLinkCallbackProxy);
            }
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        int flags = getActivity().getWindow().getAttributes().flags;

        // The cast assumes the WebView sits in a FrameLayout. A different parent layout type would
        // throw here and simply skip the status-bar top margin.
        try {
            FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) webView.getLayoutParams();
            llp.topMargin = DeviceUtils.getStatusBarHeight();
            webView.setLayoutParams(llp);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        WVUIModel mModel = new WVUIModel(getContext(), getView());
        View errorLayout = getLayoutInflater().inflate(AccountLinkLayoutIds.ERROR_LAYOUT, null);
        // The close button hides the error page, closes the web content and then pops the fragment
        // through back handling. Any failure in these steps is swallowed.
        errorLayout.findViewById(AccountLinkTagKeys.CLOSE_BUTTON).setOnClickListener(v -> {
            try {
                mModel.hideErrorPage();
                close();
                onBackPressed();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        mModel.setErrorView(errorLayout);
        getWebView().setWvUIModel(mModel);
        DiabloUCWebChromeClient uc = new DiabloUCWebChromeClient(new DiabloUCWebChromeClientProxy() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                Log.d(TAG, "Title is 502 Bad Gateway " + title);
                // The match is a case-sensitive substring test on the title, so a title like
                // "Error" or one containing "404" triggers the error UI.
                if (title.contains("502") || title.contains("404") || title.contains("500") || title.contains("Error")) {
                    try {
                        // The error page is loaded 200 ms after the title arrives rather than
                        // synchronously inside the callback.
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AccountLinkDialogFragment.this.mWebView.getWvUIModel().loadErrorPage();
                            }
                        }, 200);
                        // Logging is skipped entirely when the accountLink log instance is
                        // unavailable. Without a proxy, only the result and module fields are
                        // sent.
                        DiabloLog accountLink = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
                        if (accountLink != null) {
                            if (AccountLinkDialogFragment.this.accountLinkCallbackProxy != null) {
                                AccountLinkCallbackProxy proxy = AccountLinkDialogFragment.this.accountLinkCallbackProxy;
                                accountLink.newLogItem("account_connect_get_cross_domain_st_errorui")
                                        .add("uid", proxy.getUid())
                                        .add("bizId", proxy.getBizId())
                                        .add("sessionId", proxy.getSessionId())
                                        .add("a9", proxy.getA9())
                                        .add("a10", proxy.getA10())
                                        .add("a1", proxy.getA10())
                                        .add("result", "Y")
                                        .add("module", "link-sdk")
                                        .commit();
                            } else {
                                accountLink.newLogItem("account_connect_get_cross_domain_st_errorui")
                                        .add("result", "Y")
                                        .add("module", "link-sdk")
                                        .commit();
                            }
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage wvConsoleMessage) {
                // Returning false from these hooks leaves console messages and file choosers to
                // default handling. Progress and alert callbacks do nothing.
                return false;
            }

            @Override
            public void onProgressChanged(WebView view, int p1) {
            }

            @Override
            public void onJsAlert(WebView p1, String p2, String p3, JsResult p4) {
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return false;
            }
        });
        // The chrome client is installed only when the WebView field is set. Otherwise the
        // error-title detection above never runs.
        if (mWebView != null) {
            mWebView.setWebChromeClient(uc);
        }

        // Records that the link UI was shown, using the same field layout as the error event.
        DiabloLog accountLink = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
        if (accountLink != null) {
            if (accountLinkCallbackProxy != null) {
                accountLink.newLogItem("account_connect_get_cross_domain_st_showui")
                        .add("uid", accountLinkCallbackProxy.getUid())
                        .add("bizId", accountLinkCallbackProxy.getBizId())
                        .add("sessionId", accountLinkCallbackProxy.getSessionId())
                        .add("a9", accountLinkCallbackProxy.getA9())
                        .add("a10", accountLinkCallbackProxy.getA10())
                        .add("a1", accountLinkCallbackProxy.getA10())
                        .add("result", "Y")
                        .add("module", "link-sdk")
                        .commit();
            } else {
                accountLink.newLogItem("account_connect_get_cross_domain_st_showui")
                        .add("result", "Y")
                        .add("module", "link-sdk")
                        .commit();
            }
        }
    }

    @Override
    public void setBundleArguments(Bundle args) {
        super.setBundleArguments(args);
        if (args != null) {
            // A missing or empty token leaves the proxy unset, so later steps run without proxy
            // data.
            String token = args.getString("callback_token");
            if (!TextUtils.isEmpty(token)) {
                this.accountLinkCallbackProxy = AccountLinkCallbackManager.getInstance().getCallbackProxy(token);
            }
        }
    }
}
