/*
 * Runs an event action by looking up a webview bridge handler by the action name and returning
 * what it produces. The action and params come from eventInfo in input.h(); for openWindow an spm
 * value is appended to the url first. If input.d() holds a callback object, the handler runs
 * asynchronously and its result is later passed to the ability callback; otherwise it runs
 * synchronously. toResultJson wraps every handler result under a data field, and a missing action
 * or handler yields an empty finished result.
 */
package com.r2.diablo.arch.ability.kit;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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

import AppLog.Logger3;

public class DiabloEventAbility extends AKBaseAbility {

 	private static final String TAG = "DiabloAbilityEvent";

    public static final long DIABLOEVENT = 6677349506738662744L;
    private final IAbilityBridgeSource mUltronBridgeSource;

    /**
     * Private, so instances come only from Builder.
     */
    private DiabloEventAbility(IAbilityBridgeSource bridgeSource) {
        mUltronBridgeSource = bridgeSource;
    }

    @NonNull
    private static JSONObject toResultJson(Object result) {
        JSONObject resultJSON = new JSONObject();
        if (result instanceof JSONObject || result instanceof JSONArray) {
            resultJSON.put("data", result);
        } else if (result instanceof String) {
            JSONArray array = null;
            try {
                // Parse errors are swallowed so non-JSON text still reaches the caller.
                array = JSON.parseObject((String) result, JSONArray.class);
            } catch (Exception e) {
            }
            JSONObject object = null;
            if (array == null) {
                try {
                    object = JSON.parseObject((String) result, JSONObject.class);
                } catch (Exception e) {
                }
            }
            resultJSON.put("data", array != null ? array : (object != null ? object : result));
        } else if (result != null){
            resultJSON.put("data", result);
        }
        return resultJSON;
    }

    @Override
    protected e_2 onExecuteWithData(final h_2 input, g_2 dataNode,
                                    final AKIAbilityCallback abilityCallback) {
        Logger3.debug(TAG + " execute input " + (input == null ? null : input.d()));
        JSONObject payload = input == null ? null : input.h();
        JSONObject eventInfo = payload == null ? null : payload.getJSONObject("eventInfo");
        final String action = eventInfo == null ? null : eventInfo.getString("action");
        // A missing eventInfo or an empty action skips to the empty finished result.
        if (!TextUtils.isEmpty(action)) {
            // 先从Webview handler中找方法
            IWVBridgeHandler handler = DiablobaseWebView.getInstance().getDiabloWVApiHandler(action);
            if (handler != null) {
                // input is non-null here because a non-empty action needs a payload. Only the
                // presence of this callback object is used, to choose async over sync.
                final JSONObject callback = input.d().getJSONObject("callback");

                JSONObject params = eventInfo.getJSONObject("params");
                // openWindow 时给 url 追加 spm 参数
                if ("openWindow".equals(action)) {
                    // Spm is appended only when both the url and the page name are non-empty.
                    String url = params == null ? null : params.getString("url");
                    if (!TextUtils.isEmpty(url)) {
                        String spm_c = params == null ? null : params.getString("spm_c");
                        String spm_d = params == null ? null : params.getString("spm_d");
                        String pageName = mUltronBridgeSource.getPageName();
                        if (!TextUtils.isEmpty(pageName)) {
                            // Builds pageSpm.pageName.c.d with 0 for an empty part: pageSpm a1,
                            // page home, no spm_c and spm_d 5 give a1.home.0.5. The url page then
                            // becomes page?spm=a1.home.0.5, or page?id=2&spm=a1.home.0.5 when a
                            // query already exists.
                            StringBuilder spm = new StringBuilder(mUltronBridgeSource.getPageSpm());
                            spm.append('.').append(pageName);
                            spm.append('.').append(TextUtils.isEmpty(spm_c) ? "0" : spm_c);
                            spm.append('.').append(TextUtils.isEmpty(spm_d) ? "0" : spm_d);
                            String spmUrl;
                            if (url.contains("?")) {
                                spmUrl = url + "&spm=" + spm;
                            } else {
                                spmUrl = url + "?spm=" + spm;
                            }
                            // The rewritten url goes back into params, which is the object passed
                            // to the handler.
                            params.put("url", spmUrl);
                            Logger3.debug(TAG + " openWindow add spm url: " + spmUrl);
                        }
                    }
                }
                if (callback == null) {
                    Object result = handler.handleSync(mUltronBridgeSource.getBridgeSource(), action, params);
                    JSONObject resultJSON = toResultJson(result);
                    Logger3.debug(TAG + " sync result " + resultJSON);
                    return new AKAbilityFinishedResult(resultJSON);
                } else {
                    // With no ability callback the async handler is not called, and an empty
                    // finished result is returned.
                    if (abilityCallback != null) {
                        handler.handleAsync(mUltronBridgeSource.getBridgeSource(), action, params, new IWVBridgeHandler.Callback() {
                            @Override
                            public void onHandlerCallback(boolean success, String msg, Object result) {
                                JSONObject resultJSON = toResultJson(result);
                                Logger3.debug(TAG + " async " + success + ", msg=" + msg + ", result=" + resultJSON);
                                // Success and failure use different callback keys and result
                                // types, but both wrap the result through toResultJson.
                                if (success) {
                                    abilityCallback.callback("success", new AKAbilityFinishedResult(resultJSON));
                                } else {
                                    abilityCallback.callback("failure", new AKAbilityFinishedErrorResult(resultJSON));
                                }
                            }
                        });
                        // Signals that the outcome will arrive later through abilityCallback.
                        return new AKAbilityExecutingResult();
                    }
                }
            }
        }
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {

        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        @Override
        public DiabloEventAbility build(Object o) {
            return new DiabloEventAbility(bridgeSource);
        }
    }
}
