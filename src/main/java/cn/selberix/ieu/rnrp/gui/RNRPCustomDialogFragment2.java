/*
 * Shows a web page inside a dialog fragment on the UC web view base class, resizing the web view
 * to the visible window area as the keyboard or window changes. onViewCreated must run first: it
 * captures the web view, registers this fragment as its global layout listener, installs the
 * clients, and builds the error view whose close button dismisses the dialog. A chrome client
 * watches page titles and replaces failed pages with that error view. setBundleArguments stores an
 * optional invoke_method argument as the web view's tag.
 */
package cn.selberix.ieu.rnrp.gui;

import android.app.Dialog;
import android.graphics.Color;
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

import cn.selberix.ieu.rnrp.log.MLog;

import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.base.webview.DiabloUCWebChromeClient;
import com.r2.diablo.base.webview.DiabloUCWebChromeClientProxy;
import com.r2.diablo.framework.windvane.DiabloUCWebViewDialogFragment;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

import fl.UrlNormalizer;
import fl.DialogLayout;

/**
 * 自定义C层web fragment
 */
@Keep
public class RNRPCustomDialogFragment2 extends DiabloUCWebViewDialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Holds the error view; assigned in onViewCreated and used by the close button's click
     * handler.
     */
    WVUIModel mWVUIModel;
    /**
     * Set in onViewCreated; onDestroy tolerates it still being null.
     */
    WVUCWebView webView=null;
    /**
     * Last measured hit-rect and visible-frame heights; starting at zero means the first real
     * measurement always triggers a resize.
     */
    int lastHeight ,lastVisibleHeight;
    @Override
    public void onDestroy() {
        try {
            if(webView!=null){
                // Removing the listener ends layout callbacks for this fragment; wrapped so that
                // super.onDestroy runs even if removal throws.
                webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        }catch (Throwable e){
            e.printStackTrace();
        }
        super.onDestroy();
    }
    public void onGlobalLayout() {
        if (webView.isDestroied()) {
            return;
        }
        Rect r = new Rect();
        Rect r1 = new Rect();
        webView.getWindowVisibleDisplayFrame(r);
        webView.getHitRect(r1);
        int heightDifference = r1.bottom - r1.top;
        int heightDifference1 = r.bottom - r.top;
        // Acts only on a change in either height. With a 2000 visible frame and a 60 status bar
        // the height becomes 2060; when the keyboard cuts the frame to 1200 it becomes 1260. The
        // comparison keeps the layout pass this triggers from resizing again once values are
        // stable.
        if (heightDifference != lastHeight || lastVisibleHeight != heightDifference1) {
            lastHeight = heightDifference;
            lastVisibleHeight = heightDifference1;
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            // Adding the status bar height balances the top padding from onViewCreated, leaving a
            // content area equal to the visible frame (2060 - 60 = 2000).
            params.height = heightDifference1 + DeviceUtils.getStatusBarHeight();//动态改变高度的数值
            webView.setLayoutParams(params);
        }
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView =getWebView();
        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        setWebViewClient(new RnrpWebView(getContext(), webView));
        mWebView.setWebChromeClient(new DiabloUCWebChromeClient(new DiabloUCWebChromeClientProxy() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {

                MLog.d("RN-Sdk", "Title is 502 Bad Gateway " + title);


                // Any title that contains one of these strings, in exactly this case, counts as a
                // failed load.
                if (title.contains("502") || title.contains("404") || title.contains("500") || title.contains("Error")) {
                    try {
                        // Deferred onto the web view's queue; it blanks the page and shows the
                        // error view from the model set at the end of onViewCreated.
                        webView.post(new Runnable() {
                            public void run() {
                                webView.loadUrl("about:blank");
                                mWebView.getWvUIModel().loadErrorPage();
                            }
                        });

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return false;
            }



            @Override
            public void onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> uploadMsgforAndroid, WebChromeClient.FileChooserParams params) {
                return false;
            }
        }));

        // 透明状态栏
        int flagTranslucentStatus = getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        MLog.d("RN-Sdk", "WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS");
        try {

            webView.setPadding(0, DeviceUtils.getStatusBarHeight(), 0, 0);
            // Supersedes the transparent background applied at the start of this method.
            webView.setBackgroundColor(Color.WHITE);
        }catch (Throwable e){
            e.printStackTrace();
        }


        mWVUIModel = new WVUIModel(getContext(), getView());
        View view1 = getLayoutInflater().inflate(DialogLayout.errorPage, null);

        view1.findViewById(UrlNormalizer.errorPageClose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The error view is hidden before the dialog closes; any exception is caught
                    // and printed instead of propagating out of the click.
                    mWVUIModel.hideErrorPage();
                    close();
                    onBackPressed();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        mWVUIModel.setErrorView(view1);


        getWebView().setWvUIModel(mWVUIModel);
    }

    @Override
    public void setBundleArguments(Bundle bundle) {
        super.setBundleArguments(bundle);

        /**
         *  接受参数
         */
        if (bundle != null) {

            String invoke_method = bundle.getString("invoke_method");

            // A missing or empty argument leaves the tag as it was.
            if(!TextUtils.isEmpty(invoke_method)) {
                mWebView.setTag(invoke_method);
            }


        }
    }

    @Override
    protected void initDialogStyle(Dialog dialog) {
        super.initDialogStyle(dialog);
    }

    /**
     * Plain delegation to the base class; the error view's close button calls it after close().
     */
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
