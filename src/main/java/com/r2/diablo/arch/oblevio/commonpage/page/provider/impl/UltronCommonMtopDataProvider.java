/*
 * Fetches a page's data and hands it to the shared UltronInstance to render, reporting the outcome
 * to a listener. initialize must run before query. It sets the render callbacks and the
 * data-processing strategy, builds the request builder from the config, creates the requester,
 * sets a non-caching client data loader and registers expression parsers. query takes data from a
 * local mock file, from a mock URL downloaded in the background, or from a real mtop call that is
 * checked, optionally intercepted and then rendered. Failures reach the listener's onError, and
 * mtop failures also send an analytics hit.
 */
package com.r2.diablo.arch.oblevio.commonpage.page.provider.impl;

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
import com.r2.diablo.arch.oblevio.commonpage.page.provider.requester.DataCallback;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.requester.UltronDiabloMtopPageRequester;
import com.r2.diablo.arch.oblevio.core.IObleVioDataIntercept;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.common.utils.ObleVioTimeProfileUtil;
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
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import env.AppEnvironment;

import executor.ThreadUtils;

import result.ErrorInfo;
import result.QueryResult;
import result.ResultFlags;

import util.MockDataLoader;
import util.PageLogger;
import keys.ParamKeys;
import util.RequestBuilderFactory;

/**
 * powerpage通用Page 的数据提供者，
 * 基于 mtop 进行数据请求
 */
public class UltronCommonMtopDataProvider extends AbsUltronCommonBaseDataProvider {

    /**
     * Replaced on every query call and read by the render callbacks, so a render result that
     * arrives before the first query has no listener and is dropped.
     */
    @Nullable // 数据加载Callback
    private IUltronCommonDataProvider.IDataProviderListener mDataProviderListener;

    /**
     * Created in initialize; query reports an error instead of requesting while this is still
     * null.
     */
    @Nullable // mtop请求
    private UltronDiabloMtopPageRequester mUltronDiabloMtopPageRequester;

    /**
     * Only ever set to true, by a query whose mock config carries a mockUrl; later queries on the
     * same instance then stay on the mock path even without mock args.
     */
    private boolean isMockRequest; // 是否是mock数据
    private boolean isLocalMock; // 是否使用本地mock
    private String mockUrl; // mock url来源

    /**
     * Built once in initialize from the config; query keeps its other params and only rewrites the
     * "parameters" entry on each call.
     */
    private RequestBuilder mRequestBuilder;

    /**
     * Created once and passed to every renderData call and load request, so all renders share one
     * processing pipeline.
     */
    private BundleLineDataProcessStrategy mBundleLineDataProcessStrategy;

    /**
     * Must run after super.initialize has made mUltronInstance available, because it registers on
     * that instance directly.
     */
    private void initUltronInstance() {
        // 设置 Render 的回调，即 Render结束的时候，都会收到其中一个回调
        mUltronInstance.setRenderListener(new UltronInstance.RenderListener() {
            @Override
            public void onRenderFailed(UltronError error) {
                // Render results with no listener yet are dropped silently.
                if(null == mDataProviderListener) {
                    return ;
                }
                // Copies the render error's code and message into both the call arguments and the
                // ErrorInfo, so listeners can read either.
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(error.code);
                errorInfo.setErrorMsg(error.getMessage());
                mDataProviderListener.onError(error.code, error.getMessage(), errorInfo);
            }

            @Override
            public void onRenderFinished(DataLoadRequest loadRequest) {
                if(null == mDataProviderListener) {
                    return ;
                }
                // A finished render reports an empty QueryResult, with no flags or error info set.
                mDataProviderListener.onSuccess(new QueryResult());
            }
        });
        // 设置处理数据的策略
        if(mBundleLineDataProcessStrategy == null) {
            // The null check keeps an existing strategy when initialize runs more than once, so
            // earlier renders and later ones use the same object.
            mBundleLineDataProcessStrategy = new BundleLineDataProcessStrategy(new UltronInstance.IProcessor() {
                // Built on the first onProcess call with that call's DMContext and reused
                // afterwards; later contexts are only passed to onProcess, never used to rebuild
                // it.
                private DefaultDataProcessStrategy mDefaultDataProcessStrategy;
                @Override
                public void onProcess(List<IDMComponent> components, DataSource dataSource, DMContext context) {
                    if(mDefaultDataProcessStrategy == null) {
                        mDefaultDataProcessStrategy = new DefaultDataProcessStrategy(context, mUltronInstance);
                    }
                    mDefaultDataProcessStrategy.onProcess(components, dataSource, context);
                }
            });
        }
    }


