/*
 * Serves as the UC WebView chrome client for WindVane pages, adding an optional proxy, page error
 * reporting and a photo-picking path for file uploads. Every override first asks InstrumentAPI
 * whether the surgeon object supports its id. If it does, the whole call goes to surgeon$dispatch
 * and that result is returned instead of running the body. Otherwise alerts, progress and titles
 * go to the proxy when one is set, and prompts and console messages are reported to
 * WebPageErrorMonitor with the current page URL. File chooser requests try the proxy, then the
 * bridge handler's selectPhotos, and finally the superclass.
 */
package com.r2.diablo.base.webview;

import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;
import com.r2.diablo.base.webview.stat.WebPageErrorMonitor;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

import java.io.File;

import AppLog.Logger3;

public class DiabloUCWebChromeClient extends WVUCWebChromeClient {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Optional, and null with the no-argument constructor, in which case each override falls back
     * to its own or the superclass behaviour. For onConsoleMessage and onShowFileChooser, a set
     * proxy's return value replaces the superclass call entirely.
     */
    private DiabloUCWebChromeClientProxy extendProxy;

    public DiabloUCWebChromeClient() {
        super();
    }

    public DiabloUCWebChromeClient(DiabloUCWebChromeClientProxy extendProxy) {
        super();
        this.extendProxy = extendProxy;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "571083427")) {
            return (Boolean) surgeon.surgeon$dispatch("571083427", new Object[]{this, view, url, message, result});
        }
        if (extendProxy != null) {
            extendProxy.onJsAlert(view, url, message, result);
        }
        // The proxy only observes the alert. The result is confirmed here either way and true is
        // returned, so the page's alert call resumes and the superclass alert handling is never
        // reached.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1118018859")) {
            return (Boolean) surgeon.surgeon$dispatch("1118018859", new Object[]{this, view, url, message, defaultValue, result});
        }
        Logger3.log("DiablobaseWebView# onJsPrompt message=" + message);
        // mWebView is inherited from the superclass and may be null. In that case no error report
        // is made, but the prompt still reaches the superclass.
        IWVWebView mWebView = this.mWebView;
        if (mWebView != null) {
            // The URL reported comes from mWebView, not from the url argument, and the prompt's
            // message and default value are passed along as the details.
            WebPageErrorMonitor.handleJsError(mWebView.getUrl(), message, defaultValue);
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }


    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "937343751")) {
            return (Boolean) surgeon.surgeon$dispatch("937343751", new Object[]{this, message});
        }
        IWVWebView mWebView = this.mWebView;
        if (mWebView != null) {
            WebPageErrorMonitor.handleConsoleMessage(mWebView.getUrl(), message);
        }

        // The monitor always sees the message first. A set proxy then decides the return value,
        // and the superclass is skipped.
        if (extendProxy != null) {
            return extendProxy.onConsoleMessage(message);
        }
        return super.onConsoleMessage(message);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1635227995")) {
            surgeon.surgeon$dispatch("1635227995", new Object[]{this, view, newProgress});
            return;
        }
        // The proxy is notified before the superclass, so it sees each progress value first.
        if (extendProxy != null) {
            extendProxy.onProgressChanged(view, newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1076326750")) {
            surgeon.surgeon$dispatch("-1076326750", new Object[]{this, view, title});
            return;
        }
        if (extendProxy != null) {
            extendProxy.onReceivedTitle(view, title);
        }
        super.onReceivedTitle(view, title);
    }


    /**
     * 上传文件调用，交给桥接处理器的 selectPhotos 处理，这里只是拦截一下。
     */
    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1137665556")) {
            return (Boolean) surgeon.surgeon$dispatch("1137665556", new Object[]{this, webView, filePathCallback, fileChooserParams});
        }

        if (extendProxy != null) {
            return extendProxy.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        // Without a proxy, the bridge path needs both a registered handler and a view that can act
        // as the bridge source; otherwise the superclass chooser runs.
        if (DiablobaseWebView.getInstance().getBridgeSetHandler() != null
                && webView instanceof IWVBridgeSource) {
            IWVBridgeSource source = (IWVBridgeSource) webView;
            // [0]: the handler took the request; [1]: it failed before that was known.
            final boolean[] taken = new boolean[2];
            String result = DiablobaseWebView.getInstance().getBridgeSetHandler().selectPhotos(source,
                    new JSONObject(), new IWVBridgeHandler.Callback() {
                        private static transient ISurgeon $surgeonFlag;

                        @Override
                        public void onHandlerCallback(boolean success, String message, Object data) {
                            ISurgeon callbackSurgeon = $surgeonFlag;
                            if (InstrumentAPI.support(callbackSurgeon, "-750334781")) {
                                callbackSurgeon.surgeon$dispatch("-750334781", new Object[]{this, success, message, data});
                                return;
                            }
                            // Delivers a single Uri built from the string form of data as a file
                            // path; on failure or null data this callback passes null to
                            // filePathCallback once the handler has taken the request.
                            if (success && data != null) {
                                Uri[] results = new Uri[1];
                                Uri uri = Uri.fromFile(new File(data.toString()));
                                results[0] = uri;
                                filePathCallback.onReceiveValue(results);
                            } else if (taken[0]) {
                                filePathCallback.onReceiveValue(null);
                            } else {
                                taken[1] = true;
                            }
                        }
                    });

            // Only the exact string "true" means the handler took the request. For example, if the
            // handler calls back with success false before returning "true", taken[0] was still
            // false, so taken[1] was set and null is delivered here. A failure after this point
            // sees taken[0] and delivers null itself.
            if (!TextUtils.isEmpty(result) && "true".equals(result)) {
                taken[0] = true;
                if (taken[1]) {
                    filePathCallback.onReceiveValue(null);
                }
                return true;
            }

        }
        // Reached when there is no handler, the view is not a bridge source, or selectPhotos
        // returned anything other than "true".
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
