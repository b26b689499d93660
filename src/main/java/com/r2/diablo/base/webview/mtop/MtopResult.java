package com.r2.diablo.base.webview.mtop;

import android.taobao.windvane.jsbridge.WVCallBackContext;

/**
 * The answer of one sendMtop call of a page: whether the api succeeded and the response JSON
 * ({"api","v","ret":[...],"data":{...}}) that goes back to the page through its call context.
 */
public class MtopResult {

    private WVCallBackContext jsContext;
    private final boolean success;
    private final String json;

    public MtopResult(WVCallBackContext jsContext, boolean success, String json) {
        this.jsContext = jsContext;
        this.success = success;
        this.json = json;
    }

    public WVCallBackContext getJsContext() {
        return jsContext;
    }

    public void setJsContext(WVCallBackContext jsContext) {
        this.jsContext = jsContext;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return json;
    }
}
