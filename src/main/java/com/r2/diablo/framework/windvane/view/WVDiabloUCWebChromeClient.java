/*
 * Chrome client for the embedded web view that hides the loading view once progress passes 80,
 * replaces pages whose title looks like an error with an error page, and serves file-chooser
 * requests through the bridge's photo selection. The chooser path turns the bridge result into a
 * single Uri, or null on failure, and hands it back through the web view's callback.
 */
package com.r2.diablo.framework.windvane.view;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.r2.diablo.base.webview.DiabloUCWebChromeClient;
import com.r2.diablo.base.webview.DiabloUCWebView;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

public class WVDiabloUCWebChromeClient extends DiabloUCWebChromeClient {

    private int maxSize = 0;
    private int maxSelectCount = 1;

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        // Strictly above 80, and repeated for every later progress update.
        if (progress > 80 && view instanceof DiabloUCWebView) {
            ((DiabloUCWebView) view).getWvUIModel().hideLoadingView();
        }
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        // Matching is by substring and case-sensitive, so any title containing 404, 500, 502 or
        // Error, among the listed phrases, counts as an error.
        if (!TextUtils.isEmpty(title) && (view instanceof DiabloUCWebView) &&
                (title.contains("无法访问此网站") || title.contains("找不到网页") || title.contains("网页无法打开") ||
                        title.contains("not found") || title.contains("抱歉，出错了") || title.contains("502") || title.contains("404") || title.contains("500") ||
                        title.contains("Error")
                )) {
            //加载出错页面
            try {
                // Posted to the view's queue so the blank load and the error page run after this
                // callback returns; about:blank first clears the failed content.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        ((DiabloUCWebView) view).loadUrl("about:blank");
                        ((DiabloUCWebView) view).getWvUIModel().loadErrorPage();
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {


        // Returning false when no bridge handler is set or the view is not a bridge source leaves
        // file choosing to the default behaviour.
        if ((DiablobaseWebView.getInstance().getBridgeSetHandler() != null) && view instanceof IWVBridgeSource) {

            DiablobaseWebView.getInstance().getBridgeSetHandler().selectPhotos((IWVBridgeSource) view, null, new IWVBridgeHandler.Callback() {
                @Override
                public void onHandlerCallback(boolean success, String processId, Object result) {
                    try {
                        if (success && result != null) {
                            // The result's string form is parsed as one Uri, so at most one file
                            // is returned.
                            Uri[] uriArray = new Uri[]{Uri.parse(result.toString())};
                            callback.onReceiveValue(uriArray);
                        } else {
                            // A failed or empty selection is answered with null rather than left
                            // unanswered.
                            callback.onReceiveValue(null);
                        }
                    } catch (Exception e) {
                        AppLog.Logger3.error(e);
                    }


                }
            });
            // True tells the web view that the callback will be answered by this client.
            return true;
        } else {
            return false;
        }
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

}
