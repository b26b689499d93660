/*
 * Routes a named event from the JSON payload to a webview bridge handler and turns the handler's
 * answer into an ability result. onExecuteWithData reads eventInfo.action and eventInfo.params
 * from aKAbilityData.h() and the callback object from aKAbilityData.d(); that object's presence
 * selects an asynchronous call, its absence a synchronous one. For openWindow it first appends an
 * spm query parameter built from the container's page name. Handler results pass through
 * toResultJson so they sit under a data key; paths that end without a handler call commit a
 * technical error log.
 */
package com.gallafen.pelrito.ability;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallafen.common.ext.DiabloWebViewExtKtKt;
import com.gallafen.common.stat.BizLogBuilder;
import com.gallafen.common.stat.BizLogPage;
import com.gallafen.container.IHybridContainer;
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

public class DiabloEventAbility extends AKBaseAbility {
    public static final long DIABLOEVENT = 6677349506738662744L;

    private static final String TAG = "DiabloAbilityEvent";

    /**
     * Passed to the handler as the call source; when it is also a BizLogPage, it supplies the page
     * name used in the spm value.
     */
    private final IHybridContainer mHybridContainer;

    private DiabloEventAbility(IHybridContainer hybridContainer) {
        mHybridContainer = hybridContainer;
    }

    /**
     * 包装结果
     * {
     * "data": $result
     * }
     */
    @NonNull
    private static JSONObject toResultJson(Object result) {
        // Puts result under "data". JSON objects and arrays go in as they are. A string is parsed
        // first as a JSONArray, then as a JSONObject, and is kept as plain text if both yield null
        // or throw. Any other non-null value goes in as it is, and a null result gives an empty
        // object. Example: "[1,2]" gives data [1,2]; "ok" gives data "ok".
        JSONObject resultJson = new JSONObject();
        if (result instanceof JSONObject || result instanceof JSONArray) {
            resultJson.put("data", result);
        } else if (result instanceof String) {
            Object finalResult = null;
            try {
                finalResult = JSON.parseObject((String) result, JSONArray.class);
            } catch (Exception ignore) {
            }
            if (finalResult == null) {
                try {
                    finalResult = JSON.parseObject((String) result, JSONObject.class);
                } catch (Exception ignore) {
                }
            }
            if (finalResult == null) {
                finalResult = result;
            }
            resultJson.put("data", finalResult);
        } else if (result != null) {
            resultJson.put("data", result);
        }

        return resultJson;
    }

    @Override
    protected e_2 onExecuteWithData(h_2 aKAbilityData, g_2 abilityContext, AKIAbilityCallback aKIAbilityCallback) {
        JSONObject dataInput = aKAbilityData == null ? null : aKAbilityData.d();
        AppLog.Logger3.d("DiabloAbilityEvent execute input " + dataInput);

        JSONObject dataOutput = aKAbilityData == null ? null : aKAbilityData.h();
        JSONObject eventInfo = dataOutput == null ? null : dataOutput.getJSONObject("eventInfo");
        final String eventName = eventInfo == null ? null : eventInfo.getString("action");
        if (!TextUtils.isEmpty(eventName)) {
            IWVBridgeHandler handler = DiabloWebViewExtKtKt.getDiabloWVHandler(DiablobaseWebView.getInstance(),
                    eventName, "dx");
            if (handler != null) {
                JSONObject callbackJO = dataInput == null ? null : dataInput.getJSONObject("callback");
                // A callback object in the input means the caller expects a later answer; without
                // one the handler is called synchronously.
                boolean syncCall = callbackJO == null;
                JSONObject params = eventInfo.getJSONObject("params");

                if ("openWindow".equals(eventName)) {
                    //add spm
                    String url = params == null ? null : params.getString("url");
                    if (!TextUtils.isEmpty(url)) {
                        //页面
                        String spmC = params == null ? null : params.getString("spm_c");
                        String spmD = params == null ? null : params.getString("spm_d");
                        String pageName = null;
                        if (mHybridContainer instanceof BizLogPage) {
                            pageName = ((BizLogPage) mHybridContainer).getBizLogPageName();
                        }

                        // Example: page name home, an empty spm_c and spm_d 3 give
                        // gcmall.home.0.3. A url page?a=1 becomes page?a=1&spm=gcmall.home.0.3,
                        // while a url without a question mark gets ?spm= instead. With no page
                        // name the url is left as it is.
                        if (!TextUtils.isEmpty(pageName)) {
                            StringBuilder builder = new StringBuilder("gcmall")
                                    .append(".")
                                    .append(pageName)
                                    .append(".")
                                    .append(TextUtils.isEmpty(spmC) ? "0" : spmC)
                                    .append(".")
                                    .append(TextUtils.isEmpty(spmD) ? "0" : spmD);
                            String spmUrl;
                            if (url.contains("?")) {
                                spmUrl = url + "&spm=" + builder;
                            } else {
                                spmUrl = url + "?spm=" + builder;
                            }
                            // params cannot be null here because the url read from it was
                            // non-empty. The new url replaces the old one in the same params
                            // object that is handed to the handler below.
                            params.put("url", spmUrl);
                            AppLog.Logger3.d("DiabloAbilityEvent openWindow add spm url: " + spmUrl);
                        }
                    }

                }

                if (syncCall) {
                    Object result = handler.handleSync(mHybridContainer, eventName, params);
                    JSONObject resultJson = toResultJson(result);
                    AppLog.Logger3.d("DiabloAbilityEvent sync result " + resultJson);
                    return new AKAbilityFinishedResult(resultJson);
                } else if (aKIAbilityCallback != null) {
                    // An executing result is returned at once; the outcome arrives later through
                    // aKIAbilityCallback as success or failure, with the result wrapped as in the
                    // sync path.
                    handler.handleAsync(mHybridContainer, eventName, params, new IWVBridgeHandler.Callback() {
                        @Override
                        public void onHandlerCallback(boolean bSuccess, String msg, Object result) {
                            JSONObject resultJson = wrapResult(result);
                            AppLog.Logger3.d("DiabloAbilityEvent async " + bSuccess + ", msg=" + msg + ", result=" + resultJson);

                            if (bSuccess) {
                                aKIAbilityCallback.callback("success", new AKAbilityFinishedResult(resultJson));
                            } else {
                                aKIAbilityCallback.callback("failure", new AKAbilityFinishedErrorResult(resultJson));
                            }
                        }
                    });
                    return new AKAbilityExecutingResult();
                }

            }
        }

        // Reached when the event name is empty, no handler is registered for it under "dx", or a
        // callback object was given but aKIAbilityCallback is null. The event name, possibly null,
        // is logged as the code.
        BizLogBuilder.createTech("diablo_event_ability_error")
                .addArg("code", eventName)
                .commit2();

        return new AKAbilityFinishedResult();
    }

    /**
     * Package-level access to toResultJson, used by the anonymous callback above.
     */
    static JSONObject wrapResult(Object object) {
        return toResultJson(object);
    }

    public static class Builder implements AKIBuilderAbility {
        private final IHybridContainer mHybridContainer;

        public Builder(IHybridContainer hybridContainer) {
            mHybridContainer = hybridContainer;
        }

        @Override
        public DiabloEventAbility build(Object o) {
            return new DiabloEventAbility(mHybridContainer);
        }
    }
}
