/*
 * Acts as a WindVane plugin that routes each page call, by action name, through a chain of
 * handlers tried in order. First comes a built-in isPassportAccount answer, then a passport
 * handler from PassportAbility, then a Diablo API handler run sync or async, then the container's
 * bridge set handler, and finally an HY_NO_HANDLER error. The two processSuccessWVResult overloads
 * turn results into WVResult objects by copying top-level JSON keys into the result data. The
 * handler paths need the web view to implement IWebViewExtra. The commit hooks receive the action
 * and elapsed time but have empty bodies.
 */
package com.r2.diablo.sdk.passport.account.base.bridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.IWebViewExtra;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;
import com.r2.diablo.base.webview.mtop.MtopResult;
import com.r2.diablo.sdk.passport.account.base.PassportAbility;
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger;

import account.PassportAccount;

import java.util.Iterator;

import org.json.JSONObject;

public class PassportJsBridge extends WVApiPlugin {

    private static final String TAG = "PassportJsBridge";

    @Override
    protected boolean execute(String action, String paramsStr, WVCallBackContext wvCallBackContext) {

        // This start time is used to compute the elapsed milliseconds passed to the commit hooks.
        long callTime = System.currentTimeMillis();
        boolean isAsync = getASyncConfig(action);
        // This action is answered before params parsing and needs no IWebViewExtra; the downgraded
        // case uses error() but still carries result false.
        if ("isPassportAccount".equals(action)) {
            com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
            if (!PassportAccount.getInstance().isDowngrade()) {
                data.put("result", true);
                wvCallBackContext.success(processSuccessWVResult(data));
            } else {
                data.put("result", false);
                wvCallBackContext.error(processSuccessWVResult(data));
            }
            return true;
        }

        com.alibaba.fastjson.JSONObject params = null;
        // A null or empty paramsStr leaves params null for every handler below, whereas
        // unparseable text ends up as an empty object.
        if (!TextUtils.isEmpty(paramsStr)) {
            try {
                params = JSON.parseObject(paramsStr);
                // The "async" param is consulted only when the container config says sync, so a
                // page can switch async on but cannot switch it off.
                if (!isAsync && params.containsKey("async")) {
                    isAsync = params.getBooleanValue("async");
                }
            } catch (Exception e) {
                PassportLogger.error(e.toString());
            }
            if (params == null) {
                params = new com.alibaba.fastjson.JSONObject();
            }
        }

        IWebViewExtra IWebViewExtra = null;
        if (wvCallBackContext.getWebview() instanceof IWebViewExtra) {
            IWebViewExtra = (IWebViewExtra) wvCallBackContext.getWebview();
        }

        IPassportWebBridgeHandler PassportWebBridgeHandler = PassportAbility.getInstance().getBridgeHandler(action);
        // The passport handler takes precedence. If the web view is not an IWebViewExtra, the call
        // falls through to the Diablo lookup even when a passport handler exists.
        if (PassportWebBridgeHandler != null && IWebViewExtra != null) {
            PassportWebBridgeHandler.handleAsync(mWebView, IWebViewExtra, IWebViewExtra.getWVBridgeSource(), action, params, new IPassportWebBridgeHandler.Callback() {
                @Override
                public void onHandlerCallback(boolean isSuccess, String errorMsg, com.alibaba.fastjson.JSONObject returnObject) {
                    if (isSuccess) {
                        wvCallBackContext.success(processSuccessWVResult(returnObject));
                        commitSuccess(action, true, System.currentTimeMillis() - callTime);
                    } else {
                        // The failure result carries the handler's message plus result "false".
                        WVResult wvResult = new WVResult();
                        wvResult.addData("msg", errorMsg);
                        wvResult.addData("result", "false");
                        wvCallBackContext.error(wvResult);
                        commitFail(action, "HY_FAILED", null, true, System.currentTimeMillis() - callTime);
                    }
                }
            });
            return true;
        } else {
            IWVBridgeHandler IWVBridgeHandler = DiablobaseWebView.getInstance().getDiabloWVApiHandler(action);
            if (IWVBridgeHandler != null) {
                if (IWebViewExtra != null) {
                    if (!isAsync) {
                        // The sync path treats a null return as "not handled" and reports
                        // HY_FAILED.
                        String result = IWVBridgeHandler.handleSync(IWebViewExtra.getWVBridgeSource(), action, params);
                        if (result != null) {
                            wvCallBackContext.success(processSuccessWVResult(result));
                            commitSuccess(action, false, System.currentTimeMillis() - callTime);
                        } else {
                            PassportLogger.debug("PassportJsBridge=>" + "No method in handler for sync" + action);
                            wvCallBackContext.error("HY_FAILED");
                            commitFail(action, "HY_FAILED", null, false, System.currentTimeMillis() - callTime);
                        }
                    } else {
                        IWVBridgeHandler.handleAsync(IWebViewExtra.getWVBridgeSource(), action, params, new IWVBridgeHandler.Callback() {
                            @Override
                            public void onHandlerCallback(boolean isSuccess, String errorMsg, Object returnObject) {
                                if (isSuccess) {
                                    // A null async return becomes "", which processSuccessWVResult
                                    // maps to a bare success with no data.
                                    wvCallBackContext.success(processSuccessWVResult(null == returnObject ? "" : returnObject.toString()));
                                    commitSuccess(action, true, System.currentTimeMillis() - callTime);
                                } else {
                                    PassportLogger.error("PassportJsBridge=>" + "No method in handler for async" + action);
                                    WVResult response = new WVResult();
                                    response.addData("result", "false");
                                    wvCallBackContext.error(response);
                                    commitFail(action, "HY_FAILED", null, true, System.currentTimeMillis() - callTime);
                                }
                            }
                        });
                    }
                    return true;
                } else {
                    PassportLogger.warn("PassportJsBridge=>" + "Not running in diablo webview container for " + action);
                    // The method returns false here without answering the callback context.
                    return false;
                }
            }
        }

        if (IWebViewExtra != null) {
            // This is the last resort, used when no passport or Diablo handler is registered for
            // the action.
            String result = DiablobaseWebView.getInstance().getBridgeSetHandler().bridgeHandle(IWebViewExtra.getWVBridgeSource(), action, params);
            if (result != null) {
                wvCallBackContext.success(processSuccessWVResult(result));
                commitSuccess(action, isAsync, System.currentTimeMillis() - callTime);
            } else {
                PassportLogger.debug("PassportJsBridge=>" + "No method in handler for sync" + action);
                wvCallBackContext.error("HY_FAILED");
                commitFail(action, "HY_FAILED", null, isAsync, System.currentTimeMillis() - callTime);
            }
            return true;
        }
        PassportLogger.warn("PassportJsBridge=>No handler for " + action);
        // This path is reached only when the web view is not an IWebViewExtra and no handler
        // claimed the action.
        wvCallBackContext.error("HY_NO_HANDLER");
        commitFail(action, "HY_NO_HANDLER", null, isAsync, System.currentTimeMillis() - callTime);
        return false;
    }

