/*
 * Receives the outcome of one asynchronous gateway request started from a web bridge call and
 * reports it to the bridge callback on the main thread. Transport failures and empty bodies are
 * reported as failures with the error text. A body whose code is 2000000 or 200 is handed to
 * ResultDispatcher for unpacking. Any other code is reported with a JSON object carrying api, v,
 * errorCode and errorMessage. The api and version given at construction form the timing key and
 * fill that error object.
 */
package com.r2.diablo.arch.oblevio.commonpage.gateway.dataprovider;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.maso.core.base.model.SecurityResponse;
import com.r2.diablo.arch.component.maso.core.retrofit.Call;
import com.r2.diablo.arch.component.maso.core.retrofit.Callback;
import com.r2.diablo.arch.component.maso.core.retrofit.ResponseHolder;
import com.r2.diablo.arch.oblevio.core.common.utils.TimeProfileUtil;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;

import logging.Logger2;
import threading.MainThreadExecutor;

public final class AdatCallback implements Callback<SecurityResponse> {
    final IWVBridgeHandler.Callback callback;
    final String version;
    final String api;

    AdatCallback(IWVBridgeHandler.Callback callback, String api, String version) {
        this.callback = callback;
        this.api = api;
        this.version = version;
    }

    @Override
    public void onFailure(Call<SecurityResponse> call, Throwable t) {
        Logger2.log("AdatRequestAnnotations: xxx#onFailure - " + t.getMessage());

        final Throwable throwable = t;
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                callback.onHandlerCallback(false, "failed", throwable.getMessage());
            }
        });
    }

    @Override
    public void onResponse(Call<SecurityResponse> call, final ResponseHolder<SecurityResponse> holder) {
        SecurityResponse response = holder.body();

        // A null body is reported with the holder's message as the failure detail, and the return
        // comes before TimeProfileUtil.stop, so only responses with a body close the timing entry.
        if (response == null) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    callback.onHandlerCallback(false, "failed", holder.message());
                }
            });
            return;
        }
        Logger2.log("AdatRequestAnnotations:xxx#onResponse - " + response.getResponseBody());
        // Stops the timer that UltronDiabloAdatBridgeHandler.handle started under the same "adat-"
        // + api key.
        TimeProfileUtil.stop("adat-" + api, "finish request: " + api);

        // both 2000000 and 200 count as success
        if (response.code == 2000000 || response.code == 200) {
            // ResultDispatcher reads the body again from the holder on the main thread and chooses
            // between the data.result and state branches.
            MainThreadExecutor.post(new ResultDispatcher(this, holder));
        } else {
            // For code 500 with message m, the callback gets m as its message and {api, v,
            // errorCode: 500, errorMessage: m} as its data.
            final JSONObject error = new JSONObject();
            error.put("api", api);
            error.put("v", version);
            error.put("errorCode", response.code);
            error.put("errorMessage", response.message);

            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    callback.onHandlerCallback(false, response.message, error);
                }
            });
        }
    }
}
