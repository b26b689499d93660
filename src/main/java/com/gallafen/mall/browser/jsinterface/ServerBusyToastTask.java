/*
 * Posted to the UI thread when a callback-style POST fails. It only shows a long busy-server toast
 * on the bridge's context, and the page's JavaScript function is not called on this path.
 */
package com.gallafen.mall.browser.jsinterface;

import android.widget.Toast;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ServerBusyToastTask implements Runnable {
    private static transient ISurgeon $surgeonFlag;
    final JsonPostCallback callback;

    ServerBusyToastTask(JsonPostCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-839123261")) {
            surgeon.surgeon$dispatch("-839123261", new Object[]{this});
            return;
        }
        Toast.makeText(callback.task.bridge.getContext(), "服务器繁忙，请稍后再试", Toast.LENGTH_LONG).show();
    }
}
