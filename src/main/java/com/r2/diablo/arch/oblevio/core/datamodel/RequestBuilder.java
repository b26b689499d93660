package com.r2.diablo.arch.oblevio.core.datamodel;

import android.content.Context;

import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.NextRpcRequester;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The request a page data provider sends: api name and version, the mtop parameters, and the
 * data parameters a gateway request carries.
 */
public class RequestBuilder implements DrawableRes2 {

    private final String apiName;
    private final String version;
    private Map<String, String> params = new HashMap<>();
    private Map<String, String> dataParams = new HashMap<>();
    private Context context;
    private IDMContext dmContext;
    private Map<String, String> requestHeaders;
    private String domain;
    private String unitStrategy;
    private boolean gzip = true;
    private boolean async = false;
    private boolean submit = false;
    private boolean useWua = false;
    private boolean postMethod = true;
    private boolean needSession = false;
    private boolean needEcode = false;
    private boolean pData = false;
    private boolean fromPurchase = false;
    private int bizId = -1;
    private IDMComponent triggerComponent;
    private Class<?> responseClazz;
    private String bizName = "default";
    private String childBizName;
    private String traceId;
    private double allTimeOutSeconds = 0;
    private NextRpcRequester.NextRpcAttachedResponseStrategy attachedResponseStrategy;
    private List<DataFeatureParser.IDataFeatureProcessor> featureProcessors;

    public RequestBuilder(String apiName, String version) {
        this.apiName = apiName;
        this.version = version;
    }

    public String getApiName() {
        return apiName;
    }

    @Override
    public String getApi() {
        return apiName;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public String getApiVersion() {
        return version;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getDataParams() {
        return dataParams;
    }

    public void setDataParams(Map<String, String> dataParams) {
        this.dataParams = dataParams;
    }

    @Override
    public Map<String, String> getRequestParams() {
        return dataParams;
    }

    /** The context the request runs for. */
    public Context getContext() {
        return context;
    }

    public RequestBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    /** The page model the answer is parsed into; a fresh one when null. */
    public IDMContext getDMContext() {
        return dmContext;
    }

    public RequestBuilder setDMContext(IDMContext dmContext) {
        this.dmContext = dmContext;
        return this;
    }

    /** Extra request headers. */
    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public RequestBuilder setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
        return this;
    }

    /** A custom domain. */
    public String getDomain() {
        return domain;
    }

    public RequestBuilder setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    /** The unit strategy. */
    public String getUnitStrategy() {
        return unitStrategy;
    }

    public RequestBuilder setUnitStrategy(String unitStrategy) {
        this.unitStrategy = unitStrategy;
        return this;
    }

    /** Whether the answer may be gzipped. */
    public boolean isGzip() {
        return gzip;
    }

    public RequestBuilder setGzip(boolean gzip) {
        this.gzip = gzip;
        return this;
    }

    /** An async update of one component. */
    public boolean isAsync() {
        return async;
    }

    public RequestBuilder setAsync(boolean async) {
        this.async = async;
        return this;
    }

    /** A submit of the whole page. */
    public boolean isSubmit() {
        return submit;
    }

    public RequestBuilder setSubmit(boolean submit) {
        this.submit = submit;
        return this;
    }

    /** Whether the request carries wua. */
    public boolean isUseWua() {
        return useWua;
    }

    public RequestBuilder setUseWua(boolean useWua) {
        this.useWua = useWua;
        return this;
    }

    /** POST, else GET. */
    public boolean isPostMethod() {
        return postMethod;
    }

    public RequestBuilder setPostMethod(boolean postMethod) {
        this.postMethod = postMethod;
        return this;
    }

    /** Whether the request needs the session. */
    public boolean isNeedSession() {
        return needSession;
    }

    public RequestBuilder setNeedSession(boolean needSession) {
        this.needSession = needSession;
        return this;
    }

    /** Whether the request needs ecode. */
    public boolean isNeedEcode() {
        return needEcode;
    }

    public RequestBuilder setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
        return this;
    }

    /** Whether request and response logs are written off the callback thread. */
    public boolean isPData() {
        return pData;
    }

    public RequestBuilder setPData(boolean pData) {
        this.pData = pData;
        return this;
    }

    /** Whether the request comes from the purchase page (its timings are marked). */
    public boolean isFromPurchase() {
        return fromPurchase;
    }

    public RequestBuilder setFromPurchase(boolean fromPurchase) {
        this.fromPurchase = fromPurchase;
        return this;
    }

    /** The business id, -1 for none. */
    public int getBizId() {
        return bizId;
    }

    public RequestBuilder setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }

    /** The component an async update is for. */
    public IDMComponent getTriggerComponent() {
        return triggerComponent;
    }

    public RequestBuilder setTriggerComponent(IDMComponent triggerComponent) {
        this.triggerComponent = triggerComponent;
        return this;
    }

    /** The class the answer is read into. */
    public Class<?> getResponseClazz() {
        return responseClazz;
    }

    public RequestBuilder setResponseClazz(Class<?> responseClazz) {
        this.responseClazz = responseClazz;
        return this;
    }

    /** The business name. */
    public String getBizName() {
        return bizName;
    }

    public RequestBuilder setBizName(String bizName) {
        this.bizName = bizName;
        return this;
    }

    /** The child business name. */
    public String getChildBizName() {
        return childBizName;
    }

    public RequestBuilder setChildBizName(String childBizName) {
        this.childBizName = childBizName;
        return this;
    }

    /** The trace id. */
    public String getTraceId() {
        return traceId;
    }

    public RequestBuilder setTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }

    /** The time allowed for all responses, 0 for no limit. */
    public double getAllTimeOutSeconds() {
        return allTimeOutSeconds;
    }

    public RequestBuilder setAllTimeOutSeconds(double allTimeOutSeconds) {
        this.allTimeOutSeconds = allTimeOutSeconds;
        return this;
    }

    /** When attached responses are given. */
    public NextRpcRequester.NextRpcAttachedResponseStrategy getAttachedResponseStrategy() {
        return attachedResponseStrategy;
    }

    public RequestBuilder setAttachedResponseStrategy(NextRpcRequester.NextRpcAttachedResponseStrategy attachedResponseStrategy) {
        this.attachedResponseStrategy = attachedResponseStrategy;
        return this;
    }

    /** The feature processors added to the page's parser. */
    public List<DataFeatureParser.IDataFeatureProcessor> getFeatureProcessors() {
        return featureProcessors;
    }

    public RequestBuilder setFeatureProcessors(List<DataFeatureParser.IDataFeatureProcessor> featureProcessors) {
        this.featureProcessors = featureProcessors;
        return this;
    }
}
