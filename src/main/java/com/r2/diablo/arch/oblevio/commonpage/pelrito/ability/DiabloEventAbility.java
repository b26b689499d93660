/*
 * Dispatches an ability event to one of several backends, chosen by the action string read from
 * eventInfo.action in the context params. "DiabloMtop" and "DiabloAdat" go to their bridge
 * handlers and always complete asynchronously. Other actions go to a web-view API handler
 * registered under that name, or failing that to an ability data provider from AppEnvironment;
 * both receive the page parameters as "args" when the caller gave none, and openWindow URLs gain
 * an spm query parameter. Bridge and web-view results are normalized by toResultJson, while
 * provider results are passed on as given.
 */
package com.r2.diablo.arch.oblevio.commonpage.pelrito.ability;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.commonpage.gateway.dataprovider.UltronDiabloAdatBridgeHandler;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.IUltronBridgeSource;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.impl.UltronDiabloMtopBridgeHandler;
import com.r2.diablo.arch.oblevio.core.IAbilityDataProvider;
import com.r2.diablo.arch.oblevio.core.datamodel.IInvokeCallBack;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;
import com.taobao.android.abilitykit.AKAbilityExecutingResult;
import com.taobao.android.abilitykit.AKAbilityFinishedErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.g_2;
import com.taobao.android.abilitykit.h_2;

import applog.Logger3;
import env.AppEnvironment;
import keys.ParamKeys;

public class DiabloEventAbility extends AKBaseAbility {
    public static final long DIABLOEVENT = 6677349506738662744L;
    private static final String TAG = "DiabloAbilityEvent";
    /**
     * Supplies the bridge source, page params and page name for every call; must be non-null since
     * it is read before any action check.
     */
    private final IUltronBridgeSource mUltronBridgeSource;
    /**
     * Instance handler used for the DiabloMtop action.
     */
    private final UltronDiabloMtopBridgeHandler mUltronDiabloMtopBridgeHandler;
    private final UltronDiabloAdatBridgeHandler mUltronDiabloAdatBridgeHandler;

