/*
 * A WindVane JS bridge plugin that routes each call by action name. sendMtop goes to a lazily
 * created MtopHandler. An action with a registered IWVBridgeHandler runs through it, sync or
 * async. Any other action falls to the shared bridge-set handler. Both handler paths need the web
 * view to implement IWebViewExtra, whose bridge source is passed to the handler; otherwise an
 * error code goes back to JS. Each path of execute reports its elapsed time and outcome to
 * AppMonitorUtil, and string results become WVResult objects through processSuccessWVResult.
 */
package com.r2.diablo.base.webview;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.WindVaneInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.base.monitor.AppMonitorUtil;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;
import com.r2.diablo.base.webview.mtop.MtopHandler;
import com.r2.diablo.base.webview.mtop.MtopResult;

import java.util.Iterator;

import logging.Logger3;

import org.json.JSONObject;

public class DiablobaseWVApi extends WVApiPlugin {

    private static final String TAG = "DiabloWebView";

    /**
     * Error code sent to JS and to monitoring when an action has a specific handler but the web
     * view is not an IWebViewExtra.
     */
    private static final String NOT_DIABLO_WEBVIEW = "NOT_DIABLO_WEBVIEW";

    /**
     * Created on the first sendMtop and reused afterwards by this plugin instance; it is given
     * this plugin, which exposes wvCallback for answering JS.
     */
    private MtopHandler mtopBridge;

    /**
     * Records the timing metric and then the failure event; code is the same string passed to
     * wvCallBackContext.error (HY_FAILED, HY_NO_HANDLER or NOT_DIABLO_WEBVIEW).
     */
    private void commitFail(String apiName, String code, String msg, boolean isASync, long costTime) {
        AppMonitorUtil.commitDiabloJsBridgeMonitor(apiName, isASync, costTime);

        AppMonitorUtil.commitDiabloJsCallFail(code, msg, apiName);
    }

    private void commitSuccess(String apiName, boolean isASync, long costTime) {
        AppMonitorUtil.commitDiabloJsBridgeMonitor(apiName, isASync, costTime);

        AppMonitorUtil.commitDiabloJsCallSuccess(apiName);
    }

