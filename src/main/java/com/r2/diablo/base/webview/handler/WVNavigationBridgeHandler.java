/*
 * Exposes navigation and page-control calls to web pages under the "navigation" handler name.
 * Asynchronous calls such as opening windows, picking or previewing photos, opening other apps or
 * the system browser, the keyboard, the clipboard and upgrade are forwarded with their callback to
 * the bridge set handler obtained from DiablobaseWebView. Any other async name goes to the base
 * class. Synchronous calls either query the bridge source directly, or post a UI change to the UI
 * thread and answer "true" at once, before that change has run. Results are plain strings, and
 * unmatched names return null.
 */
package com.r2.diablo.base.webview.handler;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.IWVBridgeSource;

import AppLog.Logger3;
import executor.ThreadUtils;

/**
 * Native 标准 bridge
 */
public class WVNavigationBridgeHandler extends BaseBridgeHandler {

    private static final String HANDLER_NAME = "navigation";

    /**
     * The names advertised here are dispatched by plain string comparison in handleAsync and
     * handleSync below.
     */
    public WVNavigationBridgeHandler() {
        super(new BaseBridgeHandler.Builder()

                .setHandleName(HANDLER_NAME)

                .addMethod("closeWindow")
                .addMethod("openThirdApp")
                .addMethod("openUrlWithSystemBrowser")
                .addMethod("upgradeApp")

                .addMethod("closeWindow")
                .addMethod("isPageForeground")
                .addMethod("openWindow")
                .addMethod("onPageLoadComplete")
                .addMethod("goBack")
                .addMethod("clearTranslate")
                .addMethod("setActivityTranslate")
                .addMethod("isPullToRefresh")
                .addMethod("getStatusBarHeight")

                .addMethod("previewPhotos")
                .addMethod("selectPhotos")

                .addMethod("setPullToRefresh")
                .addMethod("hideActionBar")
                .addMethod("showActionBar")
                .addMethod("setTitle")

                .addMethod("reload")
                .addMethod("isThirdAppInstalled")

                .addMethod("copyToClipboard")
                .addMethod("toggleKeyboard")
                .addMethod("setBackIntercept")

                .addMethod("selectPhotosAndUpload")
                .setInnerObserver(true));
    }

    /**
     * Each branch passes the source, the raw args and the callback straight through, so the callee
     * decides when the callback fires. args is not null-checked here.
     */
    @Override
    public void handleAsync(@NonNull final IWVBridgeSource bridgeSource, String method, final JSONObject args, final IWVBridgeHandler.Callback callback) {
        Logger3.debug("DiabloWVApi=>handleAsync," + method + "," + args);
        if ("openWindow".equals(method)) {
            DiablobaseWebView.getInstance().getBridgeSetHandler().openWindow(bridgeSource, args, callback);
        } else if ("selectPhotos".equals(method)) {
            DiablobaseWebView.getInstance().getBridgeSetHandler().selectPhotos(bridgeSource, args, callback);
        } else if ("selectPhotosAndUpload".equals(method)) {
            DiablobaseWebView.getInstance().getBridgeSetHandler().selectPhotosUpload(bridgeSource, args, callback);
        } else if ("previewPhotos".equals(method)) {
            DiablobaseWebView.getInstance().getBridgeSetHandler().previewPhoto(bridgeSource, args, callback);
        } else if ("openThirdApp".equals(method)) {
            DiablobaseWebView.getInstance().getBridgeSetHandler().openThirdApp(bridgeSource, args, callback);
        } else if ("openUrlWithSystemBrowser".equals(method)) {
            DiablobaseWebView.getInstance().getBridgeSetHandler().openUrlWithSystemBrowser(bridgeSource, args, callback);
        } else if ("isThirdAppInstalled".equals(method)) {
            DiablobaseWebView.getInstance().getBridgeSetHandler().isAppInstalled(bridgeSource, args, callback);
        } else if ("toggleKeyboard".equals(method)) {
            DiablobaseWebView.getInstance().getBridgeSetHandler().toggleKeyboard(bridgeSource, args, callback);
        } else if ("copyToClipboard".equals(method)) {
            DiablobaseWebView.getInstance().getBridgeSetHandler().copyToClipboard(bridgeSource, args, callback);
        } else if ("upgradeApp".equals(method)) {
            DiablobaseWebView.getInstance().getBridgeSetHandler().upgradeApp(bridgeSource, args, callback);
        } else {
            // Names without an async branch here, such as closeWindow or reload, fall through to
            // the base class's handling.
            super.handleAsync(bridgeSource, method, args, callback);
        }
    }