    @Override
    protected e_2 onExecuteWithData(h_2 iDataContext, g_2 iExecuteContext, final AKIAbilityCallback akiAbilityCallback) {
        // input is read only for its callback entry on the web-view handler path and is otherwise
        // just logged.
        JSONObject input = iDataContext == null ? null : iDataContext.d();
        Logger3.debug("DiabloAbilityEvent execute input " + input);
        JSONObject params = iDataContext == null ? null : iDataContext.h();
        JSONObject eventInfo = params == null ? null : params.getJSONObject("eventInfo");
        // Each step tolerates null, so a missing context, eventInfo or action leaves action null
        // and falls to the final empty finished result.
        String action = eventInfo == null ? null : eventInfo.getString("action");
        // Page params and name are fetched before dispatch, though only the web-view and provider
        // paths use them.
        JSONObject pageParams = mUltronBridgeSource.getPageParams();
        String pageName = mUltronBridgeSource.getPageName();
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("DiabloMtop")) {
                // Only the nested params object is forwarded; a missing one is passed as null.
                JSONObject mtopParam = eventInfo.getJSONObject("params");
                mUltronDiabloMtopBridgeHandler.handle(mUltronBridgeSource.getBridgeSource(), action, mtopParam, new IWVBridgeHandler.Callback() {
                    @Override
                    public void onHandlerCallback(boolean success, String msg, Object result) {
                        JSONObject resultJson = toResultJson(result);
                        Logger3.debug("DiabloAbilityEvent async " + success + ", msg=" + msg + ", result=" + resultJson);
                        if (success) {
                            akiAbilityCallback.callback("success", new AKAbilityFinishedResult(resultJson));
                        } else {
                            akiAbilityCallback.callback("failure", new AKAbilityFinishedErrorResult(resultJson));
                        }
                    }
                });
                // The result arrives later through the callback, so an executing result is
                // returned now.
                return new AKAbilityExecutingResult();
            } else if (action.equals("DiabloAdat")) {
                JSONObject adatParam = eventInfo.getJSONObject("params");
                // Handled through the static UltronDiabloAdatBridgeHandler.handle, with the same
                // async reporting as the DiabloMtop branch.
                UltronDiabloAdatBridgeHandler.handle(mUltronBridgeSource.getBridgeSource(), action, adatParam, new IWVBridgeHandler.Callback() {
                    @Override
                    public void onHandlerCallback(boolean success, String msg, Object result) {
                        JSONObject resultJson = toResultJson(result);
                        Logger3.debug("DiabloAbilityEvent async " + success + ", msg=" + msg + ", result=" + resultJson);
                        if (success) {
                            akiAbilityCallback.callback("success", new AKAbilityFinishedResult(resultJson));
                        } else {
                            akiAbilityCallback.callback("failure", new AKAbilityFinishedErrorResult(resultJson));
                        }
                    }
                });
                return new AKAbilityExecutingResult();
            } else {
                // Any other action is first looked up as a web-view API handler registered under
                // the same name.
                IWVBridgeHandler diabloWVApiHandler = DiablobaseWebView.getInstance().getDiabloWVApiHandler(action);
                if (diabloWVApiHandler != null) {
                    // 同步和异步调用以callback是否为空区分，如果为空，直接返回结果，否则需要通过AKAbilityCallback返回回调结果
                    JSONObject callback = input.getJSONObject("callback");
                    JSONObject abilityParams = eventInfo.getJSONObject("params");
                    // Defaulting to an empty object lets the args and url handling below write
                    // into it without null checks.
                    if (abilityParams == null) {
                        abilityParams = new JSONObject();
                    }
                    // Caller-supplied args win; otherwise the page params are attached, with the
                    // page name added only if the params lack it, which writes into the object
                    // returned by getPageParams.
                    if (!abilityParams.containsKey("args") && pageParams != null) {
                        if (!pageParams.containsKey(ParamKeys.PAGE_NAME)) {
                            pageParams.put(ParamKeys.PAGE_NAME, pageName);
                        }
                        abilityParams.put("args", pageParams);
                    }

                    // For openWindow with a non-empty url and page name, an spm value
                    // prefix.pageName.c.d is appended, using 0 for an empty spm_c or spm_d; for
                    // example prefix P, page home, empty spm_c and spm_d 3 give P.home.0.3, so
                    // detail?id=1 becomes detail?id=1&spm=P.home.0.3 and detail becomes
                    // detail?spm=P.home.0.3.
                    if ("openWindow".equals(action)) {
                        String url = abilityParams.getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            String spm_c = abilityParams.getString("spm_c");
                            String spm_d = abilityParams.getString("spm_d");
                            if (!TextUtils.isEmpty(pageName)) {
                                StringBuilder spm = new StringBuilder(AppEnvironment.getSpmPrefix())
                                        .append(".")
                                        .append(pageName)
                                        .append(".")
                                        .append(TextUtils.isEmpty(spm_c) ? "0" : spm_c)
                                        .append(".")
                                        .append(TextUtils.isEmpty(spm_d) ? "0" : spm_d);

                                // The separator depends only on whether a question mark already
                                // appears anywhere in the url.
                                if (url.contains("?")) {
                                    url = url + "&spm=" + spm;
                                } else {
                                    url = url + "?spm=" + spm;
                                }
                                abilityParams.put("url", url);
                                Logger3.debug("DiabloAbilityEvent openWindow add spm url: " + url);
                            }
                        }
                    }

                    // With no callback entry the handler runs synchronously, and its normalized
                    // return value finishes the ability immediately.
                    if (callback == null) {
                        Object ret = diabloWVApiHandler.handleSync(mUltronBridgeSource.getBridgeSource(), action, abilityParams);
                        JSONObject retJson = toResultJson(ret);
                        Logger3.debug("DiabloAbilityEvent sync result " + retJson);
                        return new AKAbilityFinishedResult(retJson);
                    } else {
                        // If a callback entry exists but akiAbilityCallback is null, no handler is
                        // called and execution falls through to the final empty finished result.
                        if (akiAbilityCallback != null) {
                            diabloWVApiHandler.handleAsync(mUltronBridgeSource.getBridgeSource(), action, abilityParams, new IWVBridgeHandler.Callback() {
                                @Override
                                public void onHandlerCallback(boolean success, String msg, Object result) {
                                    JSONObject resultJson = toResultJson(result);
                                    Logger3.debug("DiabloAbilityEvent async " + success + ", msg=" + msg + ", result=" + resultJson);
                                    if (success) {
                                        akiAbilityCallback.callback("success", new AKAbilityFinishedResult(resultJson));
                                    } else {
                                        akiAbilityCallback.callback("failure", new AKAbilityFinishedErrorResult(resultJson));
                                    }
                                }
                            });
                            return new AKAbilityExecutingResult();
                        }
                    }
                } else {
                    // Actions without a web-view handler fall back to a provider registered in
                    // AppEnvironment; if there is none, nothing is invoked.
                    IAbilityDataProvider abilityProvider = AppEnvironment.getAbilityProvider(action);
                    if (abilityProvider != null) {
                        JSONObject abilityParams = eventInfo.getJSONObject("params");
                        if (abilityParams == null) {
                            abilityParams = new JSONObject();
                        }
                        // Same args injection as the web-view path, including writing the page
                        // name into the page params.
                        if (!abilityParams.containsKey("args") && pageParams != null) {
                            if (!pageParams.containsKey(ParamKeys.PAGE_NAME)) {
                                pageParams.put(ParamKeys.PAGE_NAME, pageName);
                            }
                            abilityParams.put("args", pageParams);
                        }
                        // Maps provider outcomes onto the ability callback: errors become an
                        // object with code and msg, and success data is passed through without
                        // toResultJson.
                        IInvokeCallBack invokeCallBack = new IInvokeCallBack() {

                            @Override
                            public void onError(String name, JSONObject params, Integer errCode, String errMsg) {
                                JSONObject err = new JSONObject();
                                err.put("code", errCode);
                                err.put("msg", errMsg);
                                akiAbilityCallback.callback("failure", new AKAbilityFinishedErrorResult(err));
                            }

                            @Override
                            public void onSuccess(String name, JSONObject params, JSONObject data) {
                                akiAbilityCallback.callback("success", new AKAbilityFinishedResult(data));
                            }
                        };
                        // After invoke returns, control reaches the final return, so this method
                        // reports an empty finished result regardless of when the provider calls
                        // back.
                        abilityProvider.invoke(action, abilityParams, invokeCallBack);
                    }
                }
            }
        }
        // Reached for an empty action, for an action with neither handler nor provider, for the
        // async case with a null callback, and after a provider invocation.
        return new AKAbilityFinishedResult();
    }

    /**
     * Always returns a new object. JSONObject, JSONArray and other non-string data go under "data"
     * unchanged, and null yields an empty object. A string is parsed as a JSONArray first and then
     * as a JSONObject, ignoring parse errors, and falls back to the raw string.
     */
    @NonNull
    private static JSONObject toResultJson(Object data) {
        Object retObj;JSONObject retJson;
        retJson = new JSONObject();
        if (data instanceof JSONObject || data instanceof JSONArray) {
            retJson.put("data", data);
        } else if (data instanceof String) {
            retObj = null;
            try {
                retObj = JSON.parseObject((String) data, JSONArray.class);
            } catch (Exception e) {
                // ignore
            }
            if (retObj == null) {
                try {
                    retObj = JSON.parseObject((String) data, JSONObject.class);
                } catch (Exception e) {
                    // ignore
                }
            }
            retJson.put("data", retObj != null ? retObj : data);
        } else if (data != null) {
            retJson.put("data", data);
        }
        return retJson;
    }

    /**
     * Private, so instances are made only through Builder, which shares its one bridge source
     * among all abilities it builds.
     */
    private DiabloEventAbility(IUltronBridgeSource source) {
        mUltronBridgeSource = source;
        mUltronDiabloMtopBridgeHandler = new UltronDiabloMtopBridgeHandler();
        mUltronDiabloAdatBridgeHandler = new UltronDiabloAdatBridgeHandler();
    }

    public static class Builder implements AKIBuilderAbility {

        private final IUltronBridgeSource bridgeSource;

        public Builder(IUltronBridgeSource source) {
            bridgeSource = source;
        }

        @Override
        public DiabloEventAbility build(Object arg) {
            return new DiabloEventAbility(bridgeSource);
        }
    }

}
