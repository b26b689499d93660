package com.r2.diablo.arch.component.oss.sdk.model;

import java.util.Map;

/**
 * A request that asks the object store to call the app's server once the object is stored: the
 * callback's parameters (callbackUrl, callbackBody ...) and the custom variables ("x:name") the
 * body may name.
 */
public class CallbackExt extends OSSRequest {
    private Map<String, String> callbackParam;
    private Map<String, String> callbackVars;

    public Map<String, String> getCallbackParam() {
        return callbackParam;
    }

    public void setCallbackParam(Map<String, String> callbackParam) {
        this.callbackParam = callbackParam;
    }

    public Map<String, String> getCallbackVars() {
        return callbackVars;
    }

    public void setCallbackVars(Map<String, String> callbackVars) {
        this.callbackVars = callbackVars;
    }
}
