package com.r2.diablo.arch.oblevio.core.datamodel;

import java.util.HashMap;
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
}
