/*
 * Shows a web page in a dialog fragment built on a UC web view, with a custom error layout in
 * place of failed pages. In onViewCreated the web view is set up, a chrome client is installed
 * that swaps pages whose title names an HTTP error for that layout, and the layout's close button
 * hides it and dismisses the dialog. A result callback is shared with callers: setResult passes
 * bundles to it while the dialog lives, and after destruction a deferred task fires
 * performOnResult and clears it. show commits the add with state loss allowed, setting the
 * dialog's internal fields by reflection, and falls back to the superclass show if reflection
 * fails.
 */
package com.r2.diablo.sdk.passport.account_container.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.r2.diablo.base.webview.DiabloUCWebChromeClient;
import com.r2.diablo.base.webview.DiabloUCWebChromeClientProxy;
import com.r2.diablo.framework.windvane.DiabloUCWebViewDialogFragment;
import com.r2.diablo.sdk.passport.account_container.AccountIds;
import com.r2.diablo.sdk.passport.account_container.AccountLayouts;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

import app.common.ReflectUtils;

public class BaseWebDialogFragment extends DiabloUCWebViewDialogFragment implements ViewTreeObserver.OnGlobalLayoutListener,
        IResultListener {
    int lastHeight;
    int lastVisibleHeight;

    /**
     * Set from getWebView in onViewCreated and null before that, which is why onDestroy checks it
     * before removing the layout listener.
     */
    WVUCWebView webView = null;
    /**
     * Owned by the caller through setResultCallback; receives bundles from setResult and one
     * performOnResult after destruction.
     */
    private IResultListener.ResultCallback mResultCallback;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Delivery is posted with a delay argument of 1 so it runs after destruction has finished;
        // clearing the field afterwards stops a second delivery.
        executor.ThreadUtils.postDelayed(1, new Runnable() {
            @Override
            public void run() {
                if (mResultCallback != null) {
                    mResultCallback.performOnResult();
                }
                mResultCallback = null;
            }
        });

        // Unregisters the listener added in onViewCreated; skipped if the view was never created.
        if (webView != null) {
            webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = getWebView();
        // The white background set further down replaces this transparent one.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mWebView.setWebChromeClient(new DiabloUCWebChromeClient(new DiabloUCWebChromeClientProxy() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title naming an HTTP error means the page failed; show the error view instead
                if (title.contains("502") || title.contains("404") || title.contains("500") || title.contains("Error")) {
                    try {

                        // Posting runs the blank load and the error page on the view's message
                        // queue, after this callback has returned.
                        view.post(new Runnable() {

                            @Override
                            public void run() {
                                // Clearing the failed page first keeps its content from showing
                                // behind the error view.
                                view.loadUrl("about:blank");
                                mWebView.getWvUIModel().loadErrorPage();
                            }
                        });
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }

            @Override
            public void onJsAlert(WebView view, String url, String message,
                                  JsResult result) {
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning false leaves file chooser requests unhandled.
                return false;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return false;
            }
        }));
        int translucentStatus = getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        try {
            webView.setPadding(0, 0, 0, 0);
            webView.setBackgroundColor(Color.WHITE);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // A fresh model over the fragment's root view; it is attached to the web view only after
        // its error view is set.
        mWVUIModel = new WVUIModel(getContext(), getView());

        // Inflated with no parent, so no parent layout parameters are applied to it.
        View errorLayout = getLayoutInflater().inflate(AccountLayouts.webErrorPage, null);
        errorLayout.findViewById(AccountIds.errorClose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // Hides the error view, calls close, then onBackPressed, which dismisses the
                    // dialog; any failure is only printed.
                    mWVUIModel.hideErrorPage();
                    close();
                    onBackPressed();

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }
        });
        mWVUIModel.setErrorView(errorLayout);
        getWebView().setWvUIModel(mWVUIModel);
    }

    WVUIModel mWVUIModel;

    @Override
    public void setResult(Bundle bundle) {
        // Bundles set while no callback is registered are dropped.
        if (mResultCallback != null) mResultCallback.setResultBundle(bundle);
    }

    public void setResultCallback(ResultCallback callback) {
        mResultCallback = callback;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Sets the dialog's internal state by reflection so the transaction can be committed allowing state loss
        try {
            // These steps copy the platform DialogFragment.show sequence, but the commit below
            // allows state loss.
            ReflectUtils.setFieldValue(this, "mDismissed", false);
            ReflectUtils.setFieldValue(this, "mShownByMe", true);
            transaction.add(this, tag);
            ReflectUtils.setFieldValue(this, "mViewDestroyed", false);
            int mBackStackId = transaction.commitAllowingStateLoss();
            // The stored back stack id lets a later dismiss pop this transaction.
            ReflectUtils.setFieldValue(this, "mBackStackId", mBackStackId);
            return mBackStackId;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // Reached if a field is missing or inaccessible; fields set before the failure stay set.
        return super.show(transaction, tag);
    }

    public String getName() {
        return getClass().getName();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false after dismissing, so the press is reported as not consumed.
        dismiss();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onGlobalLayout() {
        webView.isDestroied();
    }

    @Override
    public void setBundleArguments(Bundle args) {
        super.setBundleArguments(args);
    }
}
