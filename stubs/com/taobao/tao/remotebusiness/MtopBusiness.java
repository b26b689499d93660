// Stand-in for the MTOP SDK (remotebusiness): builds one request on an Mtop instance and runs it,
// synchronously (syncRequest) or on the SDK pool with the listener called on the main thread
// (startRequest), as the real SDK does by default.
package com.taobao.tao.remotebusiness;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Future;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;
import mtopsdk.mtop.util.MtopStatistics;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.common.MtopNetworkProp;

public class MtopBusiness {
    public final MtopRequest request;
    protected final Mtop mtopInstance;
    protected IRemoteListener listener;
    protected final Map<String, String> headers = new HashMap<>();
    protected final Map<String, String> queryParameters = new LinkedHashMap<>();
    protected MethodEnum method = MethodEnum.POST;
    protected ProtocolEnum protocol = ProtocolEnum.HTTPSECURE;
    protected JsonTypeEnum jsonType;
    protected String customDomain;
    protected String reqBizExt;
    protected boolean wua;
    protected boolean useCache;
    protected boolean noCache;
    protected int netInfo = -1;
    protected int connectionTimeout;
    protected int socketTimeout;
    protected int reqSource;
    protected int retryTime;
    protected int bizId;
    protected boolean showLoginUI = true;
    protected Object requestContext;
    private Class<?> outClass;
    private volatile boolean canceled;
    private volatile Future<?> task;
    private volatile MtopContext mtopContext;

    protected MtopBusiness(Mtop mtop, MtopRequest request) {
        this.mtopInstance = mtop != null ? mtop : Mtop.instance(null, null);
        this.request = request;
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return new MtopBusiness(mtop, request);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject inputDo) {
        return new MtopBusiness(mtop, MtopConvert.inputDoToMtopRequest(inputDo));
    }

    public static MtopBusiness build(MtopRequest request) {
        return new MtopBusiness(null, request);
    }

    public static MtopBusiness build(IMTOPDataObject inputDo) {
        return build(null, inputDo);
    }

    public MtopBusiness registerListener(IRemoteListener listener) {
        this.listener = listener;
        return this;
    }

    public MtopBusiness addListener(IRemoteListener listener) {
        return registerListener(listener);
    }

    public MtopBusiness reqContext(Object requestContext) {
        this.requestContext = requestContext;
        return this;
    }

    public Mtop getMtopInstance() { return mtopInstance; }

    /** The request, response and properties of the last finished call; null before one. */
    public MtopContext getMtopContext() { return mtopContext; }

    public MtopBusiness headers(Map<String, String> headers) {
        if (headers != null) this.headers.putAll(headers);
        return this;
    }

    public MtopBusiness reqMethod(MethodEnum method) { if (method != null) this.method = method; return this; }
    public MtopBusiness protocol(ProtocolEnum protocol) { if (protocol != null) this.protocol = protocol; return this; }
    public MtopBusiness setJsonType(JsonTypeEnum jsonType) { this.jsonType = jsonType; return this; }
    public MtopBusiness setCustomDomain(String domain) { this.customDomain = domain; return this; }
    public MtopBusiness setReqBizExt(String reqBizExt) { this.reqBizExt = reqBizExt; return this; }
    public MtopBusiness useWua() { this.wua = true; return this; }
    public MtopBusiness useCache() { this.useCache = true; return this; }
    public MtopBusiness setCacheControlNoCache() { this.noCache = true; return this; }
    public MtopBusiness setNetInfo(int netInfo) { this.netInfo = netInfo; return this; }
    public MtopBusiness addHttpQueryParameter(String key, String value) { queryParameters.put(key, value); return this; }
    public MtopBusiness setConnectionTimeoutMilliSecond(int ms) { this.connectionTimeout = ms; return this; }
    public MtopBusiness setSocketTimeoutMilliSecond(int ms) { this.socketTimeout = ms; return this; }
    public MtopBusiness setReqSource(int reqSource) { this.reqSource = reqSource; return this; }
    public MtopBusiness retryTime(int retryTime) { this.retryTime = retryTime; return this; }
    public MtopBusiness setBizId(int bizId) { this.bizId = bizId; return this; }
    /**
     * This stub ignores the strategy and returns the builder unchanged. In the MTOP SDK, a
     * recognised unit strategy sets the custom domain that the request is sent to.
     */
    public MtopBusiness setUnitStrategy(String strategy) { return this; }
    public MtopBusiness showLoginUI(boolean show) { this.showLoginUI = show; return this; }

    /** Runs the request on the caller's thread and returns the answer. */
    public MtopResponse syncRequest() {
        long start = System.currentTimeMillis();
        Map<String, String> sent = new HashMap<>(headers);
        if (reqBizExt != null) sent.put("x-biz-ext", reqBizExt);
        if (customDomain != null) sent.put("x-domain", customDomain);
        sent.put("x-method", method.getMethod());
        sent.putAll(queryParameters);
        if (wua) sent.put("x-wua", "1");
        MtopResponse response = mtopInstance.send(request, sent);
        MtopContext context = new MtopContext();
        context.mtopRequest = request;
        context.mtopResponse = response;
        context.property = new MtopNetworkProp();
        context.property.ttid = mtopInstance.getTtid();
        mtopContext = context;
        if (response.getMtopStat() == null) {
            MtopStatistics stat = new MtopStatistics();
            stat.startTime = start;
            stat.totalTime = System.currentTimeMillis() - start;
            response.setMtopStat(stat);
        }
        return response;
    }

    public void startRequest() {
        startRequest(null);
    }

    /** Runs the request on the SDK pool; the listener is called on the main thread. */
    public void startRequest(Class<?> outputClass) {
        this.outClass = outputClass;
        canceled = false;
        task = MtopSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().submit(() -> {
            final MtopResponse response = syncRequest();
            if (canceled) {
                return;
            }
            final BaseOutDo outDo = response.isApiSuccess() ? parseOutDo(response) : null;
            new Handler(Looper.getMainLooper()).post(() -> deliver(response, outDo));
        });
    }

    private BaseOutDo parseOutDo(MtopResponse response) {
        if (outClass == null || !BaseOutDo.class.isAssignableFrom(outClass) || response.getBytedata() == null) {
            return null;
        }
        try {
            return (BaseOutDo) JSON.parseObject(new String(response.getBytedata(), StandardCharsets.UTF_8), outClass);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void deliver(MtopResponse response, BaseOutDo outDo) {
        IRemoteListener l = listener;
        if (l == null || canceled) {
            return;
        }
        if (response.isApiSuccess()) {
            l.onSuccess(0, response, outDo, requestContext);
        } else if (response.isSystemError() && l instanceof IRemoteBaseListener) {
            ((IRemoteBaseListener) l).onSystemError(0, response, requestContext);
        } else {
            l.onError(0, response, requestContext);
        }
    }

    public void cancelRequest() {
        canceled = true;
        Future<?> t = task;
        if (t != null) {
            t.cancel(false);
        }
    }

    public boolean isTaskCanceled() {
        return canceled;
    }
}
