/*
 * Builds one RPC request from a RequestBuilder, sends it through a NextRpcRequestClient, and turns
 * the main, attached, cached and error responses into calls on an AbsRequestCallback. The
 * constructor copies the builder's settings, takes or creates a DMContext, and wraps a new
 * MtopRequest in a MtopBusiness and a NextRpcRequest. doExecute writes the request data in one of
 * three modes (async, submit or plain), sends it and keeps the returned request id; the inner
 * Response class parses replies into the shared DMContext and reports success or failure. When the
 * static uploadUltronData switch is on, each request and response is also recorded to a separate
 * upload API. Most methods first offer the call to the static surgeon flag and skip their own body
 * when InstrumentAPI.support accepts the method's key.
 */
package com.r2.diablo.arch.oblevio.core.datamodel.imp;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import monitor.DMTracker;
import tracking.UltronTracker;
import com.alibaba.android.nextrpc.request.AbsResponse;
import com.alibaba.android.nextrpc.request.AttachedResponse;
import com.alibaba.android.nextrpc.request.CachedMainResponse;
import com.alibaba.android.nextrpc.request.NextRpcRequest;
import com.alibaba.android.nextrpc.request.NextRpcRequestClient;
import com.alibaba.android.nextrpc.request.NextRpcResponseCallback;
import com.alibaba.android.nextrpc.request.RemoteMainResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.common.utils.TimeProfileUtil;
import com.r2.diablo.arch.oblevio.core.common.utils.UnifyLog;
import com.r2.diablo.arch.oblevio.core.datamodel.AbsRequestCallback;
import com.r2.diablo.arch.oblevio.core.datamodel.DataFeatureParser;
import com.r2.diablo.arch.oblevio.core.datamodel.IDMContext;
import com.r2.diablo.arch.oblevio.core.datamodel.INextRpcRequester;
import com.r2.diablo.arch.oblevio.core.datamodel.IRequestCallback;
import com.r2.diablo.arch.oblevio.core.datamodel.RequestBuilder;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import env.InnerSwitch;
import instance.SdkInstanceManager;
import trace.TimeMarker;

public class NextRpcRequester implements INextRpcRequester {
    private static final String TAG = "NextRpcRequester";

    /**
     * Result-info key that cachedMainResponse sets to "true" before calling onError, so the
     * callback can tell a failed cached reply from a failed remote one.
     */
    public static final String KEY_IS_CACHE_DATA = "isCachaData";
    /**
     * Key under which updateSpUserInfo stores the user nick; getSpUserName reads it back for the
     * upload record.
     */
    public static final String KEY_USER_NAME = "userName";
    /**
     * Key under which updateSpUserInfo stores the user id; getSpUserId reads it back for the
     * upload record.
     */
    public static final String KEY_USER_ID = "userId";
    /**
     * SharedPreferences file shared by updateSpUserInfo, getSpUserName and getSpUserId, always
     * opened on the application context in private mode.
     */
    public static final String KEY_SP_FILE_NAME = "ultornSdkSpName";

    /**
     * Sentinel biz id; setMtopBusinessParams calls setBizId only when mBizId differs from it, so a
     * builder that returns -1 leaves the business's biz id untouched.
     */
    static final int INVALID_BIZID = -1;

    Context mContext;
    IDMContext mDMContext;
    String mDomain;
    String mUnitStrategy;
    IDMComponent mTriggerComponent;

    Map<String, String> mParams;
    Map<String, String> mRequestHeaders;
    Class<?> mResponseClazz;

    /**
     * Overall timeout handed unchanged to the NextRpcRequest constructor.
     */
    double allTimeOutSeconds;
    /**
     * Chooses POST when true and GET when false in setMtopBusinessParams.
     */
    boolean mPostMethod = true;
    /**
     * When true, doExecute builds async request data for mTriggerComponent; this check comes
     * before mSubmit, so a builder that sets both gets the async path.
     */
    boolean mAsync = false;
    /**
     * Besides selecting submit data in doExecute, this makes remoteResponse and cachedMainResponse
     * skip parsing and call onSuccess with null result info.
     */
    boolean mSubmit = false;
    /**
     * Also chooses whether doExecute adds the "feature" entry for async and submit requests, and
     * is passed to a fallback DMContext.
     */
    boolean mGzip = true;
    /**
     * Starts at the sentinel but is overwritten by the builder's value whenever a builder is
     * given.
     */
    int mBizId = INVALID_BIZID;
    boolean mUseWua = false;
    String bizName = "default";
    String childBizName;
    /**
     * Turns on the TimeMarker phases: beforeRequestTime ends and requestTime begins at send,
     * requestTime ends and dataParseTime begins on the remote reply, and processData_ultron wraps
     * the parse of a non-submit reply.
     */
    private boolean isFromPurchase = false;
    @Nullable
    String mTraceId;

    /**
     * Static, so it switches upload marking in doExecute and upload recording in every response
     * handler for all instances at once.
     */
    public static boolean uploadUltronData = false;
    /**
     * When true, remoteResponse writes its request and response trace logs from an AsyncTask
     * rather than on the thread that delivered the reply.
     */
    private boolean pData = false;

    /**
     * Mapped in the constructor to the NextRpcRequest strategy of the same name; null leaves
     * IMMEDIATELY.
     */
    NextRpcAttachedResponseStrategy nextRpcAttachedResponseStrategy;

    /**
     * The single MtopRequest of this requester: the constructor sets API name, version and flags,
     * doExecute writes data and dataParams, and Response reads it for logs, profiling and
     * tracking.
     */
    MtopRequest mRequest;

    /**
     * Built once in the constructor; each doExecute hands this same object to the client.
     */
    NextRpcRequest nextRpcRequest;

    /**
     * Local copy of the two attached-response strategies; the constructor maps each constant to
     * the NextRpcRequest.AttachedResponseStrategy constant of the same name.
     */
    public enum NextRpcAttachedResponseStrategy {
        IMMEDIATELY,
        FULL
    }

