/*
 * Shows a full-screen, dimmed dialog that hosts a UC web view, keeps the view's height matched to
 * the visible window area, reports a user cancel to RNRPManager and swaps in a custom error page
 * when loading fails. onViewCreated wires everything up: it caches the web view and registers the
 * fragment as its global layout listener. It also installs the client proxies, pads for the status
 * bar depending on the manager's window feature, and attaches a WVUIModel whose error view has a
 * close button. onGlobalLayout reapplies the dialog style on every layout pass and resizes the
 * view, and onDestroy unregisters the listener.
 */
package cn.selberix.ieu.rnrp.gui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import cn.selberix.ieu.rnrp.RNRPManager;
import cn.selberix.ieu.rnrp.log.MLog;

import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.base.webview.DiabloUCWebChromeClient;
import com.r2.diablo.base.webview.DiabloUCWebChromeClientProxy;
import com.r2.diablo.base.webview.DiabloUCWebViewClient;
import com.r2.diablo.base.webview.DiabloUCWebViewClientProxy;
import com.r2.diablo.framework.windvane.DiabloUCWebViewDialogFragment;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;

import fl.DialogDrawable;
import fl.ErrorViewIds;
import fl.DialogLayout;

@Keep
public class RNRPDialogFragment extends DiabloUCWebViewDialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Stays null until onViewCreated assigns it from getWebView(); onGlobalLayout and the
     * page-error handler dereference it without a null check, while onDestroy does check.
     */
    WVUCWebView webView = null;

    /**
     * Fills the screen, centres the window, makes the status bar translucent, dims what lies
     * behind to 40% and sets the background drawable. A null dialog or window leaves everything
     * untouched. onGlobalLayout calls this again on every layout pass, so these attributes are
     * reapplied each time.
     */
    @Override
    protected void initDialogStyle(Dialog dialog) {
        // Runs before the changes below, so the values set here are what the window ends up with.
        super.initDialogStyle(dialog);
        if (dialog == null) {
            return;
        }
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The dim amount only takes effect once FLAG_DIM_BEHIND is added a few steps later.
            layoutParams.dimAmount = 0.4f;
            dialogWindow.setAttributes(layoutParams);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialogWindow.setBackgroundDrawableResource(DialogDrawable.background);
        }
    }

    /**
     * The error page's close button also ends here, so that path reports USER_CANCEL as well.
     */
    @Override
    public boolean onBackPressed() {
        // 当用户取消接口，提示接口的状态为用户取消
        RNRPManager.get().notifyRNRPStateChange("USER_CANCEL", "USER_CANCEL", "");
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d("RN-Sdk", "" + 0 + " onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
    }

    @Override
    public void onDestroy() {
        // The removal is guarded so that a failure cannot keep super.onDestroy from running.
        try {
            if (webView != null) {
                webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Fires on each layout pass of the web view's tree, for example when the visible frame
     * shrinks; it is registered only after webView is assigned.
     */
    @Override
    public void onGlobalLayout() {
        initDialogStyle(getDialog());
        if (webView.isDestroied()) {
            return;
        }
        // Only feature 1 resizes here; feature 0 instead gets the status-bar padding set in
        // onViewCreated.
        if (RNRPManager.get() != null &&
                RNRPManager.get().getCurrentWindowFeature() == 1) {
            Rect hitRect = new Rect();
            Rect visibleRect = new Rect();
            webView.getWindowVisibleDisplayFrame(visibleRect);
            webView.getHitRect(hitRect);
            int height = hitRect.bottom - hitRect.top;
            // The status bar height is added to the visible frame's height; with a frame from top
            // 72 to bottom 1400 and a 72-pixel status bar, this gives 1328 + 72 = 1400.
            int visibleHeight = visibleRect.bottom - visibleRect.top + DeviceUtils.getStatusBarHeight();
            // Skips work when neither height changed, so the relayout triggered by setLayoutParams
            // settles instead of resizing again with the same values.
            if (height == this.lastHeight && this.lastVisibleHeight == visibleHeight) {
                return;
            }
            this.lastHeight = height;
            this.lastVisibleHeight = visibleHeight;
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            // Only the height follows the visible frame; the width keeps whatever the layout
            // params already hold.
            layoutParams.height = visibleHeight;
            webView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Both start at 0, so the first pass with non-zero heights always applies a size.
     */
    int lastVisibleHeight;
    int lastHeight;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before the listener is registered, because onGlobalLayout uses webView
        // directly.
        webView = getWebView();
        webView.setBackgroundColor(Color.TRANSPARENT);

        getActivity().getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        // Resize the web view to the visible display frame on layout changes
        webView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Of the client callbacks, only handlePageError does any work; returning false from
        // shouldOverrideUrlLoading lets the web view load every URL itself.
        setWebViewClient(
                new DiabloUCWebViewClient(getContext(), new DiabloUCWebViewClientProxy() {
                    @Override
                    public void handlePageError(String url, int errorCode, String description) {
                        MLog.d("RN-Sdk", "handlePageError " + url + " " + errorCode + " " + description);
                        try {
                            // Runs only while the error view is showing. The cast below assumes
                            // the web view's layout params are FrameLayout params; any other type
                            // throws, and the catch below swallows it.
                            if (getWebView().getWvUIModel() != null && getWebView().getWvUIModel().isErrorShow()) {
                                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();

                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                                params.topMargin = 0;
                                webView.setLayoutParams(params);
                                getActivity().getWindow().getDecorView().invalidate();

                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                    }

                    @Override
                    public void onPageFinished(com.uc.webview.export.WebView webView, String url) {

                    }

                    @Override
                    public void onPageStarted(com.uc.webview.export.WebView webView, String url, Bitmap bitmap) {

                    }

                    @Override
                    public void onReceivedError(com.uc.webview.export.WebView webView, int errorCode, String description, String failingUrl) {

                    }

                    @Override
                    public void onReceivedHttpError(com.uc.webview.export.WebView webView, com.uc.webview.export.WebResourceRequest webResourceRequest, com.uc.webview.export.WebResourceResponse webResourceResponse) {

                    }

                    @Override
                    public void onReceivedSslError(com.uc.webview.export.WebView webView, com.uc.webview.export.SslErrorHandler sslErrorHandler, SslError sslError) {

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(com.uc.webview.export.WebView webView, String url) {
                        return false;
                    }
                }) {
                }
        );

        // onReceivedTitle treats a title containing "502", "404", "500" or "Error" as a failed
        // page. For example, "404 Not Found" matches on "404", so the page is replaced by the
        // error page; any normal title containing "Error" matches too.
        mWebView.setWebChromeClient(new DiabloUCWebChromeClient(new DiabloUCWebChromeClientProxy() {
            @Override
            public boolean onShowFileChooser(com.uc.webview.export.WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return false;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return false;
            }

            @Override
            public void onProgressChanged(com.uc.webview.export.WebView webView, int newProgress) {

            }

            @Override
            public void onReceivedTitle(com.uc.webview.export.WebView webView, String title) {
                MLog.d("RN-Sdk", "Title is " + title);
                if (title.contains("502") || title.contains("404") || title.contains("500") || title.contains("Error")) {
                    try {
                        // The swap is posted to the web view's queue instead of running inside the
                        // title callback.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Loading a blank page first clears the failed content before the
                                // error page is shown.
                                webView.loadUrl("about:blank");
                                mWebView.getWvUIModel().loadErrorPage();
                            }
                        });
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }

            @Override
            public void onJsAlert(com.uc.webview.export.WebView webView, String url, String message, JsResult jsResult) {

            }
        }));


        int flagTranslucentStatus = (getActivity().getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        MLog.d("RN-Sdk", "WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS");
        try {
            // Window feature 0 pads the top by the status bar height and paints the view white. A
            // null manager throws here, and the catch skips the padding.
            if (RNRPManager.get().getCurrentWindowFeature() == 0) {
                webView.setPadding(0, DeviceUtils.getStatusBarHeight(), 0, 0);
                webView.setBackgroundColor(Color.WHITE);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Built over the fragment's root view; the inflated layout provides the error view.
        mWVUIModel = new WVUIModel(getContext(), getView());
        View errorView = getLayoutInflater().inflate(DialogLayout.errorPageLayout, null);
        errorView.findViewById(ErrorViewIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mWVUIModel.hideErrorPage();
                    // Hiding the error page, then closing, then calling onBackPressed means the
                    // close button also reports USER_CANCEL.
                    close();
                    onBackPressed();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });

        mWVUIModel.setErrorView(errorView);
        // Attaching the model to the web view is what makes the isErrorShow check and
        // loadErrorPage in the callbacks above work.
        getWebView().setWvUIModel(mWVUIModel);
    }

    WVUIModel mWVUIModel;

    /**
     * Copies "invoke_method" into the web view's tag when it is non-empty; a null bundle or an
     * empty value leaves the tag unchanged. mWebView must already exist when this is called.
     */
    @Override
    public void setBundleArguments(Bundle bundleParam) {
        super.setBundleArguments(bundleParam);
        if (bundleParam != null) {
            String invokeMethod = bundleParam.getString("invoke_method");
            if (!TextUtils.isEmpty(invokeMethod)) {
                mWebView.setTag(invokeMethod);
            }
        }
    }

    /**
     * Delegates unchanged to the base class; onViewCreated installs its client through this
     * method.
     */
    @Override
    public void setWebViewClient(DiabloUCWebViewClient client) {
        super.setWebViewClient(client);
    }

}
