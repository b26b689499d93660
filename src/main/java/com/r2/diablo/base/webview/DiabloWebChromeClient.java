/*
 * Extends the WindVane chrome client to report console messages and prompt text to
 * WebPageErrorMonitor and to share page callbacks with an optional DiabloWebChromeClientProxy.
 * Depending on the callback, the proxy either decides the result, is only notified, or runs before
 * the parent. Without a proxy, file chooser requests can be served by the shared bridge handler's
 * selectPhotos, whose answer may arrive before or after that call returns.
 */
package com.r2.diablo.base.webview;

import android.net.Uri;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;
import com.r2.diablo.base.webview.stat.WebPageErrorMonitor;

import java.io.File;

import logging.Logger3;

public class DiabloWebChromeClient extends WVWebChromeClient {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Null when the client is built with the no-argument constructor, as in
     * DiabloWVWebView.initInterface; every callback checks it before use.
     */
    private DiabloWebChromeClientProxy extendProxy;

    public DiabloWebChromeClient() {
    }

    public DiabloWebChromeClient(DiabloWebChromeClientProxy proxy) {
        this.extendProxy = proxy;
    }

    /**
     * Every console message is first reported with the hosting view's URL; the proxy's return
     * value then takes the place of the parent's.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        if (InstrumentAPI.support($surgeonFlag, "956061333")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("956061333", new Object[]{this, cm});
        }
        // upload page error exception.
        WebPageErrorMonitor.handleConsoleMessage(mWebView.getUrl(), cm);

        if (extendProxy != null) {
            return extendProxy.onConsoleMessage(cm);
        }
        return super.onConsoleMessage(cm);
    }

    /**
     * The proxy only sees the alert, and its result is ignored. Confirming at once and returning
     * true means no native dialog is shown and page script resumes immediately.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (InstrumentAPI.support($surgeonFlag, "2140725991")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("2140725991", new Object[]{this, view, url, message, result});
        }
        if (extendProxy != null) {
            extendProxy.onJsAlert(view, url, message, result);
        }

        // confirm the alert right away so the page continues.
        result.confirm();
        return true;
    }

    /**
     * Every prompt's message and default value go to the error monitor before the parent handles
     * the prompt, so monitoring does not change how the prompt is answered.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (InstrumentAPI.support($surgeonFlag, "520227895")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("520227895", new Object[]{this, view, url, message, defaultValue, result});
        }
        Logger3.debug("DiablobaseWebView# onJsPrompt message=" + message);

        // upload page error exception.
        WebPageErrorMonitor.handleJsError(mWebView.getUrl(), message, defaultValue);
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * The proxy is notified first and the parent still runs; onReceivedTitle follows the same
     * order.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (InstrumentAPI.support($surgeonFlag, "84102656")) {
            $surgeonFlag.surgeon$dispatch("84102656", new Object[]{this, view, newProgress});
            return;
        }
        if (extendProxy != null) {
            extendProxy.onProgressChanged(view, newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (InstrumentAPI.support($surgeonFlag, "1325341117")) {
            $surgeonFlag.surgeon$dispatch("1325341117", new Object[]{this, view, title});
            return;
        }
        if (extendProxy != null) {
            extendProxy.onReceivedTitle(view, title);
        }
        super.onReceivedTitle(view, title);
    }

    /**
     * A proxy alone decides the request. Otherwise, when a bridge handler exists and the view is a
     * bridge source, selectPhotos is asked to pick a photo; a returned "true" means it took the
     * request, and any other value falls back to the parent.
     */
    @Override
    public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (InstrumentAPI.support($surgeonFlag, "-182351116")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("-182351116", new Object[]{this, view, filePathCallback, fileChooserParams});
        }
        if (extendProxy != null) {
            return extendProxy.onShowFileChooser(view, filePathCallback, fileChooserParams);
        }

        if (DiablobaseWebView.getInstance().getBridgeSetHandler() != null && view instanceof IWVBridgeSource) {
            // [0]: the handler took the request; [1]: it failed before that was known.
            final boolean[] taken = new boolean[2];
            String useHandler = DiablobaseWebView.getInstance().getBridgeSetHandler().selectPhotos(((IWVBridgeSource) view), new JSONObject(), new IWVBridgeHandler.Callback() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onHandlerCallback(boolean success, String event, Object info) {
                    if (InstrumentAPI.support($surgeonFlag, "-1157345035")) {
                        $surgeonFlag.surgeon$dispatch("-1157345035", new Object[]{this, success, event, info});
                        return;
                    }
                    // A successful pick delivers the path in info as a file Uri. A failure after
                    // selectPhotos has claimed the request answers null at once; a failure before
                    // that is only flagged, because it is not yet known whether the parent will
                    // answer instead.
                    if (success && info != null) {
                        Uri localUri = Uri.fromFile(new File(info.toString()));
                        filePathCallback.onReceiveValue(new Uri[]{localUri});
                    } else if (taken[0]) {
                        filePathCallback.onReceiveValue(null);
                    } else {
                        taken[1] = true;
                    }
                }
            });

            // Covers a failure that arrived during selectPhotos. For example, a callback with
            // success false sets taken[1], then "true" comes back and null is delivered here, so
            // the callback is still answered once returning true tells the WebView the request is
            // handled.
            if (!TextUtils.isEmpty(useHandler) && "true".equals(useHandler)) {
                taken[0] = true;
                if (taken[1]) {
                    filePathCallback.onReceiveValue(null);
                }
                return true;
            }
        }
        return super.onShowFileChooser(view, filePathCallback, fileChooserParams);
    }
}
