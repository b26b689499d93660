/*
 * Supplies page data to an Ultron instance, either from a mock JSON (a local file, or a URL
 * downloaded on a background thread) or from a gateway request sent through
 * UltronAppPageRequester. initialize must run before query. It sets the page name, the render
 * listener, the data-process strategy, the request builder, the requester, a loader config and the
 * DinamicX parsers. query keeps its listener in a field that the render listener also reads. A
 * gateway response is first passed through an optional per-API interceptor. It is then checked for
 * an empty errorCode and four protocol keys, and rendered through rendData, whose callback turns
 * the global inner flags into a ResultFlags.
 */
package com.r2.diablo.arch.oblevio.commonpage.gateway.dataprovider;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.commonpage.pelrito.parser.DXDataParserDiabloStatusHight;
import com.r2.diablo.arch.oblevio.commonpage.pelrito.parser.DXDataParserScreenHeight;
import com.r2.diablo.arch.oblevio.commonpage.pelrito.parser.DXDataParserUrlgetsize;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.IUltronCommonDataProvider;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.impl.AbsUltronCommonBaseDataProvider;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.requester.DataCallback2;
import com.r2.diablo.arch.oblevio.core.IObleVioDataIntercept;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.common.utils.ObleVioTimeProfileUtil;
import com.r2.diablo.arch.oblevio.core.common.utils.ObleVioTimeProfileUtil.PPStage;
import com.r2.diablo.arch.oblevio.core.datamodel.IDMContext;
import com.r2.diablo.arch.oblevio.core.datamodel.IRequestCallback;
import com.r2.diablo.arch.oblevio.core.datamodel.RequestBuilder;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.DMContext;
import com.r2.diablo.arch.oblevio.viewkit.vfw.core.DataSource;
import com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader.DataLoadRequest;
import com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader.DataLoaderConfig;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronError;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronInstance;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.strategy.BundleLineDataProcessStrategy;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.strategy.DefaultDataProcessStrategy;
import com.r2.diablo.arch.oblevio.viewkit.vfw.layout.DefaultLayoutExtend;
import com.r2.diablo.arch.oblevio.viewkit.vfw.layout.ILayoutExtend;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserStringLowercase;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserStringUppercase;
import com.taobao.android.dinamicx.template.download.HttpDownloader;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import thread.ThreadUtils;

import env.AppEnvironment;

import result.ErrorInfo;
import result.QueryResult;
import result.ResultFlags;

import util.MockDataLoader;
import keys.ParamKeys;
import util.PageLogger;
import util.RequestBuilderFactory;

/**
 * @Description 网关页面数据提供器
 */
public class UltronAppDataProvider extends AbsUltronCommonBaseDataProvider {

    /**
     * Created in initialize; query reports an error through the listener while this is still null.
     */
    @Nullable
    private UltronAppPageRequester ultronAppPageRequester;

    /**
     * Holds the listener from the latest query call, so the render listener set in
     * initUltronInstance reports to whichever listener was passed last.
     */
    @Nullable
    private IUltronCommonDataProvider.IDataProviderListener mDataProviderListener;
    /**
     * Created only once, by initUltronInstance, and handed to renderData on both mock paths.
     */
    private BundleLineDataProcessStrategy mBundleLineDataProcessStrategy;

    /**
     * Built in initialize from the REQUEST_CONFIG object of initialData; each query overwrites the
     * "parameters" entry of its params map.
     */
    private RequestBuilder mRequestBuilder;

    /**
     * Set by query only when the action's mtopConfig contains a "url"; isLocalMock chooses
     * MockDataLoader over an HttpDownloader fetch of mockUrl.
     */
    private boolean isMockRequest;
    private boolean isLocalMock;
    private String mockUrl;

