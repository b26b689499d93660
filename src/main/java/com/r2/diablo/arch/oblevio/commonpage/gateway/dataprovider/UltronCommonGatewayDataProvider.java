/*
 * Loads page data for a rendering instance and renders it. The data comes either from mock JSON
 * named in the query's config map (a local file, or a URL downloaded off the UI thread) or from a
 * gateway request. initialize must run before query: it wires render callbacks and the bundle-line
 * strategy onto mUltronInstance, builds the shared mRequestBuilder and the requester, sets a
 * client data loader with auto-render off, and registers expression parsers. query stores the
 * listener, checks gateway responses for the four protocol keys, and passes valid ones to
 * renderJsonData. Results reach the listener as a QueryResult with cache and more-page flags, or
 * as ErrorInfo, and failures are also logged through PageLogger and a UT custom event.
 */
package com.r2.diablo.arch.oblevio.commonpage.gateway.dataprovider;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.oblevio.commonpage.pelrito.parser.DXDataParserDiabloStatusHight;
import com.r2.diablo.arch.oblevio.commonpage.pelrito.parser.DXDataParserScreenHeight;
import com.r2.diablo.arch.oblevio.commonpage.pelrito.parser.DXDataParserUrlgetsize;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.IUltronCommonDataProvider;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.impl.AbsUltronCommonBaseDataProvider;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.requester.DataCallback;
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
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import ni.ThreadUtils;
import env.AppEnvironment;
import result.ErrorInfo;
import result.QueryResult;
import result.ResultFlags;

import util.MockDataLoader;
import util.PageLogger;
import keys.ParamKeys;
import util.RequestBuilderFactory;

/**
 * Relies on the inherited mUltronInstance and mPageName. This class never assigns mUltronInstance,
 * so every method that uses it needs the base class to have set it up first.
 */
public class UltronCommonGatewayDataProvider extends AbsUltronCommonBaseDataProvider {
    /**
     * Every method and anonymous class starts by checking its own hook field. When InstrumentAPI
     * reports support for the method's key, the arguments go to surgeon$dispatch and the body
     * below is skipped. Value-returning methods return the dispatched result instead.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Created at most once, in initUltronInstance. Both mock branches pass it to renderData, and
     * renderLocalTemplate attaches it to its request, so their component lists go through a
     * DefaultDataProcessStrategy.
     */
    private BundleLineDataProcessStrategy mBundleLineDataProcessStrategy;
    /**
     * Replaced on every query call, so render callbacks report to the listener of the most recent
     * query. Until the first query it is null, and the render listener then drops both failures
     * and successes.
     */
    @Nullable private IUltronCommonDataProvider.IDataProviderListener mDataProviderListener;
    @Nullable private UltronDiabloGatewayPageRequester mUltronDiabloGatewayPageRequester;
    /**
     * These three fields are only ever set, never cleared. Once any query carries a mockUrl, every
     * later query on this instance takes the mock branch with the last mockUrl and local flag
     * seen.
     */
    private boolean isMockRequest;
    private boolean isLocalMock;
    private String mockUrl;

    /**
     * Built once in initialize and shared by all queries, so its data-params map carries state
     * from one request to the next. A null value makes query fail with an initial-failed error.
     */
    private RequestBuilder mRequestBuilder;