    /**
     * A null builder returns at once and leaves mDMContext, mRequest and nextRpcRequest null;
     * doExecute then stops at its DMContext check and returns "" without sending anything.
     */
    public NextRpcRequester(final RequestBuilder builder) {
        if (builder == null) {
            return;
        }
        // Read before the context is chosen because the fallback DMContext is created with this
        // gzip setting.
        mGzip = builder.isGzip();
        // A builder-supplied context is used as is; only when it is null is a fresh DMContext
        // made.
        if (builder.getDMContext() != null) {
            mDMContext = builder.getDMContext();
        } else {
            mDMContext = new DMContext(mGzip);
        }
        mRequestHeaders = builder.getRequestHeaders();
        mDomain = builder.getDomain();
        mUnitStrategy = builder.getUnitStrategy();
        mAsync = builder.isAsync();
        mSubmit = builder.isSubmit();
        mUseWua = builder.isUseWua();
        mPostMethod = builder.isPostMethod();
        mBizId = builder.getBizId();
        mTriggerComponent = builder.getTriggerComponent();
        mParams = builder.getParams();
        mResponseClazz = builder.getResponseClazz();
        bizName = builder.getBizName();
        childBizName = builder.getChildBizName();
        pData = builder.isPData();
        isFromPurchase = builder.isFromPurchase();
        mTraceId = builder.getTraceId();
        allTimeOutSeconds = builder.getAllTimeOutSeconds();
        nextRpcAttachedResponseStrategy = builder.getAttachedResponseStrategy();
        // Each requester gets its own MtopRequest, so two requesters never write data onto the
        // same request object.
        mRequest = new MtopRequest();
        mRequest.setApiName(builder.getApiName());
        mRequest.setVersion(builder.getVersion());
        mRequest.setNeedSession(builder.isNeedSession());
        mRequest.setNeedEcode(builder.isNeedEcode());
        // Feature processors are registered on the parser of this context's engine; when the
        // context is not a DMContext or has no engine, the builder's processors are not registered
        // anywhere.
        if (mDMContext instanceof DMContext) {
            UrlNormalizer engine = ((DMContext) mDMContext).getEngine();
            if (engine != null && builder.getFeatureProcessors() != null) {
                for (DataFeatureParser.IDataFeatureProcessor processor : builder.getFeatureProcessors()) {
                    engine.getDataFeatureParser().registerProcessor(processor);
                }
            }
        }
        mContext = builder.getContext();
        // bizName is copied from the builder and may be null; doExecute then skips its SDK
        // instance check.
        mDMContext.setBizName(bizName);
        mDMContext.setChildBizName(childBizName);
        if (mDMContext instanceof DMContext) {
            ((DMContext) mDMContext).setContext(builder.getContext());
        }

        // The business is built here, before doExecute writes data and dataParams onto mRequest.
        MtopBusiness business = MtopBusiness.build(mRequest);
        // IMMEDIATELY is the default; the switch only changes it when the field holds FULL, and a
        // null field keeps the default.
        NextRpcRequest.AttachedResponseStrategy strategy = NextRpcRequest.AttachedResponseStrategy.IMMEDIATELY;
        if (nextRpcAttachedResponseStrategy != null) {
            switch (nextRpcAttachedResponseStrategy) {
                case IMMEDIATELY:
                    strategy = NextRpcRequest.AttachedResponseStrategy.IMMEDIATELY;
                    break;
                case FULL:
                    strategy = NextRpcRequest.AttachedResponseStrategy.FULL;
                    break;
                default:
                    break;
            }
        }
        // Applies request method, wua, biz id, unit strategy and headers to the business before it
        // is wrapped in the NextRpcRequest.
        setMtopBusinessParams(business);
        nextRpcRequest = new NextRpcRequest(business, allTimeOutSeconds, strategy);
    }

