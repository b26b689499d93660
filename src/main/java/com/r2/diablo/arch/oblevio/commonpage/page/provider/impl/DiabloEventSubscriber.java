/*
 * Dispatches an Ultron event-chain event to a native action chosen by the action name in
 * eventInfo. DiabloMtop and DiabloAdat go to dedicated bridge handlers. Any other name goes first
 * to a WebView API handler from the DiablobaseWebView registry, then to an ability provider from
 * AppEnvironment. Each path continues the chain through getAndDoNextByTag with the "success" or
 * "fail" tag and a result JSON. The bridge source supplied at construction provides the bridge
 * context, page params and page name for every event.
 */
package com.r2.diablo.arch.oblevio.commonpage.page.provider.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.commonpage.gateway.dataprovider.UltronDiabloAdatBridgeHandler;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.IUltronBridgeSource;
import com.r2.diablo.arch.oblevio.container.event.UltronBaseV2Subscriber;
import com.r2.diablo.arch.oblevio.core.IAbilityDataProvider;
import com.r2.diablo.arch.oblevio.core.datamodel.IInvokeCallBack;
import com.r2.diablo.arch.oblevio.viewkit.event.base.UltronEvent;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;

import applog.Logger;
import env.AppEnvironment;
import keys.ParamKeys;
import monitor.Reporter;

public class DiabloEventSubscriber extends UltronBaseV2Subscriber {
    /**
     * Tag names that getAndDoNextByTag uses to choose the next step of the event chain;
     * NEXT_TAG_SUCESS is also used for every synchronous WebView result.
     */
    public static final String NEXT_TAG_SUCESS = "success";
    public static final String NEXT_TAG_FAIL = "fail";

    private static final String TAG = "DiabloEventSubscriber";

    /**
     * Queried on each event for the bridge context passed to handlers, the page params injected as
     * "args", and the page name used for spm.
     */
    private final IUltronBridgeSource mUltronBridgeSource;

    private final UltronDiabloMtopBridgeHandler mUltronDiabloMtopBridgeHandler;
    private final UltronDiabloAdatBridgeHandler mUltronDiabloAdatBridgeHandler;

    public DiabloEventSubscriber(IUltronBridgeSource bridgeSource) {
        mUltronBridgeSource = bridgeSource;
        mUltronDiabloMtopBridgeHandler = new UltronDiabloMtopBridgeHandler();
        mUltronDiabloAdatBridgeHandler = new UltronDiabloAdatBridgeHandler();
    }