    /**
     * Success means a non-null object whose "errorCode" is missing or empty, e.g. {"errorCode":""}
     * gives true, while {"errorCode":"E1"} or a null object gives false.
     */
    private boolean isResponseSuccess(@Nullable JSONObject responseJSON) {
        if(responseJSON == null) {
            return false;
        }
        return TextUtils.isEmpty(responseJSON.getString("errorCode"));
    }

    /**
     * 注册DinamicX解析器
     */
    private void registerPelriTo() {
        // 图片url能力
        mUltronInstance.v3RegisterPelriToParser(-2428863244046679720L, new DXDataParserUrlgetsize());
        // 屏幕高度
        mUltronInstance.v3RegisterPelriToParser(-2779958080420666907L, new DXDataParserScreenHeight());
        // 状态栏高度
        mUltronInstance.v3RegisterPelriToParser(493265608420540404L, new DXDataParserDiabloStatusHight());
        // 小写字母
        mUltronInstance.v3RegisterPelriToParser(2104823241333621454L, new DXDataParserStringLowercase());
        // 大写字母
        mUltronInstance.v3RegisterPelriToParser(-2766900241128002095L, new DXDataParserStringUppercase());
    }

    /**
     * 数据进行渲染的方法
     */
    private void renderJsonData(
            final IUltronCommonDataProvider.IDataProviderListener listener,
            @Nullable MtopResponse queryResponse
    ) {
        // 数据开始渲染
        ObleVioTimeProfileUtil.startStage(ObleVioTimeProfileUtil.PPStage.oblevio_load_render,"");
        // The mtop response is handed over whole; the callback below turns the outcome into
        // listener calls and logs.
        mUltronInstance.rendData(
            queryResponse,
            new IRequestCallback() {
                @Override
                public void onError(int instanceId, MtopResponse response,
                        Object errorPointer, boolean isException, Map<String, ?> context) {
                    // "UNKNOW" stays as the code and message when no response object is given.
                    String retCode = "UNKNOW";
                    String retMsg = "UNKNOW";
                    // Any exception from the listener or the loggers is swallowed here, so it
                    // never reaches the render pipeline.
                    try {
                        if (response != null) {
                            retCode = response.getRetCode();
                        }
                        if (response != null) {
                            retMsg = response.getRetMsg();
                        }
                        // The ErrorInfo is empty; only the code and message arguments carry
                        // details.
                        listener.onError(retCode, retMsg, new ErrorInfo());
                        PageLogger
                            .logError(mPageName, "mtop", retCode, retMsg, null, null);
                        PageLogger
                            .logFailure(mPageName, "mtop", mRequestBuilder.getApiName(), retCode, retMsg,
                                null);
                    } catch (Exception e) {
                        // ignore
                    }
                }
                @Override
                public void onSuccess(int instanceId, MtopResponse responseWrapper,
                        Object result, IDMContext context,
                        Map<String, ?> response    ) {

                    // The ErrorInfo is attached empty so success listeners always find a non-null
                    // error object.
                    QueryResult ret = new QueryResult();

                    ErrorInfo errorInfo = new ErrorInfo();
                    ret.setErrorInfo(errorInfo);

                    // Without a context or a global object no ResultFlags are set, but success is
                    // still reported.
                    JSONObject global = null;
                    if (context != null) {
                        global = context.getGlobal();
                    }

                    if (global != null) {
                        try {
                            boolean loadSuccess = false;
                            boolean needNav = false;
                            // A flag is true only when the header string equals exactly "true";
                            // "TRUE", true as a non-string, or a missing header all read as false
                            // through TextUtils.equals on the string.
                            JSONObject header = global
                                .getJSONObject(ParamKeys.y);
                            if (header != null && TextUtils
                                .equals("true", header.getString(ParamKeys.z))) {
                                loadSuccess = true;
                            }
                            if (header != null && TextUtils
                                .equals("true", header.getString(ParamKeys.x))) {
                                needNav = true;
                            }
                            // The first flag says the load succeeded and the second says
                            // navigation is needed, taken from the two header keys above.
                            ResultFlags resultFlags = new ResultFlags(loadSuccess, needNav);
                            ret.setResultFlags(resultFlags);
                        } catch (Exception e) {
                            // A failure while reading the header is logged under the data-process
                            // stage; ret then has no ResultFlags, and success is still reported
                            // below.
                            String retMsg = e.getMessage();
                            PageLogger
                                .logError(mPageName, "dataProcess", "QUERY_END_EXCEPTION", retMsg, null,
                                    null);
                            PageLogger
                                .logFailure(mPageName, "dataProcess", "RESPONSE_GLOBAL_PROCESS",
                                    "QUERY_END_EXCEPTION", retMsg, null);
                        }
                    }
                    // Reached on every success path, whether or not the flags could be read.
                    listener.onSuccess(ret);
                    // Logging is kept apart in its own try so a logging failure cannot undo the
                    // success already reported.
                    try {
                        PageLogger.logSuccess(mPageName, "mtop", mRequestBuilder.getApiName(), null);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            },
            null,
            null
        );
    }

    /**
     * 渲染本地模板
     */
    private void renderLocalTemplate(
        @NonNull final IUltronCommonDataProvider.IDataProviderListener listener,
        @Nullable JSONObject initialState
    ) {
        // Any failure while building or starting the render is reported as code "-1" with a null
        // ErrorInfo.
        try {
            DataLoadRequest.DataLoadRequestBuilder builder = new DataLoadRequest.DataLoadRequestBuilder();
            // The initial state is given twice: wrapped under "initialState" as the request params
            // and as the component data itself; with a null state the params are an empty object.
            JSONObject params = new JSONObject();
            if (initialState != null) {
                params.put("initialState", initialState);
            }
            builder.requestParams = params;
            builder.componentData = initialState;
            // The request is named "initial" and uses the shared strategy, so local templates go
            // through the same processing as fetched data.
            DataLoadRequest loadRequest = DataLoadRequest.create("initial", builder);
            loadRequest.setDataProcessStrategy(mBundleLineDataProcessStrategy);
            mUltronInstance.renderWithContext(loadRequest, null);
        }catch (Exception e) {
            listener.onError("-1", e.getMessage(), null);
        }
    }

    @Override
    public void initialize(@NonNull Context context, String bizId, String pageName, @NonNull JSONObject configData) {
        // Runs first so the base class is set up before the instance is used below.
        super.initialize(context, bizId, pageName, configData);
        this.mPageName = pageName;
        // Render callbacks and the strategy must exist before any render can run.
        initUltronInstance();
        // The request builder comes from the config object under the ParamKeys.v key.
        mRequestBuilder = RequestBuilderFactory.create(mUltronInstance.getContext(), configData.getJSONObject(ParamKeys.v), null);
        mUltronDiabloMtopPageRequester = new UltronDiabloMtopPageRequester();

        // A client-side loader with caching off means each query's data is rendered fresh instead
        // of from a stored copy.
        DataLoaderConfig dataLoaderConfig = new DataLoaderConfig();
        dataLoaderConfig.setDataLoaderType("dataLoaderTypeClient");
        dataLoaderConfig.setCacheEnabled(false);
        mUltronInstance.setDataLoaderConfig(dataLoaderConfig);

        // 注册DinamicX模板的解析器
        registerPelriTo();
    }

    @Override
    public void query(
        @NonNull Context context,
        @Nullable JSONObject queryArgs,
        @Nullable JSONObject nextQueryParams,
        @NonNull final IUltronCommonDataProvider.IDataProviderListener listener
    ) {
        // Stored before any branch so the render callbacks report to the listener of the latest
        // query.
        this.mDataProviderListener = listener;
        // When the mock key is present but not an object, the method returns without calling the
        // listener.
        if((queryArgs != null) && queryArgs.containsKey(ParamKeys.t)) {
            JSONObject mockConfig = queryArgs.getJSONObject(ParamKeys.t);
            if(mockConfig == null) {
                return ;
            }
            JSONObject mtopConfig = mockConfig.getJSONObject("mtopConfig");
            // A mock needs a mockUrl; "local" defaults to false when absent, so a URL without it
            // is downloaded.
            if(mtopConfig != null && mtopConfig.containsKey("mockUrl")) {
                isMockRequest = true;
                mockUrl = mtopConfig.getString("mockUrl");
                isLocalMock = mtopConfig.getBooleanValue("local");
            }
        }
        if(isMockRequest) { // mock数据请求
            if(isLocalMock) {
                // The local mock is read through MockDataLoader from the instance context and must
                // pass the same errorCode check as a live response.
                JSONObject mockData = MockDataLoader.loadLocalJson(mUltronInstance.getContext(), mockUrl);
                if(this.isResponseSuccess(mockData)) {
                    QueryResult queryResult = new QueryResult();
                    ErrorInfo errorInfo = new ErrorInfo();
                    queryResult.setErrorInfo(errorInfo);
                    ObleVioTimeProfileUtil.endStage(ObleVioTimeProfileUtil.PPStage.oblevio_load_query_data, "mock data end");
                    Toast.makeText(mUltronInstance.getContext(), "mock数据渲染", Toast.LENGTH_SHORT).show();
                    // Success is reported right after starting the render, not when rendering
                    // finishes.
                    mUltronInstance.renderData(mockData, mBundleLineDataProcessStrategy);
                    listener.onSuccess(queryResult);
                }else {
                    listener.onError("-1", "mock数据格式错误", new ErrorInfo());
                    Toast.makeText(mUltronInstance.getContext(), "mock数据格式错误", Toast.LENGTH_SHORT).show();
                }
            }else {
                // 使用mock url请求
                ThreadUtils.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Download or parse failures are swallowed and leave parsed as null, which
                        // the UI-thread check then reports as a mock format error.
                        JSONObject parsed = null;
                        try {
                            HttpDownloader httpDownloader = new HttpDownloader();
                            byte[] buffer = httpDownloader.download(mockUrl);
                            // The bytes are decoded with the platform default charset.
                            String resultStr = new String(buffer);
                            parsed = JSON.parseObject(resultStr);
                        } catch (Exception e) {
                        }
                        // A final copy lets the UI-thread Runnable capture the result.
                        final JSONObject object = parsed;
                        // Rendering, the listener and the Toast all run back on the UI thread.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(isResponseSuccess(object)) {
                                    QueryResult queryResult = new QueryResult();
                                    ErrorInfo errorInfo = new ErrorInfo();
                                    queryResult.setErrorInfo(errorInfo);
                                    mUltronInstance.renderData(object, mBundleLineDataProcessStrategy);
                                    listener.onSuccess(queryResult);
                                    Toast.makeText(mUltronInstance.getContext(), "mock数据渲染", Toast.LENGTH_SHORT).show();
                                }else {
                                    listener.onError("-1", "mock数据格式错误", new ErrorInfo());
                                    Toast.makeText(mUltronInstance.getContext(), "mock数据格式错误", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        }else {
            // A missing builder means initialize did not complete, so the query fails at once with
            // code "-1".
            if(mRequestBuilder == null) {
                listener.onError("-1", "initial failed,mRequestBuilder is null", new ErrorInfo());
                return ;
            }
            if(mUltronDiabloMtopPageRequester == null) {
                listener.onError("-1", "mUltronDiabloMtopPageRequester is null, please init first", new ErrorInfo(-1, "-1", "-1", "mUltronDiabloMtopPageRequester is null, please init first"));
                return ;
            }
            // Ensures a map exists before the "parameters" entry is written or removed.
            if(this.mRequestBuilder.getParams() == null) {
                this.mRequestBuilder.setParams(new HashMap<String, String>());
            }
            // The whole nextQueryParams object is sent as one JSON string under "parameters",
            // replacing the previous value (or removing it when null) while other params are kept.
            if (nextQueryParams != null) {
                this.mRequestBuilder.getParams().put("parameters", nextQueryParams.toJSONString()); // 其它的参数要拼装进来
            } else {
                this.mRequestBuilder.getParams().remove("parameters");
            }
            mUltronDiabloMtopPageRequester.request(this.mRequestBuilder, new DataCallback() {
                @Override
                public void onSuccess(int mtopID, MtopResponse mtopResponse, String aCache) {
                    JSONObject responseObject = null;
                    // The org.json data object is converted to fastjson through its string form; a
                    // null data object leaves responseObject null, which then fails the success
                    // check.
                    org.json.JSONObject jsonObject = mtopResponse.getDataJsonObject();
                    if(jsonObject != null) {
                        responseObject = JSON.parseObject(jsonObject.toString());
                    }
                    // 拦截器数据
                    IObleVioDataIntercept dataIntercept = AppEnvironment.getDataIntercept(mRequestBuilder.getApiName());
                    if(null != dataIntercept){
                        responseObject = dataIntercept.intercept(mRequestBuilder.getApiName(),mRequestBuilder.getVersion(),nextQueryParams,responseObject);
                    }
                    if(isResponseSuccess(responseObject)) {
                        // All four keys must be present; otherwise the response is relabelled with
                        // code "-1" and reported as a non-system error.
                        if(responseObject.containsKey("container") && responseObject.containsKey("data") && responseObject.containsKey("endpoint") && responseObject.containsKey("hierarchy")){
                            ObleVioTimeProfileUtil.endStage(ObleVioTimeProfileUtil.PPStage.oblevio_load_query_data, "mtop end");
                            // The raw mtopResponse is what gets rendered; the intercepted object
                            // is only used for the checks above.
                            renderJsonData(listener, mtopResponse);
                        }else {
                            mtopResponse.setRetCode("-1");
                            mtopResponse.setRetMsg("PowerPage协议数据错误!");
                            errorCallback(mtopResponse,false);
                            return;

                        }
                    }else {
                        // When responseObject is null, the response keeps the code and message it
                        // arrived with.
                        String errorCode = "";
                        String errorMsg = "";
                        if(responseObject != null) {
                            errorCode = responseObject.getString("errorCode");
                            errorMsg = responseObject.getString("errorMsg");
                            mtopResponse.setRetCode(errorCode);
                            mtopResponse.setRetMsg(errorMsg);
                        }
                        errorCallback(mtopResponse, false);
                    }
                }

                @Override
                public void onError(int mtopID, MtopResponse mtopResponse, String aCache) {
                    // Business and system errors from the requester are both marked as system
                    // errors.
                    errorCallback(mtopResponse,true);
                }

                @Override
                public void onSystemError(int mtopID, MtopResponse mtopResponse, String aCache) {
                    errorCallback(mtopResponse,true);
                }

                private void errorCallback(MtopResponse mtopResponse, boolean isSystem) {
                    // ErrorInfo keeps the HTTP response code, mapping code, return code and
                    // message together.
                    ErrorInfo errorInfo = new ErrorInfo(mtopResponse.getResponseCode(), mtopResponse.getMappingCode(), mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                    errorInfo.setSystemError(isSystem);
                    // The listener's code argument is the HTTP response code, e.g. 200 gives "200"
                    // even when the return code was rewritten to "-1".
                    listener.onError(String.valueOf(mtopResponse.getResponseCode()), mtopResponse.getRetMsg(), errorInfo);
                    HashMap<String, String> pagePropsMap = new HashMap<>();
                    pagePropsMap.put("errorCode", mtopResponse.getRetCode());
                    pagePropsMap.put("errorMsg", mtopResponse.getRetMsg());
                    pagePropsMap.put("pageName", mPageName);
                    // Sends a custom analytics event with id 2201 under the page name, carrying
                    // the error code, message and page name.
                    UTOriginalCustomHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(mPageName, 2201, "", "", "", pagePropsMap); // 传递埋点数据
                    UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
                }
            });
        }

    }

    /**
     * Every page from this provider gets a fresh default layout extension.
     */
    @Nullable
    @Override
    protected ILayoutExtend provideLayoutExtend() {
        return new DefaultLayoutExtend();
    }
}