    /**
     * The render listener turns a finished render into an empty QueryResult success and a failed
     * one into onError carrying the UltronError code and message; with no listener set yet, both
     * do nothing.
     */
    private void initUltronInstance() {
        //监听渲染数据结果
        mUltronInstance.setRenderListener(new UltronInstance.RenderListener() {
            @Override
            public void onRenderFinished(DataLoadRequest dataLoadRequest) {
                if (mDataProviderListener != null) {
                    QueryResult queryResult = new QueryResult();
                    mDataProviderListener.onSuccess(queryResult);
                }
            }

            @Override
            public void onRenderFailed(UltronError error) {
                if (mDataProviderListener == null) return;
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(error.code);
                errorInfo.setErrorMsg(error.getMessage());
                mDataProviderListener.onError(error.code, error.getMessage(), errorInfo);
            }
        });
        //设置数据过滤监听
        if (mBundleLineDataProcessStrategy == null) {
            mBundleLineDataProcessStrategy = new BundleLineDataProcessStrategy(new UltronInstance.IProcessor() {
                private DefaultDataProcessStrategy mDefaultDataProcessStrategy;
                @Override
                public void onProcess(List<IDMComponent> list, DataSource dataSource, DMContext context) {
                    // The default strategy is built lazily because it needs the DMContext that
                    // only arrives with onProcess; later calls reuse the one built from the first
                    // context.
                    if (mDefaultDataProcessStrategy == null) {
                        mDefaultDataProcessStrategy = new DefaultDataProcessStrategy(context, mUltronInstance);
                    }
                    mDefaultDataProcessStrategy.onProcess(list, dataSource, context);
                }
            });
        }
    }

    /**
     * Every step after super.initialize uses the inherited mUltronInstance, and query depends on
     * the builder and requester set here.
     */
    @Override
    public void initialize(@NonNull Context context, String containerId, String instanceId, @NonNull JSONObject initialData) {
        super.initialize(context, containerId, instanceId, initialData);

        // Page name used as the UT page for error hits and in every PageLogger call.
        mPageName = instanceId;
        initUltronInstance();

        // If initialData has no REQUEST_CONFIG object the builder receives null; query fails fast
        // if the result is null.
        mRequestBuilder = RequestBuilderFactory.create(mUltronInstance.getContext(), initialData.getJSONObject(ParamKeys.REQUEST_CONFIG), null);

        //申请数据请求器
        ultronAppPageRequester = new UltronAppPageRequester();

        // Client-side loader type with caching turned off, so renders come only from data this
        // provider passes in.
        DataLoaderConfig dataLoaderConfig = new DataLoaderConfig();
        dataLoaderConfig.setDataLoaderType("dataLoaderTypeClient");
        dataLoaderConfig.setUseCache(false);
        mUltronInstance.setDataLoaderConfig(dataLoaderConfig);
        registerPelriTo();
    }

    /**
     * Each parser is registered under the fixed long key passed with it.
     */
    private void registerPelriTo() {
        //注册DinamicX解析器
        mUltronInstance.v3RegisterPelriToParser(-2428863244046679720L, new DXDataParserUrlgetsize());

        //注册DinamicX解析器
        mUltronInstance.v3RegisterPelriToParser(-2779958080420666907L, new DXDataParserScreenHeight());

        //注册DinamicX解析器
        mUltronInstance.v3RegisterPelriToParser(493265608420540404L, new DXDataParserDiabloStatusHight());

        mUltronInstance.v3RegisterPelriToParser(2104823241333621454L, new DXDataParserStringLowercase());

        mUltronInstance.v3RegisterPelriToParser(-2766900241128002095L, new DXDataParserStringUppercase());
    }

    /**
     * Success means a non-null object whose "errorCode" is absent or empty: {"errorCode":""}
     * passes, while {"errorCode":"500"} and a null object fail.
     */
    private boolean isResponseSuccess(@Nullable JSONObject data) {
        if (data == null) {
            return false;
        }
        String errorCode = data.getString("errorCode");
        if (TextUtils.isEmpty(errorCode)) {
            return true;
        }
        return false;
    }

