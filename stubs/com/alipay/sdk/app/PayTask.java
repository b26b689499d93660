// Stand-in for the Alipay SDK (com.alipay.sdk.app): order payment; answers unpaid (see
// AlipayResults).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public synchronized String pay(String orderInfo, boolean showLoading) {
        return AlipayResults.format(AlipayResults.take());
    }
}