    /**
     * 标记ultron数据记录，并处理exParams中的tradeProtocolFeatures
     */
    public static void modifyExParams(Map<String, String> params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-700739312")) {
            surgeon.surgeon$dispatch("-700739312", new Object[]{params});
            return;
        }
        // Parses the "exParams" entry as a JSON object; when that yields null a fresh object is
        // used, and malformed JSON throws out of this method, which doExecute catches so the
        // request still goes out without these marks.
        JSONObject exparams = JSON.parseObject(params.get("exParams"));
        if (exparams == null) {
            exparams = new JSONObject();
        }
        exparams.put("ultron_data_record", "true");
        // Only an existing tradeProtocolFeatures entry is touched; when absent, nothing is added
        // for it.
        if (exparams.containsKey("tradeProtocolFeatures")) {
            final String tradeProtocolFeaturesStr = exparams.getString("tradeProtocolFeatures");
            BigInteger tradeProtocolFeaturesBigInteger = null;
            try {
                // A value that is not a decimal integer leaves the BigInteger null and the entry
                // keeps its text, for example "abc" stays "abc".
                tradeProtocolFeaturesBigInteger = new BigInteger(tradeProtocolFeaturesStr);
            } catch (Exception e) {
            }
            final BigInteger tagBigInteger = BigIntegerUtils.FEATURE_FLAG;
            // The FEATURE_FLAG bit is removed only when the parsed value has it; otherwise the
            // parsed value is kept as is.
            tradeProtocolFeaturesBigInteger = tradeProtocolFeaturesBigInteger != null && BigIntegerUtils.hasFlag(tradeProtocolFeaturesBigInteger, tagBigInteger) ? BigIntegerUtils.removeFlag(tradeProtocolFeaturesBigInteger, tagBigInteger) : tradeProtocolFeaturesBigInteger;
            // The entry is rewritten in BigInteger's canonical form even without a flag change, so
            // "012" becomes "12".
            if (tradeProtocolFeaturesBigInteger != null) exparams.put("tradeProtocolFeatures", tradeProtocolFeaturesBigInteger.toString());
        }
        // Writes the whole object back as a string; other keys already in exParams are kept
        // alongside ultron_data_record.
        params.put("exParams", exparams.toJSONString());
    }

    /**
     * doExecute puts this key and value into the request params, not into the request headers, for
     * async and submit requests when gzip is on.
     */
    public static final String HEADER_FEATURE_KEY = "feature";
    public static final String HEADER_FEATURE_VAL = "{\"gzip\":\"true\"}";
    /**
     * Request type reported to every callback for cached replies in place of the type the library
     * supplies.
     */
    private static final int CACHE_REQUEST_TYPE = 10000;

    /**
     * Static and shared by every instance; each guarded method forwards this and its arguments to
     * it under a fixed key and returns its result.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Sender variant of execute; the sender reaches doExecute as objectparams and otherwise only
     * travels in the surgeon dispatch arguments.
     */
    @Override
    public String execute(NextRpcRequestClient nextRpcRequestClient, final Object sender, final AbsRequestCallback absRequestCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1013931246")) {
            return (String) surgeon.surgeon$dispatch("-1013931246", new Object[]{this, nextRpcRequestClient, sender, absRequestCallback});
        }
        return doExecute(nextRpcRequestClient, sender, absRequestCallback);
    }

    /**
     * Wraps the plain IRequestCallback so that Response can always work with AbsRequestCallback
     * methods.
     */
    @Override
    public String execute(NextRpcRequestClient client, IRequestCallback iRequestCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-432271465")) {
            return (String) surgeon.surgeon$dispatch("-432271465", new Object[]{this, client, iRequestCallback});
        }
        return doExecute(client, null, new DelegateIRequestCallback(iRequestCallback));
    }

    /**
     * Same as the sender variant but with no sender.
     */
    @Override
    public String execute(NextRpcRequestClient client, AbsRequestCallback absRequestCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2019400210")) {
            return (String) surgeon.surgeon$dispatch("-2019400210", new Object[]{this, client, absRequestCallback});
        }
        return doExecute(client, null, absRequestCallback);
    }

    /**
     * 真正的执行
     */
    private String doExecute(final NextRpcRequestClient nextRpcRequestClient, Object objectparams, AbsRequestCallback absRequestCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1964640441")) {
            return (String) surgeon.surgeon$dispatch("-1964640441", new Object[]{this, nextRpcRequestClient, objectparams, absRequestCallback});
        }
        // When no SDK instance exists for bizName one is created on a background AsyncTask; the
        // request below does not wait for it, and a failure there is only logged.
        if (bizName != null && SdkInstanceManager.getInstance(bizName) == null) {
            new AsyncTask<Void, Void, Void>() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                protected Void doInBackground(Void... voidArr) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "223011581")) {
                        return (Void) surgeon.surgeon$dispatch("223011581", new Object[]{this, voidArr});
                    }
                    try {
                        SdkInstanceManager.createInstance(NextRpcRequester.this.mContext, NextRpcRequester.this.bizName);
                        return null;
                    } catch (Throwable throwable) {
                        UnifyLog.record(NextRpcRequester.this.mDMContext.getBizName(), "NextRpcRequester", "getInstance", throwable.getMessage());
                        return null;
                    }
                }
            }.execute(new Void[0]);
        }
        // Anything other than a DMContext, including the null left by a null builder, ends here
        // with "" and no request.
        if (!(mDMContext instanceof DMContext)) {
            return "";
        }
        DMContext dMContext = (DMContext) mDMContext;
        // A missing params map is replaced by an empty one because every branch below writes into
        // mParams.
        if (mParams == null) {
            mParams = new HashMap();
        }
        // Runs before addInnerExParams so that both edits land in the same exParams object: the
        // upload marks first, then "inner".
        if (uploadUltronData) {
            try {
                updateUltronUploadParams();
            } catch (Throwable throwable) {
                UnifyLog.record(mDMContext.getBizName(), TAG, "doExecute ultron params error", throwable.getMessage());
            }
        }

        addInnerExParams(mParams);

        // Worked example: with params {a:"1"}, async and gzip on, the data becomes {a:"1",
        // feature:{"gzip":"true"}, params:<async data>} serialized as one JSON string.
        if (mAsync) {
            if (mGzip) mParams.put(HEADER_FEATURE_KEY, HEADER_FEATURE_VAL);

            // The async data depends on mTriggerComponent, the component that started this
            // request.
            String asyncData = dMContext.getEngine().getAsyncRequestData(dMContext, mTriggerComponent);
            mParams.put("params", asyncData);
            JSONObject asyncParams = new JSONObject();
            asyncParams.putAll(mParams);
            String paramData = asyncParams.toJSONString();
            mRequest.setData(paramData);
            setRequestDataParams(mRequest, mParams);
        } else if (mSubmit) {
            if (mGzip) mParams.put(HEADER_FEATURE_KEY, HEADER_FEATURE_VAL);

            // Submit data is taken from the whole context and needs no trigger component.
            String asyncData = dMContext.getEngine().getSubmitRequestData(dMContext);
            mParams.put("params", asyncData);
            JSONObject asyncParams = new JSONObject();
            asyncParams.putAll(mParams);
            String paramData = asyncParams.toJSONString();
            mRequest.setData(paramData);
            setRequestDataParams(mRequest, mParams);
        } else {
            // Plain requests send the params exactly as they stand, without the feature or params
            // entries.
            JSONObject asyncParams = new JSONObject();
            asyncParams.putAll(mParams);
            String paramData = asyncParams.toJSONString();
            mRequest.setData(paramData);
            // dataParams is set to this same map object, so it matches the JSON just written from
            // it.
            setRequestDataParams(mRequest, mParams);
        }
        // Starts the profile key that the Response handlers end with the same "DMRequester-" plus
        // API name.
        TimeProfileUtil.start("DMRequester-" + mRequest.getApiName(), "begin request: " + mRequest.getApiName());

        DMTracker.trackRequest(mDMContext, mRequest);
        if (isFromPurchase) {
            TimeMarker.end("beforeRequestTime");
            TimeMarker.begin("requestTime");
        }
        // A fresh Response per execute carries this call's callback and context into every reply.
        Response response = new Response(nextRpcRequest.getMtopBusiness(), absRequestCallback, dMContext);
        // The id is kept in a field so attachedResponse can match later attached replies against
        // the most recent send.
        remoteMainResponseReqId = nextRpcRequestClient.request(nextRpcRequest, response);
        Log.d(TAG, "reqId = " + remoteMainResponseReqId);

        return remoteMainResponseReqId;
    }

    private void addInnerExParams(Map<String, String> mParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1954439051")) {
            surgeon.surgeon$dispatch("1954439051", new Object[]{this, mParams});
            return;
        }
        try {
            // Adds inner=1 to exParams only while InnerSwitch is enabled; any parse error is
            // printed and mParams keeps its previous exParams.
            if (InnerSwitch.isEnabled()) {
                JSONObject exparams = JSON.parseObject(mParams.get("exParams"));
                if (exparams == null) {
                    exparams = new JSONObject();
                }
                exparams.put("inner", "1");
                mParams.put("exParams", exparams.toJSONString());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private List<JSONObject> parseAttachedData(List<AttachedResponse> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-243950059")) {
            return (List) surgeon.surgeon$dispatch("-243950059", new Object[]{this, list});
        }
        // Always returns a new list: null or empty input gives an empty list and null entries are
        // skipped.
        ArrayList arrayList = new ArrayList();
        if (list != null && list.size() >= 1) {
            // The try wraps the whole loop, so if one body fails to parse, the list keeps only the
            // bodies parsed before it.
            try {
                for (AbsResponse absResponse : list) {
                    if (absResponse != null) {
                        arrayList.add(JSON.parseObject(absResponse.getBody()));
                    }
                }
            } catch (Throwable throwable) {
                UnifyLog.e(TAG, throwable.getMessage());
            }
        }
        return arrayList;
    }

    private void setMtopBusinessParams(MtopBusiness mtopBusiness) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-507848592")) {
            surgeon.surgeon$dispatch("-507848592", new Object[]{this, mtopBusiness});
            return;
        }
        // Request method follows mPostMethod, POST by default.
        mtopBusiness.reqMethod(mPostMethod ? MethodEnum.POST : MethodEnum.GET);
        if (mUseWua) mtopBusiness.useWua();
        if (mBizId != INVALID_BIZID) {
            try {
                // An exception from setBizId is swallowed and the business keeps its previous biz
                // id.
                mtopBusiness.setBizId(mBizId);
            } catch (Exception e) {
                // ignore
            }
        }
        // Unit strategy is set only when non-empty and headers only when non-null, so the business
        // keeps its own values otherwise.
        if (!TextUtils.isEmpty(mUnitStrategy)) mtopBusiness.setUnitStrategy(mUnitStrategy);
        if (mRequestHeaders != null) mtopBusiness.headers(mRequestHeaders);
    }

    /**
     * Returns the same string doExecute would put under "params" for an async request, but for the
     * given trigger and without sending; "" when the context is not a DMContext.
     */
    public String getAsyncData(IDMComponent trigger) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2088833749")) {
            return (String) surgeon.surgeon$dispatch("-2088833749", new Object[]{this, trigger});
        }
        if (mDMContext instanceof DMContext) {
            DMContext dMContext = (DMContext) mDMContext;
            return dMContext.getEngine().getAsyncRequestData(dMContext, trigger);
        }
        return "";
    }

    /**
     * Like the one-argument form but for the trigger component taken from the builder.
     */
    public String getAsyncData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "617218248")) {
            return (String) surgeon.surgeon$dispatch("617218248", new Object[]{this});
        }
        if (mDMContext instanceof DMContext) {
            DMContext dMContext = (DMContext) mDMContext;
            return dMContext.getEngine().getAsyncRequestData(dMContext, mTriggerComponent);
        }
        return "";
    }

    /**
     * Returns the string doExecute would put under "params" for a submit request, without sending;
     * "" for a context that is not a DMContext.
     */
    public String getSubmitData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-318122538")) {
            return (String) surgeon.surgeon$dispatch("-318122538", new Object[]{this});
        }
        if (mDMContext instanceof DMContext) {
            DMContext dMContext = (DMContext) mDMContext;
            return dMContext.getEngine().getSubmitRequestData(dMContext);
        }
        return "";
    }

    /**
     * Gives the same JSON as HEADER_FEATURE_VAL when gzip is on and "" otherwise.
     */
    public String getFeature() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1963164360")) {
            return (String) surgeon.surgeon$dispatch("-1963164360", new Object[]{this});
        }
        return mGzip ? "{\"gzip\":\"true\"}" : "";
    }

    /**
     * Per instance: each execute on this requester overwrites it, and
     * attachedResponse compares against whichever of its requests was sent last.
     */
    private String remoteMainResponseReqId;

    @Override
    public void cancel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-155427858")) {
            surgeon.surgeon$dispatch("-155427858", new Object[]{this});
        }
    }

    /**
     * Non-static so it reads the outer mRequest, mSubmit, isFromPurchase, bizName and
     * remoteMainResponseReqId; its own mDMContext field hides the outer one and holds the
     * DMContext cast made in doExecute.
     */
    public class Response implements NextRpcResponseCallback {
        private static transient ISurgeon $surgeonFlag;
        MtopBusiness mBusiness;
        DMContext mDMContext;
        AbsRequestCallback mOuterCallback;

        Response(MtopBusiness business, AbsRequestCallback absRequestCallback, DMContext dmContext) {
            mBusiness = business;
            mDMContext = dmContext;
            mOuterCallback = absRequestCallback;
        }

        /**
         * Handles the main remote reply and any attached replies that arrive with it, parsing them
         * into the context before telling the callback.
         */
        @Override
        public void remoteResponse(RemoteMainResponse remoteMainResponse, List<AttachedResponse> list) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "925250582")) {
                surgeon.surgeon$dispatch("925250582", new Object[]{this, remoteMainResponse, list});
                return;
            }
            MtopResponse mtopResponse = remoteMainResponse.getMtopResponse();
            int mtopRequestType = remoteMainResponse.getMtopRequestType();
            Object mtopRequestContext = remoteMainResponse.getMtopRequestContext();

            if (NextRpcRequester.this.isFromPurchase) {
                TimeMarker.end("requestTime");
                TimeMarker.begin("dataParseTime");
            }
            // Runs only when uploadUltronData is on, and before any callback, so the record is
            // sent even if the callback throws.
            uploadDataForTest(mBusiness);

            if (pData) {
                new AsyncTask() {

                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    protected Object doInBackground(Object[] params) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "1088229777")) {
                            return surgeon.surgeon$dispatch("1088229777", new Object[]{this, params});
                        }

                        UnifyLog.trace(mDMContext.getBizName(), NextRpcRequester.TAG, "onSuccess", "", "", UnifyLog.EventType.NET, "request: " + mRequest.toString());

                        if (mtopResponse != null) {
                            UnifyLog.trace(mDMContext.getBizName(), NextRpcRequester.TAG, "onSuccess", "", "", UnifyLog.EventType.NET, "response: " + mtopResponse.getDataJsonObject());
                        }
                        return null;
                    }
                }.execute();
            } else {
                UnifyLog.trace(mDMContext.getBizName(), NextRpcRequester.TAG, "onSuccess", "", "", UnifyLog.EventType.NET, "request: " + mRequest.toString());
                if (mtopResponse != null) {
                    UnifyLog.trace(mDMContext.getBizName(), NextRpcRequester.TAG, "onSuccess", "", "", UnifyLog.EventType.NET, "response: " + mtopResponse.getDataJsonObject());
                }
            }

            TimeProfileUtil.end("DMRequester-" + mRequest.getApiName(), "DMRequester onSuccess: " + mRequest.getApiName());
            TimeProfileUtil.trace("ultronProfile", "onSucess: " + mRequest.getApiName());
            // A context marked by cachedMainResponse is reset and unmarked here, before the remote
            // data is parsed into it.
            if (mDMContext.isCacheData()) {
                mDMContext.reset();
                mDMContext.setCacheData(false);
            }
            // When the callback reports it handled the data itself, parsing, tracking and the
            // later profile traces are skipped; an exception from that check is swallowed and
            // parsing goes on.
            try {
                if (mOuterCallback.isDealDataOuter(mtopRequestType, mtopResponse, mtopRequestContext)) {
                    return;
                }
            } catch (Throwable throwable) {
            }
            TimeProfileUtil.trace("ultronProfile", "isDealDataOuter");

            // Submit replies are not parsed: the callback gets null result info and the method
            // returns before the final profile trace.
            if (mSubmit) {
                try {
                    mOuterCallback.onSuccess(mtopRequestType, mtopResponse, mtopRequestContext, mDMContext, null);
                } catch (Throwable throwable) {
                    UnifyLog.record(bizName, TAG, "submit onSuccess callback error", throwable.getMessage());
                }
                return;
            } else {
                if (isFromPurchase) {
                    TimeMarker.begin("processData_ultron");
                }
                ParseResponseHelper parseHelper = new ParseResponseHelper(mDMContext);
                // The raw bytes are parsed as one JSON object and its "data" object is parsed into
                // the context first.
                JSONObject response = JSON.parseObject(mtopResponse.getBytedata(), JSONObject.class);
                JSONObject data = response.getJSONObject("data");
                parseHelper.parseData(data);
                // hasProtocolFeature is asked only after parseData has run on the data object.
                if (parseHelper.hasProtocolFeature(BigIntegerUtils.FEATURE_FLAG)) {
                    parseHelper.processProtocolData(mContext, bizName, data, true, true);
                }
                parseHelper.parseResponseJson(response);
                // Attached replies delivered together with the main reply are parsed into the same
                // context before the callback runs.
                if (list != null) parseHelper.parseAttachedResponses(parseAttachedData(list));

                if (NextRpcRequester.this.isFromPurchase) {
                    TimeMarker.end("processData_ultron");
                }

                TimeProfileUtil.trace("ultronProfile", "parse complete");
                // Success calls onSuccess then tracks the reply; failure calls onError with
                // autoRequestRemote true and tracks only in the case below.
                boolean isSuccess = parseHelper.isSuccess();
                try {
                    if (isSuccess) {
                        mOuterCallback.onSuccess(mtopRequestType, mtopResponse, mtopRequestContext, mDMContext, parseHelper.getResultInfo());
                        DMTracker.trackResponse(mDMContext, mtopResponse, mRequest, isSuccess, getBizParams());
                    } else {
                        mOuterCallback.onError(mtopRequestType, mtopResponse, mtopRequestContext, true, parseHelper.getResultInfo());
                        Map<String, Object> params = parseHelper.getResultInfo();
                        // A null result info or a missing or non-String protocolVersion returns
                        // here, so the failure is not tracked and the final profile trace is
                        // skipped.
                        if (params == null) return;
                        Object protocolVersion = params.get("protocolVersion");
                        if (!(protocolVersion instanceof String)) return;
                        try {
                            float realProtocolVersion = Float.parseFloat((String) protocolVersion);
                            // The float is widened to double for the compare: "2.2" gives 2.2f >
                            // 2.1 and is tracked, while "2.1" gives about 2.0999999 and is not; a
                            // non-numeric string throws, is printed and is not tracked.
                            if (realProtocolVersion > 2.1) {
                                DMTracker.trackResponse(mDMContext, mtopResponse, mRequest, isSuccess, getBizParams());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Throwable throwable) {
                    UnifyLog.record(bizName, TAG, "submit onSuccess callback error", throwable.getMessage());
                }
            }

            TimeProfileUtil.trace("ultronProfile", "callback complete");
        }

        @Override
        public void attachedResponse(List<AttachedResponse> list) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1654881607")) {
                surgeon.surgeon$dispatch("1654881607", new Object[]{this, list});
                return;
            }
            // 验证收到的AttachedResponse是不是之前请求的NextRpcResponse
            UnifyLog.e("NextRpcRequester", "remoteMainResponseReqId = " + remoteMainResponseReqId + " identityHashCode=" + System.identityHashCode(this));
            if (list == null || list.isEmpty()) {
                return;
            }
            Map<String, String> args = new HashMap<>();
            // Only the first element's request id is compared with the id of this requester's last
            // send; a match passes the parsed list to the callback and records isValid 1, anything
            // else records isValid 0 and drops the list.
            if (list.get(0).getReqId().equals(remoteMainResponseReqId)) {
                args.put("isValid", "1");
                mOuterCallback.attachedResponses(parseAttachedData(list));
            } else {
                args.put("isValid", "0");
            }
            // The tracking event is sent for both matched and unmatched lists.
            userTracker(mBusiness, args);
        }

        @Override
        public void cachedMainResponse(CachedMainResponse cachedMainResponse) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1943842804")) {
                surgeon.surgeon$dispatch("1943842804", new Object[]{this, cachedMainResponse});
                return;
            }
            // Cached replies are reported with CACHE_REQUEST_TYPE instead of a library request
            // type.
            MtopResponse mtopResponse = cachedMainResponse.getMtopCacheEvent().getMtopResponse();
            Object mtopRequestContext = cachedMainResponse.getMtopRequestContext();

            uploadDataForTest(mBusiness);
            UnifyLog.trace(mDMContext.getBizName(), NextRpcRequester.TAG, "onCached", "", "", UnifyLog.EventType.ERROR, "request: " + mRequest.toString());

            if (mtopResponse != null) {
                UnifyLog.record(mDMContext.getBizName(), NextRpcRequester.TAG, "onCached", "response: " + mtopResponse.getDataJsonObject());
            }

            // Only a step is logged here, so the profile key stays open for the remote reply to
            // end it.
            TimeProfileUtil.step("DMRequester-" + mRequest.getApiName(), "onCached: " + mRequest.getApiName());

            // The context is marked as holding cached data before any callback; the next
            // remoteResponse resets it on this mark.
            mDMContext.setCacheData(true);
            try {
                if (mOuterCallback.isDealDataOuter(CACHE_REQUEST_TYPE, mtopResponse, mtopRequestContext)) {
                    return;
                }
            } catch (Throwable throwable) {
            }

            // Submit cached replies are not parsed; success is tracked with a null request.
            if (mSubmit) {
                try {
                    mOuterCallback.onSuccess(CACHE_REQUEST_TYPE, mtopResponse, mtopRequestContext, mDMContext, null);

                    DMTracker.trackResponse(mDMContext, mtopResponse, null, true, getBizParams());
                } catch (Throwable throwable) {
                    UnifyLog.record(mDMContext.getBizName(), TAG, "submit onSuccess callback error", throwable.getMessage());
                }
            } else {
                ParseResponseHelper parseHelper = new ParseResponseHelper(mDMContext);
                // Unlike the remote path, the whole MtopResponse is handed to parseResponse in one
                // call.
                parseHelper.parseResponse(mtopResponse);

                boolean isSuccess = parseHelper.isSuccess();
                try {
                    if (isSuccess) {
                        mOuterCallback.onSuccess(CACHE_REQUEST_TYPE, mtopResponse, mtopRequestContext, mDMContext, parseHelper.getResultInfo());
                        DMTracker.trackResponse(mDMContext, mtopResponse, null, true, getBizParams());
                    } else {
                        // Adds isCachaData=true to the result info so onError can tell this
                        // failure came from the cache.
                        parseHelper.putResultInfo(KEY_IS_CACHE_DATA, "true");
                        mOuterCallback.onError(CACHE_REQUEST_TYPE, mtopResponse, mtopRequestContext, true, parseHelper.getResultInfo());
                        DMTracker.trackResponse(mDMContext, mtopResponse, null, false, getBizParams());
                    }
                } catch (Throwable throwable) {
                    UnifyLog.record(mDMContext.getBizName(), TAG, "submit onSuccess callback error", throwable.getMessage());
                }
            }

        }

        @Override
        public void mainResponseSystemError(RemoteMainResponse remoteMainResponse) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-2106201375")) {
                surgeon.surgeon$dispatch("-2106201375", new Object[]{this, remoteMainResponse});
                return;
            }
            MtopResponse mtopResponse = remoteMainResponse.getMtopResponse();
            int mtopRequestType = remoteMainResponse.getMtopRequestType();
            Object mtopRequestContext = remoteMainResponse.getMtopRequestContext();

            uploadDataForTest(mBusiness);

            UnifyLog.trace(mDMContext.getBizName(), NextRpcRequester.TAG, "onSystemError", "", "", UnifyLog.EventType.ERROR, "request: " + mRequest.toString());

            UnifyLog.trace(mDMContext.getBizName(), NextRpcRequester.TAG, "onSystemError", "", "", UnifyLog.EventType.ERROR, "errorCode:" + mtopResponse.getRetCode() + ",errorMsg:" + mtopResponse.getRetMsg() + ",request: " + mRequest.toString());

            TimeProfileUtil.end("DMRequester-" + mRequest.getApiName(), "onSystemError: " + mRequest.getApiName());
            // Only the flag is cleared here; any cached data already parsed into the context stays
            // in it.
            mDMContext.setCacheData(false);

            try {
                if (mOuterCallback != null) {
                    // onError is called with autoRequestRemote false and null result info unless
                    // the callback handled the reply itself; a null callback is skipped.
                    if (!mOuterCallback.isDealDataOuter(mtopRequestType, mtopResponse, mtopRequestContext)) {
                        mOuterCallback.onError(mtopRequestType, mtopResponse, mtopRequestContext, false, null);
                    }
                }
            } catch (Exception e) {
                UnifyLog.trace(mDMContext.getBizName(), NextRpcRequester.TAG, "onSystemError 节点onError回调处理错误出错", "", "", UnifyLog.EventType.ERROR, e.getMessage());
            }

            // Tracking runs after the try, so it happens even when the callback throws an
            // Exception.
            DMTracker.trackResponse(mDMContext, mtopResponse, mRequest, false, getBizParams());
        }

        @Override
        public void mainResponseError(RemoteMainResponse remoteMainResponse) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "777974674")) {
                surgeon.surgeon$dispatch("777974674", new Object[]{this, remoteMainResponse});
                return;
            }
            MtopResponse mtopResponse = remoteMainResponse.getMtopResponse();
            int mtopRequestType = remoteMainResponse.getMtopRequestType();
            Object mtopRequestContext = remoteMainResponse.getMtopRequestContext();

            uploadDataForTest(mBusiness);

            UnifyLog.trace(mDMContext.getBizName(), NextRpcRequester.TAG, "onError", "", "", UnifyLog.EventType.ERROR, "request: " + mRequest.toString());

            UnifyLog.trace(mDMContext.getBizName(), NextRpcRequester.TAG, "onError", "", "", UnifyLog.EventType.ERROR, "errorCode:" + mtopResponse.getRetCode() + ",errorMsg:" + mtopResponse.getRetMsg() + ",request: " + mRequest.toString());

            TimeProfileUtil.end("DMRequester-" + mRequest.getApiName(), "onError: " + mRequest.getApiName());
            mDMContext.setCacheData(false);

            try {
                if (mOuterCallback != null) {
                    if (!mOuterCallback.isDealDataOuter(mtopRequestType, mtopResponse, mtopRequestContext)) {
                        mOuterCallback.onError(mtopRequestType, mtopResponse, mtopRequestContext, false, null);
                    }
                }
            } catch (Exception e) {
                UnifyLog.record(mDMContext.getBizName(), NextRpcRequester.TAG, "onError 节点onError回调处理错误出错", e.getMessage());
            }

            // Always tracked as a failure, whatever the callback did.
            DMTracker.trackResponse(mDMContext, mtopResponse, mRequest, false, getBizParams());
        }
    }

    private void userTracker(MtopBusiness mtopBusiness, Map<String, String> extraParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1671837618")) {
            surgeon.surgeon$dispatch("1671837618", new Object[]{this, mtopBusiness, extraParams});
            return;
        }
        // Falls back to an empty API name when the business or its request is null.
        String apiName = "";
        if (mtopBusiness != null && mtopBusiness.request != null) {
            apiName = mtopBusiness.request.getApiName();
        }
        UltronTracker.trackEvent("ultron-nextrpc-attached-response", apiName, "", extraParams);
    }

    private void uploadDataForTest(MtopBusiness mtopBusiness) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1412996336")) {
            surgeon.surgeon$dispatch("-1412996336", new Object[]{this, mtopBusiness});
        } else if (uploadUltronData) {
            try {
                doRealUpload(mtopBusiness);
            } catch (Throwable throwable) {
                UnifyLog.record(bizName, TAG, "uploadDataForTest exception: " + throwable.getMessage());
            }
        }
    }

    private void doRealUpload(MtopBusiness mtopBusiness) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1555244508")) {
            surgeon.surgeon$dispatch("1555244508", new Object[]{this, mtopBusiness});
            return;
        }
        // Reads the request and response the business holds in its MtopContext; with either
        // missing nothing is uploaded.
        if (mtopBusiness != null && mtopBusiness.getMtopContext() != null) {
            MtopRequest mtopRequest = mtopBusiness.getMtopContext().mtopRequest;
            MtopResponse mtopResponse = mtopBusiness.getMtopContext().mtopResponse;
            // Uses "default_ttid" when the context has no property object.
            String ttid = (mtopBusiness.getMtopContext().property != null) ? mtopBusiness.getMtopContext().property.ttid : "default_ttid";

            if (mtopRequest == null || mtopResponse == null) {
                return;
            }

            Map<String, List<String>> responseHeaders = mtopResponse.getHeaderFields();
            JSONObject apiRecordBo = new JSONObject();
            // User id and nick come from SharedPreferences and are "" when updateSpUserInfo has
            // never stored them.
            apiRecordBo.put("userId", getSpUserId(mContext));
            apiRecordBo.put("userNick", getSpUserName(mContext));
            apiRecordBo.put("api", mtopRequest.getApiName());
            apiRecordBo.put("request", mtopRequest.getData());
            // The response body bytes are turned into a String with the platform default charset.
            apiRecordBo.put("response", new String(mtopResponse.getBytedata()));
            apiRecordBo.put("ttid", ttid);
            // Header maps are added only when present, each as its JSON text.
            if (responseHeaders != null) {
                apiRecordBo.put("responseHeaders", JSON.toJSON(responseHeaders).toString());
            }
            if (mRequestHeaders != null) {
                apiRecordBo.put("requestHeaders", JSON.toJSON(mRequestHeaders).toString());
            }
            MtopRequest request = new MtopRequest();
            request.setApiName("mtop.taobao.ultron.upload");
            request.setVersion("1.0");
            request.setData(apiRecordBo.toJSONString());

            // The record goes out as a separate POST with wua; its listener only logs the outcome
            // and never affects the original request.
            MtopBusiness business = MtopBusiness.build(request);
            business.useWua().reqMethod(MethodEnum.POST)
                    .addListener(new IRemoteBaseListener() {
                        private static transient ISurgeon $surgeonFlag;

                        @Override
                        public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "-272486146")) {
                                surgeon.surgeon$dispatch("-272486146", new Object[]{this, Integer.valueOf(requestType), mtopResponse, requestContext});
                            } else if (mtopResponse != null) {
                                UnifyLog.trace(bizName, TAG, "uploadDataForTest onError", mtopResponse.getRetCode(), mtopResponse.getRetMsg(), UnifyLog.EventType.ERROR);
                            }
                        }

                        @Override
                        public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "-770797319")) {
                                surgeon.surgeon$dispatch("-770797319", new Object[]{this, Integer.valueOf(requestType), mtopResponse, baseOutDo, requestContext});
                            } else if (mtopResponse != null) {
                                UnifyLog.trace(bizName, TAG, "uploadDataForTest onSuccess", mtopResponse.getRetCode(), mtopResponse.getRetMsg(), UnifyLog.EventType.NET_RESPONSE);
                            }
                        }

                        @Override
                        public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "-1235352625")) {
                                surgeon.surgeon$dispatch("-1235352625", new Object[]{this, Integer.valueOf(requestType), mtopResponse, requestContext});
                            } else if (mtopResponse != null) {
                                UnifyLog.trace(bizName, TAG, "uploadDataForTest onSystemError", mtopResponse.getRetCode(), mtopResponse.getRetMsg(), UnifyLog.EventType.ERROR);
                            }
                        }
                    });
            business.startRequest();
        }
    }

    private Map<String, String> getBizParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "467895098")) {
            return (Map) surgeon.surgeon$dispatch("467895098", new Object[]{this});
        }
        // Non-Activity contexts give null, and that null is passed to DMTracker as the biz params.
        if (!(mContext instanceof Activity)) {
            return null;
        }
        Map<String, String> hashMap = new HashMap<>();
        try {
            for (String str : new String[]{"preBizName"}) {
                // Reads preBizName from the launching intent's data URI; a missing intent data
                // throws, is ignored, and leaves an empty map. Example: a query with
                // preBizName=cart gives {preBizName=cart}.
                String queryParameter = ((Activity) mContext).getIntent().getData().getQueryParameter(str);
                if (queryParameter != null) hashMap.put(str, queryParameter);
            }
        } catch (Exception e) {
            // ignore
        }
        return hashMap;
    }

    /**
     * 更新用户信息
     */
    public static void updateSpUserInfo(Context context, String userNick, String userId) {
        // Static; stores both values only when context, nick and id are all non-null, and apply
        // writes the change asynchronously.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "251860787")) {
            surgeon.surgeon$dispatch("251860787", new Object[]{context, userNick, userId});
        } else if (context != null && userId != null && userNick != null) {
            context.getApplicationContext().getSharedPreferences(KEY_SP_FILE_NAME, Context.MODE_PRIVATE).edit().putString(KEY_USER_NAME, userNick).putString(KEY_USER_ID, userId).apply();
        }
    }

    /**
     * @return 用户昵称
     */
    private String getSpUserName(Context context) {
        // Returns "" when no nick has been stored.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-151468431")) {
            return (String) surgeon.surgeon$dispatch("-151468431", new Object[]{this, context});
        }
        return context.getApplicationContext().getSharedPreferences(KEY_SP_FILE_NAME, Context.MODE_PRIVATE).getString(KEY_USER_NAME, "");
    }

    /**
     * Returns "" when no user id has been stored.
     */
    private String getSpUserId(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "541840801")) {
            return (String) surgeon.surgeon$dispatch("541840801", new Object[]{this, context});
        }
        return context.getApplicationContext().getSharedPreferences(KEY_SP_FILE_NAME, Context.MODE_PRIVATE).getString(KEY_USER_ID, "");
    }

    private void setRequestDataParams(MtopRequest mtopRequest, Map<String, String> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1697302453")) {
            surgeon.surgeon$dispatch("1697302453", new Object[]{this, mtopRequest, map});
        } else if (mtopRequest != null) {
            // Assigns the same map object, so dataParams and mParams stay one map after this call.
            mtopRequest.dataParams = map;
        }
    }

    private void updateUltronUploadParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1890202052")) {
            surgeon.surgeon$dispatch("1890202052", new Object[]{this});
            return;
        }
        // Marks this instance's params for upload; see modifyExParams for the exParams rewrite.
        modifyExParams(mParams);
    }

    /**
     * Adapts an IRequestCallback to AbsRequestCallback by forwarding onSuccess and onError only; a
     * null wrapped callback makes both calls do nothing.
     */
    public class DelegateIRequestCallback extends AbsRequestCallback {
        private static transient ISurgeon $surgeonFlag;
        private IRequestCallback mCallback;

        public DelegateIRequestCallback(IRequestCallback iRequestCallback) {
            mCallback = iRequestCallback;
        }

        /**
         * Passes every argument through unchanged.
         */
        @Override
        public void onSuccess(int dataCount, MtopResponse mtopResponse, Object data, IDMContext requestContext, Map<String, ?> requestParams) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1117315642")) {
                surgeon.surgeon$dispatch("1117315642", new Object[]{this, Integer.valueOf(dataCount), mtopResponse, data, requestContext, requestParams});
            } else if (mCallback != null) {
                mCallback.onSuccess(dataCount, mtopResponse, data, requestContext, requestParams);
            }
        }

        /**
         * The wrapped callback always receives false for autoRequestRemote, whatever value
         * Response passed in.
         */
        @Override
        public void onError(int outerDataCount, MtopResponse mtopResponse, Object retryRequester, boolean autoRequestRemote, Map<String, ?> requestParams) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1919456864")) {
                surgeon.surgeon$dispatch("1919456864", new Object[]{this, Integer.valueOf(outerDataCount), mtopResponse, retryRequester, Boolean.valueOf(autoRequestRemote), requestParams});
            } else if (mCallback != null) {
                mCallback.onError(outerDataCount, mtopResponse, retryRequester, false, requestParams);
            }
        }
    }
}