    /**
     * UI-changing branches post a Runnable via ThreadUtils.runOnUiThread and return "true" right
     * away, so "true" means the request was queued, not that it succeeded. Queries and flag
     * setters run on the calling thread.
     */
    @Override
    public String handleSync(@NonNull final IWVBridgeSource bridgeSource, final String method, final JSONObject args) {
        Logger3.debug("DiabloWVApi=>" + method + "," + args);
        if ("openWindow".equals(method)) {
            // The synchronous path cannot return the open result, so this callback only logs
            // success, and the call reports "true" whatever the outcome.
            DiablobaseWebView.getInstance().getBridgeSetHandler().openWindow(bridgeSource, args, new IWVBridgeHandler.Callback() {
                @Override
                public void onHandlerCallback(final boolean success, final String fucName, Object result) {
                    Logger3.debug("DiabloWVApi=>" + method + "," + success);
                }
            });
            return "true";
        } else if ("onPageLoadComplete".equals(method)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // null is passed to onPageLoadComplete; the page's args are not forwarded.
                    bridgeSource.onPageLoadComplete(null);
                }
            });
            return "true";
        } else if ("closeWindow".equals(method)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeWindow(bridgeSource);
                }
            });
            return "true";
        } else if ("isPageForeground".equals(method)) {
            // isForeground is read on the calling thread and turned into "true" or "false" for the
            // page.
            return bridgeSource.isForeground() ? "true" : "false";
        } else if ("showActionBar".equals(method)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bridgeSource.showActionBar();
                }
            });
            return "true";
        } else if ("hideActionBar".equals(method)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bridgeSource.hiddenActionBar();
                }
            });
            return "true";
        } else if ("reload".equals(method)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bridgeSource.reload();
                }
            });
            return "true";
        } else if ("setTitle".equals(method)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The check runs inside the Runnable, so missing args or a missing "title" key
                    // make this a silent no-op after the caller has already received "true".
                    if (args != null && args.containsKey("title")) {
                        bridgeSource.setTitle(args.getString("title"));
                    }
                }
            });
            return "true";
        } else if ("goBack".equals(method)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bridgeSource.goBack();
                }
            });
            return "true";
        } else if ("getStatusBarHeight".equals(method)) {
            // String.valueOf gives the decimal text of the source's value; for example, a height
            // of 24 becomes "24".
            return String.valueOf(bridgeSource.getStatusBarHeight());
        } else if ("isPullToRefresh".equals(method)) {
            return String.valueOf(bridgeSource.isPullToRefresh());
        } else if ("clearTranslate".equals(method)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bridgeSource.clearTranslate();
                }
            });
            return "true";
        } else if ("setPullToRefresh".equals(method)) {
            // Unlike the UI branches above, these flag setters require args and report "false"
            // when it is null. A missing flag key reads as false via getBooleanValue, which turns
            // the feature off.
            if (null == args) {
                return "false";
            }
            // Applied directly on the calling thread, not posted to the UI thread.
            bridgeSource.setPullToRefresh(args.getBooleanValue("isPullToRefresh"));
            return "true";
        } else if ("setBackIntercept".equals(method)) {
            if (null == args) {
                return "false";
            }
            bridgeSource.interceptBack(args.getBooleanValue("isBackIntercept"));
            return "true";
        } else if ("setActivityTranslate".equals(method)) {
            if (null == args) {
                return "false";
            }
            // The "true" or "false" returned here is the bridge set handler's boolean answer,
            // obtained synchronously.
            return DiablobaseWebView.getInstance()
                    .getBridgeSetHandler().setActivityTranslate(bridgeSource, args) ? "true" : "false";
        }
        // Any other name, including async-only ones like selectPhotos, yields null from the
        // synchronous path.
        return null;
    }


    /**
     * handleSync reaches this only from a Runnable posted to the UI thread for "closeWindow".
     */
    public void closeWindow(@NonNull IWVBridgeSource bridgeSource) {
        bridgeSource.close();
    }
}
