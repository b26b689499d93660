/*
 * Builds request parameters for the loopj async HTTP client: each setter keeps its value in a
 * field for its getter and also puts it into the parameter map under the same name, so the two
 * agree only through the setters.
 */
package com.gallafen.commonlibrary.http;

import com.loopj.android.http.RequestParams;

public class BaseRequest extends RequestParams {
    public BaseRequest() {
    }

    private String appKey;
    /**
     * Assigning this public field directly skips put, so the sent parameters keep whatever setData
     * last gave.
     */
    public String data;
    private String requestId;
    private String version;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
        put("appKey", appKey);
    }

    public void setData(String data) {
        this.data = data;
        put("data", data);
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
        put("requestId", requestId);
    }

    public void setVersion(String version) {
        this.version = version;
        put("version", version);
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getData() {
        return this.data;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getVersion() {
        return this.version;
    }

}
