/*
 * Forwards page progress to an optional callback, copies each received page title onto the hosting
 * Activity, and keeps failures in JavaScript prompt handling from escaping. The Activity is held
 * only through a weak reference, so title updates stop once it has been collected. Each override
 * first offers the call to the surgeon dispatcher and returns early when that dispatcher handles
 * it.
 */
package com.r2.diablo.sdk.passport.account_container.web;

import android.app.Activity;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.webview.DiabloUCWebChromeClient;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.WebView;

import java.lang.ref.WeakReference;

/**
 * 自定义的 WebChromeClient
 */
public class LoginWebChromeClient extends DiabloUCWebChromeClient {
    /**
     * Static dispatcher read at the start of each override; while InstrumentAPI.support accepts a
     * method's id, the call is forwarded with this and the arguments, and that method's own body
     * is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Weak, so this client does not keep the Activity alive; get() may return null later.
     */
    WeakReference<Activity> reference;

    public LoginWebChromeClient(Activity context) {
        reference = new WeakReference<>(context);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-475943020")) {
            surgeon.surgeon$dispatch("-475943020", new Object[]{this, webView, progress});
            return;
        }

        super.onProgressChanged(webView, progress);
        // The callback is set only by the two-argument constructor, so it stays null with the
        // one-argument one.
        if (mCallback != null) {
            mCallback.onProgressChanged(webView, progress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "653926217")) {
            surgeon.surgeon$dispatch("653926217", new Object[]{this, view, title});
            return;
        }

        // A collected Activity only skips the title update; the base handling below still runs.
        Activity context = reference.get();
        if (context != null) {
            // 设置自适应标题
            context.setTitle(title);
        }
        super.onReceivedTitle(view, title);
    }

    public LoginWebChromeClient(Activity context, IWebChromeCallback callback) {
        reference = new WeakReference<>(context);
        mCallback = callback;
    }

    private IWebChromeCallback mCallback;

    /**
     * 捕获异常后返回 `false`
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14357732")) {
            return (boolean) surgeon.surgeon$dispatch("14357732", new Object[]{this, view, url, message, defaultValue, result});
        }

        // Any Throwable from the base handling, not just Exception, is swallowed and ends in the
        // false return below.
        try {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        } catch (Throwable ignore) {
        }
        return false;
    }
}
