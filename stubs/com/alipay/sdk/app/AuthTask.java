// Stand-in for the Alipay SDK (com.alipay.sdk.app): account authorisation; see AlipayResults.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    public synchronized Map<String, String> authV2(String authInfo, boolean showLoading) {
        return AlipayResults.take();
    }

    public synchronized String auth(String authInfo, boolean showLoading) {
        return AlipayResults.format(AlipayResults.take());
    }

    /** For a test's own call: the result the next auth or pay returns. */
    public static void setNextResult(Map<String, String> result) {
        AlipayResults.setNext(result);
    }
}