    public void wvCallback(MtopResult result) {
        if (result.isSuccess()) {
            // The reply goes to the JS context carried by the MtopResult; it is cleared afterwards
            // so the result no longer holds it.
            result.getJsContext().success(result.toString());
        } else {
            result.getJsContext().error(result.toString());
        }

        result.setJsContext(null);
    }

    private void commitFail(String api, String ret, String msg, boolean async, long time) {
        // Intentionally empty.
    }

    private void commitSuccess(String api, boolean async, long time) {
        // Intentionally empty.
    }

    /**
     * 处理成功的HY_RESULT
     */
    private WVResult processSuccessWVResult(String response) {
        WVResult wvResult = new WVResult();
        // Only text shaped like a JSON object is parsed. "ok" gives a bare success, while "{bad}"
        // fails to parse and gives result "false", which callers still send through success().
        if (response.startsWith("{") && response.endsWith("}")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // schema中参数都会直接往windVane上塞
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // 自动加到Data中
                    wvResult.addData(key, jsonObject.opt(key));
                }
                wvResult.setResult("true");
            } catch (Exception ex) {
                wvResult.setResult("false");
            }
        } else {
            wvResult.setResult("true");
        }
        return wvResult;
    }

    /**
     * 处理成功的HY_RESULT
     */
    private WVResult processSuccessWVResult(com.alibaba.fastjson.JSONObject params) {
        WVResult wvResult = new WVResult();
        // A null object gives a bare success with no data.
        if (null == params) {
            wvResult.setResult("true");
            return wvResult;
        }
        try {
            // A fastjson JSONObject is a Map, so this constructor builds an org.json copy whose
            // keys are then copied one level deep.
            JSONObject jsonObject = new JSONObject(params);
            // schema中参数都会直接往windVane上塞
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                // 自动加到Data中
                wvResult.addData(key, jsonObject.opt(key));
            }
            wvResult.setResult("true");
        } catch (Exception ex) {
            wvResult.setResult("false");
        }
        return wvResult;
    }

    private boolean getASyncConfig(String key) {
        // The container config decides the default sync or async mode per action name.
        return DiablobaseWebView.getInstance().getAbilityAsyncConfig(key);
    }

    public static void register() {
        // Pages can reach this plugin only after it is registered under the name
        // "PassportJsBridge".
        WVPluginManager.registerPlugin("PassportJsBridge", PassportJsBridge.class);
    }

    /**
     * 获取当前url
     */
    public String getCurrentUrl() {
        try {
            // Any exception, including a null mWebView, yields an empty string instead.
            return mWebView.getUrl();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * 获取useragent
     */
    public String getUserAgent() {
        try {
            // As with getCurrentUrl, any exception yields an empty string.
            return mWebView.getUserAgentString();
        } catch (Exception e) {

        }
        return "";
    }


}