    /**
     * Three routes: mock data (local or remote), early errors when setup is missing, or a gateway
     * request whose result is rendered and reported.
     */
    @Override
    public void query(@NonNull Context context, @Nullable JSONObject logicParams, @Nullable JSONObject extraParams, @NonNull final IUltronCommonDataProvider.IDataProviderListener listener) {
        mDataProviderListener = listener;
        if (logicParams != null && logicParams.containsKey(ParamKeys.ACTION)) {
            JSONObject action = logicParams.getJSONObject(ParamKeys.ACTION);
            // An ACTION key mapped to null ends the call without notifying the listener.
            if(action == null) {
                    return;
            }
            JSONObject mtopConfig = action.getJSONObject("mtopConfig");
            if (mtopConfig != null && mtopConfig.containsKey("url")) {
                isMockRequest = true;
                mockUrl = mtopConfig.getString("url");
                isLocalMock = mtopConfig.getBooleanValue("local");
            }
        }

        //使用mock数据(本地文件或远程地址)渲染
        if (isMockRequest) {
            // The local mock is read and rendered synchronously on the calling thread.
            if (isLocalMock) {
                JSONObject data = MockDataLoader.loadJson(mUltronInstance.getContext(), mockUrl);
                if (isResponseSuccess(data)) {
                    QueryResult queryResult = new QueryResult();
                    queryResult.setErrorInfo(new ErrorInfo());
                    // Ends the query-data profiling stage; mock data goes through renderData, so
                    // no render stage is started here.
                    ObleVioTimeProfileUtil.endStage(PPStage.oblevio_load_query_data, "mock data end");

                    Toast.makeText(mUltronInstance.getContext(), "mock数据渲染", Toast.LENGTH_SHORT).show();

                    mUltronInstance.renderData(data, mBundleLineDataProcessStrategy);
                    listener.onSuccess(queryResult);
                } else {
                    listener.onError("-1", "mock数据格式错误", new ErrorInfo());
                    Toast.makeText(mUltronInstance.getContext(), "mock数据格式错误", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                // Any download or parse exception leaves parsed null, which isResponseSuccess
                // rejects, so an unreachable URL is reported the same way as bad JSON.
                ThreadUtils.executeInBackground(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject parsed = null;
                        try {
                            HttpDownloader httpDownloader = new HttpDownloader();
                            byte[] downloadByte = httpDownloader.download(mockUrl);
                            parsed = JSON.parseObject(new String(downloadByte));
                        } catch (Exception e) {
                        }
                        // A final copy is needed so the UI-thread Runnable can capture the result.
                        final JSONObject mockJson = parsed;
                        // Rendering, listener calls and Toasts all happen on the UI thread, never
                        // on the download thread.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isResponseSuccess(mockJson)) {
                                    QueryResult queryResult = new QueryResult();
                                    queryResult.setErrorInfo(new ErrorInfo());
                                    mUltronInstance.renderData(mockJson, mBundleLineDataProcessStrategy);
                                    listener.onSuccess(queryResult);

                                    Toast.makeText(mUltronInstance.getContext(), "mock数据渲染", Toast.LENGTH_SHORT).show();
                                } else {
                                    listener.onError("-1", "mock数据格式错误", new ErrorInfo());
                                    Toast.makeText(mUltronInstance.getContext(), "mock数据格式错误", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }

            // Mock requests never fall through to the gateway request below.
            return;
        }

        if (mRequestBuilder == null) {
            listener.onError("-1", "initial failed,mRequestBuilder is null", new ErrorInfo());
            return;
        }
        if (ultronAppPageRequester == null) {
            listener.onError("-1", "mUltronDiabloGatewayPageRequester is null, please init first",
                    new ErrorInfo(-1, "-1", "-1", "mUltronDiabloGatewayPageRequester is null, please init first"));
            return;
        }

        // The map is created on demand, so the requester can always read "parameters" from it.
        if (mRequestBuilder.getParams() == null) {
            mRequestBuilder.setParams(new HashMap<>());
        }
        // extraParams is serialized to a string, or "{}" when null; the requester parses it back
        // into a flat map.
        mRequestBuilder.getParams().put("parameters", extraParams != null ? extraParams.toJSONString() : "{}");
        ultronAppPageRequester.requestData(mRequestBuilder, new DataCallback2() {

            @Override
            public void onSuccess(int requestId, String responseStr) {
                JSONObject responseJson = JSON.parseObject(responseStr);
                // An interceptor registered for this API name may replace the parsed response
                // before it is checked.
                IObleVioDataIntercept responseDataIntercept = AppEnvironment.getDataIntercept(mRequestBuilder.getApiName());
                if (responseDataIntercept != null) {
                    responseJson = responseDataIntercept.intercept(mRequestBuilder.getApiName(), mRequestBuilder.getApiVersion(), extraParams, responseJson);
                }
                if (isResponseSuccess(responseJson)) {
                    // Even a success response must carry all four of container, data, endpoint and
                    // hierarchy; without them it is a protocol error.
                    if (responseJson.containsKey("container") && responseJson.containsKey("data") && responseJson.containsKey("endpoint") && responseJson.containsKey("hierarchy")) {
                        ObleVioTimeProfileUtil.endStage(PPStage.oblevio_load_query_data, "mtop end");
                        renderJsonData(listener, responseJson);
                    } else {
                        errorCallback(-1, "PowerPage协议数据错误!", false);
                    }
                } else {
                    // The code stays -1 when "errorCode" is missing or not an integer:
                    // {"errorCode":"FAIL","errorMsg":"x"} reports -1 with message x, because
                    // getInteger throws and the catch keeps the default.
                    Integer errorCode = -1;
                    String errorMsg = "";
                    if (responseJson != null) {
                        try {
                            Integer code = responseJson.getInteger("errorCode");
                            if (code != null) {
                                errorCode = code;
                            }
                        } catch (Exception e) {
                        }
                        errorMsg = responseJson.getString("errorMsg");
                    }
                    errorCallback(errorCode, errorMsg, false);
                }
            }

            // Repeats the code as a string in both code fields of ErrorInfo, notifies the
            // listener, then sends a custom UT hit for the page carrying the code, message and
            // page name.
            private void errorCallback(int errCode, String errMsg, boolean isSystem) {
                ErrorInfo errorInfo = new ErrorInfo(errCode, String.valueOf(errCode), String.valueOf(errCode), errMsg);
                errorInfo.setSystemError(isSystem);
                listener.onError(String.valueOf(errCode), errMsg, errorInfo);

                Map<String, String> errorMessage = new HashMap<>();
                errorMessage.put("errorCode", String.valueOf(errCode));
                errorMessage.put("errorMsg", errMsg);
                errorMessage.put("pageName", mPageName);
                UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(mPageName,
                        2201,
                        "",
                        "", "", errorMessage);
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Transport failures from the requester are flagged as system errors; errors found
                // in the response body pass false.
                errorCallback(errCode, errMsg, true);
            }

            @Override
            public void onSystemError(int errCode, String errMsg) {
                errorCallback(errCode, errMsg, true);
            }
        });
    }

    /**
     * Called only after isResponseSuccess, so data is non-null here; it is serialized again
     * because rendData takes a string.
     */
    private void renderJsonData(final IUltronCommonDataProvider.IDataProviderListener listener, @Nullable JSONObject data) {
        ObleVioTimeProfileUtil.startStage(PPStage.oblevio_load_render, "");
        mUltronInstance.rendData(data.toJSONString(), new IRequestCallback() {
            @Override
            public void onError(int errorCode, MtopResponse response, Object returnValue, boolean useCache, Map<String, ?> transferInfo) {
                try {
                    // With no MtopResponse, both code and message fall back to "UNKNOW".
                    String errorcode = response != null ? response.getRetCode() : "UNKNOW";
                    String errormsg = response != null ? response.getRetMsg() : "UNKNOW";
                    listener.onError(errorcode, errormsg, new ErrorInfo());
                    PageLogger.logError(mPageName, "adat", errorcode, errormsg, null, null);
                    PageLogger.logApiError(mPageName, "adat", mRequestBuilder.getApiName(), errorcode, errormsg, null);
                } catch (Exception e) {
                }
            }

            @Override
            public void onSuccess(int errorCode, MtopResponse response, Object returnValue, IDMContext dmContext, Map<String, ?> transferInfo) {
                QueryResult queryResult = new QueryResult();
                queryResult.setErrorInfo(new ErrorInfo());
                // hasNext and end are true only for the exact string "true" under global.inner; a
                // missing inner gives both false.
                JSONObject global = dmContext != null ? dmContext.getGlobal() : null;
                if (global != null) {
                    try {
                        // 设置inner
                        JSONObject inner = global.getJSONObject(ParamKeys.INNER);
                        boolean hasNext = inner != null && TextUtils.equals("true", inner.getString(ParamKeys.HAS_NEXT));
                        boolean end = inner != null && TextUtils.equals("true", inner.getString(ParamKeys.END));
                        queryResult.setResultFlags(new ResultFlags(hasNext, end));
                    } catch (Exception e) {
                        String errormsg = e.getMessage();
                        PageLogger.logError(mPageName, "dataProcess", "QUERY_END_EXCEPTION", errormsg, null, null);
                        PageLogger.logApiError(mPageName, "dataProcess", "RESPONSE_GLOBAL_PROCESS", "QUERY_END_EXCEPTION", errormsg, null);
                    }
                }
                listener.onSuccess(queryResult);
                try {
                    PageLogger.logApiSuccess(mPageName, "adat", mRequestBuilder.getApiName(), null);
                } catch (Exception e) {
                }
            }
        }, null, null);

    }

    /**
     * Supplies a new DefaultLayoutExtend on each call.
     */
    @Nullable
    @Override
    protected ILayoutExtend provideLayoutExtend() {
        return new DefaultLayoutExtend();
    }

}
