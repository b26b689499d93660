/*
 * Shows an H5 page whose web view starts below the status bar, and swaps in the framework's error
 * page when the page title looks like an HTTP error. After the base fragment's onViewCreated, the
 * web view's top margin is set to the status bar height and a chrome client proxy is installed.
 * Apart from the title check, the proxy's callbacks either return straight away or return false.
 */
package cn.selberix.ieu.accountlink.jsbridge;

import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.base.webview.DiabloUCWebChromeClient;
import com.r2.diablo.base.webview.DiabloUCWebChromeClientProxy;
import com.r2.diablo.framework.windvane.DiabloUCWebViewFragment;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

/**
 * 顶部留出边距的h5页面
 */
public class MarginDiabloUCWebViewFragment extends DiabloUCWebViewFragment {

    private static final String TAG = "MarginDiabloUCWebViewFr";

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The base fragment runs first; after it, the web view's layout params are read and
        // changed.
        super.onViewCreated(view, savedInstanceState);
        final int flags = getActivity().getWindow().getAttributes().flags;
        final boolean t = ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        // 给WebView设置顶部边距
        try {
            WVUCWebView wvWebView = getWebView();
            FrameLayout.LayoutParams layoutParams;
            // The cast expects a FrameLayout parent. Any failure here is caught and printed, and
            // the page is then shown with no margin.
            layoutParams = (FrameLayout.LayoutParams) wvWebView.getLayoutParams();
            // With a 72 px status bar, for example, the page content starts 72 px from the top.
            layoutParams.topMargin = DeviceUtils.getStatusBarHeight();
            wvWebView.setLayoutParams(layoutParams);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The chrome client is replaced only when the web view exists.
        if (mWebView != null) {
            mWebView.setWebChromeClient(new DiabloUCWebChromeClient(new DiabloUCWebChromeClientProxy() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    Log.d(TAG, "Title is 502 Bad Gateway " + title);
                    // 标题为错误页时展示错误页面
                    if (title.contains("502") || title.contains("404") || title.contains("500") || title.contains("Error")) {
                        try {
                            // The error page loads 200 ms after the title arrives, on the web
                            // view's own message queue.
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MarginDiabloUCWebViewFragment.this.mWebView.getWvUIModel().loadErrorPage();
                                }
                            }, 200);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onJsAlert(WebView view, String url, String message, JsResult result) {
                    return;
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    return;
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    // Returning false shows no file chooser for the page.
                    return false;
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // Returning false leaves console messages to the default handling.
                    return false;
                }
            }));
        }

    }
}