    /**
     * Must run before any rendering. It installs the listener that turns render outcomes into
     * provider callbacks and prepares the strategy used for mock and local-template data.
     */
    private void initUltronInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-939486162")) {
            surgeon.surgeon$dispatch("-939486162", new Object[]{this});
            return;
        }

        // Render failures are reported with the UltronError code and message. They go both as the
        // plain arguments and inside a fresh ErrorInfo.
        mUltronInstance.setRenderListener(new UltronInstance.RenderListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onRenderFailed(UltronError error) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-420148726")) {
                    surgeon.surgeon$dispatch("-420148726", new Object[]{this, error});
                    return;
                }

                if (mDataProviderListener == null) {
                    return;
                }
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(error.code);
                errorInfo.setErrorMsg(error.getMessage());
                mDataProviderListener.onError(error.code, error.getMessage(), errorInfo);
            }

            @Override
            public void onRenderFinished(com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader.DataLoadRequest dataLoadRequest) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1778819321")) {
                    surgeon.surgeon$dispatch("1778819321", new Object[]{this, dataLoadRequest});
                    return;
                }

                if (mDataProviderListener != null) {
                    // A render success carries a bare QueryResult with no ErrorInfo or flags,
                    // unlike the result built in renderJsonData.
                    mDataProviderListener.onSuccess(new QueryResult());
                }
            }
        });
        // The null check keeps one strategy per provider even if initialize is called again.
        if (mBundleLineDataProcessStrategy == null) {
            /**
             * bundleline处理器
             */
            mBundleLineDataProcessStrategy = new BundleLineDataProcessStrategy(new UltronInstance.IProcessor() {
                private static transient ISurgeon $surgeonFlag;
                private DefaultDataProcessStrategy mDefaultDataProcessStrategy;

                @Override public void onProcess(List<IDMComponent> idmComponents, DataSource dataSource, DMContext dmContext) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "95802318")) {
                        surgeon.surgeon$dispatch("95802318", new Object[]{this, idmComponents, dataSource, dmContext});
                        return;
                    }

                    // The default strategy is built from the first call's dmContext and reused
                    // afterwards. Later calls pass their own dmContext only to onProcess, not to
                    // the constructor.
                    if (mDefaultDataProcessStrategy == null){
                        mDefaultDataProcessStrategy = new DefaultDataProcessStrategy(dmContext, mUltronInstance);
                    }
                    mDefaultDataProcessStrategy.onProcess(idmComponents, dataSource, dmContext);
                }
            });
        }
    }

    /**
     * A response counts as successful when its errorCode is absent, null or empty. For example,
     * {"errorCode":""} or a body without that key passes, {"errorCode":"E1"} fails, and a null
     * object fails.
     */
    private boolean isResponseSuccess(@Nullable JSONObject responseJSONObject) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1971324233")) {
            return (Boolean) surgeon.surgeon$dispatch("1971324233", new Object[]{this, responseJSONObject});
        }

        if (responseJSONObject == null) {
            return false;
        }
        return TextUtils.isEmpty(responseJSONObject.getString("errorCode"));
    }

    /**
     * Binds each parser instance to the fixed 64-bit key passed with it. Templates can only use
     * these parsers after this runs, which is at the end of initialize.
     */
    private void registerPelriTo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1968797189")) {
            surgeon.surgeon$dispatch("-1968797189", new Object[]{this});
            return;
        }

        //url取size
        mUltronInstance.v3RegisterPelriToParser(-2428863244046679720L, new DXDataParserUrlgetsize());
        //屏高适配
        mUltronInstance.v3RegisterPelriToParser(-2779958080420666907L, new DXDataParserScreenHeight());
        //沉浸式状态栏
        mUltronInstance.v3RegisterPelriToParser(493265608420540404L, new DXDataParserDiabloStatusHight());

        // The case parsers come from the PelriTo library and are registered alongside the
        // page-specific ones above.
        mUltronInstance.v3RegisterPelriToParser(2104823241333621454L, new DXDataParserStringLowercase());
        mUltronInstance.v3RegisterPelriToParser(-2766900241128002095L, new DXDataParserStringUppercase());
    }

    /**
     * Hands the response, with its data JSON already set by query, to rendData. On success it
     * reads the global base section into ResultFlags. Both outcomes reach the listener passed in,
     * not the stored field.
     */
    private void renderJsonData(final IUltronCommonDataProvider.IDataProviderListener listener, @Nullable MtopResponse mtopResponse){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1036419956")) {
            surgeon.surgeon$dispatch("1036419956", new Object[]{this, listener, mtopResponse});
            return;
        }

        // Opens the render profiling stage. The query-data stage was closed in query just before
        // this call.
        ObleVioTimeProfileUtil.startStage(ObleVioTimeProfileUtil.PPStage.oblevio_load_render, "");
        mUltronInstance.rendData(mtopResponse, new IRequestCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, Object resultObject,
                                  IDMContext dmContext, Map<String, ?> transitiveValues) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1657879600")) {
                    surgeon.surgeon$dispatch("1657879600", new Object[]{this, requestType, mtopResponse, resultObject, dmContext, transitiveValues});
                    return;
                }

                // The result always carries an empty ErrorInfo. Flags are added only when the
                // context has a global object, and stay unset when the global object or its base
                // section is absent.
                QueryResult queryResult = new QueryResult();
                queryResult.setErrorInfo(new ErrorInfo());
                JSONObject globalObject = null;
                if (dmContext != null) {
                    globalObject = dmContext.getGlobal();
                }
                if (globalObject != null) {
                    try {
                        JSONObject baseObject = globalObject.getJSONObject(ParamKeys.KEY_BASE);
                        boolean returnCache = false;
                        boolean nextHasMore = false;
                        // Only a value whose string form is exactly "true" sets a flag, because
                        // TextUtils.equals is case-sensitive. For example, "true" gives
                        // returnCache true, while "TRUE", "1" or a missing key leave it false.
                        if (baseObject != null && TextUtils.equals("true",
                                baseObject.getString(ParamKeys.KEY_RETURN_CACHE))) {
                            // 接口返回了是否有缓存
                            returnCache = true;
                        }
                        if (baseObject != null && TextUtils.equals("true",
                                baseObject.getString(ParamKeys.KEY_HAS_MORE))) {
                            // 接口返回了是否有下一页
                            nextHasMore = true;
                        }
                        ResultFlags resultFlags = new ResultFlags(returnCache, nextHasMore);
                        queryResult.setResultFlags(resultFlags);
                    } catch (Exception exception) {
                            String msg = exception.getMessage();
                            PageLogger.logError(mPageName, "dataProcess", "QUERY_END_EXCEPTION", msg, null, null);
                            PageLogger.commitFail(
                                    mPageName, "dataProcess", "RESPONSE_GLOBAL_PROCESS", "QUERY_END_EXCEPTION", msg, null);
                    }
                }
                // The listener is notified before the success metric. The metric call is wrapped
                // in its own try, so a logging failure cannot cancel the callback.
                listener.onSuccess(queryResult);
                try {
                    PageLogger.commitSuccess(mPageName, "adat", mRequestBuilder.getApiName(), null);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse,
                                Object resultObject, boolean systemError, Map<String, ?> transitiveValues) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-1896182870")) {
                    surgeon.surgeon$dispatch("-1896182870", new Object[]{this, requestType, mtopResponse, resultObject, systemError, transitiveValues});
                    return;
                }

                // Without a response, both code and message become "UNKNOW". The listener is
                // called first, then the error is logged and a failure metric is committed under
                // the API name.
                try {
                    String errCode = "UNKNOW";
                    if (mtopResponse != null) {
                        errCode = mtopResponse.getRetCode();
                    }
                    String errMsg = "UNKNOW";
                    if (mtopResponse != null) {
                        errMsg = mtopResponse.getRetMsg();
                    }
                    listener.onError(errCode, errMsg, new ErrorInfo());
                    PageLogger.logError(mPageName, "adat", errCode, errMsg, null, null);
                    PageLogger.commitFail(mPageName, "adat", mRequestBuilder.getApiName(),
                            errCode, errMsg, null);
                } catch (Exception e) {
                }
            }
        }, null, null);
    }

    /**
     * Wraps the container twice: under "initialState" in the request data, and as the request's
     * container. It renders through the bundle-line strategy under the request name "initial". Any
     * exception becomes onError with code "-1" and a null ErrorInfo.
     */
    private void renderLocalTemplate(@NonNull IUltronCommonDataProvider.IDataProviderListener dataProviderListener,
                                     @Nullable JSONObject container){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1198964534")) {
            surgeon.surgeon$dispatch("1198964534", new Object[]{this, dataProviderListener, container});
            return;
        }

        try {
            DataLoadRequest.DataLoadRequestBuilder dataLoadRequestBuilder = new DataLoadRequest.DataLoadRequestBuilder();
            JSONObject data = new JSONObject();
            // A null container leaves data as an empty object and the request container null.
            if (container != null){
                data.put("initialState", container);
            }
            dataLoadRequestBuilder.data = data;
            dataLoadRequestBuilder.container = container;

            DataLoadRequest dataLoadRequest =
                    DataLoadRequest.create("initial", dataLoadRequestBuilder);
            dataLoadRequest.setDataProcessStrategy(mBundleLineDataProcessStrategy);
            mUltronInstance.renderWithContext(dataLoadRequest, null);
        } catch (Exception e) {
            dataProviderListener.onError("-1", e.getMessage(), null);
        }
    }

    /**
     * Every step after super.initialize uses mUltronInstance. The request builder reads its
     * context, so initUltronInstance and the builder creation keep this order.
     */
    @Override
    public void initialize(@NonNull Context context, String businessId, String pageName,
                           @NonNull JSONObject initConfig) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1745269867")) {
            surgeon.surgeon$dispatch("1745269867", new Object[]{this, context, businessId, pageName, initConfig});
            return;
        }

        super.initialize(context, businessId, pageName, initConfig);
        mPageName = pageName;
        initUltronInstance();
        // The request config comes from initConfig under KEY_REQUEST_CONFIG. If the factory
        // returns null, query reports an initial-failed error instead of sending a request.
        mRequestBuilder = RequestBuilderFactory.create(mUltronInstance.getContext(), initConfig.getJSONObject(ParamKeys.KEY_REQUEST_CONFIG), null);
        mUltronDiabloGatewayPageRequester = new UltronDiabloGatewayPageRequester();
        DataLoaderConfig config = new DataLoaderConfig();
        // A client-type loader is selected and auto-render is turned off on the instance.
        config.setDataLoaderType("dataLoaderTypeClient");
        config.setAutoRender(false);
        mUltronInstance.setDataLoaderConfig(config);
        registerPelriTo();
    }

    @Override
    @Nullable
    protected ILayoutExtend provideLayoutExtend() {
        // A new DefaultLayoutExtend is returned on every call; no instance is cached.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44145586")) {
            return (ILayoutExtend) surgeon.surgeon$dispatch("44145586", new Object[]{this});
        }

        return new DefaultLayoutExtend();
    }

    /**
     * 1、 检查queryParams中是否配置了mock数据，有mock数据就用mock的容器数据进行渲染
     * 2、 否则通过网关接口请求数据并渲染
     */
    @Override public void query(@NonNull Context context, @Nullable JSONObject queryParams,
                                @Nullable JSONObject requestParams, @NonNull IUltronCommonDataProvider.IDataProviderListener dataProviderListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-180759487")) {
            surgeon.surgeon$dispatch("-180759487", new Object[]{this, context, queryParams, requestParams, dataProviderListener});
            return;
        }

        // Stored first, so the render listener installed in initUltronInstance reports to this
        // query's listener.
        mDataProviderListener = dataProviderListener;
        if (queryParams != null && queryParams.containsKey(ParamKeys.KEY_CONFIG_MAP)) {
            JSONObject configMap = queryParams.getJSONObject(ParamKeys.KEY_CONFIG_MAP);
            if (configMap == null) {
                return;
            }
            JSONObject mtopConfig = configMap.getJSONObject("mtopConfig");
            if (mtopConfig != null && mtopConfig.containsKey("mockUrl")) {
                isMockRequest = true;
                mockUrl = mtopConfig.getString("mockUrl");
                // getBooleanValue yields false when "local" is missing, so a mockUrl alone selects
                // the download branch.
                isLocalMock = mtopConfig.getBooleanValue("local");
            }
        }

        if (isMockRequest) {
            if (isLocalMock) {
                // Loads the mock container synchronously on the calling thread, then validates it
                // with the same errorCode rule as gateway responses.
                JSONObject container = MockDataLoader.load(mUltronInstance.getContext(), mockUrl);
                if (isResponseSuccess(container)) {
                    QueryResult queryResult = new QueryResult();
                    queryResult.setErrorInfo(new ErrorInfo());
                    // Closes the query-data profiling stage with a mock label. In the download
                    // branch this stage is never closed.
                    ObleVioTimeProfileUtil.endStage(ObleVioTimeProfileUtil.PPStage.oblevio_load_query_data, "mock data end");
                    Toast.makeText(mUltronInstance.getContext(), "mock数据渲染", Toast.LENGTH_SHORT).show();
                    // Renders before notifying the listener. The success result has an empty
                    // ErrorInfo and no flags.
                    mUltronInstance.renderData(container, mBundleLineDataProcessStrategy);
                    dataProviderListener.onSuccess(queryResult);
                } else {
                    //mock数据格式错误
                    dataProviderListener.onError("-1", "mock数据格式错误", new ErrorInfo());
                    Toast.makeText(mUltronInstance.getContext(), "mock数据格式错误", Toast.LENGTH_SHORT).show();
                }
            } else {
                //线上mock
                ThreadUtils.runOnWorkThread(new Runnable() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override public void run() {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "201889895")) {
                            surgeon.surgeon$dispatch("201889895", new Object[]{this});
                            return;
                        }

                        // A failed download or parse leaves parsed null. isResponseSuccess then
                        // reports a mock format error rather than throwing. The bytes are decoded
                        // with the platform default charset.
                        JSONObject parsed = null;
                        try {
                            byte[] data = new HttpDownloader().download(mockUrl);
                            parsed = JSON.parseObject(new String(data));
                        } catch (Exception e) {
                        }
                        // Copied into a final local so the UI-thread Runnable can capture it.
                        final JSONObject container = parsed;
                        ThreadUtils.runOnUiThread(new Runnable() {
                            private static transient ISurgeon $surgeonFlag;

                            @Override public void run() {
                                ISurgeon surgeon = $surgeonFlag;
                                if (InstrumentAPI.support(surgeon, "-1136864012")) {
                                    surgeon.surgeon$dispatch("-1136864012", new Object[]{this});
                                    return;
                                }

                                if (isResponseSuccess(container)){
                                    QueryResult queryResult = new QueryResult();
                                    queryResult.setErrorInfo(new ErrorInfo());
                                    mUltronInstance.renderData(container, mBundleLineDataProcessStrategy);
                                    dataProviderListener.onSuccess(queryResult);
                                    Toast.makeText(mUltronInstance.getContext(), "mock数据渲染", Toast.LENGTH_SHORT).show();
                                }else{
                                    //mock数据格式错误
                                    dataProviderListener.onError("-1", "mock数据格式错误", new ErrorInfo());
                                    Toast.makeText(mUltronInstance.getContext(), "mock数据格式错误", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
            // The mock path never reaches the gateway request below, whatever its outcome.
            return;
        }

        //initial失败
        if (mRequestBuilder == null) {
            dataProviderListener.onError("-1", "initial failed,mRequestBuilder is null", new ErrorInfo());
            return;
        }

        if (mUltronDiabloGatewayPageRequester == null) {
            dataProviderListener.onError("-1", "mUltronDiabloGatewayPageRequester is null, please init first",
                    new ErrorInfo(-1, "-1", "-1", "mUltronDiabloGatewayPageRequester is null, please init first"));
            return;
        }

        // The data-params map is created on first use. It lives in the shared builder, so entries
        // persist across queries.
        if (mRequestBuilder.getDataParams() == null) {
            mRequestBuilder.setDataParams(new HashMap<String, String>());
        }

        //requestParams是请求的额外参数
        if (requestParams != null) {
            // requestParams travel as one JSON string under "parameters". When absent, the key is
            // removed so the previous query's parameters are not sent again.
            mRequestBuilder.getDataParams().put("parameters", requestParams.toJSONString());
        } else {
            mRequestBuilder.getDataParams().remove("parameters");
        }
        mUltronDiabloGatewayPageRequester.requestPage(mRequestBuilder, new DataCallback() {
            private static transient ISurgeon $surgeonFlag;

            // Parses the raw body, lets an interceptor replace it, checks errorCode and the four
            // protocol keys, and only then renders. Each failure path goes to errorCallback as a
            // non-system error.
            @Override public void onSuccess(int requestType, MtopResponse mtopResponse, String response) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "995984771")) {
                    surgeon.surgeon$dispatch("995984771", new Object[]{this, requestType, mtopResponse, response});
                    return;
                }

                JSONObject containerJson = null;
                try {
                    // A body that fastjson cannot parse leaves containerJson null, which fails
                    // isResponseSuccess below.
                    containerJson = JSON.parseObject(response);
                } catch (Exception e) {
                }
                // An interceptor registered for this API name may replace the parsed JSON. It
                // receives the API name, its version and this query's requestParams.
                IObleVioDataIntercept iObleVioDataIntercept =
                        AppEnvironment.getDataIntercept(mRequestBuilder.getApiName());
                if (iObleVioDataIntercept != null) {
                    containerJson =
                            iObleVioDataIntercept.intercept(mRequestBuilder.getApiName(), mRequestBuilder.getApiVersion(),
                                    requestParams, containerJson);
                }
                if (isResponseSuccess(containerJson)) {
                    // All four keys must be present. Missing any one turns the response into
                    // retCode "-1" with a protocol-error message, reported as a non-system error.
                    if (!containerJson.containsKey("container") || !containerJson.containsKey("data") ||
                            !containerJson.containsKey("endpoint") || !containerJson.containsKey("hierarchy")) {
                        if (mtopResponse == null) {
                            mtopResponse = new MtopResponse("-1", "PowerPage协议数据错误!");
                        } else {
                            mtopResponse.setRetCode("-1");
                            mtopResponse.setRetMsg("PowerPage协议数据错误!");
                        }
                        this.errorCallback(mtopResponse, false);
                        return;
                    }
                    // The query-data stage is closed only for valid data; error paths leave it
                    // open.
                    ObleVioTimeProfileUtil.endStage(ObleVioTimeProfileUtil.PPStage.oblevio_load_query_data, "mtop end");
                    if (mtopResponse == null) {
                        mtopResponse = new MtopResponse();
                    }

                    // Rendering uses the raw response string reparsed with org.json, not
                    // containerJson. Changes made by an interceptor therefore affect only the
                    // checks above. A parse failure becomes retCode "-1" with the exception
                    // message.
                    try {
                        org.json.JSONObject mtopJsonObject = new org.json.JSONObject(response);
                        mtopResponse.setDataJsonObject(mtopJsonObject);
                        renderJsonData(dataProviderListener, mtopResponse);
                    } catch (Exception e) {
                        mtopResponse.setRetCode("-1");
                        mtopResponse.setRetMsg(e.getMessage());
                        this.errorCallback(mtopResponse, false);
                    }

                } else {
                    // A null containerJson (unparseable or empty response) leaves mtopResponse
                    // untouched, so the error reported is whatever it already held, or a
                    // protocol error when there is no response object.
                    if (containerJson != null) {
                        // The body's errorCode and errorMsg overwrite the response's retCode and
                        // retMsg. If there is no response, a new one is created from them.
                        String errorCode = containerJson.getString("errorCode");
                        String errorMsg = containerJson.getString("errorMsg");
                        if (mtopResponse == null) {
                            mtopResponse = new MtopResponse(errorCode, errorMsg);
                        } else {
                            mtopResponse.setRetCode(errorCode);
                            mtopResponse.setRetMsg(errorMsg);
                        }
                    } else if (mtopResponse == null) {
                        mtopResponse = new MtopResponse("-1", "PowerPage协议数据错误!");
                    }
                    this.errorCallback(mtopResponse, false);
                }
            }

            // Builds ErrorInfo from the response, notifies the listener, then sends custom event
            // 2201 tagged with the page name, retCode and retMsg. It dereferences mtopResponse, so
            // callers pass a non-null response.
            private void errorCallback(MtopResponse mtopResponse, boolean isSystemError) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "199890729")) {
                    surgeon.surgeon$dispatch("199890729", new Object[]{this, mtopResponse, isSystemError});
                    return;
                }

                ErrorInfo errorInfo =
                        new ErrorInfo(mtopResponse.getResponseCode(), mtopResponse.getMappingCode(),
                                mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                errorInfo.setSystemError(isSystemError);

                // The listener's code argument is the response code as a string. The retCode,
                // including "-1" set above, appears only inside ErrorInfo and the event
                // properties.
                dataProviderListener.onError(String.valueOf(mtopResponse.getResponseCode()), mtopResponse.getRetMsg(), errorInfo);

                // 监控打点
                Map<String, String> properties = new HashMap<>();
                properties.put("errorCode", mtopResponse.getRetCode());
                properties.put("errorMsg", mtopResponse.getRetMsg());
                properties.put("pageName", mPageName);
                UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(
                        mPageName,
                        2201,
                        "",
                        "",
                        "",
                        properties
                );
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            }

            @Override public void onError(int requestType, MtopResponse mtopResponse, String errorMessage) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-1855084216")) {
                    surgeon.surgeon$dispatch("-1855084216", new Object[]{this, requestType, mtopResponse, errorMessage});
                    return;
                }

                // Transport errors and system errors are both reported with isSystemError true.
                // The failures found in onSuccess pass false.
                this.errorCallback(mtopResponse, true);
            }

            @Override public void onSystemError(int requestType, MtopResponse mtopResponse, String errorMessage) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-710916327")) {
                    surgeon.surgeon$dispatch("-710916327", new Object[]{this, requestType, mtopResponse, errorMessage});
                    return;
                }

                // Same as onError: the message argument is ignored, and the response's own retMsg
                // is what gets reported.
                this.errorCallback(mtopResponse, true);
            }
        });
    }
}
