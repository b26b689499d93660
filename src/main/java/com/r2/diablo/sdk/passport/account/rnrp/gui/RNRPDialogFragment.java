/*
 * Presents a risk-control web page as a full-screen, dimmed dialog and reports a user cancel to
 * SecurityManager whenever the user backs out. Layout depends on SecurityManager's window feature.
 * With value 0, onViewCreated pads the web view below the status bar and gives it a white
 * background. With value 1, onGlobalLayout resizes the web view to the visible frame plus the
 * status bar. With any other value, neither adjustment happens. Title-based and page-level errors
 * bring up a custom error view whose close button goes through the same cancel path as the back
 * key. onDestroy unregisters the layout listener that onViewCreated added.
 */
package com.r2.diablo.sdk.passport.account.rnrp.gui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.base.webview.DiabloUCWebChromeClient;
import com.r2.diablo.base.webview.DiabloUCWebChromeClientProxy;
import com.r2.diablo.base.webview.DiabloUCWebViewClient;
import com.r2.diablo.base.webview.DiabloUCWebViewClientProxy;
import com.r2.diablo.framework.windvane.DiabloUCWebViewDialogFragment;
import com.r2.diablo.sdk.passport.account.rnrp.IdResources;
import com.r2.diablo.sdk.passport.account.rnrp.LayoutResources;
import com.r2.diablo.sdk.passport.account.rnrp.RnrpIds;
import com.r2.diablo.sdk.passport.account.rnrp.SecurityManager;
import com.r2.diablo.sdk.passport.account.rnrp.log.RnrpLogger;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

/**
 * 风险控制认证 H5DialogFragment
 */
