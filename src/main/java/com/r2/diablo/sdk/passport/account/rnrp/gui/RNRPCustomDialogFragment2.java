/*
 * Hosts a full-height web page in a dialog fragment, keeps the web view sized to the window's
 * visible area on every layout pass, and swaps in a custom error view when the page title looks
 * like an error. onViewCreated does all the wiring: it registers the layout listener, installs the
 * web and chrome clients, adds top padding equal to the status bar, and attaches the error view
 * model. onGlobalLayout then runs on each layout pass until onDestroy unregisters it.
 * setBundleArguments copies an optional "invoke_method" string onto the web view as its tag.
 */
package com.r2.diablo.sdk.passport.account.rnrp.gui;

import android.app.Dialog;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.base.webview.DiabloUCWebChromeClient;
import com.r2.diablo.base.webview.DiabloUCWebChromeClientProxy;
import com.r2.diablo.framework.windvane.DiabloUCWebViewDialogFragment;
import com.r2.diablo.sdk.passport.account.rnrp.LayoutResources;
import com.r2.diablo.sdk.passport.account.rnrp.RnrpIds;
import com.r2.diablo.sdk.passport.account.rnrp.log.RnrpLogger;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

/**
 * 风险控制认证 H5DialogFragment
 */
@Keep
public class RNRPCustomDialogFragment2 extends DiabloUCWebViewDialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Last measured hit-rect height and visible-frame height; the layout params change only when
     * either one differs from these.
     */
    int lastHeight;
    int lastVisibleHeight;
    /**
     * Assigned in onViewCreated and still null before it, which is why onDestroy checks for null.
     */
    WVUCWebView webView = null;
    WVUIModel mWVUIModel;

    @Override protected void initDialogStyle(Dialog dialog) {
        super.initDialogStyle(dialog);
    }

    @Override public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onDestroy() {
        try {
            if (webView != null) {
                // Unregisters before super.onDestroy, so layout passes no longer reach a torn-down
                // fragment.
                webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override public void onGlobalLayout() {
        // webView is non-null here because the listener is registered only after webView is
        // assigned.
        if (webView.isDestroied()) {
            return;
        }
        Rect r = new Rect();
        Rect hitRect = new Rect();
        webView.getWindowVisibleDisplayFrame(r);
        webView.getHitRect(hitRect);
        int hitHeight = hitRect.bottom - hitRect.top;
        int visibleHeight = r.bottom - r.top;

        // setLayoutParams triggers another layout pass; this guard makes that pass a no-op once
        // both heights are unchanged, so no resize loop forms.
        if (hitHeight != lastHeight || lastVisibleHeight != visibleHeight) {
            lastHeight = hitHeight;
            lastVisibleHeight = visibleHeight;
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            int statusBar = DeviceUtils.getStatusBarHeight();
            // With visibleHeight 1500 and a 60 px status bar, the height becomes 1560; the top
            // padding of statusBar set in onViewCreated leaves 1500 px for content.
            layoutParams.height = visibleHeight + statusBar;
            webView.setLayoutParams(layoutParams);
        }
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = getWebView();
        // Transparent at first; it is replaced by white below once the padding has been applied.
        webView.setBackgroundColor(0x00000000);
        webView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setWebViewClient(new RnrpWebView(getContext(), webView));

        mWebView.setWebChromeClient(new DiabloUCWebChromeClient(new DiabloUCWebChromeClientProxy() {
            @Override public void onReceivedTitle(WebView view, String title) {
                RnrpLogger.log("RN-Sdk", "Title is 502 Bad Gateway " + title);
                // The match is a case-sensitive substring test, so a title such as "404 Not Found"
                // triggers the error page but "error" in lower case does not.
                if (title.contains("502") || title.contains("404") || title.contains("500") || title.contains(
                    "Error")) {
                    try {
                        // Posting defers the swap until after this callback returns and runs it on
                        // the view's thread.
                        view.post(new Runnable() {

                            @Override public void run() {
                                view.loadUrl("about:blank");
                                // Depends on the WVUIModel that is attached at the end of
                                // onViewCreated.
                                mWebView.getWvUIModel().loadErrorPage();
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // false means this client will not invoke filePathCallback.
                return false;
            }

            @Override public void onProgressChanged(WebView webView, int newProgress) {
            }

            @Override public void onJsAlert(WebView webView, String url, String message, JsResult result) {
            }

            @Override public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return false;
            }
        }));

        boolean isTranslucentStatus = (getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        RnrpLogger.log("RN-Sdk", "WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS");
        try {
            int statusBar = DeviceUtils.getStatusBarHeight();
            webView.setPadding(0, statusBar, 0, 0);
            webView.setBackgroundColor(0xFFFFFFFF);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The model is built on the fragment's root view, and the error view is shown there.
        mWVUIModel = new WVUIModel(getContext(), getView());

        View errorView = getLayoutInflater().inflate(LayoutResources.thirdLayoutResId, null);
        errorView.findViewById(RnrpIds.errorCloseId).setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View view) {
                try {
                    mWVUIModel.hideErrorPage();
                    // Hides the error page first, then closes the dialog, then runs the back
                    // handling.
                    close();
                    onBackPressed();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
        mWVUIModel.setErrorView(errorView);

        // This must stay in place before any error title can arrive, because onReceivedTitle reads
        // the model back through getWvUIModel().
        getWebView().setWvUIModel(mWVUIModel);
    }

    @Override public void setBundleArguments(Bundle args) {
        super.setBundleArguments(args);
        if (args != null) {
            String invokeMethod = args.getString("invoke_method");
            if (!TextUtils.isEmpty(invokeMethod)) {
                // mWebView must already exist when this is called; empty or missing values leave
                // the tag unchanged.
                mWebView.setTag(invokeMethod);
            }
        }
    }
}