    @Override
    protected void onHandleEventChain(UltronEvent event) {
        // Without fields nothing can be routed, so the error is reported and neither next tag
        // fires.
        JSONObject fields = getFieldsFromEvent(event);
        if (fields == null) {
            Reporter.report(getClass().getSimpleName(), "EVENT_CHAIN_PARAMS_VALID_ERROR",
                    "error: eventFields is null");
            return;
        }
        JSONObject eventInfo = fields.getJSONObject("eventInfo");
        // The name is null when eventInfo is absent; a null or empty name ends handling silently
        // without continuing the chain.
        String name = eventInfo == null ? null : eventInfo.getString("action");
        // Read once per event; it may be written to below when "args" is injected.
        JSONObject pageParams = mUltronBridgeSource.getPageParams();
        String pageName = mUltronBridgeSource.getPageName();
        if (!TextUtils.isEmpty(name)) {
            if (name.equals("DiabloMtop")) {
                // For DiabloMtop and DiabloAdat, params are passed unchanged and may be null; no
                // "args" are injected on these two paths.
                JSONObject params = eventInfo.getJSONObject("params");
                mUltronDiabloMtopBridgeHandler.handle(mUltronBridgeSource.getBridgeSource(), name, params, new IWVBridgeHandler.Callback() {
                    @Override
                    public void onHandlerCallback(boolean success, String msg, Object result) {
                        // The bridge result is normalised into a {"data": ...} object before the
                        // chain continues.
                        JSONObject rs = toResultJson(result);
                        Logger.debug("DiabloEventSubscriber async " + success + ", msg=" + msg + ", result=" + rs);
                        if (success) {
                            getAndDoNextByTag(event, NEXT_TAG_SUCESS, rs);
                        } else {
                            getAndDoNextByTag(event, NEXT_TAG_FAIL, rs);
                        }
                    }
                });
            } else if (name.equals("DiabloAdat")) {
                JSONObject params = eventInfo.getJSONObject("params");
                UltronDiabloAdatBridgeHandler.handle(mUltronBridgeSource.getBridgeSource(), name, params, new IWVBridgeHandler.Callback() {
                    @Override
                    public void onHandlerCallback(boolean success, String msg, Object result) {
                        JSONObject rs = toResultJson(result);
                        Logger.debug("DiabloEventSubscriber async " + success + ", msg=" + msg + ", result=" + rs);
                        if (success) {
                            getAndDoNextByTag(event, NEXT_TAG_SUCESS, rs);
                        } else {
                            getAndDoNextByTag(event, NEXT_TAG_FAIL, rs);
                        }
                    }
                });
            } else {
                // A registered WebView API takes precedence; the ability provider is consulted
                // only when this lookup returns null.
                IWVBridgeHandler wvApiHandler = DiablobaseWebView.getInstance().getDiabloWVApiHandler(name);
                if (wvApiHandler != null) {
                    // Only whether a callback object is present matters: it selects handleAsync
                    // over handleSync, and its contents are not read here.
                    JSONObject callback = eventInfo.getJSONObject("callback");
                    JSONObject params = eventInfo.getJSONObject("params");
                    if (params == null) {
                        params = new JSONObject();
                    }
                    // Caller-supplied "args" win. Otherwise the page name is added to the
                    // pageParams object itself when absent, so the key persists in that object,
                    // and the object is attached as "args".
                    if (!params.containsKey("args") && pageParams != null) {
                        if (!pageParams.containsKey(ParamKeys.PAGE_NAME_KEY)) {
                            pageParams.put(ParamKeys.PAGE_NAME_KEY, pageName);
                        }
                        params.put("args", pageParams);
                    }
                    // Example: url "a?x=1", pageName "home", spm_c empty and spm_d "3" give
                    // "a?x=1&spm=P.home.0.3", where P is the spm prefix. Missing C or D segments
                    // become "0". With no page name or url, the url is left unchanged.
                    if ("openWindow".equals(name)) {
                        String url = params.getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            String spmC = params.getString("spm_c");
                            String spmD = params.getString("spm_d");
                            if (!TextUtils.isEmpty(pageName)) {
                                StringBuilder sb = new StringBuilder(AppEnvironment.getSpmPrefix());
                                sb.append(".").append(pageName).append(".")
                                        .append(TextUtils.isEmpty(spmC) ? "0" : spmC).append(".")
                                        .append(TextUtils.isEmpty(spmD) ? "0" : spmD);
                                // Appends with "&" when the url already has a query string,
                                // otherwise starts one with "?".
                                if (url.contains("?")) {
                                    url = url + "&spm=" + sb;
                                } else {
                                    url = url + "?spm=" + sb;
                                }
                                params.put("url", url);
                                Logger.debug("DiabloEventSubscriber openWindow add spm url: " + url);
                            }
                        }
                    }
                    if (callback != null) {
                        wvApiHandler.handleAsync(mUltronBridgeSource.getBridgeSource(), name, params, new IWVBridgeHandler.Callback() {
                            @Override
                            public void onHandlerCallback(boolean success, String msg, Object result) {
                                JSONObject rs = toResultJson(result);
                                Logger.debug("DiabloEventSubscriber async " + success + ", msg=" + msg + ", result=" + rs);
                                if (success) {
                                    getAndDoNextByTag(event, NEXT_TAG_SUCESS, rs);
                                } else {
                                    getAndDoNextByTag(event, NEXT_TAG_FAIL, rs);
                                }
                            }
                        });
                    } else {
                        // The synchronous call has no failure channel here, so the chain always
                        // continues on the success tag. A null result becomes an empty object.
                        Object rs = wvApiHandler.handleSync(mUltronBridgeSource.getBridgeSource(), name, params);
                        JSONObject jsonObject = toResultJson(rs);
                        Logger.debug("DiabloEventSubscriber sync result " + jsonObject);
                        getAndDoNextByTag(event, NEXT_TAG_SUCESS, jsonObject);
                    }
                } else {
                    // If no provider is registered either, the method returns without firing any
                    // next tag.
                    IAbilityDataProvider provider = AppEnvironment.getAbilityProvider(name);
                    if (provider != null) {
                        JSONObject params = eventInfo.getJSONObject("params");
                        if (params == null) {
                            params = new JSONObject();
                        }
                        if (!params.containsKey("args") && pageParams != null) {
                            if (!pageParams.containsKey(ParamKeys.PAGE_NAME_KEY)) {
                                pageParams.put(ParamKeys.PAGE_NAME_KEY, pageName);
                            }
                            params.put("args", pageParams);
                        }
                        provider.invoke(name, params, new IInvokeCallBack() {
                            @Override
                            public void onError(String name, JSONObject params, Integer errorCode, String errorMsg) {
                                JSONObject data = new JSONObject();
                                data.put("code", errorCode);
                                data.put("msg", errorMsg);
                                getAndDoNextByTag(event, NEXT_TAG_FAIL, data);
                            }

                            @Override
                            public void onSuccess(String name, JSONObject params, JSONObject jsonObject) {
                                // The provider's JSON is passed through directly, not wrapped
                                // under "data" as bridge results are.
                                getAndDoNextByTag(event, NEXT_TAG_SUCESS, jsonObject);
                            }
                        });
                    }
                }
            }
        }
    }

    @NonNull
    private static JSONObject toResultJson(Object rs) {
        JSONObject data = new JSONObject();
        if (rs instanceof JSONObject || rs instanceof JSONArray) {
            data.put("data", rs);
        } else if (rs instanceof String) {
            JSONArray jsonArray = null;
            try {
                // An array parse is tried first. Parse exceptions are swallowed so that non-array
                // text falls through to the object attempt.
                jsonArray = JSON.parseObject(((String) rs), JSONArray.class);
            } catch (Exception e) {
            }
            if (jsonArray == null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = JSON.parseObject(((String) rs), JSONObject.class);
                } catch (Exception e) {
                }
                // If neither parse succeeds, the original string is kept as the data value.
                rs = jsonObject != null ? jsonObject : rs;
            } else {
                rs = jsonArray;
            }
            data.put("data", rs);
        } else if (rs != null) {
            data.put("data", rs);
        }
        return data;
    }
}