@Keep
public class RNRPDialogFragment extends DiabloUCWebViewDialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Cached heights from the last resize; they start at 0, so the first pass with a non-zero
     * height applies a resize.
     */
    int lastHeight;
    int lastVisibleHeight;
    WVUCWebView webView = null;
    WVUIModel mWVUIModel;

    /**
     * Runs once through the base class and again on every layout pass. The window fills the screen
     * and is centred, with a translucent status bar and a 0.4 dim over whatever lies behind it.
     */
    @Override protected void initDialogStyle(Dialog dialog) {
        super.initDialogStyle(dialog);
        // onGlobalLayout passes getDialog(), which can be null, so the null case only skips the
        // restyle.
        if (null == dialog) {
            return;
        }
        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            params.dimAmount = 0.4f;

            window.setAttributes(params);
            // The dim amount set above has an effect only while FLAG_DIM_BEHIND is present.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawableResource(IdResources.primaryResId);
        }
    }

    @Override public boolean onBackPressed() {
        // Reports the cancel before the base class handles the back press; the error view's close
        // button also reaches this path.
        SecurityManager.getInstance().notifyResult("USER_CANCEL", "USER_CANCEL", "");
        return super.onBackPressed();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RnrpLogger.log("RN-Sdk", "0 onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
    }

    @Override public void onDestroy() {
        try {
            if (webView != null) {
                webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override public void onGlobalLayout() {
        // Restyling happens first, so it runs even when the resize below is skipped.
        initDialogStyle(getDialog());

        if (webView.isDestroied()) {
            return;
        }
        if (SecurityManager.getInstance() == null) {
            return;
        }
        // Resizing applies only for window feature 1; feature 0 uses the fixed padding set in
        // onViewCreated instead.
        if (SecurityManager.getInstance().getWindowFeature() != 1) {
            return;
        }
        Rect r = new Rect();
        Rect hitRect = new Rect();
        webView.getWindowVisibleDisplayFrame(r);
        webView.getHitRect(hitRect);
        int hitHeight = hitRect.bottom - hitRect.top;
        // Unlike the sibling dialog, the status bar height is folded into the cached value itself.
        // With a visible frame of 0..1500 and a 60 px status bar, 1560 is both stored and applied.
        int visibleHeight = r.bottom - r.top + DeviceUtils.getStatusBarHeight();
        if (hitHeight != lastHeight || lastVisibleHeight != visibleHeight) {
            lastHeight = hitHeight;
            lastVisibleHeight = visibleHeight;
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            layoutParams.height = visibleHeight;
            webView.setLayoutParams(layoutParams);
        }
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = getWebView();
        webView.setBackgroundColor(0x00000000);
        // Activity 窗口背景透明
        getActivity().getWindow().getDecorView().setBackgroundColor(0x00000000);
        webView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Every callback except handlePageError leaves the default behaviour in place.
        setWebViewClient(new DiabloUCWebViewClient(getContext(), new DiabloUCWebViewClientProxy() {
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override public void onPageFinished(WebView view, String url) {
            }

            @Override public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                                      WebResourceResponse errorResponse) {
            }

            @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // false lets the web view load the URL itself instead of the app handling it.
                return false;
            }

            @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            }

            @Override public void handlePageError(String url, int errorCode, String description) {
                RnrpLogger.log("RN-Sdk", "handlePageError " + url + " " + errorCode + " " + description);
                try {
                    // Acts only while the error page is showing, so normal page loads keep their
                    // layout.
                    if (getWebView().getWvUIModel() != null && getWebView().getWvUIModel().isErrorShow()) {
                        //移除顶部间距，显示出错页
                        FrameLayout.LayoutParams layoutParams =
                            (FrameLayout.LayoutParams) webView.getLayoutParams();
                        layoutParams.topMargin = 0;
                        webView.setLayoutParams(layoutParams);
                        // Forces a redraw so the margin change shows at once.
                        getActivity().getWindow().getDecorView().invalidate();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }) {

        });

        mWebView.setWebChromeClient(new DiabloUCWebChromeClient(new DiabloUCWebChromeClientProxy() {
            @Override public void onReceivedTitle(WebView view, String title) {
                RnrpLogger.log("RN-Sdk", "Title is " + title);
                // Case-sensitive substring match; for example, "500 Internal Server Error" matches
                // on both "500" and "Error".
                if (title.contains("502") || title.contains("404") || title.contains("500") || title.contains(
                    "Error")) {
                    try {
                        // Defers the blank load and the error-page display until after the title
                        // callback returns.
                        view.post(new Runnable() {
                            @Override public void run() {
                                view.loadUrl("about:blank");
                                mWebView.getWvUIModel().loadErrorPage();
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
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
            // If SecurityManager.getInstance() is null, the call throws and the catch below
            // swallows it, so no padding is applied.
            if (SecurityManager.getInstance().getWindowFeature() == 0) {
                int statusBar = DeviceUtils.getStatusBarHeight();
                webView.setPadding(0, statusBar, 0, 0);
                webView.setBackgroundColor(0xFFFFFFFF);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The error model wraps the fragment root view, and loadErrorPage in onReceivedTitle
        // relies on it being attached below.
        mWVUIModel = new WVUIModel(getContext(), getView());
        View errorView = getLayoutInflater().inflate(LayoutResources.thirdLayoutResId, null);
        errorView.findViewById(RnrpIds.errorCloseId).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                try {
                    mWVUIModel.hideErrorPage();
                    // Because onBackPressed runs after close, the close button also reports
                    // USER_CANCEL to SecurityManager.
                    close();
                    onBackPressed();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
        mWVUIModel.setErrorView(errorView);

        // Attaches the model that both onReceivedTitle and handlePageError read back through
        // getWvUIModel().
        getWebView().setWvUIModel(mWVUIModel);
    }

    @Override public void setBundleArguments(Bundle args) {
        super.setBundleArguments(args);
        if (args != null) {
            String invokeMethod = args.getString("invoke_method");
            if (!TextUtils.isEmpty(invokeMethod)) {
                // Needs mWebView to exist already; a missing or empty "invoke_method" leaves the
                // tag unchanged.
                mWebView.setTag(invokeMethod);
            }
        }
    }

    @Override public void setWebViewClient(DiabloUCWebViewClient webViewClient) {
        // Passes straight through, so onViewCreated's client goes to the base class unchanged.
        super.setWebViewClient(webViewClient);
    }
}
