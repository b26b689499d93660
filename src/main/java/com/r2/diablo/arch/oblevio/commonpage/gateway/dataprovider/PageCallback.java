/*
 * Receives the outcome of one page request started by UltronDiabloGatewayPageRequester and passes
 * it to the page's DataCallback, always by posting a task to the main thread. A failure goes to
 * FailureTask, an empty body to SystemErrorTask, a success code to ResultTask and any other code
 * to ErrorResponseTask. Each task reads the listener, api and request builder back from this
 * instance, so these fields are fixed at construction and shared with the tasks.
 */
package com.r2.diablo.arch.oblevio.commonpage.gateway.dataprovider;

import com.r2.diablo.arch.component.maso.core.base.model.SecurityResponse;
import com.r2.diablo.arch.component.maso.core.retrofit.Call;
import com.r2.diablo.arch.component.maso.core.retrofit.Callback;
import com.r2.diablo.arch.component.maso.core.retrofit.ResponseHolder;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.requester.DataCallback;
import com.r2.diablo.arch.oblevio.core.common.utils.TimeProfileUtil;
import com.r2.diablo.arch.oblevio.core.datamodel.DrawableRes2;

import logging.Logger2;
import threading.MainThreadExecutor;

public class PageCallback implements Callback<SecurityResponse> {
    final String api;
    final DataCallback listener;
    final DrawableRes2 requestBuilder;
    final UltronDiabloGatewayPageRequester requester;

    PageCallback(UltronDiabloGatewayPageRequester requester, DataCallback listener, String api, DrawableRes2 requestBuilder) {
        this.requester = requester;
        this.listener = listener;
        this.api = api;
        this.requestBuilder = requestBuilder;

    }

    @Override
    public void onFailure(Call<SecurityResponse> call, Throwable t) {
        Logger2.log("MtopRequestAnnotations: xxx#onFailure - " + t.getMessage());

        MainThreadExecutor.post(new FailureTask(this, t));
    }

    @Override
    public void onResponse(Call<SecurityResponse> call, final ResponseHolder<SecurityResponse> holder) {
        SecurityResponse response = holder.body();

        // With no body the request becomes a system error, and the return comes before
        // TimeProfileUtil.stop, so only responses with a body close the timing entry.
        if (response == null) {
            MainThreadExecutor.post(new SystemErrorTask(this, holder));
            return;
        }

        Logger2.log("AdatRequestAnnotations:xxx#onResponse - " + response.getResponseBody());
        // Uses the same "adat-" + api key that requestPage passed to TimeProfileUtil.start.
        TimeProfileUtil.stop("adat-" + api, "finish request: " + api);

        // both 2000000 and 200 count as success
        if (response.code == 2000000 || response.code == 200) {
            MainThreadExecutor.post(new ResultTask(this, holder));
        } else {
            // Every code other than the two success values goes to ErrorResponseTask, which
            // forwards the code and message to onError.
            MainThreadExecutor.post(new ErrorResponseTask(this, response));
        }
    }
}