    /**
     * The result flag is always "true". Example: {"a":1} becomes data a=1; "ok" becomes
     * result="ok"; {bad} fails to parse and falls back to result="{bad}". result must not be null,
     * which is why the async path passes "" instead.
     */
    private WVResult processSuccessWVResult(String result) {
        WVResult resultJsObj = new WVResult();
        resultJsObj.setResult("true");

        // 如果是JSON OBJ格式的字符串，则转成JS的Object
        if (result.startsWith("{") && result.endsWith("}")) {
            try {
                JSONObject obj = new JSONObject(result);
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    resultJsObj.addData(next, obj.opt(next));
                }
            } catch (Exception e) {
                // json obj 解析失败，整体放入 result
                resultJsObj.addData("result", result);
            }
        } else {
            // 非json obj 格式， key 一般只有result
            resultJsObj.addData("result", result);
        }
        return resultJsObj;
    }

    // 完成jsbridge的路由机制，如果在当前的webview中有handler，则直接调用，否则调用bridge去派发jsbridge
    @Override
    protected boolean execute(final String action, String element,
                              final WVCallBackContext wvCallBackContext) {

        // Captured before any parsing so each cost time covers parsing and handler work; the async
        // callback reads it later, hence final.
        final long startTime = System.currentTimeMillis();

        // sendMtop skips handler routing and is counted as an async success as soon as the request
        // is handed to MtopHandler, not when its response arrives.
        if ("sendMtop".equals(action)) {
            sendMtop(wvCallBackContext, element);
            commitSuccess(action, true, System.currentTimeMillis() - startTime);
            return true;
        }

        // The ability config is read first, and the "async" key in the params is consulted only
        // when the config says sync. Example: config false with {"async":true} gives async; config
        // true with {"async":false} stays async.
        boolean asyncConfig = getASyncConfig(action);

        com.alibaba.fastjson.JSONObject jsonParam = null;
        if (!TextUtils.isEmpty(element)) {
            try {
                jsonParam = JSON.parseObject(element);
                if (!asyncConfig) {
                    if (jsonParam.containsKey("async")) {
                        asyncConfig = jsonParam.getBooleanValue("async");
                    }
                }
            } catch (Exception anything) {
                // A parse failure is only logged; jsonParam then becomes an empty object below, so
                // handlers see {} rather than null. An empty element leaves jsonParam null.
                Logger3.logThrowable(anything);
            }
            if (jsonParam == null) {
                jsonParam = new com.alibaba.fastjson.JSONObject();
            }
        }

        IWebViewExtra diabloWebView = null;
        // Only an IWebViewExtra supplies the bridge source that every handler call needs.
        if (wvCallBackContext.getWebview() instanceof IWebViewExtra) {
            diabloWebView = (IWebViewExtra) wvCallBackContext.getWebview();
        }

        // A handler registered for this exact action takes precedence over the bridge-set handler.
        IWVBridgeHandler bridgeHandler = DiablobaseWebView.getInstance().getDiabloWVApiHandler(action);
        if (bridgeHandler != null) {// 针对提供了业务实现的，则直接调用该实现

            if (diabloWebView != null) {
                if (!asyncConfig)

                {
                    // A null result is read as the handler not supporting the action and is
                    // answered with HY_FAILED.
                    String result = bridgeHandler.handleSync(diabloWebView.getWVBridgeSource(), action, jsonParam);
                    if (result != null) {
                        wvCallBackContext.success(processSuccessWVResult(result));
                        commitSuccess(action, false, System.currentTimeMillis() - startTime);
                    } else {
                        Logger3.debug(TAG + "=>" + "No method in handler for sync" + action);
                        wvCallBackContext.error("HY_FAILED");
                        commitFail(action, "HY_FAILED", null, false, System.currentTimeMillis() - startTime);
                    }

                } else {
                    // execute returns true without waiting; JS is answered whenever the callback
                    // runs, and the cost time is measured at that moment.
                    bridgeHandler.handleAsync(diabloWebView.getWVBridgeSource(), action, jsonParam, new IWVBridgeHandler.Callback() {

                        @Override
                        public void onHandlerCallback(boolean success, String errorCode, Object result) {

                            if (success) {

                                // A null result becomes "", which processSuccessWVResult turns
                                // into result="".
                                wvCallBackContext.success(processSuccessWVResult(result == null ? "" : result.toString()));
                                commitSuccess(action, true, System.currentTimeMillis() - startTime);

                            } else {
                                Logger3.error(TAG + "=>" + "No method in handler for async" + action);
                                WVResult wvResult = new WVResult();
                                wvResult.addData("result", "false");
                                wvCallBackContext.error(wvResult);
                                commitFail(action, "HY_FAILED", null, true, System.currentTimeMillis() - startTime);
                            }
                        }
                    });
                }
                // true tells WindVane the action was handled, even when the sync path answered
                // with an error.
                return true;
            } else {
                Logger3.warn(TAG + "=>" + "Not running in diablo webview container for " + action);
                wvCallBackContext.error(new WVResult(NOT_DIABLO_WEBVIEW));
                commitFail(action, NOT_DIABLO_WEBVIEW, null, asyncConfig, System.currentTimeMillis() - startTime);
                // false marks the action as unhandled, after the error has already been sent to
                // JS.
                return false;
            }

        } else {
            // 针对bridgeSet有处理能力的情况
            if (diabloWebView != null) {
                // The bridge-set handler is always called synchronously; asyncConfig here only
                // labels the reported metric.
                String result = DiablobaseWebView.getInstance().getBridgeSetHandler().
                        bridgeHandle(diabloWebView.getWVBridgeSource(), action, jsonParam);
                if (result != null) {
                    wvCallBackContext.success(processSuccessWVResult(result));
                    commitSuccess(action, asyncConfig, System.currentTimeMillis() - startTime);
                } else {
                    Logger3.debug(TAG + "=>" + "No method in handler for sync" + action);
                    wvCallBackContext.error("HY_FAILED");
                    commitFail(action, "HY_FAILED", null, asyncConfig, System.currentTimeMillis() - startTime);
                }

                return true;
            } else {
                // Reached when there is no specific handler and the web view is not an
                // IWebViewExtra.
                Logger3.warn(TAG + "=>" + "No handler for " + action);
                wvCallBackContext.error("HY_NO_HANDLER");
                commitFail(action, "HY_NO_HANDLER", null, asyncConfig, System.currentTimeMillis() - startTime);
                return false;
            }
        }
    }

    @WindVaneInterface
    public void sendMtop(WVCallBackContext wvCallBackContext, String element) {
        if (mtopBridge == null) {
            mtopBridge = new MtopHandler(this);
        }
        // 交给mtop处理类去处理
        mtopBridge.sendRequest(wvCallBackContext, element);
    }

    /**
     * Answers the JS context stored in the MtopResult, choosing success or error by isSuccess,
     * with the result's string form as payload.
     */
    public void wvCallback(MtopResult result) {
        if (result.isSuccess()) {
            result.getJsContext().success(result.toString());
        } else {
            result.getJsContext().error(result.toString());
        }

        // Clearing the context after answering means each result answers JS once.
        result.setJsContext(null);
    }

    private boolean getASyncConfig(String action) {
        return DiablobaseWebView.getInstance().getAbilityAsyncConfig(action);
    }

    /**
     * 向 WindVane 注册插件
     */
    public static void register() {
        // JS addresses this plugin's actions under the name "DiabloBase"; WindVane is given the
        // class rather than an instance.
        WVPluginManager.registerPlugin("DiabloBase", DiablobaseWVApi.class);
    }

    /**
     * mWebView is inherited from WVApiPlugin; any exception yields "".
     */
    public String getCurrentUrl() {
        try {
            return mWebView.getUrl();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取当前 WebView 的 UserAgent
     */
    public String getUserAgent() {
        try {
            return mWebView.getUserAgentString();
        } catch (Exception e) {
            return "";
        }
    }

}
